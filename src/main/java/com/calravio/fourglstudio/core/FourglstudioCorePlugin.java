package com.calravio.fourglstudio.core;

import com.calravio.fourglcm.core.IResourceStateListener;
import com.calravio.fourglstudio.core.debug.IDebugStatusHandler;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class.
 */
public class FourglstudioCorePlugin extends Plugin 
{
	/**
	 * The constructor.
	 */
	public FourglstudioCorePlugin() 
	{
		super();
		plugin = this;
	}

	//  The plugin id is the unique identifier -- 
	//  e.g. com.calravio.fourglstudio.core 
	public static final String PLUGIN_ID = "com.calravio.fourglstudio.core";
	public static final String PROBLEM_MARKER = "com.calravio.fourglstudio.core.problem";

	//The shared instance.
	private static FourglstudioCorePlugin plugin;
	
	private static boolean m_versionChecked = false;
	
	private static IDebugStatusHandler m_debugStatusHandler = null;
	
	private IResourceStateListener m_resourceStateListener = null;
	private IProblemsChangedListener m_problemsChangedListener = null;

	/** Tells the problems listener of each resource whose problem markers changed. */
	private final IResourceChangeListener m_problemMarkerListener = event -> {
		IProblemsChangedListener listener = m_problemsChangedListener;
		if (listener != null)
			for (IMarkerDelta delta : event.findMarkerDeltas(PROBLEM_MARKER, true))
				listener.problemsChanged(delta.getResource(), true, false);
	};

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(m_problemMarkerListener, IResourceChangeEvent.POST_CHANGE);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception
	{
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(m_problemMarkerListener);
		super.stop(context);
	}
	
	/**
	 * Returns the shared instance.
	 */
	public static FourglstudioCorePlugin getDefault() 
	{
		return plugin;
	}

	public static void log(IStatus status)
	{
		plugin.getLog().log(status);
	}	
	
	public static boolean isVersionChecked()
	{
		return m_versionChecked;
	}

	public static void setVersionChecked(boolean versionChecked)
	{
		m_versionChecked = versionChecked;
	}
	
	/**
	 * Returns the handler that answers the questions of a launch in the user interface, or
	 * <code>null</code> when no user interface handed one over.
	 */
	public static IDebugStatusHandler getDebugStatusHandler()
	{
		return m_debugStatusHandler;
	}

	/**
	 * Hands over the handler that answers the questions of a launch (set by the user interface
	 * plug-in when it starts).
	 */
	public static void setDebugStatusHandler(IDebugStatusHandler handler)
	{
		m_debugStatusHandler = handler;
	}
	
	public void setDecoratorResourceStateListener(IResourceStateListener listener)
	{
		m_resourceStateListener = listener;
	}
	
	/**
	 * Tells the resource state listener that the state of the resource (<code>null</code>: of the
	 * whole workspace) changed.
	 */
	public void fireResourceChanged(IResource resource)
	{
		if (m_resourceStateListener == null)
			return;
		if (resource == null)
			resource = ResourcesPlugin.getWorkspace().getRoot();
		m_resourceStateListener.stateChanged(resource, true, true);
	}
	
	public void setProblemsChangedListener(IProblemsChangedListener listener)
	{
		m_problemsChangedListener = listener;
	}
	
	public void removeProblemsChangedListener()
	{
		m_problemsChangedListener = null;
	}
}
