/*
 * Orders outline nodes alphabetically by name using the viewer sorter's comparator, with a flag
 * that reverses the order.
 */
package com.calravio.fourglstudio.ui.script.outline;

import com.calravio.fourglstudio.core.ast.ASTNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorter class for sorting elements in the Tree
 */
public class OutlineSorter extends ViewerSorter
{
	/**
	 * Starts ascending; setAscendingSortMode changes it for later comparisons.
	 */
	private boolean isAscending = true;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2)
	{
		if((e1 instanceof ASTNode) && (e2 instanceof ASTNode))
		{
			String name1 = ((ASTNode) e1).getName();
			String name2 = ((ASTNode) e2).getName();
			// Descending mode passes the names swapped, so B sorts before A.
			if(isAscending)
			{
				return getComparator().compare(name1, name2);
			}
			else
			{
				return getComparator().compare(name2, name1);
			}
		}
		// Elements that are not both ASTNodes fall back to the default comparison.
		return super.compare(viewer, e1, e2);
	}

	public boolean isAscending()
	{
		return isAscending;
	}

	public void setAscendingSortMode(boolean status)
	{
		isAscending = status;
	}

}
