/*
 * Reads one Group element of a list response into a name, a description and an ordered map from
 * sub group name to sub group description. Only direct children of the element are examined, and
 * for each SubGroup child only its own direct children.
 */
package com.calravio.fourglcm.proxy.group.response;

import java.util.LinkedHashMap;

import org.w3c.dom.Node;

public class GetListGroupResponsEntry 
{
	// Getlist tags
	private final static String NAME_TAG   = "name"; 
	private final static String DESCRIPTION_TAG   = "description"; 
	private final static String SUBGROUP_TAG = "SubGroup";
	private final static String SUBGROUP_NAME_TAG = "subGroupName";
	private final static String SUBGROUP_DESCRIPTION_TAG = "subGroupDescription";
	

	private String name = null;
	private String description = null;
	/**
	 * Keeps sub groups in the order they appear; a repeated sub group name replaces the earlier
	 * description but keeps its first position.
	 */
	private LinkedHashMap<String,String> subGroups = new LinkedHashMap<String,String>();  

	

	public GetListGroupResponsEntry(Node entry)
	{
		Node groupChild = entry.getFirstChild();
		Node subGroupChild = null;
		for (;groupChild != null; groupChild = groupChild.getNextSibling())
		{
			// Takes the value of the element's first child, which for a text-only element is its
			// text; an empty element is skipped, and a later name element overwrites an earlier
			// one.
			if (groupChild.getNodeName().equals(NAME_TAG) && groupChild.getFirstChild() != null)
			{
				setName(groupChild.getFirstChild().getNodeValue()); 
			}
			if (groupChild.getNodeName().equals(DESCRIPTION_TAG) && groupChild.getFirstChild() != null)
			{
				setDescription(groupChild.getFirstChild().getNodeValue());
			}
			if (groupChild.getNodeName().equals(SUBGROUP_TAG))
			{
				String subGroupName = null;
				// A sub group without a description is stored with the empty string, but one
				// without a name is not stored at all.
				String subGroupDesc = "";
				for (subGroupChild = groupChild.getFirstChild(); subGroupChild != null; subGroupChild = subGroupChild.getNextSibling())
				{
					if (subGroupChild.getNodeName().equals(SUBGROUP_NAME_TAG) && subGroupChild.getFirstChild() != null)
					{
						subGroupName = subGroupChild.getFirstChild().getNodeValue();
					}
					if (subGroupChild.getNodeName().equals(SUBGROUP_DESCRIPTION_TAG) && subGroupChild.getFirstChild() != null)
					{
						subGroupDesc = subGroupChild.getFirstChild().getNodeValue();				
					}
				}
				if (subGroupName != null)
				{
					subGroups.put(subGroupName, subGroupDesc);
				}
			}
		}
	}
	
	/**
	 * @return Returns the description.
	 */
	public String getDescription ( )
	{
		return description;
	}
	/**
	 * @param description The description to set.
	 */
	private void setDescription (String description )
	{
		this.description = description;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName ( )
	{
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	private void setName (String name )
	{
		this.name = name;
	}

	/**
	 * @return Returns the subGroups.
	 */
	public LinkedHashMap<String,String> getSubGroups ( )
	{
		// Returns the map itself, so changes made through it by a caller alter this entry.
		return subGroups;
	}
}
