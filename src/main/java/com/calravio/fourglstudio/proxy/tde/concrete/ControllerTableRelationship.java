/*
 * Plain data holder for a controller's link to a table, with the target table, index usage list
 * and further settings kept in public fields.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.List;

public class ControllerTableRelationship  extends TDEParentNode{
   public String name = null;
   public String description = null;
   public String descriptionReference = null;
   public String position= null;
   public String documentation= null;
   public String versionID= null;
   public Version Version= null;
   public String toTable= null;
   public List<IndexUsage> IndexUsage= null;
   public String dynIndexSwitching= null;
   public String showView= null;
   public applicationSpecific applicationSpecific= null;

   /**
    * Returns the stored value as it is, null included, with no empty-string substitute.
    */
   public String getDescriptionReference() {
		return descriptionReference;
	}

	public void setDescriptionReference(String descriptionReference) {
		this.descriptionReference = descriptionReference;
	}

}
