/*
 * Tree node that keeps its children in insertion order plus an optional business-object string;
 * addChild also points the child's parent here, which MenuContentProvider.getParent reads.
 */
package com.calravio.fourglstudio.ui.multipage.menu;

import java.util.ArrayList;

class MenuTree extends MnTreeObject
{
	private ArrayList<MnTreeObject> children = new ArrayList<MnTreeObject>();
	private String businessObject;

	public MenuTree(String name)
	{
		super(name);
	}

	public void addChild(MnTreeObject child)
	{
		children.add(child);
		child.setParent(this);	
	}

	public void removeChild(MnTreeObject child)
	{
		children.remove(child);
	}

	public MnTreeObject[] getChildren()
	{
		// Returns a new array on each call.
		return (MnTreeObject[]) children.toArray(
			new MnTreeObject[children.size()]);
	}

	public boolean hasChildren()
	{
		return children.size() > 0;
	}
	
	public void setBusinessObject(String aBusinessObject)
	{
		businessObject = aBusinessObject;
	}

	public String getBusinessObject()
	{
		return businessObject;
	}
}
