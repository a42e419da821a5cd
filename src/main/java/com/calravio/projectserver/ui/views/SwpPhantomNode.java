/*
 * A placeholder child that marks a task whose modified components have not been fetched yet.
 * SwpTask.getChildren starts the fetch when it finds one, and SwpLabelProvider draws it with the
 * progress icon.
 */
package com.calravio.projectserver.ui.views;

import java.util.ArrayList;

class SwpPhantomNode extends SwpTreeObject
{
	private ArrayList<SwpTreeObject> children = new ArrayList<SwpTreeObject>();
	private String assignee;

	public SwpPhantomNode(String name)
	{
		super(name);
	}

	public SwpTreeObject[] getChildren()
	{
		return (SwpTreeObject[]) children.toArray(new SwpTreeObject[children.size()]);
	}

	public boolean hasChildren()
	{
		return children.size() > 0;
	}

	public void setAssignee(String anAssignee)
	{
		assignee = anAssignee;
	}

	public String getAssignee()
	{
		return assignee;
	}
}
