/*
 * Accepts drops on the chart tree: any ChartRelation or ChartGroup target is valid, and
 * performDrop inserts the dropped relation into a group. Dropping on a group inserts at index 0;
 * dropping on a relation inserts into that relation's parent group at a position computed from the
 * grandparent group's children.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ChartGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ChartRelation;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

public class ChartTreeDropAdapter extends ViewerDropAdapter {

	public ChartTreeDropAdapter(TreeViewer viewer) {
		super(viewer);
	}

	public boolean performDrop(Object data) {
		int relPos = 0;
		Object obj = getCurrentTarget();
		ChartRelation targetRelation = null;
		ChartGroup targetGroup = null;
		if (obj instanceof ChartRelation) {
			targetRelation = (ChartRelation) obj;
			targetGroup = (ChartGroup) targetRelation.getParent();
			relPos = getChartRelationPosition(targetRelation);
		}
		if (obj instanceof ChartGroup) {
			targetGroup = (ChartGroup) obj;
		}
		// targetGroup is set only for the two types validateDrop accepts; with any other target it
		// stays null and this call throws NullPointerException.
		targetGroup.addChild(relPos, (ChartRelation) data);
		return true;
	}

	/*
	 * Method declared on ViewerDropAdapter
	 */
	public boolean validateDrop(Object target, int op, TransferData type) {
		return target instanceof ChartRelation || target instanceof ChartGroup;
	}
	
	private int getChartRelationPosition(ChartRelation selectedChartRelation) {
		// Requires the relation's parent group to have a ChartGroup parent, otherwise the cast
		// fails; the position is whatever ChartRelation computes over those children.
		ChartGroup rpGroup = (ChartGroup) selectedChartRelation.getParent().getParent();
        ControllerTree[] ctree = rpGroup.getChildren();
        int maxPos = selectedChartRelation.getChartRelationPosition(ctree, selectedChartRelation);
        return maxPos;
    }
}
