/*
 * Looks up the script editor's texts by key in one resource bundle, loaded once when the class is
 * initialised; a key the bundle lacks comes back marked instead of failing.
 */
package com.calravio.fourglstudio.ui.script;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the script editor (ScriptEditorMessages.properties).
 */
public class ScriptEditorMessages
{
	private static final String BUNDLE_NAME = "com.calravio.fourglstudio.ui.script.ScriptEditorMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private ScriptEditorMessages()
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
			// A missing key such as "title" yields "!title!", so untranslated texts stand out in
			// the UI.
			return '!' + key + '!';
		}
	}
}
