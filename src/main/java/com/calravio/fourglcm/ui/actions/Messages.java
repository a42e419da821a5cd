/*
 * Looks up the texts of the CM actions in the messages resource bundle, which is loaded once when
 * the class initializes.
 */
package com.calravio.fourglcm.ui.actions;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the CM actions (messages.properties).
 */
public class Messages
{
	private static final String BUNDLE_NAME = "com.calravio.fourglcm.ui.actions.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key comes back marked rather than as an exception, e.g. key done.title
			// yields !done.title!.
			return '!' + key + '!';
		}
	}
}
