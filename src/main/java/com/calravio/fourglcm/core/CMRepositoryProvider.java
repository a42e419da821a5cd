package com.calravio.fourglcm.core;

import org.eclipse.team.core.RepositoryProvider;

/**
 * The team provider of an activity's workspace project (com.calravio.fourglstudio.cmprovider):
 * its components are under the configuration management of the ERP server.
 */
public class CMRepositoryProvider extends RepositoryProvider
{
	public static final String ID = "com.calravio.fourglstudio.cmprovider";

	public String getID()
	{
		return ID;
	}

	public void configureProject()
	{
	}

	public void deconfigure()
	{
	}
}
