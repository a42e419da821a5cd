/*
 * A tree leaf for one modified component of a task, labelled "type name [user]": type form, name X
 * and user u give "form X [u]". The type also picks its icon in SwpLabelProvider.
 */
package com.calravio.projectserver.ui.views;

import java.util.ArrayList;

class SwpModifiedComponent extends SwpTreeObject
{
	private ArrayList<SwpTreeObject> children;
	private String m_type;

	public SwpModifiedComponent(String name, String type, String user)
	{
		super(type + " " + name + " [" + user + "]");
		m_type = type;
		children = new ArrayList<SwpTreeObject>();
	}

	public String getType()
	{
		return m_type;
	}

	public void removeChild(SwpTreeObject child)
	{
		children.remove(child);
	}

	public SwpTreeObject[] getChildren()
	{
		return (SwpTreeObject[]) children.toArray(new SwpTreeObject[children.size()]);
	}

	public boolean hasChildren()
	{
		return children.size() > 0;
	}
}
