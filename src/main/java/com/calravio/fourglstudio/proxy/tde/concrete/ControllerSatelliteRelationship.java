/*
 * Describes one satellite relationship of a controller, with its target session and field
 * mappings, and offers views over every such relationship stored in the parent controller's
 * ControllerSatelliteRelationship list. The list readers need a parent, set through the
 * one-argument constructor or setParentController, because the no-argument constructor leaves it
 * null.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ControllerSatelliteRelationship extends TDEParentNode {
   public String name = null;
   public String description = null;
   public String descriptionReference = null;
   public String position= null;
   public String documentation= null;
   public String versionID= null;
   public Version Version= null;
   public String toSession= null;
   /**
    * This relationship's own mappings; null until set or until addFieldMapping first runs.
    */
   public List<FieldMapping> FieldMapping= null;
   private DR_Controller parentController;

   public ControllerSatelliteRelationship()
   {
   }

   public ControllerSatelliteRelationship (DR_Controller parent)
   {
      setParentController(parent);
   }

   /**
    * Returns each relationship's target session in list order, duplicates and nulls included, or
    * an empty list when the parent has none.
    */
   public List getSatelliteSessions()
   {
   List<String> satelliteSessions= new ArrayList<String>();
      if(parentController.ControllerSatelliteRelationship!= null){
      Iterator iterator = parentController.ControllerSatelliteRelationship.listIterator();
      while(iterator.hasNext()){
         ControllerSatelliteRelationship controllerRel = (ControllerSatelliteRelationship)iterator.next();
         satelliteSessions.add(controllerRel.toSession);
      }
      }
   return satelliteSessions;
   }

   /**
    * Returns the parent's list object itself, not a copy, so changes made to it change the parent.
    * Returns null when the parent has no list.
    */
   public List<ControllerSatelliteRelationship> getControllerRelations()
   {
   if(parentController.ControllerSatelliteRelationship!= null)
   return parentController.ControllerSatelliteRelationship;
   else
   return null;
   }
   
   /**
    * Unlike getControllerRelations, this returns a new list, which is empty when the parent has
    * none. Adding or removing entries leaves the parent untouched, though the entries themselves
    * are shared.
    */
   public List<ControllerSatelliteRelationship> getSatelliteRelations()
   {
   List<ControllerSatelliteRelationship> satelliteRelations= new ArrayList<ControllerSatelliteRelationship>();
      if(parentController.ControllerSatelliteRelationship!= null){
         Iterator iterator = parentController.ControllerSatelliteRelationship.listIterator();
         while(iterator.hasNext()){
            ControllerSatelliteRelationship ctrRel =(ControllerSatelliteRelationship) iterator.next();
            satelliteRelations.add(ctrRel);
         }
      }
      return satelliteRelations;
   }
    
   /**
    * Joins every relationship's mappings into one list in order and skips relationships whose
    * mapping list is null. For example, lists of 2 and 3 mappings plus a null one give 5 mappings.
    */
   public List getSatelliteFieldMapping()
   {
   List<FieldMapping> satelliteFieldMappings= new ArrayList<FieldMapping>();
      if(parentController.ControllerSatelliteRelationship!= null){
      Iterator iterator = parentController.ControllerSatelliteRelationship.listIterator();
      while(iterator.hasNext()){
         ControllerSatelliteRelationship controllerRel = (ControllerSatelliteRelationship)iterator.next();
         if(controllerRel.FieldMapping!= null)
            satelliteFieldMappings.addAll(controllerRel.FieldMapping);
      }
      }
   return satelliteFieldMappings;
   }
   
   
   public DR_Controller getParentController() {
      return parentController;
   }
   public void setParentController(DR_Controller parentController) {
      this.parentController = parentController;
   }

   
   public List<FieldMapping> getFieldMapping() {
      return FieldMapping;
   }

   /**
    * Creates the list on first use, so a fresh instance can take mappings without setFieldMapping.
    */
   public void addFieldMapping(FieldMapping fieldMapping)
   {
      if (FieldMapping == null)
      {
         FieldMapping = new ArrayList<FieldMapping>();
      }

      FieldMapping.add(fieldMapping);
   }

   /**
    * Replaces the list reference, and passing null makes the next addFieldMapping start a new
    * list.
    */
   public void setFieldMapping(List<FieldMapping> fieldMapping) {
      FieldMapping = fieldMapping;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getDocumentation() {
      return documentation;
   }

   public void setDocumentation(String documentation) {
      this.documentation = documentation;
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

   public String getToSession() {
      return toSession;
   }

   public void setToSession(String toSession) {
      this.toSession = toSession;
   }

   public Version getVersion() {
      return Version;
   }

   public void setVersion(Version version) {
      Version = version;
   }

   public String getVersionID()
   {
      return versionID;
   }

   public void setVersionID(String versionID)
   {
      this.versionID = versionID;
   }
   
   public String getDescriptionReference() {
		return descriptionReference;
	}

	public void setDescriptionReference(String descriptionReference) {
		this.descriptionReference = descriptionReference;
	}
}
