/*
 * Handles activation in a component tree viewer. For a single selected ComponentNode it copies
 * that component from its CM provider into the workspace by name and type, opens it in an editor
 * and selects it in the activity explorer. For any other single element it toggles that node's
 * expansion by one level. Empty, multiple and non-structured selections do nothing.
 */
package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.ui.views.model.ComponentNode;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;

public class GetComponentAction extends Action {
	private TreeViewer m_viewer = null;

	public GetComponentAction(TreeViewer viewer) {
		super();
		m_viewer = viewer;
	}

	public void run(ISelection selection) {
		IStructuredSelection structSelection = null;
		if (selection != null) {
			if (selection instanceof IStructuredSelection) {
				structSelection = (IStructuredSelection) selection;
				if (structSelection.size() == 1) {
					Object selectedObj = structSelection.getFirstElement();
					if (selectedObj instanceof ComponentNode) {
						ComponentNode selectedNode = (ComponentNode) selectedObj;
						ICMComponent component = selectedNode.getCMProvider().getCMComponent();

						try {
							String sCode = selectedNode.getComponent().getName();
							String sType = selectedNode.getComponent().getType();
							// If the copy fails, the error is shown in a dialog and the editor and
							// explorer steps are skipped.
							IFile newLocalComponent = component.copyToWorkspace(sCode, sType);
							FourglstudioUiPlugin.getDefault().openComponentEditorForFile(newLocalComponent, true);
							FourglstudioUiPlugin.getDefault().selectResourceInActivityExplorer(newLocalComponent);
						} catch (CoreException e) {
							MessageDialog.openError(new Shell(), Messages.getString("GetComponentAction.FailureGet"), e.getMessage());
						}
					} else {
						// Collapses an expanded node and expands a collapsed one by one level, so
						// repeated runs toggle the node.
						if (m_viewer.getExpandedState(selectedObj)) {
							m_viewer.collapseToLevel(selectedObj, 1);
						} else {
							m_viewer.expandToLevel(selectedObj, 1);
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing when the action was built without a viewer, and otherwise acts on the viewer's
	 * current selection.
	 */
	public void run() {
		if (m_viewer != null) {
			ISelection selection = m_viewer.getSelection();
			run(selection);
		}
	}
}
