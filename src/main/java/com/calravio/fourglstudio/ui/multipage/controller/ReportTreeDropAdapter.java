/*
 * Handles drops onto the report tree. A drop on a group inserts the relation at index 0 of that
 * group. A drop on a relation inserts it into that relation's parent group, at an index worked out
 * from the grandparent's children. validateDrop turns away every target that is neither a relation
 * nor a group.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportRelation;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

public class ReportTreeDropAdapter extends ViewerDropAdapter
{

	public ReportTreeDropAdapter(TreeViewer viewer)
	{
		super(viewer);
	}

	public boolean performDrop(Object data)
	{

		// Stays 0 when the target is a group, so the dropped relation goes first in that group.
		int relPos = 0;
		Object obj = getCurrentTarget();
		ReportRelation targetRelation = null;
		ReportGroup targetGroup = null;
		//Get the parent of the current target since in can be on relation item or on group item
		if (obj instanceof ReportRelation)
		{
			targetRelation = (ReportRelation) obj;
			targetGroup = (ReportGroup) targetRelation.getParent();
			relPos = getReportRelationPosition(targetRelation);
		}
		if (obj instanceof ReportGroup)
		{
			targetGroup = (ReportGroup) obj;
		}
		// validateDrop admits only relations and groups, so one of the two branches above has set
		// targetGroup.
		targetGroup.addChild(relPos, (ReportRelation) data);
		return true;
	}

	public boolean validateDrop(Object target, int op, TransferData type)
	{
		return (target instanceof ReportRelation) || (target instanceof ReportGroup);
	}

	private int getReportRelationPosition(ReportRelation selectedReportRelation)
	{
		// Reads the children of the grandparent, not the parent, and lets
		// ReportRelation.getReportRelationPosition pick the index within that array.
		ReportGroup rpGroup = (ReportGroup) selectedReportRelation.getParent().getParent();
		ControllerTree[] ctree = rpGroup.getChildren();
		return selectedReportRelation.getReportRelationPosition(ctree, selectedReportRelation);
	}
}
