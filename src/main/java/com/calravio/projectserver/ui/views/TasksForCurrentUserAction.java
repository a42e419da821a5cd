package com.calravio.projectserver.ui.views;

import org.eclipse.jface.action.Action;

public class TasksForCurrentUserAction extends Action
{

	ProjectServerView psViewer;

	/**
	* Constructor for TasksForCurrentUserAction.
	*/
	public TasksForCurrentUserAction(ProjectServerView psViewer)
	{
		super();
		this.psViewer = psViewer;
		setText("Show Activities for Current User only");
		setChecked(psViewer.onlyTasksCurrentUser);
		// Applies the filter to the viewer so it matches the initial checked state.
		run(); // this will set the filter
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run()
	{
		if (isChecked())
		{
			// the user checked the filter on ...
			psViewer.getViewer().addFilter(psViewer.onlyTasksCurrentUserFilter);
		}
		else
		{
			// check whether the filter was set, if so remove it
			psViewer.getViewer().removeFilter(psViewer.onlyTasksCurrentUserFilter);
		}
	}
}
