package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ReportGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportRelation;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * This class implements the necessary source functionality for DnD within in the
 * TreeViewer containing the report relations
 */
public class ReportRelationDragListener extends DragSourceAdapter
{

	private StructuredViewer viewer;
	private ControllerEditorUi m_uiPage;

	/**
	 * Creates a Drag Adapter for the specified viewer
	 * @param viewer the viewer
	 */
	public ReportRelationDragListener(StructuredViewer viewer, ControllerEditorUi ceUiPage)
	{
		this.viewer = viewer;
		m_uiPage = ceUiPage;
	}

	/**
	 * Method declared on DragSourceListener
	 */
	public void dragFinished(DragSourceEvent event)
	{
		// Nothing to clean up when the drag never started or was cancelled.
		if (!event.doit)
		{
			return;
		}
		// Only a move removes the source relation from its group; a copy leaves it in place. This
		// runs after the drop side has already added the relation.
		if (event.detail == DND.DROP_MOVE)
		{
			IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
			Iterator it = selection.iterator();
			while (it.hasNext())
			{
				ReportRelation rpl = (ReportRelation) it.next();
				ReportGroup rpg = (ReportGroup) rpl.getParent();
				rpg.removeChild(rpl);
			}
			// The model is updated before the refresh so the tree shows the new state.
			m_uiPage.updateTdeReportRelationship();
			viewer.refresh();
		}
	}

	/**
	 * Method declared on DragSourceListener
	 */
	public void dragSetData(DragSourceEvent event)
	{
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		Object[] oa = selection.toArray();
		if (ReportTransfer.getInstance().isSupportedType(event.dataType))
		{
			event.data = (ReportRelation) oa[0];
		}
	}

	/**
	 * Method declared on DragSourceListener
	 */
	public void dragStart(DragSourceEvent event)
	{
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		// Only a drag of exactly one ReportRelation may start. dragSetData sends only the first
		// selected element, and dragFinished casts every selected element to ReportRelation.
		event.doit = selection.size() == 1 && selection.getFirstElement() instanceof ReportRelation;
	}

}
