/*
 * Collects the fixed names the project server UI shares: data item names for projects, tasks,
 * applications, packages and languages, the action types and batch method names, the template
 * files requests are built from, and UI and workspace identifiers. All members are compile-time
 * String, int or boolean constants, so classes read them without any instance. ProjectserverPlugin
 * passes OWTEMPLATE_CHANGE_TASK_STATUS and ACTIONTYPE_CHANGE to MaintainSoftwareTask when changing
 * a task status, and uses PROJECT_VIEWER_ID to find the project view.
 */
package com.calravio.projectserver.ui;

public interface IProjectServerConstants {
	
	/**
	 * Being a compile-time constant, branches guarded by it are settled when each using class is
	 * compiled, so changing it means rebuilding those classes.
	 */
	public static final boolean DEBUG = false;
	
	/**
	 * Type names for the main object kinds use upper camel case; the lower camel names that follow
	 * are the data items belonging to them.
	 */
	public static final String SOFTWAREPROJECT = "SoftwareProject";
	public static final String SOFTWAREAPPLICATION = "Application";
	public static final String FOURGLSTUDIO = "FglStudio";
	public static final String USERNAME = "userName";
	public static final String USERDESCRIPTION = "userDescription";
	public static final String LOGINCODE = "loginCode";
	
	public static final String TASK = "Task";	
	public static final String SWPRELATIONSHIP = "SoftwareProjectRelationship";
	public static final String PROJECTDESCRIPTION = "projectDescription";
	public static final String PROJECTNAME = "projectName";
	public static final String PARENTPROJECT = "parentProject";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String RELEASE = "release";
	public static final String TIMESTAMP = "timeStamp";
	
	
	/**
	 * Package items; isActive is the item name for a package's active flag.
	 */
	public static final String APPLICATIONPACKAGE = "ApplicationPackage";
	public static final String PACKAGENAME = "applicationPackageName";
	public static final String PACKAGEDESCRIPTION = "packageDescription";
	public static final String PACKAGE_ISACTIVE = "isActive";
	
	/**
	 * Language items; isPrimaryLanguage is the item name for a language entry's primary flag.
	 */
	public static final String SOFTWARELANGUAGE = "SoftwareLanguage";
	public static final String LANGUAGE = "language";
	public static final String LANGUAGEDESCRIPTION = "languageDescription";
	public static final String LANGUAGE_ISPRIMARY = "isPrimaryLanguage";
	
	public static final String BASE = "base";
	public static final String ISSCM = "isSCM";
	public static final String VERSIONID = "versionID";
	public static final String DOCUMENTATION = "documentation";
	public static final String APPLICATION_SPECIFIC = "applicationSpecific";
	public static final String BASEVERSION = "baseVersion";
	
	//additional project elements
	public static final String PROJECTDOCUMENTATION = "projectDocumentation";
	public static final String PROJECTREQUIREMENTID = "projectRequirementID";
	public static final String PROJECTSTATUS = "projectStatus";
	public static final String RUNTIMEREPOSITORYADDRESS = "runtimeRepositoryAddress";
	public static final String DEVELOPMENTREPOSITORYADDRESS = "developmentRepositoryAddress";
	public static final String PROJECTVERSIONID = "projectVersionID";
	public static final String APPLICATIONSERVER = "applicationServer";
	public static final String PROJECTUUID = "projectUUID";
	
	//additional task elements
	public static final String TASKNAME = "taskName";
	public static final String TASKDESCRIPTION = "taskDescription";
	public static final String TYPEOFTASK = "typeOfTask";
	public static final String TASKSTATUS = "taskStatus";
	public static final String TASKREQUIREMENTID = "taskRequirementID";
	public static final String TASKDOCUMENTATION = "taskDocumentation";
	public static final String TASKUUID = "taskUUID";
	public static final String TASKVERSIONID = "taskVersionID";
	public static final String ASSIGNEDTO = "assignedTo";
	public static final String ASSIGNEENAME = "assigneeName";
	
	/**
	 * Named TASKLABEL, yet its value is labelUUID, so search for either name when tracing label
	 * data.
	 */
	public static final String TASKLABEL = "labelUUID";
	//Action Types
	public static final String ACTIONTYPE_CREATE = "create";
	public static final String ACTIONTYPE_CHANGE = "change";
	public static final String ACTIONTYPE_DELETE = "delete";
	public static final String ACTIONTYPE_UNCHANGED = "unchanged";
	//Batch Method Names
	public static final String METHOD_CREATE = "Create";
	public static final String METHOD_SHOW = "Show";
	public static final String METHOD_CHANGE = "Change";
	public static final String METHOD_DELETE = "Delete";
	public static final String METHOD_HAS_MODIFIED_COMPONENTS = "hasModifiedComponents";
	public static final String METHOD_SCM_ALLOWED = "SCMAllowed";
	public static final String IS_PARTIAL_END_ALLOWED = "isPartialEndAllowed";
	public static final String IS_SHARING_ACTIVITIES_ALLOWED = "isSharingActivitiesAllowed";	
	
	//OWTemplate paths
	public static final String OWTEMPLATE_CREATEPROJECT = "CreateSoftwareProject.xml";
	public static final String OWTEMPLATE_CHANGEPROJECT = "ChangeSoftwareProject.xml";
	public static final String OWTEMPLATE_DELETEPROJECT= "DeleteSoftwareProject.xml";
	public static final String OWTEMPLATE_CREATETASK = "CreateSoftwareTask.xml";
	public static final String OWTEMPLATE_CREATERELATION = "CreateProjectRelation.xml";	
	public static final String OWTEMPLATE_CHANGE_TASK_STATUS = "ChangeSoftwareTaskStatus.xml";
	public static final String OWTEMPLATE_DELETETASK = "DeleteSoftwareTask.xml";
	
	public static final String BUS_CONNECTION_ID = "ProjectServer";	
	
	/**
	 * Must equal the view ID under which ProjectServerView is registered, because
	 * getSoftwareProjectViewPart finds the view by this string.
	 */
	public static final String PROJECT_VIEWER_ID = "com.calravio.projectserver.ui.views.ProjectServerView";
	
	/**
	 * Differs from ProjectserverPlugin.PLUGIN_ID, which adds a .ui suffix; check which of the two
	 * a caller reads.
	 */
	public static final String PLUGIN_ID = "com.calravio.projectserver";
	
	/**
	 * Nine characters: ampersand, dollar, at sign, backslash, hash, percent, caret, less-than and
	 * greater-than; the doubled backslash in source is one character.
	 */
	public static final String INVALID_CHARS = "&$@\\#%^<>";
	/**
	 * Eight characters: single quote, double quote, slash, colon, asterisk, question mark,
	 * exclamation mark and vertical bar.
	 */
	public static final String INVALID_FOLDER_CHARS = "'\"/:*?!|";
	
	public static final int VISIBLE_ITEM_COUNT = 15;
	
	public static final String FGL_STUDIO_NATURE_ID = "com.calravio.fourglstudio.core.fourglStudio";	
	
}
