/*
 * Describes one index as string properties plus a list of IndexColumn entries and a Version
 * object. isUnique, isPrimaryKey and isActive are stored as strings but exposed through boolean
 * accessors that convert in both directions. getDescriptionReference maps null to an empty string,
 * and the other accessors pass values through unchanged.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.List;

public class Index extends TDEParentNode{

	public String name = null;
	public String description = null;
	public String descriptionReference = null;
	public String isUnique = null;
	public String isPrimaryKey = null;
	public String isActive = null;
	public String documentation = null;
	public List<IndexColumn> IndexColumn = null;
	public String versionID = null;
	public Version Version = null;

	public String getDescription()
	{
		return this.description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	public String getDescriptionReference()
	{
		// Returns "" in place of null, so callers can use the result without a null check; the
		// field itself stays null.
		return null != descriptionReference? descriptionReference : "";
	}
	public void setDescriptionReference(String descriptionReference)
	{
		this.descriptionReference = descriptionReference;
	}
	public String getDocumentation()
	{
		return this.documentation;
	}
	public void setDocumentation(String documentation)
	{
		this.documentation = documentation;
	}

	public List<IndexColumn> getIndexColumn()
	{
		return IndexColumn;
	}
	public void setIndexColumn(List<IndexColumn> indexColumn)
	{
		IndexColumn = indexColumn;
	}
	public boolean getIsActive()
	{
		// Matches "true" regardless of case, so "TRUE" gives true, while null, "yes" or "1" give
		// false. getIsPrimaryKey and getIsUnique work the same way.
		return "true".equalsIgnoreCase(this.isActive);
	}
	public void setIsActive(boolean isActive)
	{
		// Writes lowercase "true" or "false", so a value set here reads back unchanged through the
		// getter.
		this.isActive = isActive?"true":"false";
	}
	public boolean getIsPrimaryKey()
	{
		return "true".equalsIgnoreCase(this.isPrimaryKey);
	}
	public void setIsPrimaryKey(boolean isPrimaryKey)
	{
		this.isPrimaryKey = isPrimaryKey?"true":"false";
	}
	public boolean getIsUnique()
	{
		return "true".equalsIgnoreCase(this.isUnique);
	}
	public void setIsUnique(boolean isUnique)
	{
		this.isUnique = isUnique?"true":"false";
	}
	public String getName()
	{
		return this.name;
	}
	public void setName(String name)
	{
		this.name = name;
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
