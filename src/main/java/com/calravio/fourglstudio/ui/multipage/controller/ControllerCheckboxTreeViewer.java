/*
 * Extends the checkbox tree viewer so that each time an item is refreshed, an IndexField element
 * marked as checked also has its tree item checked.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.IndexField;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ControllerCheckboxTreeViewer extends CheckboxTreeViewer {

	public ControllerCheckboxTreeViewer(Tree tree) {
		super(tree);
	}
	
    protected void doUpdateItem(final Item item, Object element) {
	    super.doUpdateItem(item, element);
	    TreeItem treeItem = (TreeItem)item;
	    //set the item to be checked if the IndexField is checked
	    if (element instanceof IndexField){
	        IndexField viewField = (IndexField)element;
	        // Only sets the check mark; an unchecked IndexField leaves the item's existing check
	        // state as it is.
	        if(viewField.isChecked()) {
	            treeItem.setChecked(true);
	        }
	    }
	}
}
