/*
 * Keeps the settings of an activity's workspace project in a java.util.Properties map. The map is
 * read from a file in that project when the object is built, and the whole file is written again
 * after each change. Getters fall back to "" for a missing key. Setters go through set, which
 * turns null into "" and stores at once. Language and package lists become numbered keys, and
 * context names become one comma-joined value. reloadFromProjectServer fills everything from
 * SoftwareProject and SoftwareApplication, while the task list lives only in memory.
 */
package com.calravio.projectserver;

import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ApplicationLanguage;
import com.calravio.projectserver.ui.internal.ApplicationPackage;
import com.calravio.projectserver.ui.internal.SoftwareApplication;
import com.calravio.projectserver.ui.internal.SoftwareProject;
import com.calravio.projectserver.ui.internal.SoftwareTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The properties of an activity's workspace project: its software project and activity on the
 * project server and the software application they work on. They are kept in the file
 * .projectproperties of the workspace project; every change is written at once.
 */
public class ProjectProperties implements IProjectProperties
{
	/**
	 * Resolved relative to the workspace project, so each activity project has its own copy.
	 */
	private static final String FILE_NAME = ".projectproperties";

	private static final String PROJECT_NAME = "projectName";
	private static final String PROJECT_DESCRIPTION = "projectDescription";
	private static final String PROJECT_REQUIREMENT_ID = "projectRequirementID";
	private static final String PROJECT_VERSION_ID = "projectVersionID";
	private static final String RUNTIME_ADDRESS = "runtimeRepositoryAddress";
	private static final String DEVELOPMENT_ADDRESS = "developmentRepositoryAddress";
	private static final String PARTIAL_END_ALLOWED = "isPartialEndAllowed";
	private static final String SHARING_ALLOWED = "isSharingActivitiesAllowed";
	private static final String TASK_NAME = "taskName";
	private static final String TASK_DESCRIPTION = "taskDescription";
	private static final String TASK_DOCUMENTATION = "taskDocumentation";
	private static final String TASK_REQUIREMENT_ID = "taskRequirementID";
	private static final String TASK_ASSIGNED_TO = "assignedTo";
	private static final String TYPE_OF_TASK = "typeOfTask";
	private static final String TASK_LABEL = "labelUUID";
	private static final String TASK_VERSION_ID = "taskVersionID";
	private static final String TASK_CONTEXTS = "taskContexts";
	private static final String APPLICATION_NAME = "applicationName";
	private static final String APPLICATION_DESCRIPTION = "applicationDescription";
	private static final String APPLICATION_BASE_VRC = "applicationBaseVRC";
	private static final String APPLICATION_TIMESTAMP = "applicationTimeStamp";
	private static final String APPLICATION_BASE = "applicationBase";
	private static final String APPLICATION_USES_SCM = "applicationUsesSCM";
	private static final String PRIMARY_LANGUAGE = "primaryLanguage";
	/**
	 * The trailing dot separates the prefix from the index, so the keys read
	 * "secondaryLanguage.0.code", and removeList on this prefix leaves "primaryLanguage.code"
	 * alone.
	 */
	private static final String SECONDARY_LANGUAGE = "secondaryLanguage.";
	/**
	 * Package keys read "package.0.name", "package.0.description" and "package.0.isActive";
	 * removeList clears them all by this prefix.
	 */
	private static final String PACKAGE = "package.";
	private static final String DEV_MACHINE = "isDevMachine";
	private static final String DEVELOPMENT_LICENSE = "hasDevelopmentLicense";
	private static final String VSC_ENABLED = "isVSCEnabled";

	/**
	 * Fixed at construction; every file access goes through it.
	 */
	private IProject project;
	/**
	 * The in-memory copy that all getters read and that store writes out whole.
	 */
	private Properties properties = new Properties();
	/**
	 * Never stored in the file; a new instance starts with an empty list until setTasks or
	 * reloadFromProjectServer fills it.
	 */
	private List<SoftwareTask> tasks = new ArrayList<SoftwareTask>();

	/**
	 * Works for any resource inside the project, because only its project is kept.
	 */
	public ProjectProperties(IResource resource)
	{
		project = resource.getProject();
		load();
	}

	/**
	 * getProject returns a handle even if no such project exists; load then finds no file and
	 * leaves the map empty.
	 */
	public ProjectProperties(String projectName)
	{
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		load();
	}

	public IProject getProject()
	{
		return project;
	}

	/**
	 * @return the file the properties are kept in
	 */
	public IFile getFile()
	{
		return project.getFile(FILE_NAME);
	}

