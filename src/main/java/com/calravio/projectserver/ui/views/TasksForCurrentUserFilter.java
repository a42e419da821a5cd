package com.calravio.projectserver.ui.views;

import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class TasksForCurrentUserFilter extends ViewerFilter
{

	/**
	* @see org.eclipse.jface.viewers.ViewerFilter#select(Viewer, Object, Object)
	*/
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		boolean valid = false;

		// A project passes only if some task below it is assigned to the current user. A project
		// with no children is hidden.
		if (element instanceof SwpProject)
		{
			// if user has at least one assignment, accept
			// checking is done recursively (including children)
			if (isAssigned(element))
			{
				valid = true;
			}
		}
		else if (element instanceof SwpTask)
		{
			String m_assignee = ((SwpTask) element).getTaskModel().getAssignee();
			// The match ignores case, and a task with no assignee never passes.
			if (m_assignee != null && m_assignee.equalsIgnoreCase(getCurrentUser()))
			{
				valid = true;
			}
		}
		else if (element instanceof SwpPhantomNode | element instanceof SwpModifiedComponent)
		{
			// the phantom child (progress ...) and the modified components are always shown
			valid = true;
		}
		return valid;
	}

	// Checks whether any of the activities in this tree is assigned to the
	// current user ... (recursively - including sub-activities as well)
	private boolean isAssigned(Object element)
	{
		boolean valid = false;

		SwpTreeObject[] psTree = ((SwpProject) element).getChildren();
		// The loop stops at the first match; non-task children are searched recursively.
		for (int i = 0; i < psTree.length && !valid; i++)
		{
			if (psTree[i] instanceof SwpTask)
			{
				String m_assignee = ((SwpTask) psTree[i]).getTaskModel().getAssignee();
				if (m_assignee != null && m_assignee.equalsIgnoreCase(getCurrentUser()))
				{
					valid = true;
				}
			}
			else
			{
				if (isAssigned(psTree[i]))
				{
					valid = true;
				}
			}
		}
		return valid;
	}

	private String getCurrentUser()
	{
		return ProjectserverPlugin.getCurrentUser();
	}
}
