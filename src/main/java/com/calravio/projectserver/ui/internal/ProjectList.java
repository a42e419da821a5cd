package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is implement class for obtaining the Project Data
 */
public class ProjectList implements IProjectList {

	private ResponseMessage rspMessage;
	/**
	 * Null until one of the list methods or setProjectNodeList assigns it. Each list method
	 * overwrites it with the latest SoftwareProject node list.
	 */
	public NodeList projectNodeList;
	/**
	 *  Constructor. Executes the defined List Software Project message request.
	 * @return None
	 */	
	public ProjectList() {
		// A single server request is made per instance, and every list method reads this same
		// response. A fault is logged and shown, but construction still completes.
		ListSoftwareProject list = new ListSoftwareProject();
		rspMessage = list.execute(); 
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui.wizards", IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage
							.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog(
					"Error in New Project Wizard", "Failed to connect with Server.",
					status);
		}
		
	}

	/**
	 * This method gets all the available Projects.
	 * @return List<String> A list of Project Names.
	 */
	public List <String> getAllProjects() {
	
		List <String> projectList = new ArrayList <String> ();
		Document docProjects = rspMessage
				.getResponseMessageDataAreaAsDocument();
		
		projectNodeList = docProjects
				.getElementsByTagName("SoftwareProject");
		for (int i = 0; i < projectNodeList.getLength(); i++) {
			Element devElement = (Element) projectNodeList.item(i);
			Node node = (Node) devElement.getElementsByTagName("projectName").item(0).getFirstChild();
			projectList.add(node.getNodeValue());
		}
		return projectList;
		
	}

	/**
	 * This method returns a list of projects without any tasks.
	 * 
	 * @return List<String> A list of project names.
	 */
	public List <String> getProjectsWithoutTask() {
		
		List <String> projectList = new ArrayList <String> ();
		Document docProjects = rspMessage
				.getResponseMessageDataAreaAsDocument();
		
		projectNodeList = docProjects
				.getElementsByTagName("SoftwareProject");
		for (int i = 0; i < projectNodeList.getLength(); i++) {
			Element devElement = (Element) projectNodeList.item(i);
			if(!(projectHasTasks(devElement))){
				Node node = (Node) devElement.getElementsByTagName("projectName").item(0).getFirstChild();
				projectList.add(node.getNodeValue());
			}
		}
		return projectList;
	}

	/**
	 * This method returns a list of tasks for a project.
	 * 
	 * @return List<String> A list of tasks names.
	 */
	public List <String> getTasksForProject(Element devProjectElement) {
		List <String> taskList = new ArrayList <String> (); 
		Node node = null;

		NodeList devTasks = devProjectElement
				.getElementsByTagName("Task");
		for (int j = 0; j < devTasks.getLength(); j++) {
			Element taskElement = (Element) devTasks.item(j);
			// Reads Task elements at any depth. Each one needs a taskName element with text, or
			// this throws NullPointerException.
			node = (Node) taskElement.getElementsByTagName("taskName").item(0).getFirstChild();
			taskList.add(node.getNodeValue());
		}
		return taskList;
	}

	/**
	 * This method returns the list of projects that are not used as a parent
	 * of any other project.
	 * 
	 * @return List<String> A list of Project names.
	 */
	public List <String> getSubProjects() {
	
		List <String> projectList = new ArrayList <String> ();
		String projectName = null;
		Document docProjects = rspMessage
				.getResponseMessageDataAreaAsDocument();
		
		// Must be assigned before the loop, because projectIsUsedAsParent scans this field.
		// Example: A is B's parent and B is C's parent, so only C is returned.
		projectNodeList = docProjects
				.getElementsByTagName("SoftwareProject");
		for (int i = 0; i < projectNodeList.getLength(); i++) {
			Element projElement = (Element) projectNodeList.item(i);
			Node node = (Node) projElement.getElementsByTagName("projectName").item(0).getFirstChild();
			projectName = node.getNodeValue();
			if(!(projectIsUsedAsParent(projectName))){
				projectList.add(projectName);
			}
}
		
		return projectList;
	}
	
	/**
	 * This method returns true if the given project is the parent of any
	 * other project.
	 * 
	 * @return boolean True if the project is used as a parent project
	 */
	private boolean projectIsUsedAsParent(String projectName) {
		boolean isUsedAsParent = false;
		// The flag stops the scan at the first match. Each call scans every project, so the whole
		// list costs n×n checks.
		for ( int j = 0; ((j < projectNodeList.getLength()) & !isUsedAsParent); j++ ) {
			Element candidateElement = (Element) projectNodeList.item(j);

			NodeList prjRelationNode = candidateElement.getElementsByTagName("SoftwareProjectRelationship");
			Element relationElement = (Element) prjRelationNode.item(0);

			if (null != relationElement){
				Node node = (Node) relationElement.getElementsByTagName("parentProject").item(0).getFirstChild();
				String parentProject = node.getNodeValue();
			
			// Case-insensitive match. An empty parent name matches no project with a non-empty
			// name.
			if(parentProject.equalsIgnoreCase(projectName)){
				isUsedAsParent = true;
			}
			
		}
		}
		return isUsedAsParent;
	}
	
	/**
	 * This method returns true if the current projects have tasks.
	 * 
	 * @return boolean True if the tasks are associated with current project
	 */
	private boolean projectHasTasks(Element devElement) {
		boolean hasTasks = false;
		NodeList devTasks = devElement.getElementsByTagName("Task");
		if (!(devTasks.getLength() == 0)) {
			hasTasks = true;
		}
	
		return hasTasks;
	}

	/**
	 * @return the projectNodeList
	 */
	public NodeList getProjectNodeList() {
		return projectNodeList;
	}

	/**
	 * @param projectNodeList the projectNodeList to set
	 */
	public void setProjectNodeList(NodeList projectNodeList) {
		// The node list set here is replaced the next time getAllProjects, getProjectsWithoutTask
		// or getSubProjects runs.
		this.projectNodeList = projectNodeList;
	}
}
