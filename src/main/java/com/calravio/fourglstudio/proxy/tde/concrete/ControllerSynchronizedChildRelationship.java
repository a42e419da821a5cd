/*
 * Holds a controller's single synchronized child relationship, which points at another session.
 * The dialog methods read or write the one instance the parent controller keeps through its getter
 * and setter for that relationship, so the parent controller must be set before either is used.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class ControllerSynchronizedChildRelationship extends TDEParentNode {

   public String name = null;
   public String description = null;
   public String descriptionReference = null;
   public String documentation= null;
   public String versionID= null;
   public Version Version= null;
   public String toSession= null;
   private DR_Controller parentController;

   /**
    * Leaves the parent null. setSynchronizedDialog builds its new instance this way, so that
    * instance has no parent of its own.
    */
   public ControllerSynchronizedChildRelationship()
   {
   }

   public ControllerSynchronizedChildRelationship (DR_Controller parent)
   {
      setParentController(parent);
   }

   /**
    * Returns the target session of the parent's relationship, or an empty string when the parent
    * has none.
    */
   public String getSynchronizedDialog()
   {
   String synchronizedDialog="";
   if(parentController.getControllerSynchronizedChildRelationship()!=null) {
      synchronizedDialog= parentController.getControllerSynchronizedChildRelationship().getToSession();
   }
   return synchronizedDialog;
   }
    /**
     * Creates and attaches a relationship when the parent has none, otherwise updates the existing
     * one in place. Either way the dialog name is stored as both name and target session, so
     * "ORDERS" gives a name and toSession of "ORDERS", while the description is kept separately.
     */
    public void setSynchronizedDialog( String syncDialogName, String syncDialogDescription)
   {
      if(parentController.getControllerSynchronizedChildRelationship()==null) {
         ControllerSynchronizedChildRelationship cdSyncRelation= new ControllerSynchronizedChildRelationship();
         cdSyncRelation.setName(syncDialogName);
         cdSyncRelation.setDescription(syncDialogDescription);
         cdSyncRelation.setToSession(syncDialogName);
         parentController.setControllerSynchronizedChildRelationship(cdSyncRelation);
      } else {
         parentController.getControllerSynchronizedChildRelationship().setName(syncDialogName);
         parentController.getControllerSynchronizedChildRelationship().setDescription(syncDialogDescription);
         parentController.getControllerSynchronizedChildRelationship().setToSession(syncDialogName);
      }
   }
   public DR_Controller getParentController() {
      return parentController;
   }

   public void setParentController(DR_Controller parentController) {
      this.parentController = parentController;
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
