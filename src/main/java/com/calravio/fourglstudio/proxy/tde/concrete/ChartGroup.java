package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;

/**
 * 
 * Represents chart group
 * 
 */
public class ChartGroup extends ControllerTree{

    /** List of children */
    private ArrayList <ControllerTree>children;
    /** Group Number */
    private String group;   
    private ReportRelationModel relationModel;
    /**
     * Constructor
     * @param name String.
     */
    public ChartGroup(String name) {
        // The name goes to the ControllerTree constructor; the children list starts empty.
        super(name);
        this.children = new ArrayList<ControllerTree>();

    }

    /**
     * Adds a child
     * @param item ControllerTree.
     */
    public void addChild(ControllerTree item) {
        // Appending also makes this group the item's parent, so the two links always agree.
        children.add(item);
        item.setParent(this);
    }

    /**
     * Adds a child at the given index
     * @param i int.
     * @param item ControllerTree.
     */
    public void addChild(int i,ControllerTree item) {
        // The index must lie between 0 and the current child count; ArrayList throws otherwise.
        // Later children move up one place.
        children.add(i,item);
        item.setParent(this);
    }
    /**
     * Removes a child
     * @param item ControllerTree.
     */
    public void removeChild(ControllerTree item)
    {
        // Matches by equals and removes only the first match. The item's parent link is left as it
        // was.
        children.remove(item);
    }

    /**
     * Removes the child at the given index
     * @param index int.
     */
    public void removeChild(int index)
    {
        children.remove(index);
    }
    /**
     * Returns the children as an array
     * @return ControllerTree[] the children.
     */
    @Override
    public ControllerTree[] getChildren() {
        // Returns a new array on each call, so changing the array leaves the child list unchanged.
        return children.toArray(new ControllerTree[children.size()]);
    }

    /**
     * Checks if item has children or not.
     * @return boolean - true if has children and false if not.
     */
    public boolean hasChildren() {
        return (children.size() > 0);
    }

    public void setProjectModel(ReportRelationModel prjModel)
    {
        relationModel = prjModel;
    }

    public ReportRelationModel getProjectModel()
    {
        return relationModel;
    }
    
    public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
	
	/**
	 * Matches by reference, not equals, and searches only the given array, not nested children.
	 * The result is 0 both when the group sits at index 0 and when it is not present.
	 */
	public int getGroupPosition(ControllerTree[] ctree,ChartGroup selectedReportGroup){
		int position =0;
		boolean foundFlag = false;
		for(int i = 0; i < ctree.length && !foundFlag; i++){
			if(ctree[i] instanceof ChartGroup)
			{
				// A non-group entry keeps its index, so the result is a position in the whole
				// array.
				ChartGroup rpg = (ChartGroup)ctree[i];
				if(selectedReportGroup==rpg){
					position = i ;
					foundFlag = true;
				}			
			}
		}
		return position;
	}
}
