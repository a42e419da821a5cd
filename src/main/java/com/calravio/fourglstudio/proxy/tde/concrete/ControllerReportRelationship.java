/*
 * Links a controller to its report relationships and turns them into a display tree. Each instance
 * holds one relationship's data, while the list methods read and write the parent controller's
 * ControllerReportRelationship list directly, so a parent must be set first. setReportRelationTree
 * walks that list and places each entry as a ReportRelation under a ReportGroup child of the root,
 * with addReportRelation and getReportGroup making sure that each distinct group value gets one
 * group.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ControllerReportRelationship extends TDEParentNode{

   public String name = null;
   public String description = null;
   public String descriptionReference = null;
   public  String group= null;
   public String position= null;
   public String documentation= null;
   public String versionID= null;
   public Version Version= null;
   public String toReport= null;
   public applicationSpecific applicationSpecific= null;
   private DR_Controller parentController;
   /**
    * Last copy made by getReports; it is kept between calls.
    */
   private List<ControllerReportRelationship> reports=null;

   /**
    * Leaves the parent null, and every list method dereferences the parent field directly.
    */
   public ControllerReportRelationship()
   {
   }

   public ControllerReportRelationship (DR_Controller parent)
   {
      setParentController(parent);
   }

  
   /**
    * Builds a fresh copy of the parent's list on each call. If the parent's list is null, the
    * previous copy is returned, or null when none was made.
    */
   public List<ControllerReportRelationship> getReports()
   {
      if(parentController.ControllerReportRelationship!=null){
         reports = new ArrayList<ControllerReportRelationship>();
      Iterator iterator = parentController.ControllerReportRelationship.listIterator();
      while(iterator.hasNext()){
      ControllerReportRelationship reportRel = (ControllerReportRelationship)iterator.next();
         reports.add(reportRel);
      }
      }
   return reports;
   }
   /**
    * Clears the parent's list in place, or creates it when null, then appends the given entries.
    * Each entry's position becomes its 1-based index as a string, so the second entry gets "2".
    */
   public void setReports(List<ControllerReportRelationship> lstReports)
   {
	   if(parentController.ControllerReportRelationship!=null){
		  parentController.ControllerReportRelationship.removeAll(parentController.ControllerReportRelationship);
	  } else {
		  parentController.ControllerReportRelationship = new ArrayList<ControllerReportRelationship>();
	  }
     Iterator iterator =  lstReports.listIterator();
     int i =1;
     while(iterator.hasNext()){
	     ControllerReportRelationship reportRel = (ControllerReportRelationship)iterator.next();
	     reportRel.position = String.valueOf(i);
	     parentController.ControllerReportRelationship.add(reportRel);
	     i++;
     }
      
   }
   
   /**
    * Keeps the parent list's order, and groups are added to the root as their group value first
    * appears.
    */
   public void setReportRelationTree(ReportGroup rootNode)
   {
      List<ControllerReportRelationship> relations = parentController.ControllerReportRelationship;
      ControllerReportRelationship repRel;
      ReportRelation reportRel;
      if (null != relations)
      {
         // The cast through the raw List gives an iterator typed to this class.
         Iterator<ControllerReportRelationship> ii = (Iterator<ControllerReportRelationship>) ((List)relations).listIterator();
         while (ii.hasNext())
         {
        	 repRel = (ControllerReportRelationship)ii.next();
        	 // The relation takes the name, description, description reference and position of the
        	 // stored entry.
        	 reportRel = new ReportRelation(repRel.name, repRel.description, repRel.getDescriptionReference(), repRel.position);
             addReportRelation(rootNode, reportRel, repRel.group);
         }
      }
   }
   /**
    * Finds the group for strGroup or creates one labelled "Report Group " plus the value, e.g.
    * "Report Group 2", adds it to the root, then appends the relation.
    */
   public void addReportRelation(ReportGroup rootNode, ReportRelation reportRel, String strGroup)
   {
      ReportGroup reportGroup;
      
      reportGroup = getReportGroup(rootNode, strGroup);

      if (null == reportGroup)
      {
    	  reportGroup = new ReportGroup("Report Group " + strGroup);
    	  reportGroup.setGroup(strGroup);
         rootNode.addChild(reportGroup);
      }

      reportGroup.addChild(reportRel);
   }
   /**
    * Looks only at the root's direct children and matches group values without regard to case,
    * returning the first hit or null. groupNumber must be non-null because equalsIgnoreCase is
    * called on it.
    */
   public ReportGroup getReportGroup(ReportGroup rootNode, String groupNumber)
   {
      ReportGroup rpGroup = null;
      ReportGroup rpg;

      Object[] reportGroups = rootNode.getChildren();

      for(int j=0; j<reportGroups.length;j++){
         if(reportGroups[j] instanceof ReportGroup){
            rpg = (ReportGroup)reportGroups[j];
            if (groupNumber.equalsIgnoreCase(rpg.getGroup()))
            {
               rpGroup = rpg;
               break;
            }
         }
      }
      return rpGroup;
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
   
   public String getToReport() {
      return toReport;
   }
   
   public void setToReport(String toReport) {
      this.toReport = toReport;
   }
}
