/*
 * A whitespace-display toggle whose checked state starts from the editors'
 * "showWhitespaceCharacters" preference; run() writes the current checked state back to that same
 * preference.
 */
package com.calravio.fourglstudio.ui.script.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class ShowWhiteSpaceCharacters extends Action{
	
	public ShowWhiteSpaceCharacters() {
		super("Show &Whitespace Characters");
		// A key with no stored or default value reads as false, so the action then starts
		// unchecked.
		boolean status= getStore().getBoolean("showWhitespaceCharacters");
		if (status)
			this.setChecked(true);
		else
			this.setChecked(false);
		
	}

	public void run() {
		
		if (isChecked())
			getStore().setValue("showWhitespaceCharacters", true);
		else
			getStore().setValue("showWhitespaceCharacters", false);
	}
	
	public static IPreferenceStore getStore() {
		return EditorsPlugin.getDefault().getPreferenceStore();
	}

}
