package com.calravio.projectserver.ui.views;

import org.eclipse.jface.action.Action;

public class ActiveTasksAction extends Action {
	//to use in form of a checkbox. If Active Tasks command is selected in View menu.
	ProjectServerView psViewer;
	
	public ActiveTasksAction(ProjectServerView psViewer)
	{
		this.psViewer = psViewer;
		setText("Show Active Activities only");
		setChecked(psViewer.onlyActiveTasks);
		// Calling run() here makes the viewer's filter match the initial checked state before the
		// menu is first used.
		run();
	}
	public void run()
	{
		// The same filter instance is added and removed, so repeated toggles stay balanced.
		if(isChecked())
			psViewer.getViewer().addFilter(psViewer.onlyActiveTasksFilter); 
		else
			psViewer.getViewer().removeFilter(psViewer.onlyActiveTasksFilter);
	}
}
