package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

/**
 * Gets the components that the activity of the connection's CM context created, checked out
 * or checked in: <ModifiedComponent><name/><type/><user/>... Without a user or a type, all.
 */
public class CmGetModifiedComponents
{
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "GetModifiedComponents";

	private RequestMessage m_connection;

	public CmGetModifiedComponents(String user, String type, RequestMessage connection)
	{
		m_connection = connection;
		m_connection.setCompleteTDEMessage("<" + BUSINESSOBJECT + "><" + METHOD + "/>"
			+ (user == null ? "" : "<user>" + user + "</user>")
			+ (type == null ? "" : "<type>" + type + "</type>") + "</" + BUSINESSOBJECT + ">");
	}

	public ResponseMessage execute()
	{
		return m_connection.executeBde(BUSINESSOBJECT, METHOD);
	}
}
