package com.calravio.fourglstudio.ui.script.outline;

import com.calravio.fourglstudio.core.ast.ASTNode;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * ContentProvider - tree content of the script outline ({@link OutLinePage}).
 * <p>
 * The viewer input is the root {@link ASTNode} built by the outline updater;
 * the root itself is not shown, its children (the function and section group
 * nodes) are the top-level elements. Children are returned as snapshots, since
 * the updater edits the live child lists.
 */
public class ContentProvider implements ITreeContentProvider
{
	private static final Object[] NO_CHILDREN = new Object[0];

	public ContentProvider()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public Object[] getElements(Object aInputElement)
	{
		return getChildren(aInputElement);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object[] getChildren(Object aParentElement)
	{
		if(aParentElement instanceof ASTNode)
		{
			List<ASTNode> children = ((ASTNode) aParentElement).getChildren();
			if(children != null)
			{
				synchronized(children)
				{
					return children.toArray();
				}
			}
		}
		return NO_CHILDREN;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getParent(Object aElement)
	{
		if(aElement instanceof ASTNode)
		{
			return ((ASTNode) aElement).getParent();
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean hasChildren(Object aElement)
	{
		if(aElement instanceof ASTNode)
		{
			List<ASTNode> children = ((ASTNode) aElement).getChildren();
			return children != null && !children.isEmpty();
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void inputChanged(Viewer aViewer, Object aOldInput, Object aNewInput)
	{
		// the tree is read from the input on demand; nothing to cache
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose()
	{
	}
}
