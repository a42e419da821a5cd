package com.calravio.fourglstudio.core.launchers;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.debug.FourglSourceLocator;
import com.calravio.fourglstudio.core.debug.IDebugStatusHandler;
import com.calravio.fourglstudio.core.debug.model.FourglDebugTarget;
import com.calravio.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.calravio.fourglstudio.proxy.preferences.IConnectionConfiguration;
import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

/**
 * Launches the 4GL sessions of an activity: the delegate of the 4GL session launch configuration
 * type. In debug mode the session reports to a debug target listening on a port of its own; in
 * run mode it starts without one, natively or, when the configuration says so, in WebTop.
 */
public class LaunchConfigurationDelegate4GL implements ILaunchConfigurationDelegate
{
	/** The name of the activity's project. */
	public static final String ATTR_PROJECT = "com.calravio.fourglstudio.ui.ATTR_PROJECT";
	/** The session code, e.g. <code>tdsls4100m000</code>. */
	public static final String ATTR_SESSION = "com.calravio.fourglstudio.ui.ATTR_SESSION";
	/** The company to start the session in, -1 for the company of the connection point. */
	public static final String ATTR_COMPANY = "com.calravio.fourglstudio.ui.ATTR_COMPANY";
	public static final String ATTR_DEBUG_BUSINESS_FUNCTIONS = "com.calravio.fourglstudio.ui.ATTR_DEBUG_BUSINESS_FUNCTIONS";
	public static final String ATTR_DEBUG_TRIGGERS = "com.calravio.fourglstudio.ui.ATTR_DEBUG_TRIGGERS";
	public static final String ATTR_SILENT_MODE = "com.calravio.fourglstudio.ui.ATTR_SILENT_MODE";
	public static final String ATTR_READ_ONLY = "com.calravio.fourglstudio.ui.ATTR_READ_ONLY";
	/**
	 * Whether a run starts the session in WebTop; when missing, the connection configuration of
	 * the activity's application decides.
	 */
	public static final String ATTR_LAUNCH_IN_WEBTOP = "com.calravio.fourglstudio.ui.ATTR_LAUNCH_IN_WEBTOP";

	/**
	 * Code of the status (plug-in {@link FourglstudioCorePlugin#PLUGIN_ID}) asking whether to go
	 * on when the runtime of the session does not match the activity's base VRC; the handler
	 * answers a <code>Boolean</code>.
	 */
	public static final int STATUS_RUNTIME_INCONSISTENT = 200;

	// the attributes of the Profiling tab
	private static final String ATTR_ENABLE_PROFILE = "com.calravio.fourglstudio.ui.ATTR_ENABLE_PROFILE";
	private static final String ATTR_PROFILE_SORT = "com.calravio.fourglstudio.ui.ATTR_PROFILE_SORT";
	private static final String ATTR_PROFILE_FILTER = "com.calravio.fourglstudio.ui.ATTR_PROFILE_FILTER";
	private static final String ATTR_PROFILE_SDIR = "com.calravio.fourglstudio.ui.ATTR_PROFILE_SDIR";
	private static final String ATTR_PROFILE_CDIR = "com.calravio.fourglstudio.ui.ATTR_PROFILE_CDIR";
	private static final String ATTR_PROFILE_FLUSHDB = "com.calravio.fourglstudio.ui.ATTR_PROFILE_FLUSHDB";
	private static final String ATTR_PROFILE_DEFAULT_BROWSER = "com.calravio.fourglstudio.ui.ATTR_PROFILE_DEFAULT_BROWSER";
	private static final String ATTR_PROFILE_TXT_FILTER = "com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_FILTER";
	private static final String ATTR_PROFILE_TXT_SDIR = "com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_SDIR";
	private static final String ATTR_PROFILE_TXT_CDIR = "com.calravio.fourglstudio.ui.ATTR_PROFILE_TXT_CDIR";

