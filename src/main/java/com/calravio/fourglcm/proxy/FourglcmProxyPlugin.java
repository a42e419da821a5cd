package com.calravio.fourglcm.proxy;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class.
 */
public class FourglcmProxyPlugin extends Plugin 
{
	/**
	 * The constructor.
	 */
	public FourglcmProxyPlugin() 
	{
		super();
		plugin = this;
	}

	//  The plugin id is the unique identifier -- 
	//  e.g. com.calravio.fourglcm.proxy 
	public static final String PLUGIN_ID = "com.calravio.fourglcm.proxy";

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
	private static FourglcmProxyPlugin plugin;
	
	/**
	 * Returns the shared instance.
	 */
	public static FourglcmProxyPlugin getDefault() 
	{
		return plugin;
	}
}
