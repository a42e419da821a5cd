/*
 * Links a controller to its chart relationships and turns them into a display tree. Each instance
 * holds one relationship's data, but the list methods work on the list kept in the parent
 * controller's ControllerGraphRelationship field, so a parent must be set first.
 * setChartRelationTree walks that list and files each entry as a ChartRelation under a ChartGroup
 * child of the given root, using addChartRelation and getChartGroup so that each distinct group
 * value gets one group.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ControllerGraphRelationship  extends TDEParentNode{

   public String name = null;
   public String description = null;
   public String descriptionReference = null;
   public  String group= null;
   public String position= null;
   public String documentation= null;
   public String versionID= null;
   public Version Version= null;
   public String toChart= null;
   public applicationSpecific applicationSpecific= null;
   private DR_Controller parentController;
   /**
    * Last copy made by getGraphs; it is kept between calls.
    */
   private List<ControllerGraphRelationship> graphs=null;

   /**
    * Leaves the parent controller null, so the list methods can't be used until
    * setParentController is called.
    */
   public ControllerGraphRelationship()
   {
   }

   public ControllerGraphRelationship (DR_Controller parent)
   {
      setParentController(parent);
   }

   /**
    * Copies the parent's list into a new list on each call. When the parent's list is null it
    * returns the previous copy instead, which is null if no copy was ever made.
    */
   public List<ControllerGraphRelationship> getGraphs()
   {
      if(getParentController().ControllerGraphRelationship!=null){
         graphs = new ArrayList<ControllerGraphRelationship>();
         Iterator iterator = getParentController().ControllerGraphRelationship.listIterator();
         while(iterator.hasNext()){
         ControllerGraphRelationship graphRel = (ControllerGraphRelationship)iterator.next();
            graphs.add(graphRel);
         }
      }
   return graphs;
   }

   /**
    * Empties the parent's list in place, or creates it when null, then appends the given entries
    * in order. Each entry's position is overwritten with its 1-based index, so three entries get
    * "1", "2" and "3".
    */
   public void setGraphs(List<ControllerGraphRelationship> lstGraphs)
   {
   if(getParentController().ControllerGraphRelationship!=null){
      getParentController().ControllerGraphRelationship.removeAll(getParentController().ControllerGraphRelationship);
   } else {
      getParentController().ControllerGraphRelationship = new ArrayList<ControllerGraphRelationship>();
   }
  Iterator iterator =  lstGraphs.listIterator();
  int i =1;
  while(iterator.hasNext()){
     ControllerGraphRelationship reportGraph = (ControllerGraphRelationship)iterator.next();
     reportGraph.position = String.valueOf(i);
     getParentController().ControllerGraphRelationship.add(reportGraph);
     i++;
  }

   }

	/**
	 * Entries keep the parent list's order, and groups join the root in the order their group
	 * value first appears. The relationship name serves as both the node label and its code.
	 */
	public void setChartRelationTree(ChartGroup rootNode)
   {
      List<ControllerGraphRelationship> relations = getParentController().ControllerGraphRelationship;
      ControllerGraphRelationship graphRel;
      ChartRelation chartRel;
      if (null != relations)
      {
         Iterator ii = relations.listIterator();
         while (ii.hasNext())
         {
        	 graphRel = (ControllerGraphRelationship)ii.next();
        	 chartRel = new ChartRelation(graphRel.name);
        	 chartRel.setCode(graphRel.name);
        	 chartRel.setDescription(graphRel.description);
        	 chartRel.setPosition(graphRel.position);
             addChartRelation(rootNode, chartRel, graphRel.group);
         }
      }
   }
	/**
	 * Reuses the matching group or creates one labelled "Chart Group " plus the group value, e.g.
	 * "Chart Group 3", then appends the relation to it.
	 */
	public void addChartRelation(ChartGroup rootNode, ChartRelation chartRel, String strGroup)
   {
      ChartGroup chartGroup;
      
      chartGroup = getChartGroup(rootNode, strGroup);

      if (null == chartGroup)
      {
    	  chartGroup = new ChartGroup("Chart Group " + strGroup);
    	  chartGroup.setGroup(strGroup);
         rootNode.addChild(chartGroup);
      }

      chartGroup.addChild(chartRel);
   }
	
	 /**
	  * Scans only the root's direct children and compares group values without regard to case,
	  * returning the first match or null. groupNumber must not be null because equalsIgnoreCase is
	  * called on it, while a child whose group is null never matches.
	  */
	 public ChartGroup getChartGroup(ChartGroup rootNode, String groupNumber)
	   {
      ChartGroup chGroup = null;
      ChartGroup rpg;

      Object[] chartGroups = rootNode.getChildren();

      for(int j=0; j<chartGroups.length;j++){
         if(chartGroups[j] instanceof ChartGroup){
            rpg = (ChartGroup)chartGroups[j];
            if (groupNumber.equalsIgnoreCase(rpg.getGroup()))
            {
               chGroup = rpg;
               break;
            }
         }
      }
      return chGroup;
   }

   public DR_Controller getParentController() {
      return parentController;
   }

   public void setParentController(DR_Controller parentController) {
      this.parentController = parentController;
   }

  
   public String getDescriptionReference() {
      return descriptionReference;
   }

   public void setDescriptionReference(String descriptionReference) {
      this.descriptionReference = descriptionReference;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getGroup() {
      return group;
   }

   public void setGroup(String group) {
      this.group = group;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getPosition() {
      return position;
   }

   public void setPosition(String position) {
      this.position = position;
   }

   public String getToChart() {
      return toChart;
   }

   public void setToChart(String toChart) {
      this.toChart = toChart;
   }
}
