/*
 * Declares list callbacks keyed by moveableItemType. Moves and itemCanRemove pass a single int
 * index, while itemRemove receives an int array.
 */
package com.calravio.fourglstudio.ui.multipage;

public interface IMovableListItemListener {
	public void itemSelected(int moveableItemType);

	public void itemMovedUp(int moveableItemType, int selectedIndices);

	public void itemMovedDown(int moveableItemType, int selectedIndices);

	public void itemAdd(int moveableItemType);

	public void itemRemove(int moveableItemType, int[] selectedIndices);

	public boolean itemCanRemove(int moveableItemType, int selectedIndices);

	public boolean itemCanAdd(int moveableItemType);
}
