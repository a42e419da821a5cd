/*
 * Holds a language code, its description and whether it is the primary language; code and
 * description start empty, primary starts false, and the setters store values unchanged.
 */
package com.calravio.projectserver.ui.internal;

/**
 * A language of a software application.
 */
public class ApplicationLanguage
{
	private String m_language = "";
	private String m_description = "";
	private boolean m_primary = false;

	public String getApplicationLanguage()
	{
		return m_language;
	}

	public void setLanguage(String language)
	{
		m_language = language;
	}

	public String getLanguageDescription()
	{
		return m_description;
	}

	public void setLanguageDescription(String description)
	{
		m_description = description;
	}

	public boolean isPrimary()
	{
		return m_primary;
	}

	public void setPrimary(boolean primary)
	{
		m_primary = primary;
	}
}
