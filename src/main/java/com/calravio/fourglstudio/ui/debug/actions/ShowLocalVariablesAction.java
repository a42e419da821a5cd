/*
 * Hides local-scope variables from a variables viewer when its toggle is off. The toggle's state
 * comes from getValue in the base filter action, and getPreferenceKey supplies the key that this
 * filter works with.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.core.debug.model.FourglVariable;

import org.eclipse.jface.viewers.Viewer;

public class ShowLocalVariablesAction extends ViewFilterAction {
	
	/**
	 * Creates a new filter action for local variables
	 * 
	 */
	public ShowLocalVariablesAction() {
		super();
	}

	/* (non-Javadoc)
	 * @see ViewFilterAction#getPreferenceKey()
	 */
	protected String getPreferenceKey() {
		return "com.calravio.fourglstudio.ui.show_local_variables";
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof FourglVariable){
			FourglVariable variable = (FourglVariable)element;
			// When the toggle is on, or the element is not a FourglVariable, the element is always
			// shown.
			if (!getValue()) {
				return !variable.isLocalScope();
			}
		} 
		return true;
	}
}
