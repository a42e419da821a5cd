/*
 * Tree node for a project that holds an ordered list of child nodes. addChild also sets the
 * child's parent to this project, and the project's model supplies the label text.
 */
package com.calravio.projectserver.ui.views;

import com.calravio.projectserver.ui.wizards.ProjectModel;

import java.util.ArrayList;

class SwpProject extends SwpTreeObject
{
	private ArrayList<SwpTreeObject> children;
	private ProjectModel projectModel;

	/**
	 * Leaves projectModel null until setProjectModel is called.
	 */
	public SwpProject(String name)
	{
		super(name);
		children = new ArrayList<SwpTreeObject>();
	}

	public SwpProject(ProjectModel prjModel)
	{
		super(prjModel.getProjectName());
		setProjectModel(prjModel);
		children = new ArrayList<SwpTreeObject>();
	}

	public void addChild(SwpTreeObject child)
	{
		children.add(child);
		child.setParent(this);
	}

	public void removeChild(SwpTreeObject child)
	{
		children.remove(child);
	}

	/**
	 * Returns a fresh array, so callers that change it do not alter the child list.
	 */
	public SwpTreeObject[] getChildren()
	{
		return (SwpTreeObject[]) children.toArray(new SwpTreeObject[children.size()]);
	}

	public boolean hasChildren()
	{
		return children.size() > 0;
	}

	public void setProjectModel(ProjectModel prjModel)
	{
		projectModel = prjModel;
	}

	public ProjectModel getProjectModel()
	{
		return projectModel;
	}
}
