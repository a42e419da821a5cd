/*
 * Tree content provider for table indexes. It expands only TableIndex nodes and takes parents from
 * any ControllerTree. initialize installs and returns an unnamed TableIndex root held in a field.
 * hasChildren consults both TableIndex and IndexField nodes, whereas getChildren expands only
 * TableIndex nodes.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.IndexField;
import com.calravio.fourglstudio.proxy.tde.concrete.TableIndex;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class IndicesContentProvider implements IStructuredContentProvider, ITreeContentProvider
{
	
	/**
	 * Null until initialize or the setter runs.
	 */
	private TableIndex invisibleRoot;

	public IndicesContentProvider()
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
		// Any other parent, null included, yields an empty array, which the viewer treats as
		// having no children.
		if (parent instanceof TableIndex)
			return ((TableIndex) parent).getChildren();
		
		else
		return new Object[0];
	}

	public boolean hasChildren(Object parent)
	{
		if (parent instanceof TableIndex)
			return ((TableIndex) parent).hasChildren();
		
		else if(parent instanceof IndexField){
			return ((IndexField)parent).hasChildren();	
		}else{
		return false;
		}
	}

	/**
	 * Sets up an empty invisible root for the tree and returns it.
	 */
	public ControllerTree initialize()
	{
		setInvisibleRoot(new TableIndex(""));
		return getInvisibleRoot();

	}

	public TableIndex getInvisibleRoot()
	{
		return invisibleRoot;
	}

	public void setInvisibleRoot(TableIndex invisibleRoot)
	{
		this.invisibleRoot = invisibleRoot;
	}

}
