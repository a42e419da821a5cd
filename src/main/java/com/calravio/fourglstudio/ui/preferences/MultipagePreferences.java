/*
 * Preference page with a checkbox for the MultiPage key and a directory chooser for the
 * AdditionalFileAttachmentPath key. Both values are stored in the UI plugin's preference store,
 * and their labels come from the Messages bundle. The field editor base class loads the values
 * when the page opens and stores them on OK, and a help context is attached after the editors are
 * built.
 */
package com.calravio.fourglstudio.ui.preferences;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Multipage TDE Preferences 
 */
public class MultipagePreferences extends FieldEditorPreferencePage 
		implements IWorkbenchPreferencePage
{
	/**
	 * Preference to set TDE to be multi-page 
	 */
	private static final String MULTI_PAGE = "MultiPage";
	/**
	 * Key for the directory chosen in the DirectoryFieldEditor below.
	 */
	private static final String ATTACHMENT_PATH = "AdditionalFileAttachmentPath";
	

	
	public MultipagePreferences()
	{
		// No defaults are registered here, so an unset MultiPage reads as false from the
		// preference store.
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(FourglstudioUiPlugin.getDefault().getPreferenceStore());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	@Override
    protected void createFieldEditors() {
		// Shows a checkbox that stores true or false under MULTI_PAGE.
		addField(new BooleanFieldEditor(MULTI_PAGE,
                                        Messages.getString("MultipagePreferences.ViewTDE"),  //$NON-NLS-1$
                                        getFieldEditorParent()));

  		// Shows a text field with a Browse button. The chosen directory path is stored as a string
  		// under ATTACHMENT_PATH.
  		addField(new DirectoryFieldEditor(ATTACHMENT_PATH,
		                                  Messages.getString("MultipagePreferences.AttachmentsPath"), //$NON-NLS-1$
  		                                  getFieldEditorParent()));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// The base class builds the field editors inside this call, and the help context is then
		// attached to the parent.
		Control control = super.createContents(parent);
		
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
	        IWorkbenchHelpSystem hs = wb.getHelpSystem();
	        hs.setHelp(parent, "com.calravio.fourglstudio.help.MultipagePreferences"); //$NON-NLS-1$
		}
		
		return control;
	}
}
