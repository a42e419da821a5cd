/*
 * Tree node that groups report relations or nested groups in a ControllerTree hierarchy. It keeps
 * its own ordered child list and sets each added child's parent to itself.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;

/**
 * <p>
 * ReportGroup data structure.
 * 
 */
public class ReportGroup extends ControllerTree {

	private String group;
	private ReportRelationModel relationModel;
	private ArrayList<ControllerTree> children;
	
	public ReportGroup(String name) {  
		super(name); 
		children = new ArrayList<ControllerTree>();
	} 

	public void addChild(ControllerTree child)
	{
		children.add(child);
		child.setParent(this);
	}
	
	/**
	 * i may range from 0 to the current child count; beyond that ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public void addChild(int i, ControllerTree child)
	{
		children.add(i, child);
		child.setParent(this);
	}	

	/**
	 * Removes the first child equal to the argument; the removed child's parent link is left as it
	 * was.
	 */
	public void removeChild(ControllerTree child)
	{
		children.remove(child);
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
	 */
	public void removeChild(int i)
	{
		children.remove(i);
	}	
	
	@Override
	public ControllerTree[] getChildren()
	{
		// Builds a new array on each call, so changing the array does not change the child list.
		ControllerTree[] l_children = (ControllerTree[])children.toArray(new ControllerTree[children.size()]);
		return l_children;
	}
	
	public boolean hasChildren()
	{
		if (children.size() > 0)
			return true;
		else
			return false;
	}
	
	public void setProjectModel(ReportRelationModel prjModel) {
		this.relationModel = prjModel;
	}
	
	public ReportRelationModel getProjectModel() {
		return this.relationModel;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Scans ctree for this exact object (identity, not equals) and returns its array index.
	 * Example: [relation, groupA, groupB] searched for groupB gives 2. Returns 0 when the group is
	 * absent, the same as a match at position 0.
	 */
	public int getGroupPosition(ControllerTree[] ctree,ReportGroup selectedReportGroup) {
		int index = 0;
		boolean found = false;
		for(int j=0;j<ctree.length && !found;j++) {
			if(ctree[j] instanceof ReportGroup) {
				ReportGroup rpg = (ReportGroup)ctree[j];
				if(selectedReportGroup == rpg) {
					index = j;
					found = true;
				}
			}
		}
		return index;
	}
}
