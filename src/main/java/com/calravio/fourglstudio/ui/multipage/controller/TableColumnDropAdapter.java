package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.ColumnRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.table.ColumnRelations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Drop adapter for process dragging and dropping tree table columns.
 */
public class TableColumnDropAdapter extends DropTargetAdapter 
{
	/** Tree the columns are dropped into. */
	private Tree m_tree;

	/** Model of the real table. */
	private DR_Table m_tdeTable;
	
    final Display display = FourglstudioUiPlugin.getDefault().getWorkbench().getDisplay();
	
	/**
	 * 
	 * @param viewer	Tree the user is dropping the column relations into.
	 * @param tdeTable	Model of the real table.
	 */
	public TableColumnDropAdapter(Tree viewer, DR_Table tdeTable)
	{
		m_tdeTable = tdeTable;
		m_tree = viewer;
	}
	
	/**
	 * Sets the drop operation depending on where in the row the mouse is.
	 */
	public void dragOver(DropTargetEvent event) {
		
		// If we are over nothing, do a move and get out immedately.
		if (null == event.item) {
		    event.detail = DND.DROP_MOVE;
		    return;
		}
		
		// Let the tree scroll and expand while dragging.
		event.feedback = DND.FEEDBACK_SCROLL | DND.FEEDBACK_EXPAND;
		
		TreeItem item = (TreeItem) event.item; 
		
		// Get the parent because items aren't on the same level.
		TreeItem parent = item.getParentItem();
    	
    	// We are over a top level item.
    	if (null == parent) {
                		
            // Get where the mouse is hovering over.
            Point pt = display.map(null, m_tree, event.x, event.y);
            Rectangle bounds = item.getBounds();
            
            // Top of the row?
            if (pt.y < bounds.y + bounds.height/3) {
            	
                event.detail = DND.DROP_MOVE;
                
            // Bottom of the row?
            } else if (pt.y > bounds.y + 2*bounds.height/3) {
            	
                event.detail |= DND.DROP_LINK;
                
            // Middle of the row?
            } else {
                event.detail |= DND.DROP_COPY;
            }
    	
    	// We are over a child, so it defaults to copy.
    	} else {
    		
        	event.detail = DND.DROP_COPY;
    	}

	}

	/**
	 * 
	 * @param event Event containing a list of selected column relations.
	 */
	public void drop(DropTargetEvent event) 
	{
		
		// Don't add any columns and just let the template go back where it came from if null.
		if (event.data == null) {
		    event.detail = DND.DROP_NONE;
		    return;
		}
		
		TreeItem item;
		TreeItem newItem;
		
		// Remember if a column was created, so we know what do update.
		boolean columnCreated = false;
		
		// You have to remember your selection, because if you paste over a set of columns
		// and drop the ones you dragged, your selection will be lost.
		TreeItem[] selectedItems = m_tree.getSelection();
    	
        // Iterate through all of the selected items on the drop
        Iterator li = ((List)event.data).listIterator();
        while (li.hasNext()) {
        	
        	ColumnRelations l_columnRelation = (ColumnRelations) li.next();
        	
        	// If you aren't over an item, the column is added at the end.
        	if (event.item == null) {
        		item = new TreeItem(m_tree, SWT.NONE);
                setItemData(item, l_columnRelation, m_tree.getItemCount()-1);
                columnCreated = true;
            	// No need to continue.
            	continue;
        	}
        	
            item = (TreeItem) event.item;
            
            // Get where the mouse is hovering over.
            Point pt = display.map(null, m_tree, event.x, event.y);
            Rectangle bounds = item.getBounds();
        	TreeItem parent = item.getParentItem();
        	
        	// If the parent is null, then we must be over a top level item.
        	if (parent == null) {
                
        		// Get the location.
        		int index = getIndex (m_tree.getItems(), item);
        		
                // Top of the row?
                if (pt.y < bounds.y + bounds.height/3) {
                	
                	// Put the new item directly above the item selected.
                    event.detail = DND.DROP_MOVE;
                    newItem = new TreeItem(m_tree, SWT.NONE, index);
                    setItemData(newItem, l_columnRelation, index);
                    columnCreated = true;
                    
                // Bottom of the row?
                } else if (pt.y > bounds.y + 2*bounds.height/3) {
                	
                	// Put the new item directly below the item selected.
                    event.detail = DND.DROP_MOVE;
                    newItem = new TreeItem(m_tree, SWT.NONE, index + 1);
                    setItemData(newItem, l_columnRelation, index + 1);
                    columnCreated = true;
                    
                // Middle of the row?
                } else {
                    
                	// If it's a valid child of the item we are dropping over, it is added
                	//	as the last child.
	            	if (isValidChild(item, l_columnRelation)) {
	                    newItem = new TreeItem(item, SWT.NONE);
	                    setItemData(newItem, l_columnRelation, item.getItemCount()-1);
	            	}
                }
            	
            // If your parent isn't null, then you must be dragging over a sub item.
            } else {
            
            	// Make sure it's valid, so nothing happens if it isn't.
            	if (isValidChild(item.getParentItem(), l_columnRelation)) {
	
            		int index = getIndex (item.getParentItem().getItems(), item);
                    
	                // Top of the row?
	                if (pt.y < bounds.y + bounds.height/3) {
	                	
	                	// Put the new item directly above the item selected.
	                    newItem = new TreeItem(item.getParentItem(), SWT.NONE, index);
	                    setItemData(newItem, l_columnRelation, index);
	                    
	                // Bottom of the row?
	                } else if (pt.y > bounds.y + 2*bounds.height/3) {
	                	
	                	// Put the new item directly below the item selected.
	                    newItem = new TreeItem(item.getParentItem(), SWT.NONE, index + 1);
	                    setItemData(newItem, l_columnRelation, index + 1);
	                    
	                // Middle of the row?
	                } else {
	                    
	                	// Put the new item at the position of the item we are dropping over.
	                    newItem = new TreeItem(item.getParentItem(), SWT.NONE, index);
	                    setItemData(newItem, l_columnRelation, index);
	                }
            	}
            }            
        }
        
        // We need to do this before the remove selection because the selection
        // could be over top of the items that were dropped.  If we update the
        // sequence first, then it puts the drop items in order so when you
        // remove the selection, it will land on the set that you really want.
        
        // This will only need to complete if the stuff was dropped on the top
        // level.  If it was a child that was inserted, nothing needs to be done.
        if (columnCreated) {
            // Add a postion sequence.
            updateSequence();
        
            // Remove the dragged items, when they were dragged from this tree.
            if (TableColumnDragListener.m_draggedTree == m_tree)
            	removeSelection(selectedItems);
            
            // Renumber once more now that the dragged items are gone.
            updateSequence();
        }
	}
	
