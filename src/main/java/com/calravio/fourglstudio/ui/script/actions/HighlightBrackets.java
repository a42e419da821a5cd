/*
 * Menu action that flips the booleanHighLightBrackets preference in the editors preference store,
 * which BracketsStrategy reads on every caret event; it starts checked when the preference is
 * already true. deleteMarkers clears occurrence markers from a file.
 */
package com.calravio.fourglstudio.ui.script.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class HighlightBrackets extends Action
{
	public HighlightBrackets()
	{
		super( "&Highlight Matching Brackets" );
		if(getStore().getBoolean("booleanHighLightBrackets"))
		{
			this.setChecked(true);
		}
	}
	
	//toggles the bracket highlighting preference
	@Override
	public void run() 
	{
		if(getStore().getBoolean("booleanHighLightBrackets"))
		{
			getStore().setValue("booleanHighLightBrackets", false);
		}
		else
		{
			getStore().setValue("booleanHighLightBrackets", true);
		}
	}
	

	public IPreferenceStore getStore()
	{
		return EditorsPlugin.getDefault().getPreferenceStore();
	}
	
	public void deleteMarkers(IFile file)
	{
		try 
		{
			if(file != null) 
			{
				// Only markers of exactly OccurrenceMarker.MARK_ID on the file itself are removed;
				// a CoreException is ignored.
				file.deleteMarkers(OccurrenceMarker.MARK_ID, false, IResource.DEPTH_ZERO);	
			}
			
		} 
		catch (CoreException exception)
		{
			
		}
	}

}
