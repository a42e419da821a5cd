/*
 * A tree node that keeps a list of ControllerTree children in insertion order, plus a checked
 * flag, and hands the children out as an array.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;

public class IndexField extends ControllerTree {

	private ArrayList<ControllerTree> children;
	private boolean checked;

	public IndexField(String name)
	{
		super(name);
		children = new ArrayList<ControllerTree>();
	}
	public void addChild(ControllerTree object)
	{
		children.add(object);
		// The child is appended first and then given this node through setParent. Adding the same
		// object twice puts it in the list twice.
		object.setParent(this);
	}

	public void removeChild(ControllerTree object)
	{
		children.remove(object);
	}
	@Override
	public ControllerTree[] getChildren()
	{
		// Builds a new array on each call, so changing that array leaves the children list
		// untouched.
		return (ControllerTree[])children.toArray(new ControllerTree[children.size()]);
	}
	public boolean hasChildren()
	{
		return children.size() > 0;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
