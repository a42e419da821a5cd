package com.calravio.fourglstudio.ui.preferences;

/**
 * Preferences configurable by the user
 */
public interface ILaunchPreferences
{
	/**
	 * Preference used to determine whether release mismatch should 
	 * prompt user when launching an application
	 */
	public static final String PREF_CONTINUE_INCONSISTENT_LAUNCH = 
	        "com.calravio.fourglstudio.uicontinue_inconsistent_launch";
}