	/**
	 * A missing file is not an error: the map stays empty and every getter returns "" or false.
	 */
	private void load()
	{
		IFile file = getFile();
		if (!file.exists())
			return;
		try
		{
			// The true argument forces the read even when the workspace is not in sync with the
			// file system.
			InputStream contents = file.getContents(true);
			try
			{
				properties.load(contents);
			}
			finally
			{
				contents.close();
			}
		}
		catch (Exception e)
		{
			log("Cannot read the properties of " + project.getName(), e);
		}
	}

	/**
	 * Every setter funnels through here, so one call means one full rewrite of the file. A null
	 * value is stored as "" because Properties rejects null values.
	 */
	private void set(String key, String value)
	{
		properties.setProperty(key, value == null ? "" : value);
		store();
	}

	/**
	 * Serialises the whole map, not just the changed key. Any later read sees it only through a
	 * new instance or this one.
	 */
	private void store()
	{
		IFile file = getFile();
		try
		{
			// Written to memory first so the workspace API receives a ready stream for setContents
			// or create.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The text becomes the file's header comment; Properties.store also adds a date line.
			properties.store(out, "4GL Studio activity");
			ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			// setContents fails on a file that does not exist and create fails on one that does,
			// hence the branch. FORCE writes even if the file is out of sync.
			if (file.exists())
				file.setContents(in, IResource.FORCE, null);
			else
				file.create(in, IResource.FORCE, null);
		}
		catch (Exception e)
		{
			log("Cannot write the properties of " + project.getName(), e);
		}
	}

	/**
	 * The "" default means callers can call equals on the result without a null check.
	 */
	private String get(String key)
	{
		return properties.getProperty(key, "");
	}

	private static void log(String message, Exception e)
	{
		ProjectserverPlugin.log(new Status(IStatus.ERROR, ProjectserverPlugin.PLUGIN_ID, 0, message, e));
	}

