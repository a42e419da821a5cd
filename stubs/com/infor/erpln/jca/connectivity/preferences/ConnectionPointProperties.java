/*
 * Stand-in for the ERP connectivity client (com.infor.erpln.jca), which no registry serves:
 * the settings of one connection point. Here a point's server is the stand-in server whose
 * documents are in the data folder ("" for the default folder); the state is "valid" once the
 * point is configured.
 */
package com.infor.erpln.jca.connectivity.preferences;

public class ConnectionPointProperties
{
	public static final String STATE_VALID = "valid";
	public static final String STATE_NEW = "new";

	private final String m_id;
	private final String m_description;
	private String m_dataFolder;
	private String m_state;

	ConnectionPointProperties(String id, String description, String dataFolder, String state)
	{
		m_id = id;
		m_description = description;
		m_dataFolder = dataFolder;
		m_state = state;
	}

	public String getId()
	{
		return m_id;
	}

	public String getDescription()
	{
		return m_description;
	}

	public String getDataFolder()
	{
		return m_dataFolder;
	}

	public void setDataFolder(String dataFolder)
	{
		m_dataFolder = dataFolder;
	}

	public String getState()
	{
		return m_state;
	}

	public void setState(String state)
	{
		m_state = state;
	}
}
