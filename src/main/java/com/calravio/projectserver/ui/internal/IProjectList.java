/*
 * Read-only view of project data, returned as raw Lists and DOM nodes. Tasks are looked up per
 * project Element.
 */
package com.calravio.projectserver.ui.internal;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public interface IProjectList {
	
	List getAllProjects();
	
	List getProjectsWithoutTask();

	NodeList getProjectNodeList();
	
	List getTasksForProject(Element eProject);
	
	List getSubProjects();

}
