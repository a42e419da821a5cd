/*
 * Holds a source entry's name, description, type code, expression and version data. It converts
 * between the stored type code and a LibraryType item name.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class Source extends TDEParentNode
{
    public String sourceName = null;
    public String sourceDescription = null;
    public String sourceType = null;
    public String expressionLanguageType = null;
    public expression expression = null;
    public String sourceObjectID = null;
    public String sourceVersionID = null;
    public sourceVersion sourceVersion = null;
    

    /**
     * Compares the stored code case-insensitively with each LibraryType index. If several match
     * the last one wins, and a null code or no match gives an empty string.
     */
    public String getLibraryTypeName()
    {
    	String sourceTypeText = "";
    	if (null == sourceType) {
    		return "";
    	}
    	for (FourglstudioEnums.LibraryType fca : FourglstudioEnums.LibraryType.values()) {
    		if(fca.getIndex().equalsIgnoreCase(sourceType))
    			sourceTypeText = fca.getItemName();
    	}
		return sourceTypeText;
    }
	
	/**
	 * Reverse lookup by item name, also case-insensitive with the last match winning; a null or
	 * unknown name leaves sourceType unchanged.
	 */
	public void setLibraryTypeName(String sourceTypeText)
	{
		if(sourceTypeText != null) {
			for (FourglstudioEnums.LibraryType fca : FourglstudioEnums.LibraryType.values()) {
				if(fca.getItemName().equalsIgnoreCase(sourceTypeText))
					sourceType = fca.getIndex();
			}
		}
	}
}
