/*
 * Stores one form group as a flat record of public String properties on TDEParentNode, each with a
 * plain getter and setter that read or write the field directly. Values start null and are kept as
 * raw text, including ones whose names suggest counts, levels or yes/no choices, so parsing and
 * validation fall to callers. Because the fields are public, direct field access and the accessors
 * share the same state.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class FormGroup extends TDEParentNode{

	/**
	 * Has the same name as FormField.groupID, but neither class links the two. Matching form
	 * fields to a group by this value is up to callers.
	 */
	public String groupID = null;
	public String repeating = null;
	/**
	 * level and nrSubGroups are text, so a caller comparing or counting with them must parse them
	 * first; as strings, "10" sorts before "2".
	 */
	public String level = null;
	public String groupHeader = null;
	public String showGroupBox = null;
	public String detailsSession = null;
	public String overviewSession = null;
	/**
	 * parentGroup, previousGroup, nextGroup, firstField and firstChildGroup are Strings rather
	 * than object references. Nothing here resolves them or checks that the chain they describe
	 * has no gaps or cycles.
	 */
	public String parentGroup = null;
	public String previousGroup = null;
	public String nextGroup = null;
	public String firstField = null;
	public String groupAlignment = null;
	public String virtualGroup = null;
	public String firstChildGroup = null;
	public String nrSubGroups = null;
	public String subGroupOnNewPage = null;
	/**
	 * formFormat, checkBoxesOnly and the other choice-like properties have no boolean accessors,
	 * unlike those in Index. Any string, including null or an empty one, is kept exactly as given.
	 */
	public String formFormat = null;
	public String checkBoxesOnly = null;
	public String nextToOtherGroup = null;
	public String miscellaneous = null;
	public String parentTable = null;
	public String selectionGroup = null;

	/**
	 * As in FormField, the accessors are in alphabetical order of property name. Each getter
	 * returns the stored value unchanged, or null if it was never set, and each setter stores its
	 * argument without checks.
	 */
	public String getCheckBoxesOnly()
	{
		return this.checkBoxesOnly;
	}
	public void setCheckBoxesOnly(String checkBoxesOnly)
	{
		this.checkBoxesOnly = checkBoxesOnly;
	}
	public String getDetailsSession()
	{
		return this.detailsSession;
	}
	public void setDetailsSession(String detailsSession)
	{
		this.detailsSession = detailsSession;
	}
	public String getFirstChildGroup()
	{
		return this.firstChildGroup;
	}
	public void setFirstChildGroup(String firstChildGroup)
	{
		this.firstChildGroup = firstChildGroup;
	}
	public String getFirstField()
	{
		return this.firstField;
	}
	public void setFirstField(String firstField)
	{
		this.firstField = firstField;
	}
	public String getFormFormat()
	{
		return this.formFormat;
	}
	public void setFormFormat(String formFormat)
	{
		this.formFormat = formFormat;
	}
	public String getGroupAlignment()
	{
		return this.groupAlignment;
	}
	public void setGroupAlignment(String groupAlignment)
	{
		this.groupAlignment = groupAlignment;
	}
	public String getGroupHeader()
	{
		return this.groupHeader;
	}
	public void setGroupHeader(String groupHeader)
	{
		this.groupHeader = groupHeader;
	}
	public String getGroupID()
	{
		return this.groupID;
	}
	public void setGroupID(String groupID)
	{
		this.groupID = groupID;
	}
	public String getLevel()
	{
		return this.level;
	}
	public void setLevel(String level)
	{
		this.level = level;
	}
	public String getMiscellaneous()
	{
		return this.miscellaneous;
	}
	public void setMiscellaneous(String miscellaneous)
	{
		this.miscellaneous = miscellaneous;
	}
	public String getNextGroup()
	{
		return this.nextGroup;
	}
	public void setNextGroup(String nextGroup)
	{
		this.nextGroup = nextGroup;
	}
	public String getNextToOtherGroup()
	{
		return this.nextToOtherGroup;
	}
	public void setNextToOtherGroup(String nextToOtherGroup)
	{
		this.nextToOtherGroup = nextToOtherGroup;
	}
	public String getNrSubGroups()
	{
		return this.nrSubGroups;
	}
	public void setNrSubGroups(String nrSubGroups)
	{
		this.nrSubGroups = nrSubGroups;
	}
	public String getOverviewSession()
	{
		return this.overviewSession;
	}
	public void setOverviewSession(String overviewSession)
	{
		this.overviewSession = overviewSession;
	}
	public String getParentGroup()
	{
		return this.parentGroup;
	}
	public void setParentGroup(String parentGroup)
	{
		this.parentGroup = parentGroup;
	}
	public String getParentTable()
	{
		return this.parentTable;
	}
	public void setParentTable(String parentTable)
	{
		this.parentTable = parentTable;
	}
	public String getPreviousGroup()
	{
		return this.previousGroup;
	}
	public void setPreviousGroup(String previousGroup)
	{
		this.previousGroup = previousGroup;
	}
	public String getRepeating()
	{
		return this.repeating;
	}
	public void setRepeating(String repeating)
	{
		this.repeating = repeating;
	}
	public String getSelectionGroup()
	{
		return this.selectionGroup;
	}
	public void setSelectionGroup(String selectionGroup)
	{
		this.selectionGroup = selectionGroup;
	}
	public String getShowGroupBox()
	{
		return this.showGroupBox;
	}
	public void setShowGroupBox(String showGroupBox)
	{
		this.showGroupBox = showGroupBox;
	}
	public String getSubGroupOnNewPage()
	{
		return this.subGroupOnNewPage;
	}
	public void setSubGroupOnNewPage(String subGroupOnNewPage)
	{
		this.subGroupOnNewPage = subGroupOnNewPage;
	}
	public String getVirtualGroup()
	{
		return this.virtualGroup;
	}
	public void setVirtualGroup(String virtualGroup)
	{
		this.virtualGroup = virtualGroup;
	}

}
