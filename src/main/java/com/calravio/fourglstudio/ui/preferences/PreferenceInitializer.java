package com.calravio.fourglstudio.ui.preferences;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Sets the default values of the 4GL Studio preferences (Launch and Workbench pages), so that
 * their readers see them before a preference page has been opened.
 * The always/never/prompt values are those of the pages' radio groups and of
 * {@link MessageDialogWithToggle}, which the launch status handler compares them with.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer
{
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences()
	{
		IPreferenceStore store = FourglstudioUiPlugin.getDefault().getPreferenceStore();

		// Launch page
		store.setDefault(
				ILaunchPreferences.PREF_CONTINUE_INCONSISTENT_LAUNCH, MessageDialogWithToggle.PROMPT);

		// Workbench page
		store.setDefault(
				IWorkbenchPreferences.PREF_AUTO_OPEN_NEW_FILE, MessageDialogWithToggle.PROMPT);
		store.setDefault(
				IWorkbenchPreferences.PREF_CHECK_VSC_IN_AUTOBUILD, true);
	}
}