	/**
	 * Finds the position of an item in an array of items.
	 * @param items	Items to search.
	 * @param item	Item to find.
	 * @return	Index of the item, or 0 if it isn't found.
	 */
	private int getIndex (TreeItem[] items, TreeItem item) {

		int index = 0;
		
		// Get the total number of items and sift through them looking for the
		// the item.
		for (int i=0; i < items.length; i++) {
			if (items[i] == item) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Removes the given items from the tree and their data from the table model.
	 * @param selectedItems	Items to remove.
	 */
	private void removeSelection(TreeItem[] selectedItems) {

		TreeItem item;
		for (int i=0; i<selectedItems.length; i++) {
			
			item = selectedItems[i];
            // Get the actual TDE field from the encapsulation.
            ColumnRelations colRel = (ColumnRelations) item.getData();

            // Remove any table relationships
            if (null != colRel.getTableRelationship())
            	m_tdeTable.getTableRelationship().remove(colRel.getTableRelationship());

            // Remove attachments
            if (null != colRel.getReleaseNotes())
            	m_tdeTable.getAttachment().remove(colRel.getReleaseNotes());
            if (null != colRel.getTechnicalDoc())
            	m_tdeTable.getAttachment().remove(colRel.getTechnicalDoc());
            	
            // Remove the table message
            if (null != colRel.getTableMessage())
            	m_tdeTable.getTableMessage().remove(colRel.getTableMessage());
            
            // Remove the column.
            m_tdeTable.getColumn().remove(colRel.getColumn());
            item.dispose();
		}
	}
	
	/**
	 * 
	 * @param parentItem Parent item of the item being dropped on.
	 * @param colRels	Column definition that the user wants to add on the copy or paste.
	 * @return true = valid; false = invalid.
	 */
	private boolean isValidChild (TreeItem parentItem, ColumnRelations colRels) {

		boolean isValid = true;
		
		// Get the parent and its relations so we can find its column.
		ColumnRelations parentRelations = (ColumnRelations) parentItem.getData();
		Column parentColumn = parentRelations.getColumn();
		Column childColumn = colRels.getColumn();
		
		// A column can't be a child of itself.
		if (parentColumn.getName().trim().equalsIgnoreCase(colRels.getColumn().getName().trim())) {
			isValid = false;
			
		} else if (! parentColumn.getIsCombined()) {
			isValid = false;
			
		} else if (childColumn.getColumnRelationship().size() > 0) {
			isValid = false;
			
		// Reject a column that already is a child of the parent.
		} else if (parentItem.getItemCount() > 0) {
		    for (int i=0; i < parentItem.getItemCount(); i++) {
		        ColumnRelations columnRelations = (ColumnRelations)parentItem.getItems()[i].getData();
		        Column col = columnRelations.getColumn();
				if (col.getName().trim().equalsIgnoreCase(colRels.getColumn().getName().trim())) {
					isValid = false;
				}
		    }
		}		
		return isValid;
	}
	
	/**
	 * 
	 * @param newItem		New item that needs to get the data attached to it.
	 * @param columnRelations Actual column enacapsulation wrapper that contains attachments and relationships.
	 * @param index		Position of the new item.
	 */
	private void setItemData(TreeItem newItem, ColumnRelations columnRelations, int index) {
        
        // Make sure to populate the appropriate columns in the treetable with the correct information.  Lots of relationships must be considered.
        newItem.setText(0, columnRelations.getColumn().getName());
        newItem.setText(2, columnRelations.getColumn().getDescription());
        
        // Set the descriptor reference.
        if (null != columnRelations.getColumn().getDescriptionReference()) {
        	newItem.setText(1, columnRelations.getColumn().getDescriptionReference());
        	newItem.setImage(3, FourglstudioUiPlugin.getImage("label.gif"));
        }
        
        // Set the datatype name.
        if (null != columnRelations.getColumn().getDataType() && null != columnRelations.getColumn().getDataType().getName()) {
        	newItem.setText(4, columnRelations.getColumn().getDataType().getName());
        	newItem.setImage(5, FourglstudioUiPlugin.getImage("domain.gif"));
        }
        
        // Associate the column relation object with the treeitem
        newItem.setData(columnRelations);
        
        // If there are no parents, paste it into the model.
        if (null == newItem.getParentItem()) {
        	m_tdeTable.getColumn().add(index, columnRelations.getColumn());
        	
        // If there are parents, paste it in the model.
        } else {
        	
        	// This will add the combined field.
        	pasteChildren(newItem, columnRelations, index);
        }
	}
	
	/**
	 * Updates the table to match the internal sequence.
	 */
	private void updateSequence() {
	
		Column col;
		List<Column>listColumns = m_tdeTable.getColumn();
		for (int i=0; i < listColumns.size(); i++) {
			col = listColumns.get(i);
			col.setPosition("" + (i+1));
		}
	}
	
	/**
	 * 
	 * @param newItem		Relationship between the parent and child that needs to be created.
	 * @param columnRelations Column relations for the selected column.
	 * @param index		Position of the relationship in the combined field.
	 */
	private void pasteChildren(TreeItem newItem, ColumnRelations columnRelations, int index) {
		
		TreeItem parentItem = newItem.getParentItem();
    	Column combinedField = ((ColumnRelations) parentItem.getData()).getColumn();
    	
    	// Only add the relationship if the table doesn't already have it.
		if (null == m_tdeTable.getColumnRelation(combinedField, columnRelations.getColumn())) {
	    		if (null == combinedField.getColumnRelationship()) {
	        		List<ColumnRelationship>columRelations = new ArrayList<ColumnRelationship>();
	        		combinedField.setColumnRelationship(columRelations);
		    	}
		    	ColumnRelationship colRel = new ColumnRelationship();
		    	colRel.setColumn(columnRelations.getColumn().getName());
		    	colRel.setPosition(CommonFunctions.long2String(combinedField.getColumnRelationship().size()+1));
		
		    	combinedField.getColumnRelationship().add(index, colRel);
		    	for (int i=0; i < combinedField.getColumnRelationship().size(); i++) {
		    		combinedField.getColumnRelationship().get(i).setPosition(CommonFunctions.long2String(i+1));
		    	}
		    	
		    	// insert the field tag properly.
		    	combinedField.setIsCombined(true);
		    	
		    	// A combined field has no data type of its own.
		        if (null != combinedField.getDataType()) {
		        	combinedField.getDataType().setName("");
		        	combinedField.getDataType().setNativeType("");
		        	combinedField.getDataType().setMaxLength("");
		        }
		        
		    	// Blank out the default and mandatory settings of the combined field.
		    	combinedField.setDefaultValue("");
		        combinedField.setIsMandatory(false);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.DropTargetAdapter#validateDrop(java.lang.Object, int, org.eclipse.swt.dnd.TransferData)
	 */
	public boolean validateDrop(Object target, int op, TransferData type) {
		return (target instanceof TreeItem || target instanceof TreeItem);
	}
}
