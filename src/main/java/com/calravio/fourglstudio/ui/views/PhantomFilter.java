/*
 * Hides every PhantomItem from any viewer it is added to; all other elements pass through
 * unchanged.
 */
package com.calravio.fourglstudio.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class PhantomFilter extends ViewerFilter{
	public PhantomFilter() {
		
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof PhantomItem)
			return false;
		else
			return true;
	}
	

}
