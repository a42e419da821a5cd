/*
 * Declares the read and write contract for one software project's properties, task details,
 * application details, languages, packages and flags. Most scalar values come as String getter and
 * setter pairs, while languages, packages, tasks and task contexts come as lists of ERPLanguage,
 * ERPPackage, SoftwareTask and SoftwareTaskContext. A few members have no setter pair:
 * getActivityID hands back a DOM Element, getTaskContext returns a single String, and
 * hasFullPermission answers per task UUID. reloadFromProjectServer lets callers ask an
 * implementation to refresh its state from the server.
 */
package com.calravio.projectserver;

import com.calravio.projectserver.ui.internal.SoftwareTask;

import java.util.List;

import org.w3c.dom.Element;

public interface IProjectProperties {

	/**
	 * Returns an org.w3c.dom Element, not a string, so callers work with the DOM node itself.
	 */
	public abstract Element getActivityID();

	public abstract String getProjectName();

	public abstract void setProjectName(String name);

	public abstract String getProjectDescription();

	public abstract void setProjectDescription(String dataItem);

	public abstract String getProjectRequirementID();

	public abstract void setProjectRequirementID(String dataItem);

	public abstract String getRunTimeRepositoryAddress();

	public abstract void setRunTimeRepositoryAddress(String dataItem);

	public abstract String getDevelopmentTimeRepositoryAddress();

	public abstract void setDevelopmentTimeRepositoryAddress(String dataItem);

	public abstract String getTaskName();

	public abstract void setTaskName(String dataItem);

	public abstract String getTaskDescription();

	public abstract void setTaskDescription(String dataItem);

	public abstract String getTaskDocumentation();

	public abstract void setTaskDocumentation(String dataItem);

	public abstract String getTaskRequirementID();

	public abstract void setTaskRequirementID(String dataItem);

	public abstract String getTaskAssignedTo();

	public abstract void setTaskAssignedTo(String dataItem);

	public abstract String getTypeOfTask();

	public abstract void setTypeOfTask(String dataItem);

	public abstract String getTaskLabel();

	public abstract void setTaskLabel(String dataItem);

	public abstract String getSoftwareApplicationName();

	public abstract void setSoftwareApplicationName(String dataItem);

	public abstract String getSoftwareApplicationDescription();

	public abstract void setSoftwareApplicationDescription(String dataItem);

	public abstract String getApplicationBaseVRC();

	public abstract void setApplicationBaseVRC(String dataItem);

	public abstract String getSoftwareApplicationTimeStamp();

	public abstract void setSoftwareApplicationTimeStamp(String dataItem);

	public abstract String getSoftwareApplicationBase();

	public abstract void setSoftwareApplicationBase(String dataItem);

	public abstract String getSoftwareApplicationUsesSCM();

	public abstract void setSoftwareApplicationUsesSCM(String dataItem);

	/**
	 * The primary language is a single ERPLanguage, kept apart from the list returned by
	 * getSecondaryLanguages.
	 */
	public abstract ERPLanguage getPrimaryLanguage();

	public abstract void setPrimaryLanguage(ERPLanguage language);

	public abstract List<ERPLanguage> getSecondaryLanguages();

	public abstract void setSecondaryLanguages(
			List<ERPLanguage> secondaryLanugages);

	public abstract List<ERPPackage> getPackages();

	public abstract void setPackages(List<ERPPackage> packages);

	public abstract List<SoftwareTaskContext> getTaskContexts();

	public abstract List<SoftwareTask> getTasks();

	public abstract void setTasks(List<SoftwareTask> tasks);

	/**
	 * Returns a single String, unlike getTaskContexts, which returns the list passed to
	 * setTaskContexts.
	 */
	public abstract String getTaskContext();

	public abstract void setTaskContexts(List<SoftwareTaskContext> tasks);

	public abstract boolean isDevMachine();

	public abstract void setIsDevMachine(boolean set);

	public abstract boolean hasDevelopmentLicense();

	public abstract void setHasDevelopmentLicense(boolean hasDevelopmentLicense);

	public abstract boolean isVSCEnabled();

	public abstract void setIsVSCEnabled(boolean set);

	public abstract boolean isPartialEndAllowed();

	/**
	 * Takes a String although isPartialEndAllowed returns boolean, so each implementation decides
	 * how the text maps to true or false.
	 */
	public abstract void setIsPartialEndAllowed(String isPartialEndAllowed);

	public abstract boolean isSharingActivitiesAllowed();

	/**
	 * Same String-in, boolean-out shape as setIsPartialEndAllowed.
	 */
	public abstract void setIsSharingActivitiesAllowed(String isSharingAllowed);

	/**
	 * Permission is asked per task, keyed by the task's UUID string.
	 */
	public abstract boolean hasFullPermission(String taskUUID);

	/**
	 * Lets callers replace local values with what the project server holds; how and when that
	 * happens is up to the implementation.
	 */
	public abstract void reloadFromProjectServer();

}
