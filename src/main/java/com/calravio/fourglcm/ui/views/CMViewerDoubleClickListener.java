package com.calravio.fourglcm.ui.views;

import com.calravio.fourglcm.ui.actions.GetComponentAction;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;

public class CMViewerDoubleClickListener implements IDoubleClickListener
{
	/**
	 * Viewer passed to the "Get" action
	 */
	private TreeViewer m_viewer = null;

	/**
	 * Initializes a double-click delegate for the tree viewer.
	 */
	CMViewerDoubleClickListener(TreeViewer viewer)
	{
		m_viewer = viewer;
	}

	/**
	 * Double clicking a component will perform the "Get" action on the selection.
	 */
	public void doubleClick(DoubleClickEvent event)
	{
		// Get the currently selected component node
		ISelection selection = event.getSelection();
		// Unlike the context menu, this does not check the size or node type of the selection. The
		// whole event selection goes to the action.
		GetComponentAction get = new GetComponentAction(m_viewer);
		
		// Issue the "Get" command
		get.run(selection);
	}
}
