package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This class implements the necessary source functionality for DragNDrop
 * of the Tree table rows
 */
public class TableColumnDragListener extends DragSourceAdapter
{

	private Tree m_treeColumns;
	private AbstractComponentFormPage m_formPage;

	/** Tree the columns are dragged from while a drag is on, so a drop knows whether its own selection moves. */
	static Tree m_draggedTree;

	public TableColumnDragListener(AbstractComponentFormPage formPage, Tree treeItems)
	{
		m_formPage = formPage;
		m_treeColumns = treeItems;
	}

	/**
	 * Method declared on DragSourceListener
	 */
	public void dragFinished(DragSourceEvent event)
	{
		m_draggedTree = null;
		if (!event.doit)
		{
			return;
		}
		if (event.detail == DND.DROP_MOVE)
		{
			TreeItem[] dragSourceItem = m_treeColumns.getSelection();
			for (int i = 0; i < dragSourceItem.length; i++)
			{
				dragSourceItem[i].dispose();
				dragSourceItem[i] = null;
			}
		}
	}

	/**
	 * Method declared on DragSourceListener
	 */
	public void dragSetData(DragSourceEvent event)
	{
		TreeItem[] selection = m_treeColumns.getSelection();
		if (TableColumnTransfer.getInstance().isSupportedType(event.dataType))
			event.data = selection;
	}

	/**
	 * Method declared on DragSourceListener
	 */
	public void dragStart(DragSourceEvent event)
	{
		if (m_formPage.isAllowedToModifyTDE())
		{
			boolean supported = true;

			TreeItem[] selectedItems = m_treeColumns.getSelection();
			for (int i = 0; i < selectedItems.length; i++)
			{
				Object obj = selectedItems[i];
				if (obj instanceof TreeItem && null != ((TreeItem) obj).getParentItem())
				{
					supported = false;
				}				
			}
			event.doit = supported;
			m_draggedTree = m_treeColumns;
		}
		else
		{
			event.doit = false;
		}
	}
}
