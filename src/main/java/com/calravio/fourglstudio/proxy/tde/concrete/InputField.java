/*
 * Holds one input field's settings as public strings, with typed accessors that convert them to
 * and from ints and booleans. Sort modes are mapped between index and name through the
 * SortModeType enum. Setting depth cascades: a depth above 1 forces sort mode 1, and sort mode 1
 * pins the sort sequence to 99.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class InputField extends TDEParentNode {
	public String fieldname = null;
	public String depth = null;
	public String domain = null;
	public String sortMode = null;
	public String sortSequence = null;
	public String isTableField = null;
	public String nativeDatatype = null;

	
	private final int SORTMODE_NO = 1;
	
	private boolean mCombinedField = false;
		
	public void setFieldName(String aName)
	{
		fieldname = aName;
	}
	public String getFieldName()
	{
		return (fieldname == null ? "" : fieldname.trim());
	}
	
	/**
	 * Example: setDepth(2) stores "2" and calls setSortMode(1), which stores sort sequence "99".
	 * setDepth(1) leaves sort mode and sequence unchanged.
	 */
	public void setDepth(int aDepth)
	{
		depth = Integer.toString(aDepth);
		
		if(aDepth > 1)
			setSortMode(SORTMODE_NO);
	}
	/**
	 * Null reads as 0. A stored value that isn't an integer after trimming throws
	 * NumberFormatException; the other int getters behave the same way.
	 */
	public int getDepth()
	{
		
		return (depth == null ? 0 : Integer.valueOf(depth.trim()));
	}
	public void setDomain(String aName)
	{
		domain = aName;	
	}
	public String getDomain()
	{
		return (domain == null ? "" : domain.trim());
	}
	
	/**
	 * Null gives "0", but a stored index with no matching SortModeType gives "".
	 */
	public String getSortModeName()
	{
		return (sortMode==null ? "0" : getSortModeTypeName(Integer.valueOf(sortMode.trim())));
	}
	
	public int getSortMode()
	{
		return (sortMode == null ? 0 : Integer.valueOf(sortMode.trim()));
	}
	public void setSortMode(int aName)
	{
		sortMode = Integer.toString(aName);
		
		if(sortMode.equalsIgnoreCase(Integer.toString(SORTMODE_NO))) {
			setSortSequence(99);
		}
	}
	/**
	 * Checks every enum constant and keeps the last whose index equals the argument; no match
	 * yields "".
	 */
	public String getSortModeTypeName(int sortModeType) {
	    String sortModeTypeEnum = "";

	    for (FourglstudioEnums.SortModeType type : FourglstudioEnums.SortModeType
		    .values()) {
		if (type.getItemIndex()
			.equalsIgnoreCase(Integer.toString(sortModeType)))
		    sortModeTypeEnum = type.getItemName();
	    }
	    return sortModeTypeEnum;
	}
	/**
	 * Reverse lookup by item name, ignoring case; unknown names give 0.
	 */
	public int getSortModeTypeIndex(String  sortModeType) {
	    int sortModeTypeEnum = 0;

	    for (FourglstudioEnums.SortModeType type : FourglstudioEnums.SortModeType
		    .values()) {
		if (type.getItemName()
			.equalsIgnoreCase(sortModeType))
		    sortModeTypeEnum = Integer.valueOf(type.getItemIndex());
	    }
	    return sortModeTypeEnum;
	}
	
	
	public void setSortSequence(int aName)
	{
		sortSequence = Integer.toString(aName);
	}
	public int getSortSequence()
	{
		return (sortSequence == null ? 0 : Integer.valueOf(sortSequence.trim()));
	}

	/**
	 * Only "yes", in any case, is true; null or any other text is false.
	 */
	public boolean isTableField()
	{
		if (isTableField != null && isTableField.equalsIgnoreCase("yes"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public void setTableField(boolean tableField)
	{
		if (tableField)
		{
			this.isTableField = "yes";
		}
		else
		{
			this.isTableField = "no";
		}
	}

	public boolean isCombinedField()
	{
		return mCombinedField;
	}

	public void setCombinedField(boolean combinedField)
	{
		mCombinedField = combinedField;	
	}
	
	/**
	 * Any non-null value, even an empty string, counts; resetNativeDataType turns it back to
	 * false.
	 */
	public boolean isNativeDataType()
	{
		if (nativeDatatype == null) return false;
		else return true;
	}
	
	public void resetNativeDataType()
	{
		nativeDatatype = null;
	}
	
	public void setNativeDataType(String aType)
	{
		nativeDatatype = aType;
	}
	
	
	
}
