/*
 * Drag source for the form command viewer. dragStart allows a drag only when the form page permits
 * changes to the TDE model. dragSetData hands the first selected command to FormCommandTransfer
 * when that format is asked for, and dragFinished refreshes the viewer after a completed move.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.TreeFormCommand;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

public class FormCommandDragListener extends DragSourceAdapter
{

	private StructuredViewer m_viewer;

	private AbstractComponentFormPage m_formPage;

	public FormCommandDragListener(AbstractComponentFormPage formPage,
			StructuredViewer viewer)
	{
		m_formPage = formPage;
		m_viewer = viewer;

	}

	public void dragFinished(DragSourceEvent event)
	{
		// A vetoed or cancelled drag changes nothing, and a finished copy leaves the viewer as it
		// is.
		if (!event.doit)
		{
			return;
		} else if (event.detail == DND.DROP_MOVE)
		{
			m_viewer.refresh();
		}
	}

	public void dragSetData(DragSourceEvent event)
	{
		IStructuredSelection selection = (IStructuredSelection) m_viewer
				.getSelection();
		Object[] oa = selection.toArray();

		// Only the first selected element is transferred, even when several are selected.
		if (FormCommandTransfer.getInstance().isSupportedType(event.dataType))
		{
			event.data = (TreeFormCommand) oa[0];
		}
	}

	public void dragStart(DragSourceEvent event)
	{
		if (m_formPage.isAllowedToModifyTDE())
		{
			event.doit = true;
		} else
		{
			event.doit = false;
		}
	}

}
