/*
 * Checks the fields of the application form: each method returns true when its value is accepted,
 * and otherwise stores a message that the caller reads with getErrorMessage. Within a method the
 * first failing check sets the message. The message is only written on failure, so after a later
 * success it still holds the last error. Name, description, release, base and documentation are
 * checked against the same set of forbidden characters.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.projectserver.ui.internal.ApplicationLanguage;

import java.util.Iterator;
import java.util.List;

public class ApplicationValidate
{
	String errorMessage;
	CommonFunctions commonFunctions = new CommonFunctions();
	
	public boolean isValidApplicationName(String anApplicationName, List anAppList)
	{
		// Checks run in order: empty, then duplicate, then forbidden characters; an empty name
		// fails without looking at the list, and a null list skips the duplicate check.
		if(anApplicationName.equals(""))
			setErrorMessage("Please specify an Application Name.");
		else
		{	
			if(anAppList != null &&  applicationExists(anApplicationName, anAppList))
				setErrorMessage("Application already exists.");
			else
			{	
				if(commonFunctions.stringHasInvalidChars(anApplicationName, "/\\&<>:*?|'\"@!#%^"))
					setErrorMessage("Application name contains invalid characters.");
				else
					return true;
			}
		}
		return false;
	}

	public boolean isValidApplicationDescription(String anAppDesc)
	{
		if(commonFunctions.stringHasInvalidChars(anAppDesc, "/\\&<>:*?|'\"@!#%^"))
		{	
			setErrorMessage("Application description contains invalid characters.");
			return false;
		}
		else 
			return true;
	}

	public boolean isValidRelease(String aRelease)
	{
		if(aRelease.equals(""))
			setErrorMessage("Please specify a Release.");
		else
		{
			if(commonFunctions.stringHasInvalidChars(aRelease, "/\\&<>:*?|'\"@!#%^"))
				setErrorMessage("Release contains invalid characters.");
			else
				return true;
		}
		return false;	
	}
	
	public boolean isValidBase(String aBase)
	{
		if (commonFunctions.stringHasInvalidChars(aBase, "/\\&<>:*?|'\"@!#%^"))
		{	
				setErrorMessage("Base contains invalid characters.");
				return false;
		}
		else
			return true;
	}

	public boolean isValidDocumentation(String aDocText)
	{
		if(commonFunctions.stringHasInvalidChars(aDocText, "/\\&<>:*?|'\"@!#%^"))
		{	
				setErrorMessage("Documentation contains invalid characters.");
				return false;
		}
		else
			return true;
	}
	
	/**
	 * Stops at the first language marked primary; an empty list fails with the primary-language
	 * message.
	 */
	public boolean isPrimaryLanguageSet(List<ApplicationLanguage> appLanguages)
	{
		boolean hasPrimary = false;
		
		if(appLanguages.size()>0)
		{
			// The raw Iterator needs the cast below to read each language.
			Iterator it = appLanguages.listIterator();
			while(it.hasNext() && !hasPrimary)
			{
				ApplicationLanguage appLanguage = (ApplicationLanguage)it.next();
				hasPrimary = appLanguage.isPrimary();
			}
		}
		
		if(!hasPrimary)
			setErrorMessage("Please specify a Primary Language.");
		
		return hasPrimary;
	}
	
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
	
	/**
	 * Compares exactly and case-sensitively with each entry, stopping at the first match; entries
	 * must be Strings or the cast fails. For example "Sales" is not found in a list holding
	 * "sales".
	 */
	private boolean applicationExists(String appName, List anAppList)
	{
		boolean found = false;
		String projectName = null;
		
		Iterator iter = anAppList.listIterator();
		while(iter.hasNext() && !found)
		{
			projectName = (String)iter.next();
			if(projectName.equals(appName))
			{	
				found = true;
			}
		}
		return found;
	}
}
