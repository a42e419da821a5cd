/*
 * Asks the project server for the logged-on user by sending the CurrentUser method of the User
 * business object as a show request. The request is built from the inline User template, with the
 * plugin instance passed to the connection.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Shows the user logged on to the project server: userName, userDescription, loginCode.
 */
public class CurrentUser extends ProjectServerConnection
{
	private static final String TEMPLATE = "@<User/>";
	private static final String BUSINESSOBJECT = "User";
	private static final String METHOD = "CurrentUser";

	public CurrentUser()
	{
		super(ProjectserverPlugin.getDefault(), TEMPLATE);
	}

	public ResponseMessage execute()
	{
		return super.executeShow(BUSINESSOBJECT, METHOD);
	}
}
