/*
 * Lists the users of the project server as name and description pairs: execute sends the List
 * method of the User business object, with no template, and copies each User element of the
 * response into a UserStruct.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the users of the project server.
 */
public class ListUsers extends ProjectServerConnection
{
	private static final String BUSINESSOBJECT = "User";
	private static final String METHOD = "List";

	public static class UserStruct
	{
		public String name;
		public String description;
	}

	public ListUsers()
	{
		super(ProjectserverPlugin.getDefault(), null);
	}

	public UserStruct[] execute() throws CoreException
	{
		ResponseMessage rspMessage = super.executeList(BUSINESSOBJECT, METHOD);
		// A faulted response becomes a CoreException carrying its status, so callers never receive
		// an array for it.
		if (rspMessage.hasFault())
			throw new CoreException(rspMessage.getFaultStatus());
		NodeList users = rspMessage.getResponseMessageDataAreaAsDocument().getElementsByTagName(BUSINESSOBJECT);
		UserStruct[] allUsers = new UserStruct[users.getLength()];
		for (int i = 0; i < users.getLength(); i++)
		{
			Element user = (Element) users.item(i);
			allUsers[i] = new UserStruct();
			// Only the first userName and userDescription under each User element are read, and an
			// empty response gives an empty array.
			allUsers[i].name = user.getElementsByTagName("userName").item(0).getTextContent();
			allUsers[i].description = user.getElementsByTagName("userDescription").item(0).getTextContent();
		}
		return allUsers;
	}
}
