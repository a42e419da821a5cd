/*
 * Tree node derived from SwTreeObject with its own child list, which starts empty; PhantomFilter
 * keeps every instance out of the Administrator tree.
 */
package com.calravio.fourglstudio.ui.views;

import java.util.ArrayList;

class PhantomItem extends SwTreeObject {

	private ArrayList<SwTreeObject> children;
	public PhantomItem(String name) {
		super(name);
		children = new ArrayList<SwTreeObject>();
	}
	
	public void removeChild(SwTreeObject child) {
		children.remove(child);
	}

	public SwTreeObject[] getChildren() {
		// Returns a new array on each call, so changing it leaves the child list unchanged.
		return (SwTreeObject[]) children.toArray(new SwTreeObject[children.size()]);
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}

}
