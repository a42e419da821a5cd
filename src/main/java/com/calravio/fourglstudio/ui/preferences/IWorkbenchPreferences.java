package com.calravio.fourglstudio.ui.preferences;

/**
 * Preferences configurable by the user
 */
public interface IWorkbenchPreferences
{
	/**
	 * Preference used to determine whether to prompt the user to 
	 * open the editor or do it automatically upon creation of a new file
	 */
	public static final String PREF_AUTO_OPEN_NEW_FILE = 
	        "com.calravio.fourglstudio.uiauto_open_new_file";
	/**
	 * Key for whether components are checked automatically after a change; WorkbenchPreferences
	 * defaults it to true.
	 */
	public static final String PREF_CHECK_VSC_IN_AUTOBUILD = 
		"com.calravio.fourglstudio.uicheck_vsc_in_autobuild";
}
