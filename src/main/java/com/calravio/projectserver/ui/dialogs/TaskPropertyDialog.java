/*
 * Shows the properties of one activity of a project and, when OK is pressed, sends the edited
 * values to the project server as a change request. The initial values come from a SoftwareTask
 * built from the project and activity names in createDialogArea, and the widgets come from
 * TaskLayout and ProjectLayout. The TaskModel is filled only after the server accepts the change,
 * and callers read it through getTaskModel.
 */
package com.calravio.projectserver.ui.dialogs;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.ProjectLayout;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;
import com.calravio.projectserver.ui.internal.SoftwareTask;
import com.calravio.projectserver.ui.internal.TaskLayout;
import com.calravio.projectserver.ui.wizards.TaskModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The properties of an activity: shown from the project server, changed there on OK.
 */
public class TaskPropertyDialog extends Dialog
{
	private String projectName;
	private String taskName;
	private SoftwareTask task;
	private TaskModel taskModel = new TaskModel();
	private TaskLayout taskLayout = new TaskLayout();

	private Text taskDesc;
	private Combo typeOfTask;
	private Text taskStatus;
	private Text taskReqID;
	private Combo assignedTo;
	private Text taskDoc;

	public TaskPropertyDialog(Shell parentShell, String iProjectName, String iTaskName)
	{
		super(parentShell);
		projectName = iProjectName;
		taskName = iTaskName;
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Activity properties");
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		task = new SoftwareTask(projectName, taskName);

		Group taskGroup = taskLayout.getTaskGroup(composite);
		new Label(taskGroup, SWT.NONE).setText("Project:");
		new Label(taskGroup, SWT.NONE).setText(projectName);
		taskLayout.getTaskNameAsLabel(taskGroup).setText(taskName);
		taskDesc = taskLayout.getTaskDescription(taskGroup);
		// Text.setText rejects null, so each value taken from the task passes through nonNull.
		taskDesc.setText(nonNull(task.getSoftwareTaskDescription()));
		typeOfTask = taskLayout.getTypeOfTask(taskGroup);
		// The stored type is turned into its display string; with no type, the combo keeps its
		// default.
		if (task.getSoftwareTaskType() != null)
			typeOfTask.setText(nonNull(new SoftwareProjectTypes().getTypeOfTaskString(task.getSoftwareTaskType())));
		taskStatus = taskLayout.getTaskStatus(taskGroup);
		taskStatus.setText(nonNull(task.getStatus()));
		taskReqID = taskLayout.getTaskRequirementID(taskGroup);
		taskReqID.setText(nonNull(task.getSoftwareTaskRequirementID()));
		assignedTo = taskLayout.getAssignedTo(taskGroup);
		// The layout may supply no assignee combo; OK then sends the stored assignee unchanged.
		if (assignedTo != null)
			assignedTo.setText(nonNull(task.getSoftwareTaskAssignee()));
		ProjectLayout layout = new ProjectLayout();
		taskDoc = layout.getDocumentation(layout.getDocumentationGroup(composite));
		taskDoc.setText(nonNull(task.getSoftwareTaskDocumentation()));

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
			"com.calravio.projectserver.ui.TaskPropertyDialog");
		return composite;
	}

	private static String nonNull(String text)
	{
		return text == null ? "" : text;
	}

	protected void buttonPressed(int buttonId)
	{
		if (buttonId == IDialogConstants.OK_ID)
		{
			MaintainSoftwareTask changeTask = new MaintainSoftwareTask("ChangeSoftwareTask.xml");
			changeTask.setTaskActionType("change");
			changeTask.setProjectName(projectName);
			changeTask.setTaskName(taskName);
			changeTask.setTaskDescription(taskDesc.getText());
			// An empty type selection leaves the type out of the request.
			if (typeOfTask.getText().length() > 0)
				changeTask.setTypeOfTask(typeOfTask.getText());
			changeTask.setTaskRequirementID(taskReqID.getText());
			changeTask.setAssignedTo(assignedTo == null ? nonNull(task.getSoftwareTaskAssignee()) : assignedTo.getText());
			changeTask.setTaskDocumentation(taskDoc.getText());
			changeTask.setTaskStatus(taskStatus.getText());
			// The version ID read when the dialog opened is sent with the request.
			changeTask.setTaskVersionID(nonNull(task.getSoftwareTaskVersionID()));
			changeTask.setAssignee("", "");
			ResponseMessage rspMessage = changeTask.execute();
			// On a fault the status is logged and shown, and the method returns before
			// super.buttonPressed, so the dialog stays open and the task model stays unfilled.
			if (rspMessage.hasFault())
			{
				IStatus status = new Status(IStatus.ERROR, ProjectserverPlugin.PLUGIN_ID, IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
				ProjectserverPlugin.log(status);
				ProjectserverPlugin.viewErrorMessageDialog("Activity properties", "Unable to change the Activity.", status);
				return;
			}
			// Filled only after a successful change; a cancelled dialog leaves the model as it was
			// constructed.
			taskModel.setProjectName(projectName);
			taskModel.setTaskName(taskName);
			taskModel.setTaskDescription(taskDesc.getText());
			taskModel.setTaskStatus(taskStatus.getText());
			taskModel.setAssignee(assignedTo == null ? task.getSoftwareTaskAssignee() : assignedTo.getText());
		}
		// Closes the dialog for both OK and Cancel.
		super.buttonPressed(buttonId);
	}

	public TaskModel getTaskModel()
	{
		return taskModel;
	}
}
