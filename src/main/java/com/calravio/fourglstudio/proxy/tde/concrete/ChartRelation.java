package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;

/**
 * 
 * Represents chart relation
 * 
 */
public class ChartRelation extends ControllerTree{

    /** List of children */
    private ArrayList <ControllerTree>children; 
    private String position;
    private String description;
    private String code;
    
    /**
     * Constructor
     * @param name String.
     */
    public ChartRelation(String name) {
        // The name goes to the ControllerTree constructor; the children list starts empty.
        super(name);
        this.children = new ArrayList<ControllerTree>();

    }

    /**
     * Adds a child
     * @param item ControllerTree.
     */
    public void addChild(ControllerTree item) {
        // Appending also makes this relation the item's parent.
        children.add(item);
        item.setParent(this);
    }

    /**
     * Removes a child
     * @param item ControllerTree.
     */
    public void removeChild(ControllerTree item)
    {
        children.remove(item);
    }
   
    /**
     * Returns the children as an array
     * @return ControllerTree[] the children.
     */
    @Override
    public ControllerTree[] getChildren() {
        return children.toArray(new ControllerTree[children.size()]);
    }

    /**
     * Checks if item has children or not.
     * @return boolean - true if has children and false if not.
     */
    public boolean hasChildren() {
        return (children.size() > 0);
    }

    public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Searches the children of each ChartGroup in ctree and returns the index within that group,
	 * not across groups. A relation at index 1 of the second group yields 1. Matches by reference;
	 * the first match ends both loops. The result is 0 when not found.
	 */
	public int getChartRelationPosition(ControllerTree[] ctree,ChartRelation selectedChartRelation){
		int position = 0;
		boolean foundFlag = false;
		for(int i = 0; i < ctree.length && !foundFlag ; i++){
			if(ctree[i] instanceof ChartGroup)
			{
				ChartGroup rpg = (ChartGroup)ctree[i];
		         // Other children of ctree are skipped, so only relations one level under a group
		         // are found.
		         Object[] reportRelations = rpg.getChildren();
		            for(int j= 0; j< reportRelations.length && !foundFlag;j++){
		            	if(reportRelations[j] instanceof ChartRelation){ 
		            	ChartRelation rpRel = (ChartRelation)reportRelations[j];
		            	if(selectedChartRelation==rpRel){
		                    position = j;
		                    foundFlag = true; 
		            	}
		            }	  
		      }
			}
		}
		return position;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
