/*
 * Describes one column entry of an index as string properties plus a Version object. All accessors
 * are plain except getColumn.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class IndexColumn extends TDEParentNode{

	/**
	 * Stored as text, so sorting entries by position needs a numeric parse; as strings, "10" sorts
	 * before "2".
	 */
	public String position = null;
	public String column = null;
	public String sortingOrder = null;
	public String documentation = null;
	public String versionID = null;
	public Version Version = null;

	public String getColumn()
	{
		// Trims leading and trailing whitespace on every call, so " ID " reads back as "ID" while
		// the field keeps the padding. Throws NullPointerException if column was never set.
		return this.column.trim();
	}
	public void setColumn(String column)
	{
		this.column = column;
	}
	public String getDocumentation()
	{
		return this.documentation;
	}
	public void setDocumentation(String documentation)
	{
		this.documentation = documentation;
	}
	public String getPosition()
	{
		return this.position;
	}
	public void setPosition(String position)
	{
		this.position = position;
	}
	public String getSortingOrder()
	{
		return this.sortingOrder;
	}
	public void setSortingOrder(String sortingOrder)
	{
		this.sortingOrder = sortingOrder;
	}
	public Version getVersion()
	{
		return this.Version;
	}
	public void setVersion(Version version)
	{
		this.Version = version;
	}
	public String getVersionID()
	{
		return this.versionID;
	}
	public void setVersionID(String versionID)
	{
		this.versionID = versionID;
	}

}
