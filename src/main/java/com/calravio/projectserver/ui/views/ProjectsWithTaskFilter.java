package com.calravio.projectserver.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ProjectsWithTaskFilter extends ViewerFilter {

	/**
	 * Only project nodes can be hidden. Tasks and all other elements always pass.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		boolean hasTask = false;
		
		//if the selected element is Project 
		if(element instanceof SwpProject)
		{
			
			SwpProject sProject = (SwpProject)element;
			
			//then check for its Children	
			hasTask = hasTask(sProject);
			if(hasTask)
				return true;
			else
				return false;
		}

		return true;	
			
			 
	}
	
	/**
	 * Checks for the presence of TASKS in the current PROJECT
	 * @param  : aProject 
	 * return : TRUE if TASK is present 
	 */
	
	public boolean hasTask(SwpProject aProject)
	{
		boolean hasTask = false;
		
		// Every child that is not an SwpTask is cast to SwpProject, so children must be tasks or
		// projects. Subprojects are searched at any depth.
		SwpTreeObject [] psTree = aProject.getChildren(); //get the children of the project

			// The loop stops at the first task found. A project whose subprojects hold no tasks
			// gives false.
			for(int i = 0; i < psTree.length && !hasTask; i++)
			{
				if(psTree[i] instanceof SwpTask) //if the child is TASK
					hasTask = true;
				
				else //if the child is a extension of parent Project then
					if (hasTask((SwpProject)psTree[i])) 
						hasTask = true;
			}
	
			
		return hasTask;
	}
}
