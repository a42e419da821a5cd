/*
 * Tree node for one task whose children are loaded lazily. While a phantom placeholder child is
 * present, getChildren builds an SwpModifiedComponentProvider, which queries the server. When the
 * response has no fault, the provider adds one component node per returned element through
 * addChild and then calls removePhantomChildren. Later calls therefore find no phantom and skip
 * the query.
 */
package com.calravio.projectserver.ui.views;

import com.calravio.projectserver.ui.wizards.TaskModel;

import java.util.ArrayList;
import java.util.List;

class SwpTask extends SwpTreeObject
{
	private ArrayList<SwpTreeObject> children;
	private TaskModel taskModel;

	public SwpTask(TaskModel tskModel)
	{
		super(tskModel.getTaskName());
		setTaskModel(tskModel);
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
	 * Only SwpPhantomNode children are removed; other children keep their order.
	 */
	public void removePhantomChildren()
	{
		List leafs = children;
		if (leafs != null && leafs.size() > 0)
		{
			// remove the phantom-node in the hierarchy
			for (int i = 0; i < leafs.size(); i++)
			{
				SwpTreeObject leafnode = children.get(i);
				if (leafnode instanceof SwpPhantomNode)
				{
					removeChild(leafnode);
				}
			}
		}
	}

	/**
	 * Returns the last phantom child in list order, or null when there is none.
	 */
	private SwpPhantomNode getPhantomNode()
	{
		SwpPhantomNode phantomNode = null;
		if (children != null && children.size() > 0)
		{
			for (int i = 0; i < children.size(); i++)
			{
				SwpTreeObject node = children.get(i);
				if (node instanceof SwpPhantomNode)
				{
					phantomNode = (SwpPhantomNode) node;
				}
			}
		}
		return phantomNode;
	}

	public SwpTreeObject[] getChildren()
	{
		if (children != null)
		{
			// The query runs before the copy below, so the returned array already holds the
			// fetched components.
			SwpPhantomNode phantomNode = getPhantomNode();
			if (phantomNode != null)
			{
				// get the modified components
				new SwpModifiedComponentProvider(this);
			}
		}
		return (SwpTreeObject[]) children.toArray(new SwpTreeObject[children.size()]);
	}

	public boolean hasChildren()
	{
		return children.size() > 0;
	}

	/**
	 * @return TaskModel
	 */
	public TaskModel getTaskModel()
	{
		return taskModel;
	}

	/**
	 * Sets the taskModel.
	 * @param taskModel The taskModel to set
	 */
	public void setTaskModel(TaskModel taskModel)
	{
		this.taskModel = taskModel;
	}
}
