package com.calravio.projectserver.ui.views;

/**
 * A node of the Project Server view's tree: a project, an activity, a modified component or the
 * phantom node shown while the children are loaded.
 */
class SwpTreeObject
{
	private String name;
	private SwpTreeObject parent;

	public SwpTreeObject(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setParent(SwpTreeObject parent)
	{
		this.parent = parent;
	}

	public SwpTreeObject getParent()
	{
		return parent;
	}

	public SwpTreeObject[] getChildren()
	{
		return new SwpTreeObject[0];
	}

	public boolean hasChildren()
	{
		return false;
	}

	public String toString()
	{
		return getName();
	}
}
