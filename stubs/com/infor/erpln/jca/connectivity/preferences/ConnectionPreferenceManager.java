/*
 * Stand-in for the ERP connectivity client (com.infor.erpln.jca), which no registry serves:
 * the connection points, kept in the instance preferences of com.infor.erpln.jca (node
 * connectionPoints/<id>: description, types, fixedCompany, dataFolder, state).
 */
package com.infor.erpln.jca.connectivity.preferences;

import com.infor.erpln.jca.connectivity.JCAPlugin;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class ConnectionPreferenceManager
{
	private static final String NODE = "connectionPoints";

	private Preferences getPoints()
	{
		return InstanceScope.INSTANCE.getNode(JCAPlugin.PLUGIN_ID).node(NODE);
	}

	/**
	 * @return the point, or <code>null</code> when there is none of that id
	 */
	public ConnectionPointProperties getConnectionPointProperties(String id)
	{
		try
		{
			if (!getPoints().nodeExists(id))
				return null;
		}
		catch (BackingStoreException e)
		{
			return null;
		}
		Preferences point = getPoints().node(id);
		return new ConnectionPointProperties(id, point.get("description", ""), point.get("dataFolder", ""),
			point.get("state", ConnectionPointProperties.STATE_NEW));
	}

	public void create(String id, String description, String[] types, String fixedCompany) throws Exception
	{
		if (getPoints().nodeExists(id))
			throw new Exception("Connection point " + id + " already exists");
		Preferences point = getPoints().node(id);
		point.put("description", description);
		point.put("types", String.join(",", types));
		point.put("fixedCompany", fixedCompany);
		point.put("state", ConnectionPointProperties.STATE_NEW);
		point.flush();
	}

	public void save(ConnectionPointProperties properties) throws BackingStoreException
	{
		Preferences point = getPoints().node(properties.getId());
		point.put("dataFolder", properties.getDataFolder());
		point.put("state", properties.getState());
		point.flush();
	}
}
