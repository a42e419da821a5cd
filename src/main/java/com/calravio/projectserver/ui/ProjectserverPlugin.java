/*
 * Acts as the Eclipse UI plugin activator and a home for static helpers the rest of the UI calls.
 * The constructor stores the instance in the static plugin field and loads the resource bundle;
 * start then fills the static icon descriptors, so getImageDescriptorFromType returns null for
 * every type until start has run. getImageDescriptor, getResourceString and log all reach the
 * instance through that static field, so they need the constructor to have run first. The
 * remaining helpers find the project view, show an error dialog, read the current user and change
 * a task's status through MaintainSoftwareTask.
 */
package com.calravio.projectserver.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.dialogs.ExceptionDetailsDialog;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.UserObject;
import com.calravio.projectserver.ui.views.ProjectServerView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class ProjectserverPlugin extends AbstractUIPlugin
{	
	// The shared instance.
	private static ProjectserverPlugin plugin;
	/**
	 * Carries the .ui suffix, unlike IProjectServerConstants.PLUGIN_ID.
	 */
	public static final String PLUGIN_ID = "com.calravio.projectserver.ui";
	// Resource bundle.
	private ResourceBundle resourceBundle;
	
	// Component Icons
	private final static String ICON_COMPONENT_FOLDER
		= "components/";
	/**
	 * Component icon paths are folder plus name plus extension, so session becomes
	 * components/session.gif, which getImageDescriptor resolves under icons/ as
	 * icons/components/session.gif.
	 */
	private final static String ICON_EXT = ".gif";
	
	// Component Names
	private final static String ADDITIONAL = "additional";
	private final static String SESSION = "session";
	private final static String LIBRARY = "library";
	private final static String TABLE = "table";
	private final static String MESSAGE = "message";
	private final static String QUESTION = "question";
	private final static String LABEL = "label";
	private final static String MENU = "menu";
	private final static String FUNCTION = "function";
	private final static String DOMAIN = "domain";
	private final static String REPORT = "report";
	public final static String FOLDER = "folder";
	public final static String PROGRESS = "progress";
	private final static String ERROR = "error";	
	private final static String WARNING = "warning";
	public final static String PROJECT = "project";
	public final static String ACTIVITY = "activity";

	// Component Icons
	private static ImageDescriptor ICON_FOLDER = null;
	private static ImageDescriptor ICON_FILE = null;
	private static ImageDescriptor ICON_PROGRESS = null;
	private static ImageDescriptor ICON_ERROR = null;
	private static ImageDescriptor ICON_WARNING = null;
	private static ImageDescriptor ICON_ACTIVITY = null;
	private static ImageDescriptor ICON_PROJECT = null;
	private static ImageDescriptor ICON_ADDITIONAL = null;
	private static ImageDescriptor ICON_SESSION = null;
	private static ImageDescriptor ICON_LIBRARY = null;
	private static ImageDescriptor ICON_TABLE = null;
	private static ImageDescriptor ICON_MESSAGE = null;
	private static ImageDescriptor ICON_QUESTION = null;
	private static ImageDescriptor ICON_LABEL = null;
	private static ImageDescriptor ICON_MENU = null;
	private static ImageDescriptor ICON_DOMAIN = null;
	private static ImageDescriptor ICON_FUNCTION = null;
	private static ImageDescriptor ICON_REPORT = null;
	
	/* Status Constants */	
	public static final String ACTIVITY_STATUS_OPENED = "opened";
	public static final String ACTIVITY_STATUS_CANCELLED = "cancelled";	
	public static final String ACTIVITY_STATUS_CLOSED = "closed";
	public static final String ACTIVITY_STATUS_CREATED = "created";
	

	public static ImageDescriptor getImageDescriptorFromType(String sType)
	{
		// Constants sit on the left of equals, so a null sType matches nothing and reaches the
		// fallback. Example: table gives ICON_TABLE, while xyz or null gives ICON_FILE.
		if (FOLDER.equals(sType))
			return ICON_FOLDER;
		else
		if (PROGRESS.equals(sType))
			return ICON_PROGRESS;
		else
		if (ERROR.equals(sType))
			return ICON_ERROR;
		else
		if (WARNING.equals(sType))
			return ICON_WARNING;
		else
		if (PROJECT.equals(sType))
			return ICON_PROJECT;
		else
		if (ACTIVITY.equals(sType))
			return ICON_ACTIVITY;
		else
		if (SESSION.equals(sType))
			return ICON_SESSION;
		else
		if (LIBRARY.equals(sType))
			return ICON_LIBRARY;
		else
		if (MESSAGE.equals(sType))
			return ICON_MESSAGE;
		else
		if (QUESTION.equals(sType))
			return ICON_QUESTION;
		else
		if (LABEL.equals(sType))
			return ICON_LABEL;
		else
		if (ADDITIONAL.equals(sType))
			return ICON_ADDITIONAL;
		else
		if (TABLE.equals(sType))
			return ICON_TABLE;
		else
		if (DOMAIN.equals(sType))
			return ICON_DOMAIN;
		else
		if (MENU.equals(sType))
			return ICON_MENU;
		else
		if (REPORT.equals(sType))
			return ICON_REPORT;
		else
		if (FUNCTION.equals(sType))
			return ICON_FUNCTION;

		// Fallback for any unmatched type, null included: the workbench file icon, or null if
		// start has not run.
		return ICON_FILE;
		
	}


	
	/**
	 * The constructor.
	 */
	public ProjectserverPlugin()
	{
		super();
		// Set before start, so getDefault and getImageDescriptor work as soon as the instance
		// exists; a later instance would replace it.
		plugin = this;
		try
		{
			// A missing bundle is caught and left as null, which makes getResourceString return
			// each key unchanged.
			resourceBundle = ResourceBundle
										.getBundle(
											"com.calravio.projectserver.ui.ProjectserverPluginResources");
		}
		catch (MissingResourceException x)
		{
			resourceBundle = null;
		}
	}

	//====================================================================================
	// Method: start
	//
	/**
	 * This method is called upon plug-in activation.
	 * 
	 * @param context BundleContext
	 * 
	 * @throws Exception
	 */
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		
		// Load FolderView Icons
		ICON_FOLDER = PlatformUI.getWorkbench().getSharedImages().
											getImageDescriptor("IMG_OBJ_FOLDER");
		ICON_FILE = PlatformUI.getWorkbench().getSharedImages().
											getImageDescriptor("IMG_OBJ_FILE");
		ICON_PROGRESS = getImageDescriptor("progress_task.gif");
		ICON_ERROR = getImageDescriptor("error.gif");
		ICON_WARNING = getImageDescriptor("warning.gif");
		
		ICON_ACTIVITY = getImageDescriptor("task.gif");
		ICON_PROJECT = getImageDescriptor("project.gif");
		
		ICON_ADDITIONAL = getImageDescriptor(
			ICON_COMPONENT_FOLDER + "additional" + ICON_EXT);
		ICON_SESSION = getImageDescriptor(
			ICON_COMPONENT_FOLDER + "session" + ICON_EXT);
		ICON_LIBRARY = getImageDescriptor(
			ICON_COMPONENT_FOLDER + "library" + ICON_EXT);
		ICON_TABLE = getImageDescriptor(
			ICON_COMPONENT_FOLDER + "table" + ICON_EXT);
		ICON_MESSAGE = getImageDescriptor(
			ICON_COMPONENT_FOLDER + "message" + ICON_EXT);
		ICON_QUESTION = getImageDescriptor(
			ICON_COMPONENT_FOLDER + "question" + ICON_EXT);
		ICON_LABEL = getImageDescriptor(
			ICON_COMPONENT_FOLDER + "label" + ICON_EXT);
		ICON_MENU = getImageDescriptor(
			ICON_COMPONENT_FOLDER + "menu" + ICON_EXT);
		ICON_DOMAIN = getImageDescriptor(
			ICON_COMPONENT_FOLDER + "domain" + ICON_EXT);
		ICON_FUNCTION = getImageDescriptor(
			ICON_COMPONENT_FOLDER + "function" + ICON_EXT);
		ICON_REPORT = getImageDescriptor(
			ICON_COMPONENT_FOLDER + "report" + ICON_EXT);
	}

	//====================================================================================
	// Method: stop
	//
	
	/**
	 * This method is called when the plug-in is stopped.
	 *  
	 * @param context BundleContext
	 * 
	 * @throws Exception
	 */
	public void stop(BundleContext context) throws Exception
	{
		// Only delegates; the icon descriptors stay in the static fields after stop.
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static ProjectserverPlugin getDefault()
	{
		return plugin;
	}

	//====================================================================================
	// Method: isEmpty
	//
	/**
	 * This method returns true if the string is <code>null</code> or empty 
	 * (composed only of spaces)
	 * 
	 * @param sText String
	 * 
	 * @return boolean
	 * 
	 */
	public static boolean isEmpty(String sText)
	{
		// Trims before comparing, so null, empty and whitespace-only text such as three spaces all
		// give true, while " a " gives false.
		return sText == null || sText.trim().equals("");
	}


	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key)
	{
		// Needs getDefault to be non-null. With no bundle, or a key the bundle lacks, the key
		// itself comes back, so getResourceString("x") yields x.
		ResourceBundle bundle = ProjectserverPlugin.getDefault().getResourceBundle();
		try
		{
			return (bundle != null) ? bundle.getString(key) : key;
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	public static ImageDescriptor getImageDescriptor(String name) 
	{
		String iconPath = "icons/";
		try 
		{
			// Resolves against the bundle root, so error.gif becomes /icons/error.gif inside the
			// bundle; needs the plugin field to be set.
			URL installURL = plugin.getBundle().getEntry("/");
			URL url = new URL(installURL, iconPath + name);
			return ImageDescriptor.createFromURL(url);				
		}
		catch (MalformedURLException e) 
		{
			// A malformed URL yields the missing-image descriptor instead of null, so callers
			// still get a descriptor on that path.
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}	

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle()
	{
		return resourceBundle;
	}
	
	public static void log(IStatus status) 
	{ 
		// Writes to this plugin's log and needs getDefault to be non-null.
		getDefault().getLog().log(status); 
	}
	
	public static void viewErrorMessageDialog(String aWindowTitle, String aMessage, IStatus aStatus)
	{
		// Each call makes a new top-level Shell as parent and passes null as the third argument;
		// title, message and status go straight through.
		ExceptionDetailsDialog messageDialog = new ExceptionDetailsDialog(new Shell(), 
																	aWindowTitle, 
																	null, 
																	aMessage, 
																	aStatus);
    	
    	messageDialog.open();

	}
	
	public static String getCurrentUser()
	{
		// Reads the name from UserObject's user info.
		return UserObject.getUserInfo().getUserName();
	}
	
	
	public static IViewPart getSoftwareProjectViewPart()
	{
	    // Searches the active page of the active window, so a workbench window must be active when
	    // this is called.
	    IViewPart viewPart = 
	    	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().
	    											findView(IProjectServerConstants.PROJECT_VIEWER_ID);
	    // A view under that ID that is not a ProjectServerView, or no view at all, gives null; the
	    // instanceof check alone already rejects null.
	    if(viewPart != null && viewPart instanceof ProjectServerView)
	    	return viewPart;
	    else
	    	return null;
	}
	
	public ResponseMessage setActivityStatus(String softwareProjectName, String activityName, 
											String taskVersionID, String newStatus)
	{
		// Built from the change-status template; the setters below fill action type, project,
		// task, status and version before execute runs.
		MaintainSoftwareTask changeTask = new MaintainSoftwareTask(IProjectServerConstants.OWTEMPLATE_CHANGE_TASK_STATUS);
		changeTask.setTaskActionType	(	IProjectServerConstants.ACTIONTYPE_CHANGE);
		changeTask.setProjectName		(	softwareProjectName);
		changeTask.setTaskName			(	activityName);
		changeTask.setTaskStatus		(	newStatus);
		changeTask.setTaskVersionID		(	taskVersionID);
		// The response is read for hasFault without a null check, so execute is relied on to
		// return a message.
		ResponseMessage rspMessage =	
			changeTask.execute();
		
		// Both branches return the same response, so callers must check hasFault themselves to
		// learn of a failure.
		if(rspMessage.hasFault())
		{
   		 	IStatus status = new Status(IStatus.ERROR, 
										this.toString(), 
										0, 
										rspMessage.getFaultStatus().getMessage(),
										rspMessage.getFaultStatus().getException());
   		 	return rspMessage;
		}
		else
			return rspMessage;
	}
	
}
