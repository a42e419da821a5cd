/*
 * Shows read-only project and activity details with a read-only combo of users, and returns the
 * chosen assignee name through getSelection. createDialogArea starts m_selection at the current
 * assignee, fills the combo from ListUsers, and updates m_selection and a description label on
 * each combo change. buttonPressed turns OK into cancel while the selection still equals the
 * current assignee. If ListUsers throws CoreException, no combo is created and the selection stays
 * the current assignee.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ui.internal.ListUsers;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class AssignActivityDialog extends Dialog
{

  /**
   * Shown only as a true or false text in the activity group.
   */
  private boolean m_checkedoutcomponents;
  private IProjectProperties m_activity;
  private Combo m_combo_assignedTo;
  /**
   * Index-aligned with the combo entries, so a combo index maps straight to a user here.
   */
  private ListUsers.UserStruct[] m_allUsers = null;
  /**
   * Set from the assignee in createDialogArea. buttonPressed calls equals on it, so the dialog
   * area must have been created first.
   */
  private String m_selection = null;

  public AssignActivityDialog(Shell parentShell, IProjectProperties activity, boolean checkedoutcomponents)
  {
    super(parentShell);
    m_activity = activity;
    m_checkedoutcomponents = checkedoutcomponents;
  }

  protected void configureShell(Shell shell)
  {
    shell.setText("Reassign Activity");
    super.configureShell(shell);
  }

  /**
   * Adds a label and a read-only text field, one grid column each, so a two-column group gets one
   * pair per row.
   */
  private void addProperty(Group group, String label, String value, int size)
  {
    Label lLabel = new Label(group, SWT.NONE);
    lLabel.setLayoutData(getGridData(120));
    lLabel.setText(label);

    Text lValue = new Text(group, SWT.NONE);
    lValue.setEditable(false);
    lValue.setLayoutData(getGridData(size));
    lValue.setText(value);
  }

  private GridData getGridData(int size)
  {
    GridData gridData = new GridData();
    gridData.widthHint = size;
    return gridData;
  }

  protected Control createDialogArea(Composite parent)
  {
    Composite composite = (Composite) super.createDialogArea(parent);

    GridLayout compositeLayout = new GridLayout();
    compositeLayout.numColumns = 1;
    compositeLayout.makeColumnsEqualWidth = false;
    composite.setLayout(compositeLayout);

    Group groupWarning = new Group(composite, SWT.NONE);
    groupWarning.setText("Information");
    groupWarning.setLayout(new GridLayout(1, false));
    groupWarning.setLayoutData(new GridData(GridData.FILL_BOTH));
    Label lWarning = new Label(groupWarning, SWT.NONE);
    lWarning.setText("Reassigning an activity gives full permission to the person this activity is assigned to.\n" +
      "Reassigning this activity to another person gives you limited permissions.");

    Group groupProInfo = new Group(composite, SWT.NONE);
    groupProInfo.setText("Software Project");
    groupProInfo.setLayout(new GridLayout(2, false));
    groupProInfo.setLayoutData(new GridData(GridData.FILL_BOTH));
    addProperty(groupProInfo, "Name:", m_activity.getProjectName(), 250);
    addProperty(groupProInfo, "Description:", m_activity.getProjectDescription(), 250);

    Group groupActInfo = new Group(composite, SWT.NONE);
    groupActInfo.setText("Activity");
    groupActInfo.setLayout(new GridLayout(2, false));
    groupActInfo.setLayoutData(new GridData(GridData.FILL_BOTH));
    addProperty(groupActInfo, "Name:", m_activity.getTaskName(), 250);
    addProperty(groupActInfo, "Description:", m_activity.getTaskDescription(), 250);
    addProperty(groupActInfo, "Type:", m_activity.getTypeOfTask(), 250);
    addProperty(groupActInfo, "Requirement ID:", m_activity.getTaskRequirementID(), 250);
    addProperty(groupActInfo, "Contains checkedouts:", "" + m_checkedoutcomponents, 250);

    final Group groupActReassign = new Group(composite, SWT.NONE);
    groupActReassign.setText("Assignment");
    // Three columns give two rows. The first holds the assigned-to label and value plus
    // labelDesc1; the second holds the reassign label, the combo and labelDesc2.
    groupActReassign.setLayout(new GridLayout(3, false));
    groupActReassign.setLayoutData(new GridData(GridData.FILL_BOTH));
    m_selection = m_activity.getTaskAssignedTo();
    addProperty(groupActReassign, "Assigned to:", m_selection, 100);
    final Label labelDesc1 = new Label(groupActReassign, SWT.NONE);
    labelDesc1.setLayoutData(getGridData(130));
    new Label(groupActReassign, SWT.NONE).setText("&Reassign to:");
    // If the assignee is not found in the list, index 0 is preselected, but m_selection keeps the
    // old assignee until the combo changes.
    int iIndex = 0;
    try
    {
      ListUsers listUsers = new ListUsers();
      m_allUsers = listUsers.execute();
      m_combo_assignedTo = new Combo(groupActReassign, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
      for(int i = 0; i < m_allUsers.length; i++)
      {
        ListUsers.UserStruct us = m_allUsers[i];
        if(m_selection.equals(us.name))
        {
          iIndex = i;
        }
        m_combo_assignedTo.add(us.name);
      }
      m_combo_assignedTo.setToolTipText("The user to which this Activity needs to be assigned to.");
      m_combo_assignedTo.setLayoutData(getGridData(100));
      m_combo_assignedTo.select(iIndex);
      final Label labelDesc2 = new Label(groupActReassign, SWT.NULL);
      labelDesc2.setLayoutData(getGridData(130));

      // Both labels start with the description of the preselected user. Only labelDesc2 follows
      // later changes.
      setDescription(iIndex, labelDesc1);
      setDescription(iIndex, labelDesc2);

      m_combo_assignedTo.addModifyListener(new ModifyListener()
      {
        public void modifyText(ModifyEvent e)
        {
          Combo c = (Combo) e.getSource();
          // The combo is read-only, so the selection index always refers to an entry of
          // m_allUsers.
          int i = c.getSelectionIndex();
          setDescription(i, labelDesc2);
          m_selection = m_allUsers[i].name;
        }

      });
    }
    catch(CoreException ce)
    {
    // Users could not be listed, so no reassignment selection is shown
    }
    
	if (composite != null)
	{
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem hs = wb.getHelpSystem();
		hs.setHelp(composite, "com.calravio.fourglstudio.help.AssignActivityDialog");
	}
	
    return composite;
  }

  /**
   * Cancel is substituted before the superclass runs, so a caller sees the cancel return code when
   * the assignee was not changed.
   */
  protected void buttonPressed(int buttonId)
  {
    // an unchanged assignment is treated as cancel
    if(buttonId == Dialog.OK && m_selection.equals(m_activity.getTaskAssignedTo()))
      buttonId = Dialog.CANCEL;
    super.buttonPressed(buttonId);
  }

  public String getSelection()
  {
    return m_selection;
  }

  private void setDescription(int index, Label lDescription)
  {
    if(m_allUsers != null)
    {
      // The user's description is shown in parentheses after the name.
      lDescription.setText("(" + m_allUsers[index].description + ")");
    }
    else
    {
      lDescription.setText("");
    }
  }

}
