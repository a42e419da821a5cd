package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Flags are stored as the strings "true" and "false".
 */
public class MenuChoice extends TDEParentNode {
	public String position = null;
	public String description = null;
	public String descriptionIsLinked = null;
	public String descriptionReference = null;
	public String menuFieldType = null;
	public String menuFieldName = null;
	public String processInfo = null;
	public String isActive = null;
	
	public String getDescription()
	{
		return description;
	}

	/**
	 * Sets the "description" field.
	 * 
	 * @param java.lang.String
	 */
	public void setDescription(java.lang.String description)
	{
		this.description = description;
	}

	/**
	 * descriptionIsLinked must be non-null, and only exact-case "true" counts as linked.
	 */
	public boolean isDescriptionLinked()
	{
		return descriptionIsLinked.equals("true") ? true : false;
	}

	public void setIsDescriptionLinked(boolean isLinked)
	{
		this.descriptionIsLinked = isLinked ? "true" : "false";
	}

	public String getDescriptionReference()
	{
		return descriptionReference;
	}

	public void setDescriptionReference(String descriptionReference)
	{
		this.descriptionReference = descriptionReference;
	}

	public String getMenuFieldName()
	{
		return menuFieldName;
	}

	public void setMenuFieldName(String menuFieldName)
	{
		this.menuFieldName = menuFieldName;
	}

	public String getMenuFieldType()
	{
		return menuFieldType;
	}

	/**
	 * A null or unmatched type returns an empty string.
	 */
	public String getMenuFieldTypeName() {

		String typeText = "";

		if ( menuFieldType == null ) return "";

		for (FourglstudioEnums.MenuFieldType type : FourglstudioEnums.MenuFieldType.values()) {  // iterate through MenuFieldType class
			if ( type.getItemIndex().equalsIgnoreCase(menuFieldType) ) {  // checking if values match
				typeText =  type.getItemDescription();
			}
		}

		return typeText;
	}

	public void setMenuFieldType(String menuFieldType)
	{
		this.menuFieldType = menuFieldType;
	}
	
	/**
	 * A null name or an unmatched name leaves the type unchanged and runs no change handling.
	 */
	public void setMenuFieldTypeBasedOnName(String menuFieldTypeName)
	{
		if (menuFieldTypeName != null)
		{
			String oldType = menuFieldType;
			
			// convert the name to the type
			for (FourglstudioEnums.MenuFieldType type : FourglstudioEnums.MenuFieldType.values()) {  // iterate through MenuFieldType class
				if ( type.getItemDescription().equalsIgnoreCase(menuFieldTypeName)) 
					{  // checking if values match
						menuFieldType =  type.getItemIndex();
						}
			}
			//if menu field type is different from previous menu field type
			if (menuFieldType != null && !menuFieldType.equals(oldType)) {
			
				handleMenuFieldTypeChange();
			}		
		}
	}
	
	/**
	 * The menu field type must be non-null. The name is always cleared. Shell programs become
	 * unlinked, sessions become linked, and menus and queries become linked with their process
	 * info cleared. Other types only lose the name.
	 */
	public void handleMenuFieldTypeChange()
	{
		// clear the menu field name
		setMenuFieldName("");
		
		// if shell program
		if ( getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Shell_Program.getItemIndex()) )
		{
			setIsDescriptionLinked(false);
		}
		// or session
		else if ( getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Session.getItemIndex()) ) 
		{
			setIsDescriptionLinked(true);
		}
		// if we had a menu
		else if ( getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Menu.getItemIndex()) ) 
		{
			// enforce this as true and clear the process info
			setIsDescriptionLinked(true);
			setProcessInfo("");
		}
		// or a query type
		else if ( getMenuFieldType().equals(FourglstudioEnums.MenuFieldType.Query.getItemIndex()) ) 
		{
			// enforce this as true and clear the process info
			setIsDescriptionLinked(true);
			setProcessInfo("");
		}
	}

	public String getPosition()
	{
		return position;
	}

	/**
	 * Sets the "position" field.
	 * 
	 * @param java.lang.String
	 */
	public void setPosition(java.lang.String position)
	{
		this.position = position;
	}

	public String getProcessInfo()
	{
		return processInfo;
	}

	public void setProcessInfo(String processInfo)
	{
		this.processInfo = processInfo;
	}

	/**
	 * isActive must be non-null, and only exact-case "true" counts as active.
	 */
	public boolean isActive()
	{
		return isActive.equals("true") ? true : false;
	}

	public void setIsActive(boolean isActive)
	{
		this.isActive = isActive ?  "true" : "false";
	}
}
