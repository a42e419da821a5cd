/*
 * Preference page with one radio group that decides whether a launch continues when the release
 * does not match the package combination. The page uses the UI plugin's preference store,
 * registers "prompt" as the default in its constructor and attaches a help context after the field
 * editors are built. The field editor base class loads the stored value into the radio group and
 * writes it back when the user applies the change.
 */
package com.calravio.fourglstudio.ui.preferences;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Launch Preferences 
 */
public class LaunchPreferences extends FieldEditorPreferencePage 
		implements IWorkbenchPreferencePage
{
	/**
	 * 
	 * Constructor.
	 */
	public LaunchPreferences()
	{
		// GRID lays the field editors out in a grid whose column count is adjusted to fit the
		// editors.
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(FourglstudioUiPlugin.getDefault().getPreferenceStore());
		// Must follow setPreferenceStore, because initializeDefaults reads the store through
		// getPreferenceStore.
		initializeDefaults();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// super.createContents builds the field editors through createFieldEditors, so the radio
		// group exists before the help context is set.
		Control control = super.createContents(parent);
		
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
	        IWorkbenchHelpSystem hs = wb.getHelpSystem();
	        hs.setHelp(parent, "com.calravio.fourglstudio.help.LaunchPreferences"); //$NON-NLS-1$
		}
		
		return control;
	}
	
	/**
	 * 
	 * Initializes default values for preferences
	 */
	private void initializeDefaults()
	{
		IPreferenceStore store = getPreferenceStore();
		
		// Without a stored value, the Prompt button is selected.
		store.setDefault(
        		ILaunchPreferences.PREF_CONTINUE_INCONSISTENT_LAUNCH, "prompt");
	}
	
	/**
	 * 
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	@Override
    public void createFieldEditors()
	{
		// The radio buttons are laid out in 3 columns, which puts all three on one row. The last
		// argument draws them inside a titled group, and the second entry of each pair is the
		// value stored under the key.
		addField(
            new RadioGroupFieldEditor(
            		ILaunchPreferences.PREF_CONTINUE_INCONSISTENT_LAUNCH,
                    "Continue if release does not match package combination", 
                    3, new String[][] {
                    		{ "&Always", "always"},
                            { "&Never", "never" },
                            { "&Prompt", "prompt" }}, 
                    getFieldEditorParent(),
                    true));
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench)
	{
	}
}
