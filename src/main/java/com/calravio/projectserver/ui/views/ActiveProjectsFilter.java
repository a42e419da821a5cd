/*
 * Hides projects whose status is not active, ignoring case; anything that is not a project, and
 * any project without a model, stays visible.
 */
package com.calravio.projectserver.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows only the projects whose status is active.
 */
public class ActiveProjectsFilter extends ViewerFilter
{
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		if (element instanceof SwpProject && ((SwpProject) element).getProjectModel() != null)
			return "active".equalsIgnoreCase(((SwpProject) element).getProjectModel().getProjectStatus());
		return true;
	}
}
