/*
 * Hides locked component nodes from a viewer; every other element, including nodes of other types,
 * passes.
 */
package com.calravio.fourglcm.internal.ui;

import com.calravio.fourglcm.ui.views.model.ComponentNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class HideEditedFilter extends ViewerFilter {
    @Override
	public boolean select(Viewer viewer, Object parentElement, Object element){
		if(element instanceof ComponentNode){
			ComponentNode componentNode = (ComponentNode) element;
			if((componentNode != null) && componentNode.isLocked()) return false;
		}
		return true;
	}
}
