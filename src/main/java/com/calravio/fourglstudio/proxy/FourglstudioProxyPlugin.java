package com.calravio.fourglstudio.proxy;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class.
 */
public class FourglstudioProxyPlugin extends Plugin 
{
	/**
	 * The constructor.
	 */
	
	public FourglstudioProxyPlugin() 
	{
		super();
		// The static shared instance is set only when the platform constructs the plugin. log()
		// and getDefault() depend on it, and log() throws NullPointerException before then.
		plugin = this;
	}

	//  The plugin id is the unique identifier -- 
	//  e.g. com.calravio.fourglstudio.proxy 
	public static final String PLUGIN_ID = "com.calravio.fourglstudio.proxy";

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
	private static FourglstudioProxyPlugin plugin;
	
	/**
	 * Returns the shared instance.
	 */
	public static FourglstudioProxyPlugin getDefault() 
	{
		return plugin;
	}

	public static void createMessage(String messageText, String classPath,Exception e) 
	{
		// Always logs at ERROR severity, uses classPath as the plugin id and uses ERROR as the
		// status code.
		IStatus status = new Status(
				IStatus.ERROR,
				classPath,
				IStatus.ERROR,
				messageText,e);
		log(status);
	}
	
	public static void log(IStatus status)
	{
		plugin.getLog().log(status);
	}	
	
}
