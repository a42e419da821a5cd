/*
 * Holds the fields of one software task, filled either by a caller through the setters or by a
 * fetch in the two-argument constructor. That constructor runs a ShowSoftwareTask request for a
 * project and task name. On a fault it logs the error, shows an error dialog and returns with
 * every field still null; otherwise it reads each field from the first element with its tag name
 * in the response. isOpenTask drives SoftwareProject.getOpenTasks.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoftwareTask {
	/**
	 * Kept from the constructor's request; stays null for tasks built with the no-argument
	 * constructor.
	 */
	private ResponseMessage rspMessage ;

	private String m_name;
	private String m_description;
	private String m_label;
	private String m_documentation;
	private String m_assignee;
	private String m_requirementID;
	private String m_status;
	private String m_type;
	private String m_versionID;
	
	// attribute Assignees isn't filled by this class
	private List<TaskAssignee> tskAssignee = new ArrayList<TaskAssignee>();

	public NodeList projectNodeList;
	
	/**
	 * Leaves every field null; SoftwareProject uses it and then fills only name, description,
	 * status and version ID.
	 */
	public SoftwareTask() {
	}
	
	public SoftwareTask(String aSoftwareProject, String aSoftwareTask){
		ShowSoftwareTask swTask = new ShowSoftwareTask();
		swTask.setProjectName(aSoftwareProject);
		swTask.setTaskName(aSoftwareTask);
		rspMessage = swTask.execute();
		if(rspMessage.hasFault()){
			// The fault status supplies both the message and the exception, so the log entry and
			// the dialog carry the server's reason.
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in SoftwareTask", "Failed to connect with Server.", status);
			// Returning here throws nothing, so a failed fetch shows only in the log, the dialog
			// and null getter values.
			return;
		}
	
		// extract Properties into local Members
		Document docSwTask = rspMessage.getResponseMessageDataAreaAsDocument();
		
		// Each read takes the first element with that tag in the response and leaves the field
		// null when the element has no text child.
		Node node = docSwTask.getElementsByTagName("taskName").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareTaskName(node.getNodeValue());
		}
		
		node = docSwTask.getElementsByTagName("taskDescription").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareTaskDescription(node.getNodeValue());
		}
		node = docSwTask.getElementsByTagName("taskRequirementID").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareTaskRequirementID(node.getNodeValue());
		}
		node = docSwTask.getElementsByTagName("assignedTo").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareTaskAssignee(node.getNodeValue());
		}
		node = docSwTask.getElementsByTagName("labelUUID").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareTaskLabel(node.getNodeValue());
		}
		node = docSwTask.getElementsByTagName("taskDocumentation").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareTaskDocumentation(node.getNodeValue());
		}
		// The status is stored as the server sent it; isOpenTask only matches the lowercase value
		// "opened".
		node = docSwTask.getElementsByTagName("taskStatus").item(0).getFirstChild();
		if ( node!=null ) {
			setStatus(node.getNodeValue());
		}
		node = docSwTask.getElementsByTagName("typeOfTask").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareTaskType(node.getNodeValue());
		}
		node = docSwTask.getElementsByTagName("taskVersionID").item(0).getFirstChild();
		if ( node!=null ) {
			setSoftwareTaskVersionID(node.getNodeValue());
		}
	}
	
	public String getSoftwareTaskAssignee() {
		return m_assignee;
	}
	public void setSoftwareTaskAssignee(String softwareTaskAssignee) {
		m_assignee = softwareTaskAssignee;
	}
	public String getSoftwareTaskDescription() {
		return m_description;
	}
	public void setSoftwareTaskDescription(String softwareTaskDescription) {
		m_description = softwareTaskDescription;
	}
	public String getSoftwareTaskDocumentation() {
		return m_documentation;
	}
	public void setSoftwareTaskDocumentation(String softwareTaskDocumentation) {
		m_documentation = softwareTaskDocumentation;
	}
	public String getSoftwareTaskLabel() {
		return m_label;
	}
	public void setSoftwareTaskLabel(String softwareTaskLabel) {
		m_label = softwareTaskLabel;
	}
	public String getSoftwareTaskName() {
		return m_name;
	}
	public void setSoftwareTaskName(String softwareTaskName) {
		m_name = softwareTaskName;
	}
	public String getSoftwareTaskRequirementID() {
		return m_requirementID;
	}
	public void setSoftwareTaskRequirementID(String softwareTaskRequirementID) {
		m_requirementID = softwareTaskRequirementID;
	}
	public String getStatus() {
		return m_status;
	}
	public void setStatus(String softwareTaskStatus) {
		m_status = softwareTaskStatus;
	}
	public String getSoftwareTaskType() {
		return m_type;
	}
	public void setSoftwareTaskType(String softwareTaskType) {
		m_type = softwareTaskType;
	}
	public String getSoftwareTaskVersionID() {
		return m_versionID;
	}
	public void setSoftwareTaskVersionID(String softwareTaskVersion) {
		m_versionID = softwareTaskVersion;
	}

	/**
	 * check, if this task is open
	 * @return true, if the status is opened
	 */
	public boolean isOpenTask() {
		// This is a case-sensitive match on the lowercase key, so "Opened" or a null status
		// returns false. Calling equals on the literal keeps a null status from throwing.
		if ("opened".equals(m_status))
			return true;
		else
			return false;
	}

	public List<TaskAssignee> getTskAssignee() {
		return tskAssignee;
	}

	public void setTskAssignee(List<TaskAssignee> tskAssignee) {
		this.tskAssignee = tskAssignee;
	}
	
	
}
