/*
 * Declares tree callbacks keyed by moveableItemType that pass the JFace ISelection instead of
 * indices. itemAdd also receives the selection, which the list and table variants do not.
 */
package com.calravio.fourglstudio.ui.multipage;

import org.eclipse.jface.viewers.ISelection;

public interface IMovableTreeItemListener {
	public void itemSelected(int moveableItemType);

	public void itemMovedUp(int moveableItemType, ISelection selectedIndices);

	public void itemMovedDown(int moveableItemType, ISelection selectedIndices);

	public void itemAdd(int moveableItemType, ISelection selectedIndices);

	public void itemRemove(int moveableItemType, ISelection selectedIndices);

	public boolean itemCanRemove(int moveableItemType, ISelection selectedIndices);

	public boolean itemCanAdd(int moveableItemType);
}
