/*
 * Declares the callbacks a movable tree-based grid reports to. Every method except
 * setUpDownControls takes a moveableItemType int that identifies the caller. The void methods
 * announce selection, moves, adds, removes, cell edits, escapes, focus loss, hyperlink clicks and
 * in-line control creation. The boolean itemCan* methods answer whether a move, removal or add is
 * allowed.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;

import org.eclipse.swt.widgets.TreeItem;

public interface IMovableGridItemListener {
	public void itemSelected(int moveableItemType);

	public void itemMovedUp(int moveableItemType, TreeItem item);

	public void itemMovedDown(int moveableItemType, TreeItem item);

	public void itemAdd(int moveableItemType);

	/**
	 * Removal receives an array, so several rows can go at once, while each move call passes one
	 * TreeItem.
	 */
	public void itemRemove(int moveableItemType, TreeItem[] item);
	
	public void itemCellChanged(int moveableItemType, TreeItem item, int columnIndex, int inLineDataType);
	
	public void itemEscaped(int moveableItemType, TreeItem item, int columnIndex, int inLineDataType);
	
	public void itemFocusLost(int moveableItemType, TreeItem item, int columnIndex, int inLineDataType);
	
	public void itemCellHyperlinkActivated(int moveableItemType, TreeItem item, int columnIndex);

	public void beforeInLineControlAdded(int moveableItemType, int columnIndex, int inLineDataType);
	
	public void afterInLineControlAdded(int moveableItemType, int columnIndex, int inLineDataType);

	/**
	 * One query covers both directions through the Direction argument, unlike the separate
	 * itemMovedUp and itemMovedDown notifications.
	 */
	public boolean itemCanMove(int moveableItemType, TreeItem[] item, FourglstudioEnums.Direction d);

	public boolean itemCanRemove(int moveableItemType, TreeItem[] item);

	public boolean itemCanAdd(int moveableItemType);

	public void registerShortKeys(int moveableItemType);

	public String getTdeAsString(int moveableItemType);

	public void executePaste(int moveableItemType, String value);
	
	/**
	 * This is the only method without a moveableItemType argument.
	 */
	public void setUpDownControls();
}
