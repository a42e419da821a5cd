/*
 * Reads one subGroup element of a Group.Show response: the constructor walks the element's direct
 * children and keeps the text of the name and description tags.
 */
package com.calravio.fourglcm.proxy.group.response;

import org.w3c.dom.Node;

/**
 * One SubGroup (module) of the Group.Show response.
 */
public class GetGroupResponseEntry 
{
	// SubGroup tags
	private final static String SUBGROUP_NAME_TAG = "subGroupName";
	private final static String SUBGROUP_DESCRIPTION_TAG = "subGroupDescription";

	private String name = null;
	private String description = "";

	public GetGroupResponseEntry(Node subGroup)
	{
		for (Node subGroupChild = subGroup.getFirstChild(); subGroupChild != null; subGroupChild = subGroupChild.getNextSibling())
		{
			// A tag with no child node is skipped, so name stays null and description stays empty;
			// when a tag repeats, the last one wins.
			if (subGroupChild.getNodeName().equals(SUBGROUP_NAME_TAG) && subGroupChild.getFirstChild() != null)
			{
				name = subGroupChild.getFirstChild().getNodeValue();
			}
			if (subGroupChild.getNodeName().equals(SUBGROUP_DESCRIPTION_TAG) && subGroupChild.getFirstChild() != null)
			{
				description = subGroupChild.getFirstChild().getNodeValue();
			}
		}
	}
}
