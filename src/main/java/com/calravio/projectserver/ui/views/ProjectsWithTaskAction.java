package com.calravio.projectserver.ui.views;

import org.eclipse.jface.action.Action;

public class ProjectsWithTaskAction extends Action {

	//to use in form of a checkbox. If Hide Projects without Activity command is selected in View menu.
	ProjectServerView psViewer;
	
	public ProjectsWithTaskAction(ProjectServerView psViewer)
	{
		this.psViewer = psViewer;
		setText("Hide Projects without Activity");
		setChecked(psViewer.hideProjectsWithoutTask);
		// Calling run() here makes the viewer's filter match the initial checked state before the
		// menu is first used.
		run();
	}
	public void run()
	{
		// The same filter instance is added and removed, so repeated toggles stay balanced.
		if(isChecked())
			psViewer.getViewer().addFilter(psViewer.hideProjectsWithoutTaskFilter); 
		else
			psViewer.getViewer().removeFilter(psViewer.hideProjectsWithoutTaskFilter);
	}
}