	/** The category of what is launched: a session. */
	private static final String CATEGORY_SESSION = "session";

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse.debug.core.ILaunchConfiguration, java.lang.String, org.eclipse.debug.core.ILaunch, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
		throws CoreException
	{
		IProject project = getProject(configuration);
		String session = configuration.getAttribute(ATTR_SESSION, "").trim();
		if (session.length() <= 5)
			throw error("Launch configuration " + configuration.getName() + " has no valid session code");
		int company = configuration.getAttribute(ATTR_COMPANY, -1);
		ProjectProperties properties = new ProjectProperties(project);

		// components changed locally but not yet put to the server
		IDebugStatusHandler handler = FourglstudioCorePlugin.getDebugStatusHandler();
		if (Administration.getAdministration(project).containsDirtyComponents() && handler != null
			&& !handler.continueLaunchWithDirtyFiles())
		{
			// a cancelled launch: Eclipse removes it
			monitor.setCanceled(true);
			return;
		}

		IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(project);
		if (!runtime.checkRuntimeBaseVRC(session, properties.getApplicationBaseVRC(), String.valueOf(company))
			&& !continueInconsistentLaunch(configuration, session, properties))
		{
			monitor.setCanceled(true);
			return;
		}

		// no user and password: the session runs as the user of the activity's run-time connection point
		boolean readOnly = configuration.getAttribute(ATTR_READ_ONLY, false);
		boolean silent = configuration.getAttribute(ATTR_SILENT_MODE, false);
		if (ILaunchManager.DEBUG_MODE.equals(mode))
		{
			if (launch.getSourceLocator() == null)
				launch.setSourceLocator(new FourglSourceLocator());
			FourglDebugTarget target = new FourglDebugTarget(launch, project);
			launch.addDebugTarget(target);
			try
			{
				runtime.launchSession(null, null, target.getListeningPort(),
					configuration.getAttribute(ATTR_DEBUG_BUSINESS_FUNCTIONS, false),
					configuration.getAttribute(ATTR_DEBUG_TRIGGERS, false), silent, session, CATEGORY_SESSION, mode,
					readOnly, true);
			}
			catch (CoreException e)
			{
				try
				{
					target.terminate();
				}
				catch (DebugException terminateFailure)
				{
					FourglstudioCorePlugin.log(terminateFailure.getStatus());
				}
				throw e;
			}
		}
		else if (isLaunchInWebTop(configuration))
		{
			new LaunchSessionInWebTop(launch, project, new ConnectionConfigurationList(), properties.getTaskName(),
				properties.getTaskLabel(), properties.getApplicationBaseVRC(), properties.getTaskContext(),
				properties.getSoftwareApplicationName(), session, company,
				configuration.getAttribute(ATTR_ENABLE_PROFILE, false),
				configuration.getAttribute(ATTR_PROFILE_SORT, false),
				configuration.getAttribute(ATTR_PROFILE_FILTER, false) ? configuration.getAttribute(ATTR_PROFILE_TXT_FILTER, "") : "",
				configuration.getAttribute(ATTR_PROFILE_SDIR, false) ? configuration.getAttribute(ATTR_PROFILE_TXT_SDIR, "") : "",
				configuration.getAttribute(ATTR_PROFILE_CDIR, false) ? configuration.getAttribute(ATTR_PROFILE_TXT_CDIR, "") : "",
				configuration.getAttribute(ATTR_PROFILE_FLUSHDB, false),
				configuration.getAttribute(ATTR_PROFILE_DEFAULT_BROWSER, false), false,
				properties.getRunTimeRepositoryAddress()).launch();
		}
		else
		{
			runtime.launchSession(null, null, 0, false, false, silent, session, CATEGORY_SESSION, mode, readOnly, true);
		}
	}

	/** Starts the session of the package, module and session code natively for the activity. */
	public void StartSession(IProject project, String packageCode, String moduleCode, String sessionCode)
		throws CoreException
	{
		new StartSession(project, packageCode, moduleCode, sessionCode).start();
	}

	/** The open 4GL project (activity) the configuration names. */
	private static IProject getProject(ILaunchConfiguration configuration) throws CoreException
	{
		String name = configuration.getAttribute(ATTR_PROJECT, "");
		IProject project = name.length() == 0 ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project == null || !project.isOpen())
			throw error("Launch configuration " + configuration.getName() + " names no open activity");
		return project;
	}

	/**
	 * Asks (through the status handler of {@link #STATUS_RUNTIME_INCONSISTENT}) whether to go on
	 * with a session whose runtime does not match the activity's base VRC.
	 * 
	 * @param source the launch configuration launched, or <code>null</code>
	 * @throws CoreException with the status when no handler answers it
	 */
	public static boolean continueInconsistentLaunch(ILaunchConfiguration source, String session,
		IProjectProperties properties) throws CoreException
	{
		IStatus status = new Status(IStatus.WARNING, FourglstudioCorePlugin.PLUGIN_ID, STATUS_RUNTIME_INCONSISTENT,
			"The runtime of session " + session + " does not match the base VRC " + properties.getApplicationBaseVRC()
				+ " of activity " + properties.getTaskName(), null);
		// the debug UI's prompter runs the handler of the status on the display thread
		IStatusHandler prompter = DebugPlugin.getDefault().getStatusHandler(
			new Status(IStatus.INFO, "org.eclipse.debug.ui", 200, "", null));
		if (prompter == null)
			throw new CoreException(status);
		return Boolean.TRUE.equals(prompter.handleStatus(status, source));
	}

	/**
	 * Whether a run of the configuration starts the session in WebTop: the configuration's
	 * choice, else the connection configuration of the application of its activity.
	 */
	public static boolean isLaunchInWebTop(ILaunchConfiguration configuration) throws CoreException
	{
		if (configuration.hasAttribute(ATTR_LAUNCH_IN_WEBTOP))
			return configuration.getAttribute(ATTR_LAUNCH_IN_WEBTOP, false);
		String name = configuration.getAttribute(ATTR_PROJECT, "");
		if (name.length() == 0 || !ResourcesPlugin.getWorkspace().getRoot().getProject(name).isOpen())
			return false;
		String application = new ProjectProperties(name).getSoftwareApplicationName();
		IConnectionConfiguration connections = new ConnectionConfigurationList();
		return application != null && Boolean.parseBoolean(connections.getLaunchInWebTopForApplication(application));
	}

	private static CoreException error(String message)
	{
		return new CoreException(new Status(IStatus.ERROR, FourglstudioCorePlugin.PLUGIN_ID, message));
	}
}
