/*
 * Models a named tree node that keeps a link to its parent and a private list of children; its
 * text form is just its name.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;

import org.eclipse.core.runtime.IAdaptable;

public class ControllerTree implements IAdaptable
{
	private String name;
	private ArrayList<ControllerTree> children = new ArrayList<ControllerTree>();
	private ControllerTree parent;

	public ControllerTree(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setParent(ControllerTree parent)
	{
		this.parent = parent;
	}

	public ControllerTree getParent()
	{
		return parent;
	}

	public ControllerTree[] getChildren()
	{
		// Copies the list into a new array sized to fit it, so callers can't add or remove
		// children through the result.
		ControllerTree[] l_children = (ControllerTree[]) (ControllerTree[]) children
				.toArray(new ControllerTree[children.size()]);
		return l_children;
	}

	@SuppressWarnings("unchecked")
	public Object getAdapter(Class key)
	{
		return null;
	}

	public String toString()
	{
		return getName();
	}
}
