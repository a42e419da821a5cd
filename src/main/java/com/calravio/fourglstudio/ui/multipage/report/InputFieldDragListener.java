/*
 * Lets the user drag the selected input-field rows of a tree, and removes them once a move
 * completes. dragStart allows a drag only when the section's grid is sorted, but not sorted by
 * fields, and no selected field has sort sequence 99. dragSetData hands the selected items to
 * InputFieldTransfer. dragFinished then has the section renumber its sequence and refresh its
 * error markers.
 */
package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.proxy.tde.concrete.InputField;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * InputFieldDragListener
 */
public class InputFieldDragListener extends DragSourceAdapter
{
	private Tree inputFieldTree;
	private InputFieldSection mInputFieldSection;
	 
	public InputFieldDragListener(Tree treeItems, InputFieldSection aInputFieldSection)
	{
	  inputFieldTree = treeItems;
	  mInputFieldSection	= aInputFieldSection;
	}
 
	/**
	* Remove items that are moved
	*/
	public void dragFinished(DragSourceEvent event) 
	{
	  // A refused or cancelled drag leaves the tree and the section untouched.
	  if (!event.doit) return;
	  if (event.detail == DND.DROP_MOVE) 
	  {
	  	TreeItem selection[] = inputFieldTree.getSelection();
	    for (TreeItem treeItem : selection)
	    {
	      treeItem.dispose();
	    }
	  }
	  // This runs after every accepted drag, not only after moves.
	  mInputFieldSection.updateSequenceTde( );
  	mInputFieldSection.SetErrorMarkers( );
	}
 
	/**
	* Set the data
	*/
	public void dragSetData(DragSourceEvent event) 
	{
	  // Get the selected items in the drag source
	  TreeItem selection[] = inputFieldTree.getSelection();    
	 
	  if (InputFieldTransfer.getInstance().isSupportedType(event.dataType))
	  {
	  	// The raw TreeItem array is passed on, and InputFieldTransfer serializes the InputField
	  	// held by each item.
	  	event.data = selection;
	  }
	}
 
	public void dragStart(DragSourceEvent event)
	{    
	  try
	  {
		  boolean supported = false;
		  // If either condition fails, supported stays false and the drag is refused.
		  if ( (!mInputFieldSection.isGridSortedByFields()) && mInputFieldSection.isGridSorted() )
		  {
		 	  TreeItem selection[] = inputFieldTree.getSelection();
			  for (TreeItem treeItem : selection)
			  {
			  	if (null != treeItem)
			    { 
			    	InputField inputfield = (InputField) treeItem.getData();
			      // One selected field with sequence 99 vetoes the whole drag, even when earlier
			      // items set supported to true: sequences {1, 99} give false.
			      if (inputfield.getSortSequence() == 99)
			      {
			      	supported = false;
			      	break;
			      }
			      else
			      	supported = true;
			    }
			  }
		  }
		  event.doit = supported;
	  }
	  catch(Exception e)
	  {
	  	// Any failure, such as tree item data that is not an InputField, cancels the drag.
	  	event.doit = false; 	
	  }
	}
}
