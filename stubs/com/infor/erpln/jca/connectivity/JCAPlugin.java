/*
 * Stand-in for the ERP connectivity client (com.infor.erpln.jca), which no registry serves:
 * its plug-in class. It hands out a BdeManager per connection point, talking to the in-process
 * stand-in server of the point's data folder (default: erpserver/ in the plug-in's state folder
 * of the workspace metadata). FourglstudioUiPlugin starts it.
 */
package com.infor.erpln.jca.connectivity;

import com.infor.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.infor.erpln.jca.server.ErpServer;

import java.io.File;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class JCAPlugin extends Plugin
{
	public static final String PLUGIN_ID = "com.infor.erpln.jca";

	private static JCAPlugin plugin;

	public JCAPlugin()
	{
		super();
		plugin = this;
	}

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
	}

	public void stop(BundleContext context) throws Exception
	{
		super.stop(context);
	}

	public static JCAPlugin getDefault()
	{
		return plugin;
	}

	public BdeManager getBdeManager(String connectionPointID) throws Exception
	{
		ConnectionPointProperties properties = new ConnectionPreferenceManager()
			.getConnectionPointProperties(connectionPointID);
		String folder = properties == null ? "" : properties.getDataFolder();
		if (folder.length() == 0)
			folder = getDefaultDataFolder();
		return new BdeManager(ErpServer.forFolder(new File(folder)), connectionPointID);
	}

	public String getDefaultDataFolder()
	{
		return getStateLocation().append("erpserver").toOSString();
	}
}
