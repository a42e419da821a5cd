package com.calravio.fourglstudio.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature of an activity's workspace project (com.calravio.fourglstudio.core.fourglStudio).
 */
public class FourglStudioNature implements IProjectNature
{
	private IProject m_project;

	public void configure()
	{
	}

	public void deconfigure()
	{
	}

	public IProject getProject()
	{
		return m_project;
	}

	public void setProject(IProject project)
	{
		m_project = project;
	}
}
