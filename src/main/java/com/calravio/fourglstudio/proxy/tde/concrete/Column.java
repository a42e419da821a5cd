package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.List;

/**
 * The Class Column.
 */
public class Column extends TDEParentNode{

	/** The name. */
	public String name = null;
	
	/** The description. */
	public String description = null;
	
	/** The description reference. */
	public String descriptionReference = null;
	
	/** The type. */
	public String type = null;

	/** The datatype. */
	public datatype datatype = null;

	/** The position. */
	public String position = null;
	
	/** The default value. */
	public String defaultValue = null;
	
	/** The is primary key. */
	public String isPrimaryKey = null;
	
	/** The is mandatory. */
	public String isMandatory = null;
	
	/** The is active. */
	public String isActive = null;
	
	/** The is nullable. */
	public String isNullable = null;
	
	/** The is unique. */
	public String isUnique = null;
	
	/** The additional instructions. */
	public String additionalInstructions = null;
	
	/** The documentation. */
	public String documentation = null;
	
	/** The Column Relationship. */
	public List<ColumnRelationship> ColumnRelationship = null;
	
	/** The version ID. */
	public String versionID = null;
	
	/** The Version. */
	public Version Version = null;
	
	/**
	 * Together these form the prefix "columnDepth:" that marks additionalInstructions as holding
	 * the element list.
	 */
	private static final String SEPARATOR = ":";
	private static final String COLUMN_DEPTH = "columnDepth";
	
	/**
	 * Gets the datatype.
	 *
	 * @return the datatype
	 */
	public datatype getDataType(){
		// Returns the field as stored, possibly null.
		return datatype;
	}

	/**
	 * Gets the additional instructions.
	 *
	 * @return the additional instructions
	 */
	public String getAdditionalInstructions() {
		// A null value reads as an empty string, so callers may chain string calls on the result.
		return (null != (additionalInstructions))? additionalInstructions: "";
	}

	/**
	 * Sets the additional instructions.
	 *
	 * @param additionalInstructions the additional instructions
	 */
	public void setAdditionalInstructions(String additionalInstructions) {
		this.additionalInstructions = additionalInstructions;
	}
    
	/**
	 * Gets the elements.
	 *
	 * @return the elements
	 */
	public String getElements()
	{
		// Yields "" unless additionalInstructions starts with "columnDepth:", ignoring case.
		String elements = "";
		if (null != getAdditionalInstructions())
		{
			int separatorPosition = getAdditionalInstructions().indexOf(SEPARATOR);
			// A position of 0 means an empty prefix, and -1 means no colon. Both leave the result
			// empty.
			if (separatorPosition > 0)
			{	
				if (getAdditionalInstructions().substring(0, separatorPosition).equalsIgnoreCase(COLUMN_DEPTH))
				{
					// Everything after the first colon is kept. "columnDepth:a:b" gives "a:b" and
					// "COLUMNDEPTH:5" gives "5".
					elements = (getAdditionalInstructions()).substring (separatorPosition + 1);	
				}
			}
		}
		return elements;		
	}

	/**
	 * Sets the elements.
	 *
	 * @param elements the new elements
	 */
	public void setElements(String elements)
	{
		// Replaces any existing additionalInstructions. setElements("5") stores "columnDepth:5",
		// which getElements reads back as "5".
		additionalInstructions = COLUMN_DEPTH + SEPARATOR + elements;		
	}
	
	/**
	 * Column relationship list.
	 *
	 * @return the list
	 */
	public List<ColumnRelationship> getColumnRelationship() {
		return ColumnRelationship;
	}

	/**
	 * Sets the column relationship.
	 *
	 * @param columnRelationship the new column relationship
	 */
	public void setColumnRelationship(List<ColumnRelationship> columnRelationship) {
		ColumnRelationship = columnRelationship;
	}
	
	/**
	 * Gets the default value.
	 *
	 * @return the default value
	 */
	public String getDefaultValue() {
		// A null value reads as an empty string.
		return (null != (defaultValue))? defaultValue : "";
	}

	/**
	 * Sets the default value.
	 *
	 * @param defaultValue the new default value
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription() {
		return description.trim();
	}

	/**
	 * Sets the description.
	 *
	 * @param description the new description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the description reference.
	 *
	 * @return the description reference
	 */
	public String getDescriptionReference() {
		// A null value reads as an empty string.
		return (null == (descriptionReference))? "": descriptionReference;
	}

