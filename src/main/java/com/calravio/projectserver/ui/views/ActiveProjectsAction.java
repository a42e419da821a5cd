package com.calravio.projectserver.ui.views;

import org.eclipse.jface.action.Action;

public class ActiveProjectsAction extends Action {
	//to use in form of a checkbox. If Active Projects command is selected in View menu.
	ProjectServerView psViewer;
	
	public ActiveProjectsAction(ProjectServerView psViewer)
	{
		this.psViewer = psViewer;
		setText("Show Active Projects only");
		setChecked(psViewer.onlyActiveProjects);
		// Calling run() here makes the viewer's filter match the initial checked state before the
		// menu is first used.
		run();
	}
	public void run()
	{
		// The same filter instance is added and removed, so repeated toggles stay balanced.
		if(isChecked())
			psViewer.getViewer().addFilter(psViewer.onlyActiveProjectsFilter); 
		else
			psViewer.getViewer().removeFilter(psViewer.onlyActiveProjectsFilter);
	}
}
