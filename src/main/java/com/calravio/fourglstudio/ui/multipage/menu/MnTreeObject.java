package com.calravio.fourglstudio.ui.multipage.menu;

/**
 * A node of the menu preview tree: the description of a menu entry, its
 * entry type (the index of {@link com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.MenuFieldType}:
 * 1 session, 2 menu, 3 shell program, 4 query) and the menu above it.
 * {@link MenuTree} adds the child entries; {@link MenuLabelProvider} shows
 * the name and the icon of the type.
 */
public class MnTreeObject
{
	private String name;
	private Integer type;
	private MenuTree parent;

	public MnTreeObject(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setParent(MenuTree parent)
	{
		this.parent = parent;
	}

	public MenuTree getParent()
	{
		return parent;
	}

	public void setType(Integer type)
	{
		this.type = type;
	}

	public Integer getType()
	{
		return type;
	}

	public String toString()
	{
		return getName();
	}
}
