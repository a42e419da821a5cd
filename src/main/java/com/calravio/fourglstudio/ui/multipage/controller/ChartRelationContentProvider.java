/*
 * Feeds a JFace tree viewer with the chart relation hierarchy: ChartGroup nodes give their
 * children, any ControllerTree node reports its parent, and every other element is a leaf.
 * getElements delegates to getChildren, so the viewer input must be a ChartGroup, such as the one
 * initialize returns. The provider keeps no viewer state; only the invisible root is held, and
 * initialize replaces it each time.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ChartGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ChartRelation;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ChartRelationContentProvider implements IStructuredContentProvider, 
										ITreeContentProvider {
    private ChartGroup invisibleRoot;


    public void inputChanged(Viewer v, Object oldInput, Object newInput) {
    }
    public void dispose() {
    }
    public Object[] getElements(Object parent) {
		return getChildren(parent);
    }
    /**
     * Elements that are not ControllerTree nodes get null, which the viewer treats as having no
     * parent.
     */
    public Object getParent(Object child) {
		if (child instanceof ControllerTree) {
		    return ((ControllerTree)child).getParent();
		}
		return null;
    }
    /**
     * Only a ChartGroup yields children; any other input, including null, gets a fresh empty array
     * rather than null.
     */
    public Object [] getChildren(Object parent) {
		if(parent instanceof ChartGroup)
		    return ((ChartGroup)parent).getChildren();
		return new Object[0];
    }
    public boolean hasChildren(Object parent) {
		if(parent instanceof ChartGroup)
		    return ((ChartGroup)parent).hasChildren();
		if(parent instanceof ChartRelation)
			return ((ChartRelation)parent).hasChildren();
		return false;
    }
    /**
     * Initialize the tree.
     */
    public ControllerTree initialize() {
    	// The root has an empty name because it is never shown; the viewer displays only its
    	// children.
    	setInvisibleRoot(new ChartGroup("")); //$NON-NLS-1$
    	return getInvisibleRoot();
    }
    
    public ChartGroup getInvisibleRoot() {
		return invisibleRoot;
	}
	public void setInvisibleRoot(ChartGroup invisibleRoot) {
		this.invisibleRoot = invisibleRoot;
	}
     
}
