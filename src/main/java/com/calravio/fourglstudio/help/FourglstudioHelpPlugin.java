package com.calravio.fourglstudio.help;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class.
 */
public class FourglstudioHelpPlugin extends Plugin 
{
	/**
	 * The constructor.
	 */
	public FourglstudioHelpPlugin() 
	{
		super();
		plugin = this;
	}

	//  The plugin id is the unique identifier -- 
	//  e.g. com.calravio.fourglstudio.help 
	public static final String PLUGIN_ID = "com.calravio.fourglstudio.help";

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception
	{
		super.stop(context);
	}
	
	//The shared instance.
	private static FourglstudioHelpPlugin plugin;
	
	/**
	 * Returns the shared instance.
	 */
	public static FourglstudioHelpPlugin getDefault() 
	{
		return plugin;
	}

	public static void log(IStatus status)
	{
		plugin.getLog().log(status);
	}	
}
