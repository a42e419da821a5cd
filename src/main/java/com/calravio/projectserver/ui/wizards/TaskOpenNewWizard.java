/*
 * Runs a two-page wizard, with a project page followed by a task page, that opens an activity as a
 * workspace project called "task [project]". When the project does not exist yet, finishing sets
 * the activity status to "opened" on the server and uses the task version ID from the reply. It
 * then creates and opens the project, stores the values from both pages as project properties, and
 * maps the project to a repository provider. In every case the project's nature list is then
 * replaced, failures are logged, and finishing still returns true.
 */
package com.calravio.projectserver.ui.wizards;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.BseRuntime;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ERPPackage;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.SoftwareApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TaskOpenNewWizard extends Wizard implements INewWizard
{
    /** The First Page **/
    private TaskOpenPageInit projectPage;
    private TaskOpenPageTask taskPage;
    /**
     * C'tor
     * initialize the wizard
     * Does Nothing
     */
    public TaskOpenNewWizard()
    {
    }
    
    /**
     * Initialize the wizard
     */
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
        // Sets the dialog title and banner image; the image path is resolved against the plugin
        // bundle by getImageDescriptor.
        setWindowTitle("Open an Activity");        
        setDefaultPageImageDescriptor (getImageDescriptor("wizban/open_task.gif"));  //$NON-NLS-1$
    }
    
    /**
     * Adds the project page(s) to the wizard
     */
    public void addPages()
    {
        // The project page is added first, so it is shown before the task page.
        projectPage = new TaskOpenPageInit();
        addPage(projectPage);
        taskPage = new TaskOpenPageTask();
        addPage(taskPage); 
    }

    /**
     * Called when the user presses the 'Finish' button
     * Creates the project
     */
    public boolean performFinish()
    {
        IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        
        // The workspace project's name combines task and project, for example task "T1" in project
        // "P1" gives "T1 [P1]".
        String projectName = taskPage.getTaskName()+" ["+projectPage.getProjectName() +"]";
        IProject newProject = myWorkspaceRoot.getProject(projectName);
        
        //Check if project exists
        if (!newProject.exists()){	
	        try
			{
	        	// Get all the user selections
	        	String l_projectName = projectPage.getProjectName();
	        	String l_projectDescription = projectPage.getProjectDescription();
	        	String l_projectRequirementID = projectPage.getProjectRequirementID();
	        	String l_runtimeRepositoryAddress = projectPage.getRuntimeRepositoryAddress();
	        	String l_developmentRepositoryAddress = projectPage.getDevelopmentRepositoryAddress();
	        	String l_projectVersionID = projectPage.getProjectVersionID();
	        	String l_softwareApplication = projectPage.getSoftwareApplication();
	        	String l_partialEndAllowed = projectPage.getPartialEndAllowed();
	        	String l_sharingActivitiesAllowed = projectPage.getSharingActivitiesAllowed();
	        	
	        	String l_taskReqID = taskPage.getTaskReqID();
	        	String l_taskName = taskPage.getTaskName();
	        	String l_taskDesc = taskPage.getTaskDesc();
	        	String l_typeOfTask = taskPage.getTypeOfTask();
	        	String l_label = taskPage.getLabel();
	        	String l_taskAssignedTo = taskPage.getTaskAssignedTo();
	        	String l_taskDocumentation = taskPage.getTaskDocumentation();
	        	String l_taskVersionID = taskPage.getTaskVersionID();
	        	
	        	/* Get the task version ID */
				ResponseMessage result = ProjectserverPlugin.getDefault()
						.setActivityStatus(l_projectName, l_taskName, l_taskVersionID, "opened");
				// The version ID from the server's reply replaces the one from the task page, and
				// it becomes empty when the reply carries none.
				l_taskVersionID = this.getTaskVersionIDFromResponse(result);
				
				// The project is created and opened before properties are stored or the provider
				// is mapped, since both of those act on the existing project.
				newProject.create(null);
				newProject.open(null);

				/* persist the properties */
				TaskOpenNewWizard.storeProjectProperties(newProject, 
						l_projectName, l_projectDescription, l_projectRequirementID,
						l_runtimeRepositoryAddress, l_developmentRepositoryAddress,
						l_projectVersionID, l_partialEndAllowed, l_sharingActivitiesAllowed,
						l_softwareApplication, l_taskReqID, l_taskName,  l_taskDesc,
						l_typeOfTask, l_label, l_taskAssignedTo,
						l_taskDocumentation, l_taskVersionID);
				
				// Ties the new project to the repository provider with this ID.
				RepositoryProvider.map(newProject, "com.calravio.fourglstudio.cmprovider");
			}
			catch (CoreException e)
			{
	         	// A CoreException from any step above is logged under the plugin's ID, and the
	         	// wizard then goes on to the nature step.
	         	Status logStatus = new Status(Status.ERROR,
						ProjectserverPlugin.getDefault()
						.getBundle().getSymbolicName(), 0,
						"Cannot open project " + projectName,
						e);
				ILog log = ProjectserverPlugin.getDefault()
				.getLog();
				log.log(logStatus);
			}
        }

		//Set this project as an a 4GLStudio project
		String[] projNatures =
		{ "com.calravio.fourglstudio.core.fourglStudio" };

        IProjectDescription description = null;
		try {
			description = newProject.getDescription();
			// setNatureIds replaces the whole nature list, so an existing project is left with
			// only this one nature.
			description.setNatureIds(projNatures);
		} catch (CoreException e) {
         	Status logStatus = new Status(Status.ERROR,
					ProjectserverPlugin.getDefault()
					.getBundle().getSymbolicName(), 0,
					"Cannot retrieve a nature for project " + projectName,e);
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);
		}
		try {
			newProject.setDescription(description,null);
		} catch (CoreException ce) {
         	Status logStatus = new Status(Status.ERROR,
					ProjectserverPlugin.getDefault()
					.getBundle().getSymbolicName(), 0,
					"Cannot set a nature for project " + projectName,ce);
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);
		}
		
        // Returns true even after logged errors, so the wizard closes in every case.
        return true;
    }
    
    /**
     * Parse through the response returned from the set-activity-status call and get the TaskVersionID out. 
     * 
     * @param rspMessage
     * @return the task version ID, or an empty string if none was found
     */
	private String getTaskVersionIDFromResponse(ResponseMessage rspMessage)
	{
		// Ends up empty when the response is null, has no data-area document, has no taskVersionID
		// element, or that element has no child node.
		String l_versionID = "";
		
		if (null != rspMessage) {
			Document selProject = rspMessage.getDataAreaContentsAsDocument();
			if (null != selProject) {
				Node node = null;
				// Only the first taskVersionID element in the document is read.
				Node versionElement = selProject.getElementsByTagName("taskVersionID").item(0);
				if (versionElement != null) {
					node = versionElement.getFirstChild();
				}
				if (node == null) {
					l_versionID = "";
				} else {
					// Takes the value of the element's first child; for
					// <taskVersionID>3</taskVersionID> this gives "3".
					l_versionID = node.getNodeValue();
				}
			}
		}

		return l_versionID;
	}  
    
    public String getProjectName()
    {
    	return projectPage.getProjectName();
    }
    
    /**
     * Clears every value entered on the task page.
     */
    public void setTaskPageProperties() {
    	taskPage.clearAllValues();
    }
    
    /**
	 * For the given project, persist the project properties.
	 */
	public static void storeProjectProperties(IProject newProject, 
			String l_projectName, String l_projectDescription, String l_projectRequirementID,
			String l_runtimeRepositoryAddress, String l_developmentRepositoryAddress,
			String l_projectVersionID, String l_partialEndAllowed, String l_sharingActivitiesAllowed,
			String l_softwareApplication, String l_taskReqID, String l_taskName,  String l_taskDesc,
			String l_typeOfTask, String l_label, String l_taskAssignedTo,
			String l_taskDocumentation, String l_taskVersionID) {
		
		// Static, so it can store properties for a project without a wizard instance. The page
		// values are copied directly, and the application, language, package and runtime fields
		// come from later lookups.
		ProjectProperties newProjectProperties = new ProjectProperties(newProject);
		
		/* Project Details Page */
		newProjectProperties.setProjectName(l_projectName);
		newProjectProperties.setProjectDescription(l_projectDescription);
		newProjectProperties.setProjectRequirementID(l_projectRequirementID);
		newProjectProperties.setRunTimeRepositoryAddress(l_runtimeRepositoryAddress);
		newProjectProperties.setDevelopmentTimeRepositoryAddress(l_developmentRepositoryAddress);
		newProjectProperties.setProjectVersionID(l_projectVersionID);
		newProjectProperties.setIsPartialEndAllowed(l_partialEndAllowed);
		newProjectProperties.setIsSharingActivitiesAllowed(l_sharingActivitiesAllowed);
		
		/* Task Details Page */
		newProjectProperties.setTaskRequirementID(l_taskReqID);
		newProjectProperties.setTaskName(l_taskName);
		newProjectProperties.setTaskDescription(l_taskDesc);
		newProjectProperties.setTypeOfTask(l_typeOfTask);
		newProjectProperties.setTaskLabel(l_label);
		newProjectProperties.setTaskAssignedTo(l_taskAssignedTo);
		newProjectProperties.setTaskDocumentation(l_taskDocumentation);
		newProjectProperties.setTaskVersionID(l_taskVersionID);

		/* Software Application */
		SoftwareApplication swpApp = new SoftwareApplication();
		// show is given the application name and the development repository address, and the
		// getters below read the application's details after that call.
		swpApp.show(l_softwareApplication, l_developmentRepositoryAddress);
		if (null != swpApp) {
			newProjectProperties
					.setSoftwareApplicationName(swpApp.getSoftwareApplicationName());
			newProjectProperties
					.setSoftwareApplicationDescription(swpApp.getSoftwareApplicationDescription());
			newProjectProperties
					.setSoftwareApplicationTimeStamp(swpApp.getSoftwareApplicationTimeStamp());
			newProjectProperties
					.setSoftwareApplicationBase(swpApp.getSoftwareApplicationBase());
			newProjectProperties
					.setApplicationBaseVRC(swpApp.getSoftwareApplicationRelease());
			newProjectProperties
					.setSoftwareApplicationUsesSCM(swpApp.getSoftwareApplicationUseSCM());

			ERPLanguage language = new ERPLanguage();
			// Set the primary language
			language.setLanguageCode(swpApp.getSoftwareApplicationPrimaryLanguageName());
			language.setLanguageDescription(swpApp.getSoftwareApplicationPrimaryLanguageDescription());
			newProjectProperties.setPrimaryLanguage(language);

			// Set the secondary languages
			List<ERPLanguage> lstErpLang = new ArrayList<ERPLanguage>();
			List<String> lstAppSecondaryLangNames = new ArrayList<String>();
			List<String> lstAppSecondaryLangDescriptions = new ArrayList<String>();
			lstAppSecondaryLangNames = swpApp.getSoftwareApplicationSecondaryLanguageNames();
			lstAppSecondaryLangDescriptions = swpApp
					.getSoftwareApplicationSecondaryLanguageDescriptions();
			// Set them up in order
			{
				// Names and descriptions are matched by position: names [A, B] with descriptions
				// [a, b] give languages (A, a) and (B, b). The description list needs at least as
				// many entries as the name list, or get(i) throws IndexOutOfBoundsException.
				int i = 0;
				Iterator<String> iter = lstAppSecondaryLangNames.iterator();
				while (iter.hasNext()) {
					String name = iter.next();
					ERPLanguage erpSecLang = new ERPLanguage();
					erpSecLang.setLanguageCode(name);
					erpSecLang
							.setLanguageDescription(lstAppSecondaryLangDescriptions.get(i));
					lstErpLang.add(erpSecLang);
					i++;
				}
			}
			newProjectProperties.setSecondaryLanguages(lstErpLang);

			List<ERPPackage> lstErpPack = new ArrayList<ERPPackage>();
			List<String> lstAppPackageNames = new ArrayList<String>();
			List<String> lstAppPackageDescriptions = new ArrayList<String>();
			List<String> lstAppPackageActives = new ArrayList<String>();
			lstAppPackageActives = swpApp.getSoftwareApplicationPackageActives();
			lstAppPackageNames = swpApp.getSoftwareApplicationPackageNames();
			lstAppPackageDescriptions = swpApp.getSoftwareApplicationPackageDescriptions();

			{
				// Package names, active flags and descriptions are three lists matched by
				// position, so the flag and description lists need at least as many entries as
				// there are names.
				int j = 0;
				Iterator<String> iter1 = lstAppPackageNames.iterator();
				while (iter1.hasNext()) {
					String name = iter1.next();
					ERPPackage erpPackage = new ERPPackage();
					erpPackage.setPackageName(name);
					erpPackage.setIsActive(lstAppPackageActives.get(j));
					erpPackage.setPackageDescription(lstAppPackageDescriptions.get(j));
					lstErpPack.add(erpPackage);
					j++;
				}
			}
			newProjectProperties.setPackages(lstErpPack);
		}

		/*
		 * Determine if the VSC feature is enabled or not.
		 * Store this in the project properties
		 */
		boolean isVSCEnabled = BseRuntime.isVscEnabled(newProjectProperties);
		// Each BseRuntime check gets the properties object after all the values above are set, and
		// its result is stored back on the same object.
		newProjectProperties.setIsVSCEnabled(isVSCEnabled);
		
		/*
		 * Determine if this is a development system
		 */
		boolean isDevSystem = BseRuntime.isDevSystem(newProjectProperties);
		newProjectProperties.setIsDevMachine(isDevSystem);
		
		/*
		 * Determine if a development license is available
		 */
		boolean hasDevLicense = BseRuntime.hasDevLicense(newProjectProperties);
		newProjectProperties.setHasDevelopmentLicense(hasDevLicense);
	}
	
	/**
	 * Return an image descriptor for the given icon file name.
	 */
	private ImageDescriptor getImageDescriptor(String relativePath)
	{
		// Icons are found under "icons/" below the bundle root, for example "wizban/open_task.gif"
		// becomes icons/wizban/open_task.gif. A malformed URL returns null instead of an image
		// descriptor.
		String iconPath = "icons/";
		try
		{
	        ProjectserverPlugin plugin = ProjectserverPlugin.getDefault();
			URL installURL = plugin.getBundle().getEntry("/");
			URL url = new URL(installURL, iconPath + relativePath);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e)
		{
			// should not happen
			return null;
		}
	}

}
