/*
 * Builds the SWT widgets of an activity form inside a two-column group. getTaskGroup creates the
 * group, and each field method adds a caption label followed by its input control, so calling them
 * in sequence fills one row per field. Each control gets its own GridData from getGridData, which
 * sets only a width hint. The owner and assignee combos list user names from ListUsers. The
 * fetched array is kept in allUsers, so getAssignees can reuse it once getAssignedTo or
 * setAllUsers has filled it. Both methods return null after logging and reporting a CoreException.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TaskLayout {

	/**
	 * Holds the GridData most recently built by getGridData; each call replaces it, and nothing
	 * else in the class reads it.
	 */
	private GridData gridData;
	/**
	 * User list from the server, shared by getAssignedTo and getAssignees; it stays null until one
	 * of them or setAllUsers fills it.
	 */
	ListUsers.UserStruct[] allUsers;

    public Group getTaskGroup(Composite composite)
    {
      Group taskGroup = new Group(composite,SWT.NONE);
      taskGroup.setText("Activity");

      // Two columns pair each caption label with its control, because the field methods add them
      // in that order.
      GridLayout groupTaskLayout = new GridLayout();
      groupTaskLayout.numColumns = 2;
      taskGroup.setLayout(groupTaskLayout);

      // horizontalSpan 2 lets the group take a full row of a two-column GridLayout parent, and
      // HORIZONTAL_ALIGN_FILL stretches it across that row.
      GridData groupTaskData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
      groupTaskData.horizontalSpan = 2;
      taskGroup.setLayoutData(groupTaskData);
      
      return taskGroup;
    }
    
    public Label getProjectDescription(Group aGroup)
    {
    	   Label lblDescription = new Label(aGroup, SWT.NONE);
    	   lblDescription.setText("Description:");
    	   // Only the value label is returned; the caption label is not kept.
    	   Label projDesc = new Label(aGroup, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
           projDesc.setLayoutData(getGridData(200));
           return projDesc;

    }
    
	public Text getTaskName(Group grp) {
		Label lblName = new Label(grp, SWT.NONE);
		lblName.setText("&Name:");
		Text taskName = new Text(grp, SWT.SINGLE | SWT.BORDER);
		taskName.setToolTipText("This name uniquely identifies a Activity within the context of a Software Project.");
		taskName.setLayoutData(getGridData(200));
		// The widget refuses input beyond 20 characters.
		taskName.setTextLimit(20);
		return taskName;
	}
	 public Label getTaskNameAsLabel(Group aGroup){
		 Label lblName = new Label(aGroup, SWT.NONE);
		 lblName.setText("Name:");
		 Label taskName = new Label(aGroup, SWT.SINGLE | SWT.BORDER);
		 taskName.setLayoutData(getGridData(200));
		 return taskName;
	 }
	public Text getTaskDescription(Group aGroup) {
		Label lblDescription = new Label(aGroup, SWT.NONE);
		lblDescription.setText("De&scription:");
		Text taskDesc = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
		taskDesc.setToolTipText("Short description of the Activity.");
		taskDesc.setLayoutData(getGridData(200));
		// Caps the description at 50 characters.
		taskDesc.setTextLimit(50);
		
		return taskDesc;
	}

	public Combo getTypeOfTask(Group aGroup) {
		Label lblType = new Label(aGroup, SWT.NONE);
		lblType.setText("&Type:");
		// READ_ONLY restricts the choice to the listed types; up to 15 rows show in the drop-down
		// before it scrolls.
		Combo typeOfTask = new Combo(aGroup, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
		typeOfTask.setToolTipText("Identifies the type of a Activity.");
		typeOfTask.setItems(new SoftwareProjectTypes().getTypesOfTaskString());
		typeOfTask.setLayoutData(getGridData(100));
		typeOfTask.setVisibleItemCount(15);
		return typeOfTask;
	}
	/**
	 * Adds a single widget with no caption, so it fills one cell of a row and the next widget
	 * added starts in the following cell.
	 */
	public Button getAddButton(Group aGroup) {
		Button btnAdd = new Button(aGroup, SWT.PUSH);
		btnAdd.setText("&Add");
		btnAdd.setLayoutData(getGridData(50));
		btnAdd.setEnabled(true);
		return btnAdd;
	}
	public Text getTaskStatus(Group aGroup) {
		Label lblStatus = new Label(aGroup, SWT.NONE);
		lblStatus.setText("&Status:");
		Text taskStatus = new Text(aGroup, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		taskStatus.setToolTipText("The status of this Activity.");
		taskStatus.setLayoutData(getGridData(100));
		// Disabled as well as read-only, so the status can be changed only by code.
		taskStatus.setEnabled(false);
	
		return taskStatus;
	}
	public Text getTaskRequirementID(Group aGroup) {
		Label lblRequirement = new Label(aGroup, SWT.NONE);
		lblRequirement.setText("Re&quirement ID:");
		Text taskReqID = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
		taskReqID.setToolTipText("Specifies the low level requirement which is the base for this Activity.");
		taskReqID.setLayoutData(getGridData(200));
		taskReqID.setTextLimit(20);
		return taskReqID;
	}
	public Combo getAssignedTo(Group aGroup) {
		Label lblOwner = new Label(aGroup, SWT.NONE);
		lblOwner.setText("&Owner:");
		try {
			ListUsers listUsers = new ListUsers();
			// Each call fetches the users again and replaces allUsers, even if it was already
			// filled.
			allUsers = listUsers.execute();
			
			// Without READ_ONLY, the owner combo also accepts typed names that are not in the
			// list.
			Combo assignedTo = new Combo(aGroup, SWT.DROP_DOWN | SWT.BORDER);
			for (int i = 0; i < allUsers.length; i++) {
				ListUsers.UserStruct us = allUsers[i];
				assignedTo.add(us.name);
			}
				assignedTo.setToolTipText("Identifies the owner of this Activity.");
				assignedTo.setLayoutData(getGridData(100));
				assignedTo.setVisibleItemCount(15);
				
				return assignedTo;
			
		}catch (CoreException ce) {
			// When the user fetch fails, the error is logged and shown in a dialog, no combo is
			// created, and the caller receives null.
			IStatus status = ce.getStatus();
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Project Server",
					"Failed to connect with Server.", status);
		}
		return null;
	}
	public CCombo getAssignees(Composite parent) {
		try {
			ListUsers listUsers = new ListUsers();
			// Reuses users already loaded by getAssignedTo or setAllUsers; a server call is made
			// only when the list is null or empty.
			if(allUsers == null || allUsers.length == 0)
			allUsers = listUsers.execute();

			CCombo cmbAssignee = new CCombo(parent,SWT.NONE);
			// The empty first entry allows choosing no assignee, so user names start at index 1
			// and item i+1 matches allUsers[i].
			cmbAssignee.add("");
			for (int i = 0; i < allUsers.length; i++) {
				ListUsers.UserStruct us = allUsers[i];
				cmbAssignee.add(us.name);
			}
			cmbAssignee.setToolTipText("Identifies the user to which this Activity has been assigned to.");
			cmbAssignee.setLayoutData(getGridData(100));
			cmbAssignee.setVisibleItemCount(15);

			return cmbAssignee;

		} catch (CoreException ce) {
			IStatus status = ce.getStatus();
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Project Server",
					"Failed to connect with Server.", status);
		}
		return null;
	}

	/**
	 * Returns a fresh GridData on each call, since SWT layout data must not be shared between
	 * controls; size is the width hint in pixels, for example 200 for the text fields.
	 */
	private GridData getGridData(int size) {
		gridData = new GridData();
		gridData.widthHint = size;
		return gridData;
	}
	
	/**
	 * Returns the live array, not a copy.
	 */
	public ListUsers.UserStruct[] getAllUsers() {
		return allUsers;
	}
	public void setAllUsers(ListUsers.UserStruct[] allUsers) {
		this.allUsers = allUsers;
	}

}
