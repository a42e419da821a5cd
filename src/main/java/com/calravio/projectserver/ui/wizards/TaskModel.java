package com.calravio.projectserver.ui.wizards;

/**
 * Plain holder for the fields of a task. Every field starts as an empty string, so getters return
 * "" rather than null until set. No value is checked or trimmed.
 */
public class TaskModel 
{
	private String projectName = "";
	private String taskName = "";
	private String taskDescription = "";
	private String typeOfTask = "";
	private String taskRequirementID = "";
	private String assignee = "";
	private String taskDocumentation = "";
	private String taskStatus = "";
	private String taskLabel = "";
	private String taskVersionID = "";

	/**
	 * @return Returns the assignee.
	 */
	public String getAssignee() {
		return assignee;
	}
	/**
	 * @param assignee The assignee to set.
	 */
	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}
	/**
	 * @return Returns the projectName.
	 */
	public String getProjectName() {
		return projectName;
	}
	/**
	 * @param projectName The projectName to set.
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	/**
	 * @return Returns the taskDescription.
	 */
	public String getTaskDescription() {
		return taskDescription;
	}
	/**
	 * @param taskDescription The taskDescription to set.
	 */
	public void setTaskDescription(String taskDescription) {
		this.taskDescription = taskDescription;
	}
	/**
	 * @return Returns the taskDocumentation.
	 */
	public String getTaskDocumentation() {
		return taskDocumentation;
	}
	/**
	 * @param taskDocumentation The taskDocumentation to set.
	 */
	public void setTaskDocumentation(String taskDocumentation) {
		this.taskDocumentation = taskDocumentation;
	}
	/**
	 * @return Returns the taskName.
	 */
	public String getTaskName() {
		return taskName;
	}
	/**
	 * @param taskName The taskName to set.
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	/**
	 * @return Returns the taskRequirementID.
	 */
	public String getTaskRequirementID() {
		return taskRequirementID;
	}
	/**
	 * @param taskRequirementID The taskRequirementID to set.
	 */
	public void setTaskRequirementID(String taskRequirementID) {
		this.taskRequirementID = taskRequirementID;
	}
	/**
	 * @return Returns the taskStatus.
	 */
	public String getTaskStatus() {
		return taskStatus;
	}
	/**
	 * @param taskStatus The taskStatus to set.
	 */
	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}
	/**
	 * @return Returns the typeOfTask.
	 */
	public String getTypeOfTask() {
		return typeOfTask;
	}
	/**
	 * @param typeOfTask The typeOfTask to set.
	 */
	public void setTypeOfTask(String typeOfTask) {
		this.typeOfTask = typeOfTask;
	}
	/**
	 * @return Returns the taskLabel.
	 */
	public String getTaskLabel() {
		return taskLabel;
	}
	/**
	 * @param taskLabel The taskLabel to set.
	 */
	public void setTaskLabel(String taskLabel) {
		this.taskLabel = taskLabel;
	}
	/**
	 * Returns the stored version ID unchanged. It is "" until setTaskVersionID is called.
	 */
	public String getTaskVersionID() {
		return taskVersionID;
	}
	public void setTaskVersionID(String taskVersionID) {
		this.taskVersionID = taskVersionID;
	}
}
