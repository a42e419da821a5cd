/*
 * Supplies the editor's vertical ruler with an action that toggles breakpoints. The base delegate
 * calls createAction for an editor and its ruler. This class keeps the ToggleBreakpointRulerAction
 * it creates so that the action can be disposed of when another editor becomes active. Double
 * clicks on the ruler are ignored.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

public class ManageBreakpointRulerActionDelegate extends AbstractRulerActionDelegate {

	private ToggleBreakpointRulerAction m_toggleBreakpointRulerAction;
	private IEditorPart m_activeEditor;

	/**
	 * Constructor.
	 */
	public ManageBreakpointRulerActionDelegate() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractRulerActionDelegate#createAction(org.eclipse.ui.texteditor.ITextEditor, org.eclipse.jface.text.source.IVerticalRulerInfo)
	 */
	public IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {

		m_toggleBreakpointRulerAction = new ToggleBreakpointRulerAction(editor, rulerInfo);
		return m_toggleBreakpointRulerAction;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractRulerActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction, org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IAction callerAction, IEditorPart targetEditor) {
		// A null editor is ignored, which leaves the current editor and action in place.
		if (null == targetEditor) {
			return;
		}
		// The old action is disposed of only if an editor was set before, so the first call leaves
		// it alone; the base call below can then create a new one.
		if (m_activeEditor != null && m_toggleBreakpointRulerAction != null) {
			m_toggleBreakpointRulerAction.dispose();
			m_toggleBreakpointRulerAction = null;
		}
		m_activeEditor = targetEditor;
		// The old action is gone before the base call, so it never lingers beside the new editor's
		// action.
		super.setActiveEditor(callerAction, targetEditor);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseDoubleClick(MouseEvent e) {
		// Do nothing.
	}
	
}
