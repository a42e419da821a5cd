/*
 * Supplies a JFace tree viewer with form command nodes. Top-level elements are the children of
 * whatever input is given, and each TreeFormCommand reports its own children, while parents come
 * from any ControllerTree. initialize creates an unnamed root, stores it and returns it, and the
 * drop adapter later reads that stored root through getInvisibleRoot.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.TreeFormCommand;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class FormCommandContentProvider implements
		IStructuredContentProvider, ITreeContentProvider
{
	/**
	 * Null until initialize or the setter runs.
	 */
	private TreeFormCommand invisibleRoot;

	public FormCommandContentProvider()
	{
		super();
	}

	public void inputChanged(Viewer v, Object oldInput, Object newInput)
	{
	}

	public void dispose()
	{
	}

	public Object[] getElements(Object parent)
	{
		return getChildren(parent);
	}

	public Object getParent(Object child)
	{
		if (child instanceof ControllerTree)
		{
			return ((ControllerTree) child).getParent();
		}
		return null;
	}

	public Object[] getChildren(Object parent)
	{
		if (parent instanceof TreeFormCommand)
			return ((TreeFormCommand) parent).getChildren();

		// Any other parent, null included, gets an empty array instead of null, which the viewer
		// shows as a leaf.
		return new Object[0];
	}

	public boolean hasChildren(Object parent)
	{
		if (parent instanceof TreeFormCommand)
			return ((TreeFormCommand) parent).hasChildren();
		return false;
	}

	/**
	 * Sets up an empty invisible root for the tree and returns it.
	 */
	public ControllerTree initialize()
	{
		setInvisibleRoot(new TreeFormCommand(""));
		return getInvisibleRoot();

	}

	public TreeFormCommand getInvisibleRoot()
	{
		return invisibleRoot;
	}

	public void setInvisibleRoot(TreeFormCommand invisibleRoot)
	{
		this.invisibleRoot = invisibleRoot;
	}

}
