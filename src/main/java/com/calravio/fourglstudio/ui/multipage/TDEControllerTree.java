package com.calravio.fourglstudio.ui.multipage;

import org.eclipse.core.runtime.IAdaptable;

/**
 * A node of the tree that the TDE page shows of the TDE document: a name
 * (the element name, or "name = value" for a leaf) and the node above it.
 * {@link TDETree} adds the child nodes; {@link TDEContentProvider} walks
 * the nodes through {@link #getParent()}, and the viewer labels them
 * through {@link #toString()}.
 */
public class TDEControllerTree implements IAdaptable
{
	private String name;
	private TDEControllerTree parent;

	public TDEControllerTree(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setParent(TDEControllerTree parent)
	{
		this.parent = parent;
	}

	public TDEControllerTree getParent()
	{
		return parent;
	}

	public <T> T getAdapter(Class<T> key)
	{
		return null;
	}

	public String toString()
	{
		return getName();
	}
}
