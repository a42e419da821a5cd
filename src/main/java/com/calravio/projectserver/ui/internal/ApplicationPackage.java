/*
 * Holds a package name, its description and an active flag as a simple bean; name and description
 * start as empty strings, the flag as false, and the setters store values unchanged.
 */
package com.calravio.projectserver.ui.internal;

/**
 * A package of a software application.
 */
public class ApplicationPackage
{
	private String m_name = "";
	private String m_description = "";
	private boolean m_active = false;

	public String getApplicationPackageName()
	{
		return m_name;
	}

	public void setApplicationPackageName(String name)
	{
		m_name = name;
	}

	public String getApplicationPackageDescription()
	{
		return m_description;
	}

	public void setApplicationPackageDescription(String description)
	{
		m_description = description;
	}

	public boolean isActive()
	{
		return m_active;
	}

	public void setActive(boolean active)
	{
		m_active = active;
	}
}
