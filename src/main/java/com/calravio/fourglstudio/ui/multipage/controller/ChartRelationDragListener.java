/*
 * Acts as the drag source for the chart relation viewer: dragStart allows a drag only when
 * something is selected, dragSetData hands the first selected relation to ChartTransfer, and
 * dragFinished detaches the moved relations from their groups. It holds the viewer whose selection
 * it reads and the UI page it notifies after a move.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ChartGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ChartRelation;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

public class ChartRelationDragListener extends DragSourceAdapter {
	private StructuredViewer viewer;
	private ControllerEditorUi m_uiPage;
	public ChartRelationDragListener(StructuredViewer viewer, ControllerEditorUi ceUiPage){
		super();
		this.viewer = viewer;
		this.m_uiPage = ceUiPage;
	}
		/** 
	 * Dragging is finished, perform after-move clean up.
	 * Remove the dragged relations on MOVE operation.
	 */
	public void dragFinished(DragSourceEvent event) {
		// A drag that was cancelled or refused leaves the tree untouched.
		if(!event.doit) {
			return;
		}
		// Only a move removes the sources; a copy or any other result keeps them in place.
		if(event.detail == DND.DROP_MOVE){
			IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();	
			for(Iterator it = selection.iterator(); it.hasNext();) {
				// The casts require every selected item to be a ChartRelation whose parent is a
				// ChartGroup; anything else throws ClassCastException part-way through the loop.
				ChartRelation rpl = (ChartRelation)it.next();
				ChartGroup rpg = (ChartGroup)rpl.getParent();
				rpg.removeChild(rpl);
			}
			// The page is told once, after all removals, and the viewer is then refreshed so the
			// removed nodes disappear.
			m_uiPage.updateTdeReportRelationship();
			viewer.refresh();
		}
	}
	
	public void dragSetData(DragSourceEvent event){
		IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
		Object[] oa = selection.toArray();
		// Only the first selected element is sent; with three relations selected, just oa[0]
		// reaches the transfer, while dragFinished removes all three on a move.
		if (ChartTransfer.getInstance().isSupportedType(event.dataType))
		    event.data = (ChartRelation)oa[0];
	}
	
	/** 
	 * Dragging is started, update the event's doit flag.
	 * Disable this drag if selection is empty.
	 */
	public void dragStart(DragSourceEvent event) {
		event.doit = !viewer.getSelection().isEmpty();
	}
}
