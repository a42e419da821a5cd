/*
 * Preference page for two workbench settings kept in the UI plugin's preference store: whether a
 * new resource opens in an editor, and whether components are checked automatically after a
 * change. The constructor sets the store and then registers the defaults "prompt" and true.
 * createFieldEditors adds a radio group for the first key and, inside a titled group, a checkbox
 * for the second. The field editor base class loads both values and stores them on OK, and a help
 * context is attached after the editors are built.
 */
package com.calravio.fourglstudio.ui.preferences;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Workbench Preferences 
 */
public class WorkbenchPreferences extends FieldEditorPreferencePage 
		implements IWorkbenchPreferencePage
{
	/**
	 * Constructor.
	 */
	public WorkbenchPreferences()
	{
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(FourglstudioUiPlugin.getDefault().getPreferenceStore());
		// Called after setPreferenceStore, so the defaults land in the UI plugin's store.
		initializeDefaults();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
	        IWorkbenchHelpSystem hs = wb.getHelpSystem();
	        hs.setHelp(parent, "com.calravio.fourglstudio.help.WorkbenchPreferences"); //$NON-NLS-1$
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
		
		// Without a stored value, the Prompt radio button is selected.
		store.setDefault(
        		IWorkbenchPreferences.PREF_AUTO_OPEN_NEW_FILE, "prompt");
		// Without a stored value, the checkbox starts checked.
		store.setDefault(
        		IWorkbenchPreferences.PREF_CHECK_VSC_IN_AUTOBUILD, true);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	@Override
    public void createFieldEditors()
	{
	    // The first entry of each pair is the button label, with & marking its mnemonic. The
	    // second entry is the value stored under the key.
	    String[][] options = new String[][] {
                { "&Always", "always"},
                { "&Never", "never" },
                { "&Prompt", "prompt" }};
		// Three columns put the three buttons on one row, and the final true draws them inside a
		// titled group.
		RadioGroupFieldEditor editor = new RadioGroupFieldEditor(
	            		IWorkbenchPreferences.PREF_AUTO_OPEN_NEW_FILE,
	                    "Automatically open the editor for a new resource", 
	                    3, options, getFieldEditorParent(), true);
		
		addField(editor);
		
		//Create a group to contain the verify software components related items
		Group l_vscGroup = new Group(getFieldEditorParent(), 1);
		// The group fills the page horizontally, and its two-column grid holds the checkbox that
		// is created inside it.
		l_vscGroup.setText("Verify Software Components"); //$NON-NLS-1$
		l_vscGroup.setLayout(new GridLayout(2, false));
		l_vscGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// The checkbox's parent is the group, not getFieldEditorParent(), which places it inside
		// the titled frame.
		BooleanFieldEditor l_editor = new BooleanFieldEditor(IWorkbenchPreferences.PREF_CHECK_VSC_IN_AUTOBUILD,
	                                                     "Automatically check components after a change", l_vscGroup); //$NON-NLS-1$
		
		// Adding the editor to the page makes the base class load and store its value together
		// with the radio group.
		addField(l_editor);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench)
	{
	}
}