	/**
	 * Sets the description reference.
	 *
	 * @param descriptionReference the new description reference
	 */
	public void setDescriptionReference(String descriptionReference) {
		this.descriptionReference = descriptionReference;
	}

	/**
	 * Gets the documentation.
	 *
	 * @return the documentation
	 */
	public String getDocumentation() {
		return documentation;
	}

	/**
	 * Sets the documentation.
	 *
	 * @param documentation the new documentation
	 */
	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	/**
	 * Gets the checks if is active.
	 *
	 * @return the checks if is active
	 */
	public String getIsActive() {
		// A null value reads as an empty string.
		return (null != isActive) ? isActive : "";
	}

	/**
	 * Sets the checks if is active.
	 *
	 * @param isActive the new checks if is active
	 */
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	/**
	 * Gets the checks if is mandatory.
	 *
	 * @return the checks if is mandatory
	 */
	public boolean getIsMandatory() {
		// Only "true", in any case, reads as true. Any other stored text reads as false.
		return (isMandatory.equalsIgnoreCase("true") ? true : false);
	}

	/**
	 * Sets the checks if is mandatory.
	 *
	 * @param isMandatory the new checks if is mandatory
	 */
	public void setIsMandatory(boolean isMandatory) {
		// Stored as the text "true" or "false", the form getIsMandatory compares against.
		this.isMandatory =  (isMandatory ? "true" : "false");
	}

	/**
	 * Gets the checks if is nullable.
	 *
	 * @return the checks if is nullable
	 */
	public boolean getIsNullable() {
		// Null or "false" in any case reads as false. Any other text, such as "yes", reads as
		// true. This is looser than getIsMandatory.
		return (null != isNullable && !isNullable.equalsIgnoreCase("false")) ? true : false;
	}

	/**
	 * Sets the checks if is nullable.
	 *
	 * @param isNullable the new checks if is nullable
	 */
	public void setIsNullable(boolean isNullable) {
		this.isNullable = (isNullable ? "true" : "false");
	}

	/**
	 * Gets the checks if is primary key.
	 *
	 * @return the checks if is primary key
	 */
	public String getIsPrimaryKey() {
		return isPrimaryKey;
	}

	/**
	 * Sets the checks if is primary key.
	 *
	 * @param isPrimaryKey the new checks if is primary key
	 */
	public void setIsPrimaryKey(String isPrimaryKey) {
		this.isPrimaryKey = isPrimaryKey;
	}

	/**
	 * Gets the checks if is unique.
	 *
	 * @return the checks if is unique
	 */
	public String getIsUnique() {
		return isUnique;
	}

	/**
	 * Sets the checks if is unique.
	 *
	 * @param isUnique the new checks if is unique
	 */
	public void setIsUnique(String isUnique) {
		this.isUnique = isUnique;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name.trim();
	}

	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the position.
	 *
	 * @return the position
	 */
	public String getPosition() {
		return position;
	}

	/**
	 * Sets the position.
	 *
	 * @param position the new position
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * Checks whether the column is combined (type "group").
	 *
	 * @return true if the type is "group"
	 */
	public boolean getIsCombined() {	
		// Only the type "group", ignoring case, counts as combined.
		return (type.equalsIgnoreCase("group"))?true : false;
	}

	/**
	 * Sets the type.
	 *
	 * @param isCombined the new checks if is combined
	 */
	public void setIsCombined(boolean isCombined) {
		// Writes "group" or "simple" into type, so any earlier type text is lost.
		this.type = (isCombined ? "group" : "simple");
	}

	/**
	 * Gets the version.
	 *
	 * @return the version
	 */
	public Version getVersion() {
		return Version;
	}

	/**
	 * Sets the version.
	 *
	 * @param version the new version
	 */
	public void setVersion(Version version) {
		Version = version;
	}

	/**
	 * Gets the version id.
	 *
	 * @return the version id
	 */
	public String getVersionID() {
		return versionID;
	}

	/**
	 * Sets the version id.
	 *
	 * @param versionID the new version id
	 */
	public void setVersionID(String versionID) {
		this.versionID = versionID;
	}

	/**
	 * Sets the datatype.
	 *
	 * @param p_datatype the new datatype
	 */
	public void setDataType(com.calravio.fourglstudio.proxy.tde.concrete.datatype p_datatype) {
		datatype = p_datatype;		
	}

}
