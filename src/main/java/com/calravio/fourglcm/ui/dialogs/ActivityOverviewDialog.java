/*
 * Shows a question dialog listing component files in a checkbox tree with type, name and user
 * columns, and records which rows are still checked when OK is pressed. createCustomArea builds
 * the tree, connects header clicks to ComponentSorter, and sets the first check states through
 * setSelectedAll. The check listener and setSelectedAll follow one rule. Without partial end every
 * row is gray-checked and fixed. With partial end, a row is grayed and unchecked if it is checked
 * out, or if the current user is neither the activity assignee nor the first user listed on the
 * row. getToolTipText explains the same rule for the row under the mouse. buttonPressed stores the
 * checked elements and a changed flag, which callers read through getSelectedFiles and
 * isSelectionChanged after the dialog closes.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.UserObject;

import java.text.Collator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.views.markers.internal.IField;

public class ActivityOverviewDialog extends MessageDialog {

  /**
   * Index 0 is OK. Both the constructor's default button and buttonPressed depend on that
   * position.
   */
  private static String[] buttons = new String[] { IDialogConstants.OK_LABEL,
      IDialogConstants.CANCEL_LABEL };

  /**
   * The rows of the tree. The content provider returns this same array, so setSelectedAll can pass
   * its elements straight to the viewer.
   */
  private CMComponentProperties[] m_unsavedFiles = null;

  /**
   * Stays null until OK is pressed, and is reset to null by any other button.
   */
  private Object[] m_selectedFiles = null;

  private CheckboxTreeViewer m_viewer;

  /** Column to specify and compare component types */
  protected FieldComponentType m_columnComponentType = new FieldComponentType();

  /** Column to specify and compare component names */
  protected FieldComponentName m_columnComponentName = new FieldComponentName();
  
  /** Column to specify and compare component user with latest change */
  protected FieldComponentUser m_columnComponentUser = new FieldComponentUser();

  private String SELECTED = "Selected";

  private String TYPE = "Type";

  private String NAME = "Name";

  private String USER = "User(s)";

  /**
   * Filled from the instance fields above, which are assigned first in declaration order. The
   * header strings are also used as the viewer's column properties.
   */
  private String[] m_childNames = { SELECTED, TYPE, NAME, USER };
  
  // States if partial end is allowed
  private boolean m_partialEndAllowed;
  
  /**
   * Supplies the activity assignee, which is compared against the current user when deciding
   * whether a row may be selected.
   */
  private ProjectProperties m_properties;
  
  // count initially selected checkboxes to see whether user change actual values
  private int m_countInitialSelected;
  
  // States if the selection is different from the initial selection
  private boolean m_selectionChanged = false;

  public ActivityOverviewDialog(Shell shell, String sHeader, String sMessage,
      CMComponentProperties[] unsavedFiles, boolean partialEndAllowed, ProjectProperties a_properties) {
    // sHeader is appended directly to the title with no separator. The final 0 makes OK the
    // default button.
    super(shell, "Activity overview" + sHeader, null, sMessage, MessageDialog.QUESTION, buttons, 0);
    m_unsavedFiles = unsavedFiles;
    m_partialEndAllowed = partialEndAllowed;
    m_properties = a_properties;
  }

  protected Control createCustomArea(Composite parent)
  {
	int style = SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER;

    final Tree tree = new Tree(parent, style);
    // Two columns let the tree span the full width while the Select All and Deselect All buttons
    // sit side by side below it.
    GridLayout layout = new GridLayout(2, false);
    parent.setLayout(layout);
    m_viewer = new CheckboxTreeViewer(tree);

    // The content provider recognises the root by identity, so the same instance must go to both
    // the provider and setInput.
    CMComponentProperties invisibleRoot = new CMComponentProperties("", "");
    m_viewer.setContentProvider(new ComponentContentProvider(m_unsavedFiles, invisibleRoot));
    m_viewer.setLabelProvider(new ComponentLabelprovider());
    
    ComponentSorter cs = new ComponentSorter();
    // The sorter starts on column 0, where compare returns 0 for every pair, so no order is
    // imposed until a header is clicked.
    m_viewer.setSorter(cs);
    
    TreeColumn m_columnSelected = new TreeColumn(tree, SWT.LEFT);
    TreeColumn m_columnType = new TreeColumn(tree, SWT.LEFT);
    TreeColumn m_columnName = new TreeColumn(tree, SWT.LEFT);
    TreeColumn m_columnUser = new TreeColumn(tree, SWT.LEFT);    
    
    // The numbers 1 to 3 passed to doSort match the case labels in ComponentSorter.compare. The
    // Selected column has no listener, so it never sorts.
    m_columnType.addSelectionListener(new SelectionAdapter(){

		public void widgetSelected(SelectionEvent event) {
			((ComponentSorter)m_viewer.getSorter()).doSort(1);
	        m_viewer.refresh();
		}
    	
    });
    
    m_columnName.addSelectionListener(new SelectionAdapter(){

		public void widgetSelected(SelectionEvent event) {
			((ComponentSorter)m_viewer.getSorter()).doSort(2);
	        m_viewer.refresh();
		}
    	
    });

    m_columnUser.addSelectionListener(new SelectionAdapter(){
    	
		public void widgetSelected(SelectionEvent event) {
			((ComponentSorter)m_viewer.getSorter()).doSort(3);
	        m_viewer.refresh();
		}
    	
    });    
    
    m_columnSelected.setText(SELECTED);
    m_columnType.setText(TYPE);
    m_columnName.setText(NAME);
    m_columnUser.setText(USER);
    m_columnSelected.setWidth(60);
    m_columnType.setWidth(100);
    m_columnName.setWidth(120);
    m_columnUser.setWidth(100);

    tree.setHeaderVisible(true);
    tree.setToolTipText("List of component files created or changed in the context of this Activity");

    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    data.heightHint = convertHeightInCharsToPixels(15);
    data.horizontalSpan = 2;
    tree.setLayoutData(data);

    m_viewer.setColumnProperties(m_childNames);
    
    m_viewer.addCheckStateListener(new ICheckStateListener()
    {

		public void checkStateChanged(CheckStateChangedEvent a_event)
		{
			// Without partial end every item stays checked; grayed items can never be checked
			if (!m_partialEndAllowed)
			{
				m_viewer.setChecked(a_event.getElement(), true);
			}
			else
			{
				boolean grayed = m_viewer.getGrayed(a_event.getElement());
				if (grayed)
				{
					m_viewer.setChecked(a_event.getElement(), false);
				}
			}
		}
    	
    });
    m_viewer.getTree().addMouseTrackListener(new MouseTrackAdapter()
		{

				
				// Sets the tree tooltip to the reason the hovered row cannot be selected, or to an
				// empty string when it can.
				public void mouseHover(MouseEvent a_event)
				{
					Point pt = new Point(a_event.x, a_event.y);
		            TreeItem item = tree.getItem(pt);
		            if (item != null)
		            {
		                Rectangle rect = item.getBounds(0);
		                // Stretches column 0's bounds back to x = 0 so the check box area to the
		                // left of the cell also counts. For example, x = 20 and width = 40 become
		                // x = 0 and width = 60.
		                rect.width += rect.x;
						rect.x = 0;
		                if (rect.contains(pt))
		                {
		                	Object dataEl = item.getData();
		                	if (dataEl instanceof CMComponentProperties)
		                	{
		                		CMComponentProperties compProp = (CMComponentProperties) dataEl;
		                		String tooltip = getToolTipText(compProp);
		                		// The tooltip is only set when the text differs, so repeated hover
		                		// events over the same row change nothing.
		                		if (!tooltip.equals(tree.getToolTipText()))
		                		{
		                			m_viewer.getTree().setToolTipText(tooltip);
		                		}
		                	}
		                }
		                else
		                {
		                	// remove the tool tip
		                	m_viewer.getTree().setToolTipText("");
		                }
		            }
		            else
		            {
		                // Restores the general tooltip when the mouse is not over any row.
		                tree.setToolTipText("List of component files created or changed in the context of this Activity");
		            }
				}
    	
		});
    
    // Called after the providers are set and before setSelectedAll, so the rows exist when their
    // check states are applied.
    m_viewer.setInput(invisibleRoot);

    setSelectedAll(true);
    // Without partial end this counts every row, because gray-checked rows are checked. With
    // partial end it counts only the selectable rows.
    m_countInitialSelected = m_viewer.getCheckedElements().length;
    
    Button selectAll= new Button(parent, SWT.PUSH);
    selectAll.setText("&Select All");
    selectAll.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    selectAll.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent a_e) {
            setSelectedAll(true);
        }
    });
    
    Button deselectAll= new Button(parent, SWT.PUSH);
    deselectAll.setText("&Deselect All");
    deselectAll.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    deselectAll.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent a_e) {
            setSelectedAll(false);
        }
    });
    
	// Both buttons are disabled because every row is fixed as checked.
	if (!m_partialEndAllowed) {
		selectAll.setEnabled(false);
		deselectAll.setEnabled(false);
	}
    
	if (parent != null)
	{
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem hs = wb.getHelpSystem();
		hs.setHelp(parent, "com.calravio.fourglstudio.help.ActivityOverviewDialog");
	}
	
    // The tree is the control returned as the custom area.
    return tree;

  }
  
  /**
   * Returns an empty string when the row may be selected. The reasons are checked in the same
   * order as setSelectedAll, so both methods must change together.
   */
  private String getToolTipText(CMComponentProperties compProp)
  {
	if (!m_partialEndAllowed)
	{
		return "Component selection cannot be changed because partial end is not allowed for this activity";
	}
	if (compProp.isCheckedOut())
	{
		return "Component cannot be selected because the component is checked out";
	}
	String currentUser = UserObject.getUserInfo().getUserName();
	String userLatestChange = getUserLatestChange(compProp.getUser());
	// The row is allowed if the current user is the task assignee or the latest-change user taken
	// from the row's user list.
	if (currentUser.equals(m_properties.getTaskAssignedTo()) || currentUser.equals(userLatestChange))
	{
		return "";
	}
	else
	{
		return "You are not the activity owner and has not made the latest change to the component. Component cannot be selected.";
	}
	
  }
  
  /** Select or deselect all of the items in the tree. */
  private void setSelectedAll(boolean selection)
  {
    // Grayed rows are unchecked whatever value is passed in, so Select All never checks a
    // checked-out or non-owned component. Without partial end every row is gray-checked regardless
    // of the argument.
    for( int i=0; i<m_unsavedFiles.length; i++ )
    {
		if (!m_partialEndAllowed)
		{
			m_viewer.setGrayChecked(m_unsavedFiles[i], true);
		}
		else
		{
			if (m_unsavedFiles[i].isCheckedOut())
			{
				m_viewer.setGrayed(m_unsavedFiles[i], true);
				m_viewer.setChecked(m_unsavedFiles[i], false);
			}
			else
			{
				String currentUser = UserObject.getUserInfo().getUserName();
				String userLatestChange = getUserLatestChange(m_unsavedFiles[i].getUser());
				if (currentUser.equals(m_properties.getTaskAssignedTo()) || currentUser.equals(userLatestChange))
				{
					m_viewer.setChecked(m_unsavedFiles[i], selection);
				}
				else
				{
					m_viewer.setGrayed(m_unsavedFiles[i], true);
					m_viewer.setChecked(m_unsavedFiles[i], false);
				}
			}
		}
    }
  }
  
  /**
   * Takes the text before the first comma, trimmed, as the latest-change user. For example, "u1 ,
   * u2" gives "u1". With no comma, or a comma at index 0, the whole string is trimmed and
   * returned, so ",u2" stays ",u2".
   */
  private String getUserLatestChange(String users)
  {
  	int posComma = users.indexOf(",");
  	if (posComma > 0)
  	{
  		return users.substring(0, posComma).trim();
  	}
  	else
  	{
  		return users.trim();
  	}
  }

  /** Receives the buttons the user pressed and stores the selection of files. */
  protected void buttonPressed(int a_buttonId)
  {
    // 0 is the index of OK in the buttons array.
    if(a_buttonId==0)
    {
    	m_selectedFiles = m_viewer.getCheckedElements();
        // Only the number of checked rows is compared, so swapping one checked row for another
        // leaves the flag false.
        m_selectionChanged = (m_selectedFiles.length != m_countInitialSelected);
    }
    else
    {
      m_selectedFiles = null;
    }
    // The superclass sets the return code and closes the dialog.
    super.buttonPressed(a_buttonId);
  }

  /** This class organizes the sorting */
  protected class ComponentSorter extends ViewerSorter {
    private final static int ASCENDING = 0;

    private final static int DESCENDING = 1;

    /**
     * Stays 0 until a header is clicked, which compare treats as no sorting.
     */
    private int m_column;
    
    private int m_direction;

    /**
     * Clicking the same column again flips the direction with 1 - m_direction. Clicking a new
     * column resets the direction to ascending. For example, two clicks on Name give ascending and
     * then descending.
     */
    public void doSort(int a_column) {
      if(m_column==a_column) {
        m_direction = 1 - m_direction;
      }
      else {
        m_column = a_column;
        m_direction = ASCENDING;
      }
    }

    /**
     * Delegates to the field helper for the active column, then negates the result for descending
     * order.
     */
    public int compare(Viewer viewer, Object e1, Object e2) {
      int rc = 0;

      switch(m_column) {
        case 1:
          rc = m_columnComponentType.compare(e1, e2);
          break;

        case 2:
          rc = m_columnComponentName.compare(e1, e2);
          break;
            
        case 3:
          rc = m_columnComponentUser.compare(e1, e2);
          break;
          
        default:    
          rc = 0;
          break;
      }
      if(m_direction == DESCENDING) {
        rc = -rc;
      }
      return rc;
    }
  }
  
  /**
   * Column 0 holds only the check box, so it returns empty text and no image.
   */
  protected class ComponentLabelprovider extends LabelProvider implements ITableLabelProvider {

    public Image getColumnImage(Object element, int columnIndex) {
      switch(columnIndex) {
        case 1:
          return m_columnComponentType.getImage(element);

        case 2:
          return m_columnComponentName.getImage(element);

        case 3:
          return m_columnComponentUser.getImage(element);
          
        default:
          return null;
      }
    }

    public String getColumnText(Object element, int columnIndex) {
      switch(columnIndex) {
        
        case 0:
        return "";
        
        case 1:
          return m_columnComponentType.getValue(element);

        case 2:
          return m_columnComponentName.getValue(element);

        case 3:
          return m_columnComponentUser.getValue(element);
          
        default:
          return null;
      }
    }
  }

  /**
   * Compares the whole user string, not only the first user in it.
   */
  protected class FieldComponentUser extends FieldComponentSuper {
    public int compare(Object e1, Object e2) {
        CMComponentProperties c1 = (CMComponentProperties) e1;
        CMComponentProperties c2 = (CMComponentProperties) e2;
        String n1 = c1.getUser();
        String n2 = c2.getUser();

        return super.compare(n1, n2);
      }

    public String getValue(Object a_obj) {
      CMComponentProperties cmp = (CMComponentProperties) a_obj;
      return cmp.getUser();
    }
  }

  protected class FieldComponentType extends FieldComponentSuper {
    public int compare(Object e1, Object e2) {
      CMComponentProperties c1 = (CMComponentProperties) e1;
      CMComponentProperties c2 = (CMComponentProperties) e2;
      String n1 = c1.getType();
      String n2 = c2.getType();

      return super.compare(n1, n2);
    }

    public String getValue(Object a_obj) {
      CMComponentProperties cmp = (CMComponentProperties) a_obj;
      return cmp.getType();
    }

    /**
     * Only the type column shows an icon. The name and user helpers inherit the base getImage,
     * which returns null.
     */
    public Image getImage(Object a_obj) {
      String sType = getValue(a_obj);

      // get the type via a convenience method
      FourglStudioFileExtensions.ComponentFileType compType = FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(sType);

      Image componentImage = FourglstudioUiPlugin.getDefault().getComponentImage(
          compType);
      return componentImage;
    }
  }

  protected class FieldComponentName extends FieldComponentSuper {
    public int compare(Object e1, Object e2) {
      CMComponentProperties c1 = (CMComponentProperties) e1;
      CMComponentProperties c2 = (CMComponentProperties) e2;
      String n1 = c1.getName();
      String n2 = c2.getName();

      return super.compare(n1, n2);
    }

    public String getValue(Object a_obj) {
      CMComponentProperties cmp = (CMComponentProperties) a_obj;
      return cmp.getName();
    }
  }

  /**
   * The dialog uses only compare, getValue and getImage from these helpers. The other IField
   * methods return fixed defaults.
   */
  protected abstract class FieldComponentSuper implements IField {
    public abstract int compare(Object e1, Object e2);

    public int compare(String n1, String n2) {
      // Compares using the collation rules of the default locale, not raw character codes.
      return Collator.getInstance().compare(n1, n2);
    }

    public Image getColumnHeaderImage() {
      return null;
    }

    public Image getDescriptionImage() {
      return null;
    }

    public Image getImage(Object a_obj) {
      return null;
    }

    public abstract String getValue(Object a_obj);

    public String getColumnHeaderText() {
      return null;
    }

    public int getDefaultDirection() {
      return SWT.NONE;
    }

    public String getDescription() {
      return null;
    }

    public int getPreferredWidth() {
      return 0;
    }

    public boolean isShowing() {
      return false;
    }

    public void setShowing(boolean a_showing) {
    }
  }

  /**
   * Supplies a flat list: the invisible root's children are the files, and no file has children of
   * its own.
   */
  private class ComponentContentProvider implements ITreeContentProvider
  {
    private CMComponentProperties m_invisibleRoot;

    private CMComponentProperties[] m_files;

    /**
     * Creates the ContentProvider.
     */
    public ComponentContentProvider(CMComponentProperties[] a_files, CMComponentProperties a_invisibleRoot)
    {
      m_invisibleRoot = a_invisibleRoot;
      m_files = a_files;
    }

    public Object[] getElements(Object parent)
    {
      return getChildren(parent);
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer a_viewer, Object a_oldInput, Object a_newInput)
    {
    }

    public Object[] getChildren(Object a_parentElement)
    {
      if(a_parentElement == m_invisibleRoot) {
        return m_files;
      }
      // Any element other than the root has no children, which matches hasChildren returning
      // false.
      return null;
    }

    public Object getParent(Object a_element)
    {
      if(a_element == m_invisibleRoot) {
        return null;
      }
      return m_invisibleRoot;
    }

    public boolean hasChildren(Object a_element)
    {
      if(a_element == m_invisibleRoot) {
        return true;
      }
      return false;
    }
  }

  /**
   * @return Object[] The files that were checked when OK was pressed
   */
  public Object[] getSelectedFiles()
  {
    // Null if the dialog was closed without pressing OK.
    return m_selectedFiles;
  }
  
  /**
   * @return boolean states if the selection has changed compared to the initial selection
   */
  public boolean isSelectionChanged()
  {
	  return m_selectionChanged;
  }
  
}
