package com.calravio.fourglstudio.core.launchers;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.preferences.IConnectionConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * Starts a 4GL session of an activity in WebTop, the browser user interface of the ERP server.
 * The WebTop address comes from the connection configuration of the activity's application
 * (web server, environment and context); the session, company, activity and profile options are
 * its query arguments:
 * <pre>
 * http://&lt;web server&gt;/&lt;context&gt;/servlet/fslogin?startupArgument=&lt;environment&gt;&amp;startupform=&lt;session&gt;[&amp;startupcompany=&lt;company&gt;]&amp;task=...
 * </pre>
 * The page is opened with the browser support of the workbench.
 */
public class LaunchSessionInWebTop
{
	private static final String BROWSER_ID = "com.calravio.fourglstudio.webtop";
	private static final String YES = "yes";

	private final ILaunch m_launch;
	private final IConnectionConfiguration m_connectionConfiguration;
	private final String m_taskName;
	private final String m_taskLabel;
	private final String m_baseVRC;
	private final String m_taskContext;
	private final String m_applicationName;
	private final String m_session;
	private final int m_company;
	private final boolean m_profile;
	private final boolean m_profileSort;
	private final String m_profileFilter;
	private final String m_profileServerDir;
	private final String m_profileClientDir;
	private final boolean m_profileFlushDB;
	private final boolean m_profileDefaultBrowser;
	private final boolean m_debug;
	private final String m_runtimeRepositoryAddress;

	/**
	 * @param launch                   the launch the session is started for, or <code>null</code>
	 *                                 outside a launch configuration; a launch opens its session
	 *                                 in a browser of its own configuration
	 * @param project                  the activity (its settings are the arguments that follow)
	 * @param connectionConfiguration  the WebTop settings of the applications
	 * @param company                  the company to start the session in, -1 for the company of
	 *                                 the connection point
	 * @param profile                  whether the session runs in profile mode; the profile
	 *                                 options that follow only count then
	 * @param runtimeRepositoryAddress the run-time connection point of the activity
	 */
	public LaunchSessionInWebTop(ILaunch launch, IProject project, IConnectionConfiguration connectionConfiguration,
		String taskName, String taskLabel, String baseVRC, String taskContext, String applicationName, String session,
		int company, boolean profile, boolean profileSort, String profileFilter, String profileServerDir,
		String profileClientDir, boolean profileFlushDB, boolean profileDefaultBrowser, boolean debug,
		String runtimeRepositoryAddress)
	{
		m_launch = launch;
		m_connectionConfiguration = connectionConfiguration;
		m_taskName = taskName;
		m_taskLabel = taskLabel;
		m_baseVRC = baseVRC;
		m_taskContext = taskContext;
		m_applicationName = applicationName;
		m_session = session;
		m_company = company;
		m_profile = profile;
		m_profileSort = profileSort;
		m_profileFilter = profileFilter;
		m_profileServerDir = profileServerDir;
		m_profileClientDir = profileClientDir;
		m_profileFlushDB = profileFlushDB;
		m_profileDefaultBrowser = profileDefaultBrowser;
		m_debug = debug;
		m_runtimeRepositoryAddress = runtimeRepositoryAddress;
	}

	/**
	 * Opens the session's WebTop page in a browser of the workbench.
	 * 
	 * @throws CoreException when the application has no WebTop server configured or the browser
	 *                       cannot be opened
	 */
	public void launch() throws CoreException
	{
		final URL url = getURL();
		final String browserId = m_launch == null ? BROWSER_ID
			: BROWSER_ID + "." + m_launch.getLaunchConfiguration().getName();
		final CoreException[] failure = new CoreException[1];
		Display.getDefault().syncExec(new Runnable()
		{
			public void run()
			{
				try
				{
					IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
					support.createBrowser(IWorkbenchBrowserSupport.AS_EDITOR | IWorkbenchBrowserSupport.LOCATION_BAR
						| IWorkbenchBrowserSupport.NAVIGATION_BAR, browserId, "WebTop " + m_session, url.toString())
						.openURL(url);
				}
				catch (PartInitException e)
				{
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/**
	 * @return the WebTop address that starts the session
	 * @throws CoreException when the application has no WebTop server configured
	 */
	URL getURL() throws CoreException
	{
		String server = trimSlashes(m_connectionConfiguration.getWebTopServerForApplication(m_applicationName));
		if (server.length() == 0)
			throw new CoreException(new Status(IStatus.ERROR, FourglstudioCorePlugin.PLUGIN_ID,
				"No WebTop server is configured for application " + m_applicationName
					+ " (Connection Configuration preferences)"));
		String context = trimSlashes(m_connectionConfiguration.getWebTopContextForApplication(m_applicationName));
		StringBuilder url = new StringBuilder();
		if (server.indexOf("://") < 0)
			url.append("http://");
		url.append(server);
		if (context.length() > 0)
			url.append('/').append(context);
		url.append("/servlet/fslogin");

		StringBuilder query = new StringBuilder();
		argument(query, "startupArgument", trim(m_connectionConfiguration.getWebTopEnvironmentForApplication(m_applicationName)));
		argument(query, "startupform", m_session);
		if (m_company >= 0)
			argument(query, "startupcompany", String.format("%03d", m_company));
		argument(query, "task", m_taskName);
		argument(query, "taskLabel", m_taskLabel);
		argument(query, "baseVRC", m_baseVRC);
		argument(query, "taskContext", m_taskContext);
		argument(query, "application", m_applicationName);
		argument(query, "connectionPoint", m_runtimeRepositoryAddress);
		if (m_profile)
		{
			argument(query, "profile", YES);
			if (m_profileSort)
				argument(query, "profileSort", YES);
			argument(query, "profileFilter", m_profileFilter);
			argument(query, "profileServerDir", m_profileServerDir);
			argument(query, "profileClientDir", m_profileClientDir);
			if (m_profileFlushDB)
				argument(query, "profileFlushDB", YES);
			if (m_profileDefaultBrowser)
				argument(query, "profileDefaultBrowser", YES);
		}
		if (m_debug)
			argument(query, "debug", YES);
		url.append('?').append(query);
		try
		{
			return new URL(url.toString());
		}
		catch (MalformedURLException e)
		{
			throw new CoreException(new Status(IStatus.ERROR, FourglstudioCorePlugin.PLUGIN_ID,
				"Invalid WebTop address " + url, e));
		}
	}

	/** Appends the argument to the query when it has a value. */
	private static void argument(StringBuilder query, String name, String value)
	{
		if (value == null || value.trim().length() == 0)
			return;
		if (query.length() > 0)
			query.append('&');
		try
		{
			query.append(name).append('=').append(URLEncoder.encode(value.trim(), "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String trim(String value)
	{
		return value == null ? "" : value.trim();
	}

	/** The value without spaces and slashes at its ends. */
	private static String trimSlashes(String value)
	{
		String trimmed = trim(value);
		while (trimmed.startsWith("/"))
			trimmed = trimmed.substring(1);
		while (trimmed.endsWith("/"))
			trimmed = trimmed.substring(0, trimmed.length() - 1);
		return trimmed;
	}
}
