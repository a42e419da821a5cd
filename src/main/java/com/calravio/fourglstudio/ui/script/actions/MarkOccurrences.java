/*
 * Toggles a boolean editor preference that turns occurrence marking on or off, and clears
 * occurrence markers from a file. The constructor reads the preference once to set the checked
 * state, and run only flips the stored value.
 */
package com.calravio.fourglstudio.ui.script.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class MarkOccurrences extends Action {

	public MarkOccurrences() {
		// The "&" marks the mnemonic letter in the menu label.
		super("Show Mark &Occurrences");
		if (getStore().getBoolean("booleanMarkOccurrences"))
			setChecked(true);
	}
	
	public void run() {
		if (getStore().getBoolean("booleanMarkOccurrences"))
			getStore().setValue("booleanMarkOccurrences", false);			
		else
			getStore().setValue("booleanMarkOccurrences", true);		
	}
	
	public IPreferenceStore getStore(){
		return EditorsPlugin.getDefault().getPreferenceStore();
	}
	
	public void deleteMarkers(IFile fResource) {	
		try {		
			if(fResource != null){
				// A depth of zero with subtypes excluded removes only this exact marker type from
				// the file itself, and a CoreException is ignored.
				fResource.deleteMarkers(OccurrenceMarker.MARK_ID, false, 0);
			}
		} catch (CoreException ce) {
		}
	}

}
