/*
 * Toggles a watchpoint for the selected variable text in the active editor through
 * ToggleBreakpointAdapter, logging the status of any CoreException.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;

/**
 * ToggleWatchpointAction
 */
public class ToggleWatchpointAction extends ScriptEditorAction
{

	public void run(IAction action)
	{
		try {
			ToggleBreakpointAdapter adapter = new ToggleBreakpointAdapter();
			adapter.toggleWatchpoints(getActiveEditor(), getSelection());
		}
		catch (CoreException ce)
		{
			FourglstudioUiPlugin.log(ce.getStatus());
		}
	}
}
