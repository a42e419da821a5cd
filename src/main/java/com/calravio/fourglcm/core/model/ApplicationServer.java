/*
 * Holds what the store reports about an activity's server: the project, a name and a description,
 * all set once in the constructor and returned unchanged, with no setters.
 */
package com.calravio.fourglcm.core.model;

import org.eclipse.core.resources.IProject;

public class ApplicationServer implements IApplicationServer
{
	private IProject m_project;
	private String m_name;
	private String m_description;

	public ApplicationServer(IProject project, String name, String description)
	{
		m_project = project;
		m_name = name;
		m_description = description;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public IProject getProject()
	{
		return m_project;
	}
}
