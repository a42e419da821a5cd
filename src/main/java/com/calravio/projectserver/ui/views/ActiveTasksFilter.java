/*
 * Hides activities whose status is not opened, ignoring case; every other element, such as a
 * project node, stays visible.
 */
package com.calravio.projectserver.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows only the activities whose status is opened.
 */
public class ActiveTasksFilter extends ViewerFilter
{
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		if (element instanceof SwpTask)
			return "opened".equalsIgnoreCase(((SwpTask) element).getTaskModel().getTaskStatus());
		return true;
	}
}