	/**
	 * The CM context of the activity that requests to the ERP server carry.
	 */
	public static Element createActivityID(String activityName, String activityUUID, String applicationBaseVRC,
		String taskContext)
	{
		// Builds a fresh DOM document for each call and returns its root. For ("t1", label, "B61",
		// "a,b") the result is <ActivityID> holding, in order, activityName t1, activityUUID
		// label, applicationBaseVRC B61 and taskContext a,b. Returns null, after logging, if the
		// parser cannot be created.
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element activityID = document.createElement("ActivityID");
			String[][] fields = { { "activityName", activityName }, { "activityUUID", activityUUID },
				{ "applicationBaseVRC", applicationBaseVRC }, { "taskContext", taskContext } };
			for (String[] field : fields)
			{
				Element element = document.createElement(field[0]);
				element.setTextContent(field[1]);
				activityID.appendChild(element);
			}
			document.appendChild(activityID);
			return activityID;
		}
		catch (Exception e)
		{
			log("Cannot create the activity ID of " + activityName, e);
			return null;
		}
	}

	public Element getActivityID()
	{
		// Feeds the stored task label in as the UUID, and the comma-joined context names as the
		// task context.
		return createActivityID(getTaskName(), getTaskLabel(), getApplicationBaseVRC(), getTaskContext());
	}

	/**
	 * Each pair maps one key one-to-one. An unset key reads as "", and each setter rewrites the
	 * file.
	 */
	public String getProjectName() { return get(PROJECT_NAME); }
	public void setProjectName(String name) { set(PROJECT_NAME, name); }
	public String getProjectDescription() { return get(PROJECT_DESCRIPTION); }
	public void setProjectDescription(String dataItem) { set(PROJECT_DESCRIPTION, dataItem); }
	public String getProjectRequirementID() { return get(PROJECT_REQUIREMENT_ID); }
	public void setProjectRequirementID(String dataItem) { set(PROJECT_REQUIREMENT_ID, dataItem); }
	public String getProjectVersionID() { return get(PROJECT_VERSION_ID); }
	public void setProjectVersionID(String dataItem) { set(PROJECT_VERSION_ID, dataItem); }
	public String getRunTimeRepositoryAddress() { return get(RUNTIME_ADDRESS); }
	public void setRunTimeRepositoryAddress(String dataItem) { set(RUNTIME_ADDRESS, dataItem); }
	public String getDevelopmentTimeRepositoryAddress() { return get(DEVELOPMENT_ADDRESS); }
	public void setDevelopmentTimeRepositoryAddress(String dataItem) { set(DEVELOPMENT_ADDRESS, dataItem); }
	public String getTaskName() { return get(TASK_NAME); }
	public void setTaskName(String dataItem) { set(TASK_NAME, dataItem); }
	public String getTaskDescription() { return get(TASK_DESCRIPTION); }
	public void setTaskDescription(String dataItem) { set(TASK_DESCRIPTION, dataItem); }
	public String getTaskDocumentation() { return get(TASK_DOCUMENTATION); }
	public void setTaskDocumentation(String dataItem) { set(TASK_DOCUMENTATION, dataItem); }
	public String getTaskRequirementID() { return get(TASK_REQUIREMENT_ID); }
	public void setTaskRequirementID(String dataItem) { set(TASK_REQUIREMENT_ID, dataItem); }
	public String getTaskAssignedTo() { return get(TASK_ASSIGNED_TO); }
	public void setTaskAssignedTo(String dataItem) { set(TASK_ASSIGNED_TO, dataItem); }
	public String getTypeOfTask() { return get(TYPE_OF_TASK); }
	public void setTypeOfTask(String dataItem) { set(TYPE_OF_TASK, dataItem); }
	public String getTaskLabel() { return get(TASK_LABEL); }
	public void setTaskLabel(String dataItem) { set(TASK_LABEL, dataItem); }
	public String getTaskVersionID() { return get(TASK_VERSION_ID); }
	public void setTaskVersionID(String dataItem) { set(TASK_VERSION_ID, dataItem); }
	public String getSoftwareApplicationName() { return get(APPLICATION_NAME); }
	public void setSoftwareApplicationName(String dataItem) { set(APPLICATION_NAME, dataItem); }
	public String getSoftwareApplicationDescription() { return get(APPLICATION_DESCRIPTION); }
	public void setSoftwareApplicationDescription(String dataItem) { set(APPLICATION_DESCRIPTION, dataItem); }
	public String getApplicationBaseVRC() { return get(APPLICATION_BASE_VRC); }
	public void setApplicationBaseVRC(String dataItem) { set(APPLICATION_BASE_VRC, dataItem); }
	public String getSoftwareApplicationTimeStamp() { return get(APPLICATION_TIMESTAMP); }
	public void setSoftwareApplicationTimeStamp(String dataItem) { set(APPLICATION_TIMESTAMP, dataItem); }
	public String getSoftwareApplicationBase() { return get(APPLICATION_BASE); }
	public void setSoftwareApplicationBase(String dataItem) { set(APPLICATION_BASE, dataItem); }
	public String getSoftwareApplicationUsesSCM() { return get(APPLICATION_USES_SCM); }
	public void setSoftwareApplicationUsesSCM(String dataItem) { set(APPLICATION_USES_SCM, dataItem); }
	/**
	 * Stored as "true" or "false". Anything else, including an unset "", reads back as false.
	 */
	public boolean isDevMachine() { return Boolean.parseBoolean(get(DEV_MACHINE)); }
	public void setIsDevMachine(boolean set) { set(DEV_MACHINE, Boolean.toString(set)); }
	public boolean hasDevelopmentLicense() { return Boolean.parseBoolean(get(DEVELOPMENT_LICENSE)); }
	public void setHasDevelopmentLicense(boolean hasDevelopmentLicense) { set(DEVELOPMENT_LICENSE, Boolean.toString(hasDevelopmentLicense)); }
	public boolean isVSCEnabled() { return Boolean.parseBoolean(get(VSC_ENABLED)); }
	public void setIsVSCEnabled(boolean set) { set(VSC_ENABLED, Boolean.toString(set)); }
	/**
	 * These two flags are stored as given, so they are true only for "yes" in any case. "true"
	 * here reads as false.
	 */
	public boolean isPartialEndAllowed() { return "yes".equalsIgnoreCase(get(PARTIAL_END_ALLOWED)); }
	public void setIsPartialEndAllowed(String isPartialEndAllowed) { set(PARTIAL_END_ALLOWED, isPartialEndAllowed); }
	public boolean isSharingActivitiesAllowed() { return "yes".equalsIgnoreCase(get(SHARING_ALLOWED)); }
	public void setIsSharingActivitiesAllowed(String isSharingAllowed) { set(SHARING_ALLOWED, isSharingAllowed); }

	/**
	 * Never returns null. With no stored language, both code and description are "".
	 */
	public ERPLanguage getPrimaryLanguage()
	{
		ERPLanguage language = new ERPLanguage();
		language.setLanguageCode(get(PRIMARY_LANGUAGE + ".code"));
		language.setLanguageDescription(get(PRIMARY_LANGUAGE + ".description"));
		return language;
	}

	/**
	 * Writes the file twice, once for each key.
	 */
	public void setPrimaryLanguage(ERPLanguage language)
	{
		set(PRIMARY_LANGUAGE + ".code", language.getLanguageCode());
		set(PRIMARY_LANGUAGE + ".description", language.getLanguageDescription());
	}

	/**
	 * Reads indices 0, 1, 2 and so on until the first missing code key. If only index 0 and 2 were
	 * stored, only index 0 would be returned.
	 */
	public List<ERPLanguage> getSecondaryLanguages()
	{
		List<ERPLanguage> languages = new ArrayList<ERPLanguage>();
		for (int i = 0; properties.containsKey(SECONDARY_LANGUAGE + i + ".code"); i++)
		{
			ERPLanguage language = new ERPLanguage();
			language.setLanguageCode(get(SECONDARY_LANGUAGE + i + ".code"));
			language.setLanguageDescription(get(SECONDARY_LANGUAGE + i + ".description"));
			languages.add(language);
		}
		return languages;
	}

	/**
	 * Clears the old entries first, so a shorter list leaves no stale higher indices behind.
	 * Indices are written densely from 0, which the read loop needs.
	 */
	public void setSecondaryLanguages(List<ERPLanguage> secondaryLanguages)
	{
		removeList(SECONDARY_LANGUAGE);
		for (int i = 0; i < secondaryLanguages.size(); i++)
		{
			set(SECONDARY_LANGUAGE + i + ".code", secondaryLanguages.get(i).getLanguageCode());
			set(SECONDARY_LANGUAGE + i + ".description", secondaryLanguages.get(i).getLanguageDescription());
		}
	}

	/**
	 * Stops at the first index without a name key, like getSecondaryLanguages.
	 */
	public List<ERPPackage> getPackages()
	{
		List<ERPPackage> packages = new ArrayList<ERPPackage>();
		for (int i = 0; properties.containsKey(PACKAGE + i + ".name"); i++)
		{
			ERPPackage erpPackage = new ERPPackage();
			erpPackage.setPackageName(get(PACKAGE + i + ".name"));
			erpPackage.setPackageDescription(get(PACKAGE + i + ".description"));
			erpPackage.setIsActive(get(PACKAGE + i + ".isActive"));
			packages.add(erpPackage);
		}
		return packages;
	}

	/**
	 * For two packages the file is written seven times: once by removeList and once for each of
	 * the six keys.
	 */
	public void setPackages(List<ERPPackage> packages)
	{
		removeList(PACKAGE);
		for (int i = 0; i < packages.size(); i++)
		{
			set(PACKAGE + i + ".name", packages.get(i).getPackageName());
			set(PACKAGE + i + ".description", packages.get(i).getPackageDescription());
			set(PACKAGE + i + ".isActive", packages.get(i).getIsActive());
		}
	}

	/**
	 * The key set is copied before the loop because removing from a map while iterating its live
	 * key set would throw ConcurrentModificationException.
	 */
	private void removeList(String prefix)
	{
		for (Object key : new ArrayList<Object>(properties.keySet()))
			if (((String) key).startsWith(prefix))
				properties.remove(key);
		store();
	}

	public List<SoftwareTaskContext> getTaskContexts()
	{
		List<SoftwareTaskContext> contexts = new ArrayList<SoftwareTaskContext>();
		// Splitting "" yields one empty string, which the length check skips, so an unset value
		// gives an empty list. "a,,b" gives a and b.
		for (String name : get(TASK_CONTEXTS).split(","))
			if (name.length() > 0)
				contexts.add(new SoftwareTaskContext(name));
		return contexts;
	}

	/**
	 * @return the names of the activities of the context, separated by commas
	 */
	public String getTaskContext()
	{
		return get(TASK_CONTEXTS);
	}

	/**
	 * Joins the names with commas and no spaces, so [a, b] is stored as "a,b". An empty list
	 * stores "".
	 */
	public void setTaskContexts(List<SoftwareTaskContext> contexts)
	{
		String names = "";
		for (SoftwareTaskContext context : contexts)
			names += (names.length() > 0 ? "," : "") + context.getTaskName();
		set(TASK_CONTEXTS, names);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<SoftwareTask> getTasks()
	{
		return tasks;
	}

	public void setTasks(List<SoftwareTask> tasks)
	{
		this.tasks = tasks;
	}

	/**
	 * The owner of the activity has full permission on it.
	 */
	public boolean hasFullPermission(String user)
	{
		// Compared case-insensitively against the stored assignee. A null user is never matched.
		// An empty user matches when no assignee is stored, since the stored default is "".
		return user != null && user.equalsIgnoreCase(getTaskAssignedTo());
	}

	/**
	 * @return whether the activity still exists on the project server, in the same software
	 *         project and for the same software application
	 */
	public boolean isExistingOrApplicationOrSoftwareProjectChanged()
	{
		SoftwareProject softwareProject = new SoftwareProject();
		softwareProject.setSoftwareProjectLight(getTaskLabel());
		// True only if the server finds the project by the stored task label and both the project
		// name and the application name equal the stored ones, compared case-sensitively.
		return softwareProject.exist() && getProjectName().equals(softwareProject.getSoftwareProjectName())
			&& getSoftwareApplicationName().equals(softwareProject.getSoftwareProjectApplication());
	}

	/**
	 * Reads the software project, the activity and the software application again from the
	 * project server.
	 */
	public void reloadFromProjectServer()
	{
		SoftwareProject softwareProject = new SoftwareProject();
		softwareProject.setSoftwareProject(getTaskLabel());
		// If the server does not know the label, nothing is changed and nothing is written.
		if (!softwareProject.exist())
			return;
		setProjectName(softwareProject.getSoftwareProjectName());
		setProjectDescription(softwareProject.getSoftwareProjectDescription());
		setProjectRequirementID(softwareProject.getSoftwareProjectRequirementID());
		setProjectVersionID(softwareProject.getSoftwareProjectVersionID());
		setRunTimeRepositoryAddress(softwareProject.getSoftwareProjectRuntimeAddress());
		setDevelopmentTimeRepositoryAddress(softwareProject.getSoftwareProjectDevelopmentAddress());
		setIsPartialEndAllowed(softwareProject.getSoftwareProjectIsPartialEndAllowed());
		setIsSharingActivitiesAllowed(softwareProject.getSoftwareProjectIsSharingActivitiesAllowed());
		// Only this list is replaced in memory; the steps before and after each rewrite the file
		// per field.
		setTasks(softwareProject.getSoftwareProjectTasks());
		// The task whose label equals the stored one supplies the task fields. If none matches
		// they keep their old values, and if several match the last one wins.
		for (SoftwareTask task : getTasks())
			if (getTaskLabel().equals(task.getSoftwareTaskLabel()))
			{
				setTaskName(task.getSoftwareTaskName());
				setTaskDescription(task.getSoftwareTaskDescription());
				setTaskDocumentation(task.getSoftwareTaskDocumentation());
				setTaskRequirementID(task.getSoftwareTaskRequirementID());
				setTaskAssignedTo(task.getSoftwareTaskAssignee());
				setTypeOfTask(task.getSoftwareTaskType());
				setTaskVersionID(task.getSoftwareTaskVersionID());
			}

		SoftwareApplication application = new SoftwareApplication();
		// Loads the application named by the server's project, not the stored application name.
		application.show(softwareProject.getSoftwareProjectApplication());
		setSoftwareApplicationName(application.getSoftwareApplicationName());
		setSoftwareApplicationDescription(application.getSoftwareApplicationDescription());
		setSoftwareApplicationTimeStamp(application.getSoftwareApplicationTimeStamp());
		setSoftwareApplicationBase(application.getSoftwareApplicationBase());
		setApplicationBaseVRC(application.getSoftwareApplicationRelease());
		setSoftwareApplicationUsesSCM(application.getSoftwareApplicationUseSCM());
		List<ERPLanguage> secondaryLanguages = new ArrayList<ERPLanguage>();
		for (ApplicationLanguage appLanguage : application.getAppLanguages())
		{
			ERPLanguage language = new ERPLanguage();
			language.setLanguageCode(appLanguage.getApplicationLanguage());
			language.setLanguageDescription(appLanguage.getLanguageDescription());
			// If the application has no primary language, the stored primary language keeps its
			// earlier value. The secondary list is always replaced.
			if (appLanguage.isPrimary())
				setPrimaryLanguage(language);
			else
				secondaryLanguages.add(language);
		}
		setSecondaryLanguages(secondaryLanguages);
		List<ERPPackage> packages = new ArrayList<ERPPackage>();
		for (ApplicationPackage appPackage : application.getAppPackages())
		{
			ERPPackage erpPackage = new ERPPackage();
			erpPackage.setPackageName(appPackage.getApplicationPackageName());
			erpPackage.setPackageDescription(appPackage.getApplicationPackageDescription());
			// Mapped to the same "yes" or "no" text that ERPPackage documents for isActive.
			erpPackage.setIsActive(appPackage.isActive() ? "yes" : "no");
			packages.add(erpPackage);
		}
		// Replaces every stored package, so packages that are gone on the server disappear here
		// too.
		setPackages(packages);
	}
}
