package com.calravio.projectserver.ui.internal;

/**
 * Checks of the text typed into a field.
 */
public class VerifyText
{
	public boolean matchesExpression(String text, String regex)
	{
		return text.matches(regex);
	}
}
