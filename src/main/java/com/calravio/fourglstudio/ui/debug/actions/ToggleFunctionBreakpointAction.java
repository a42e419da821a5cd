package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.script.ScriptEditor;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * ToggleFunctionBreakpointAction
 */
public class ToggleFunctionBreakpointAction extends TextEditorAction
{
	// Toggle Breakpoints Selection.
	private ISelection selection;

	/**
	 * Creates and initializes the action for the given script editor.
	 */
	public ToggleFunctionBreakpointAction(ResourceBundle bundle, String prefix, ScriptEditor editor)
	{
		super(bundle, prefix, editor);
	}

	/**
	 * Returns the selection whose functions are toggled.
	 * 
	 * @return the selection or <code>null</code>
	 */
	private ISelection getSelection()
	{
		return selection;
	}

	public void setSelection(ISelection selection)
	{
		this.selection = selection;
	}

	/*
	 * @see IAction#run()
	 */
	public void run()
	{
		try {
			ToggleBreakpointAdapter adapter = new ToggleBreakpointAdapter();
			// The adapter ignores the part and takes the file from the active editor, so null is
			// passed. setSelection must have supplied a non-null structured selection before this
			// runs.
			adapter.toggleMethodBreakpoints(null, getSelection());
		}
		catch (CoreException ce)
		{
			FourglstudioUiPlugin.log(ce.getStatus());
		}
	}

}
