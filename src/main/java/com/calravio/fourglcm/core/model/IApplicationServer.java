package com.calravio.fourglcm.core.model;

import org.eclipse.core.resources.IProject;

/**
 * The server of an activity's configuration management store.
 */
public interface IApplicationServer
{
	public String getName();

	public String getDescription();

	public IProject getProject();
}
