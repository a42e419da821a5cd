/*
 * Holds a language code and its description as a plain bean; both start as empty strings, and the
 * setters store whatever they are given.
 */
package com.calravio.projectserver;

/**
 * A language of the software application of an activity.
 */
public class ERPLanguage
{
	private String languageCode = "";
	private String languageDescription = "";

	public String getLanguageCode()
	{
		return languageCode;
	}

	public void setLanguageCode(String languageCode)
	{
		this.languageCode = languageCode;
	}

	public String getLanguageDescription()
	{
		return languageDescription;
	}

	public void setLanguageDescription(String languageDescription)
	{
		this.languageDescription = languageDescription;
	}
}
