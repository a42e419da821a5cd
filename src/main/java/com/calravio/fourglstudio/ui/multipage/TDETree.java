/*
 * Interior tree node that keeps its children in insertion order and an optional project model, and
 * records itself as the parent of each child added.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.projectserver.ui.wizards.ProjectModel;

import java.util.ArrayList;

/* Subclass of TDEControllerTree that holds child nodes
 * and an optional project model
*/
class TDETree extends TDEControllerTree {

	private ArrayList<TDEControllerTree> children;
	private ProjectModel projectModel;

	public TDETree(String name) {
		super(name);
		children = new ArrayList<TDEControllerTree>();
	}

	public void addChild(TDEControllerTree child) {
		children.add(child);
		child.setParent(this);
	}

	public void removeChild(TDEControllerTree child) {
		// Removing a child leaves that child's parent reference unchanged.
		children.remove(child);
	}

	public TDEControllerTree[] getChildren() {
		// Returns a fresh array, so changes to it don't affect the list; a node without children
		// gives a zero-length array.
		return (TDEControllerTree[]) children.toArray(new TDEControllerTree[children.size()]);
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}

	public void setProjectModel(ProjectModel prjModel) {
		this.projectModel = prjModel;
	}

	public ProjectModel getProjectModel() {
		return this.projectModel;
	}

}
