/*
 * Receives dropped lists of InputField objects on the tree and inserts new rows just after the row
 * under the pointer. validDropTarget stores the target row and its field in instance fields, which
 * drop then reads. It rejects drops with no data or no target row, a target with sort sequence 99,
 * or a dropped field whose name matches the target's, ignoring case. drop inserts only when the
 * form page allows the TDE to be modified. dragOver chooses the operation from where the pointer
 * sits within the hovered row.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.proxy.tde.concrete.InputField;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This class handles drops
 */
public class InputFieldDropAdapter extends DropTargetAdapter 
{
	private Tree			 							m_tblInputFields; // The Tree that is the drop target    
	private InputField	 							mTargetInputField;
	private TreeItem		 		 					mTargetItem;
	private InputFieldSection 	 	 			mInputFieldSection;

	/**
	 * Used in dragOver to map pointer coordinates into tree coordinates.
	 */
	final Display display = FourglstudioUiPlugin.getDefault().getWorkbench().getDisplay();

	public InputFieldDropAdapter(Tree viewer, InputFieldSection aInputFieldSection)
	{
		setInputFieldTree( viewer );
		mInputFieldSection	= aInputFieldSection;
	}

	public void drop(DropTargetEvent event) 
	{
	  if (!validDropTarget(event))
	  {
	  	event.detail = DND.DROP_NONE;	  	
	  	return;
	  }
 
	  // Indicates that we want to move
	  event.detail = DND.DROP_MOVE;
	  // Only top-level items are searched, so if the target is not among them the index stays 0
	  // and insertion starts at position 1.
	  TreeItem[] items = m_tblInputFields.getItems();
	  int index = 0;
	  for (int i=0; i<items.length; i++)
	  {
	    if (items[i] == mTargetItem)
	    {
	      index = i;
	      break;
	    }
	  }
	  // Markers are reset before the permission check, so a refused drop still clears them.
	  mInputFieldSection.ResetProblemMarkers();
	  if (!mInputFieldSection.getFormPage().isAllowedToModifyTDE())
	  {
	    event.detail = DND.DROP_NONE;
	    return;
	  }
	  Iterator li = ((List)event.data).listIterator();
  	  if (mInputFieldSection.getFormPage().isAllowedToModifyTDE())	  
	  while (li.hasNext())
	  {
	    // Incremented before each insert so the dropped fields follow the target in list order:
	    // with the target at 2, two fields land at 3 and 4.
	    index++;
	    InputField dropInputField = (InputField) li.next();
	    TreeItem newTreeItem = new TreeItem (m_tblInputFields, SWT.NONE, index);
	    setItemData( newTreeItem, dropInputField);
	    mInputFieldSection.setSortModeImage(dropInputField, newTreeItem);
	  }
	}
  
	public void dragOver(DropTargetEvent event)
	{
	  if (null == event.item)
	    event.detail = DND.DROP_MOVE;
	  else
	  {
	    event.feedback = DND.FEEDBACK_EXPAND | DND.FEEDBACK_SCROLL;
	    TreeItem item = (TreeItem) event.item;
	    // Child rows get COPY, while top-level rows are split by height below.
	    TreeItem parent = item.getParentItem();
	    if (null == parent)
	    {
	      Point pt = display.map(null, m_tblInputFields, event.x, event.y);
	      Rectangle bounds = item.getBounds();
	      // For a row with y=40 and height 30, a pointer above 50 gives MOVE and one below 60 adds
	      // LINK, while the middle third keeps the current detail.
	      if (pt.y < bounds.y + bounds.height / 3)
	        event.detail = DND.DROP_MOVE;
	      else if (pt.y > bounds.y + 2 * bounds.height / 3)
	        event.detail |= DND.DROP_LINK;
	    }
	    else
	      event.detail = DND.DROP_COPY;
	  }
	}

	private void setItemData( TreeItem newItem, InputField aInputField )
	{
	  // The first two columns stay blank, and the field object is kept as item data for later
	  // casts.
	  String[] values = new String[]{"","",aInputField.getFieldName(), 
	                                     Integer.toString(aInputField.getDepth()), 
	                                     aInputField.getDomain()};
	  newItem.setText(values);
	  newItem.setData( aInputField );
	}

 private boolean validDropTarget(DropTargetEvent event)
  {
    mTargetItem =
      (TreeItem) event.item;

    if (event.data == null || mTargetItem == null)
    	return false;

    mTargetInputField = (InputField) mTargetItem.getData();

    // A sequence-99 target refuses drops, matching the drag-start rule.
    if ( mTargetInputField.getSortSequence() == 99 )
    {
    	event.detail = DND.DROP_NONE;
    	return false;
    }

    Iterator li = ((List)event.data).listIterator();
    while (li.hasNext())
    {
      InputField dropInputField = (InputField) li.next();
      // This rejects dropping a field onto a row with the same name, such as itself.
      if (dropInputField.getFieldName().equalsIgnoreCase(mTargetInputField.getFieldName()))
    	  return false;
    }

    return true;
  }

 public Tree getInputFieldTree()
 {
	  return m_tblInputFields;
 }

 public void setInputFieldTree(Tree viewer)
 {
	  m_tblInputFields = viewer;
 }

}
