/*
 * Holds the values of one new project as plain strings for the new-project wizard.
 * ProjectNewWizard fills an instance from its page when finishing, then reads it back field by
 * field into the server create request. After a successful create it passes the same instance to
 * the project server view.
 */
package com.calravio.projectserver.ui.wizards;

public class ProjectModel 
{
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until its
	 * setter is called; a setter stores whatever it is given, including null.
	 */
	private String projectName = "";
	private String parentProject = "";
	private String applicationServer = "";
	/**
	 * ProjectNewWizard copies this from the page's runtime label, which the page builds from the
	 * trimmed project name plus "_rt", e.g. "Sales" gives "Sales_rt".
	 */
	private String runtimeRepositoryAddress = "";
	/**
	 * Copied from the page's development label, built the same way with "_dev", e.g. "Sales" gives
	 * "Sales_dev".
	 */
	private String developmentRepositoryAddress = "";
	private String projectDescription = "";
	private String projectDocumentation = "";
	private String projectRequirementID = "";
	/**
	 * ProjectNewWizard always sets this to "Created" before sending the create request.
	 */
	private String projectStatus = "";
	/**
	 * ProjectNewWizard always sets this to an empty string.
	 */
	private String projectVersionID = "";
	/**
	 * Holds the "yes" or "no" string the page derives from its check box, not a boolean.
	 */
	private String PartialEndAllowed = "";
	/**
	 * Same "yes" or "no" convention as the field above, taken from the sharing check box.
	 */
	private String SharingActivitiesAllowed = "";

	public String getApplicationServer() {
		return applicationServer;
	}
	public void setApplicationServer(String applicationServer) {
		this.applicationServer = applicationServer;
	}
	public String getDevelopmentRepositoryAddress() {
		return developmentRepositoryAddress;
	}
	public void setDevelopmentRepositoryAddress(String locatinForDevelopmentTime) {
		this.developmentRepositoryAddress = locatinForDevelopmentTime;
	}
	public String getParentProject() {
		return parentProject;
	}
	public void setParentProject(String parentProject) {
		this.parentProject = parentProject;
	}
	public String getProjectDescription() {
		return projectDescription;
	}
	public void setProjectDescription(String projectDescription) {
		this.projectDescription = projectDescription;
	}
	public String getProjectDocumentation() {
		return projectDocumentation;
	}
	public void setProjectDocumentation(String projectDocumentation) {
		this.projectDocumentation = projectDocumentation;
	}		
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getProjectRequirementID() {
		return projectRequirementID;
	}
	public void setProjectRequirementID(String projectRequirementID) {
		this.projectRequirementID = projectRequirementID;
	}
	public String getProjectStatus() {
		return projectStatus;
	}
	public void setProjectStatus(String projectStatus) {
		this.projectStatus = projectStatus;
	}
	public String getProjectVersionID() {
		return projectVersionID;
	}
	public void setProjectVersionID(String projectVersionID) {
		this.projectVersionID = projectVersionID;
	}
	/**
	 * @return Returns the runtimeRepositoryAddress.
	 */
	public String getRuntimeRepositoryAddress() {
		return runtimeRepositoryAddress;
	}
	/**
	 * @param locatinForRunTime The runtimeRepositoryAddress to set.
	 */
	public void setRuntimeRepositoryAddress(String locatinForRunTime) {
		this.runtimeRepositoryAddress = locatinForRunTime;
	}
	/**
	 * @return the partialEndAllowed
	 */
	public String getPartialEndAllowed() {
		return PartialEndAllowed;
	}
	/**
	 * @param partialEndAllowed the partialEndAllowed to set
	 */
	public void setPartialEndAllowed(String partialEndAllowed) {
		PartialEndAllowed = partialEndAllowed;
	}
	/**
	 * @return the sharingActivitiesAllowed
	 */
	public String getSharingActivitiesAllowed() {
		return SharingActivitiesAllowed;
	}
	/**
	 * @param sharingActivitiesAllowed the sharingActivitiesAllowed to set
	 */
	public void setSharingActivitiesAllowed(String sharingActivitiesAllowed) {
		SharingActivitiesAllowed = sharingActivitiesAllowed;
	}
}
