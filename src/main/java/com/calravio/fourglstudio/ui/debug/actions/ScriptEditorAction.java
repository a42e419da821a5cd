/*
 * Base class for script editor actions that remembers the active editor and the latest selection
 * reported by the workbench. Subclasses implement run and read that state through getSelection and
 * getActiveEditor. Both values stay null until the matching callback has been made.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public abstract class ScriptEditorAction implements IEditorActionDelegate {

	private ISelection selection = null;
	private IEditorPart part = null;

	/**
	 * Creates a new editor action
	 */
	public ScriptEditorAction() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction, org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		part =targetEditor;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Each notification replaces the stored selection outright, and nothing is merged.
		setSelection(selection);
	}

	protected void setSelection(ISelection selection){
		this.selection = selection;
	}

	protected ISelection getSelection(){
		return this.selection ;
	}

	/**
	 * The returned value may be null if setActiveEditor has not yet been called.
	 */
	protected IEditorPart getActiveEditor() {
		return this.part;
	}
}
