package com.calravio.projectserver.ui.views;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListProjectForUser;
import com.calravio.projectserver.ui.internal.ListSoftwareProject;
import com.calravio.projectserver.ui.internal.ShowSoftwareProject;
import com.calravio.projectserver.ui.wizards.ProjectModel;
import com.calravio.projectserver.ui.wizards.TaskModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Content provider for Project Server viewer.
 */

public class SwpContentProvider implements IStructuredContentProvider,
		ITreeContentProvider {

	/*
	 * initialize the invisisble root which is the parent of the Project Folder
	 */
	private SwpProject invisibleRoot;

	/**
	 * Called when the input changes.
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}

	/**
	 * Returns the top-level elements for the given input.
	 * 
	 * @param parent
	 *            : Object
	 */
	public Object[] getElements(Object parent) {
		// Top-level elements are the input's children, so the input, normally the invisible root,
		// is never shown itself.
		return getChildren(parent);
	}

	/**
	 * Returns the Parent Object of the given Child, or null if the element is
	 * not a known tree node.
	 * 
	 * @param child
	 *            : Object
	 * @return : parent object
	 */

	public Object getParent(Object child) {
		if (child instanceof SwpTreeObject)
			return ((SwpTreeObject) child).getParent();
		else if (child instanceof SwpPhantomNode)
			return ((SwpPhantomNode) child).getParent();
		else if (child instanceof SwpModifiedComponent)
			return ((SwpModifiedComponent) child).getParent();
		else
			return null;
	}

	public Object[] getChildren(Object parent) {
		if (parent instanceof SwpProject) {
			return ((SwpProject) parent).getChildren();
		}
		if (parent instanceof SwpTask) {
			return ((SwpTask) parent).getChildren();
		}
		if (parent instanceof SwpPhantomNode) {
			return ((SwpPhantomNode) parent).getChildren();
		}
		if (parent instanceof SwpModifiedComponent) {
			return ((SwpModifiedComponent) parent).getChildren();
		} else
			return new Object[0]; // return an array with Object class
	}

	public boolean hasChildren(Object parent) {
		if (parent instanceof SwpProject) {
			return ((SwpProject) parent).hasChildren();
		} else if (parent instanceof SwpTask) {
			return ((SwpTask) parent).hasChildren();
		} else if (parent instanceof SwpPhantomNode) {
			return ((SwpPhantomNode) parent).hasChildren();
		} else if (parent instanceof SwpModifiedComponent) {

			return ((SwpModifiedComponent) parent).hasChildren();
		} else
			return false;
	}

	/**
	 * Loads either the projects of the current user or all development
	 * projects and builds the project tree from them.
	 * 
	 * @param currentUserOnly
	 *            - true to list only the projects of the current user
	 * @return: the invisible root SwpProject
	 */

	public SwpProject initialize(boolean currentUserOnly) {
		Document docProjects = null;
		if (currentUserOnly)
			docProjects = listProjectsCurrentUser();
		else
			docProjects = listAllDevelopmentProjects();

		return populateProjects(docProjects);

	}

	/**
	 * This method calls the ListProjectForUser request to get the list of
	 * projects for the current user
	 * 
	 * @return
	 */
	private Document listProjectsCurrentUser() {

		ListProjectForUser list = new ListProjectForUser();
		list.setAssignedTo(ProjectserverPlugin.getCurrentUser());
		ResponseMessage rspMessage = list.execute();
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui.wizards", IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage
							.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin
					.viewErrorMessageDialog("Error in Acme Project Viewer",
							"Failed to connect with Server.", status);
		}
		return rspMessage.getResponseMessageDataAreaAsDocument();

	}

	/**
	 * Calls ListSoftwareProject to receive list of All Development Projects
	 * 
	 * @return
	 */
	private Document listAllDevelopmentProjects() {

		ListSoftwareProject list = new ListSoftwareProject();
		ResponseMessage rspMessage = list.execute();
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui.wizards", IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage
							.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin
					.viewErrorMessageDialog("Error in Acme Project Viewer",
							"Failed to connect with Server.", status);
		} else
			return rspMessage.getResponseMessageDataAreaAsDocument();

		// Reached only after a fault. populateProjects then returns an empty root.
		return null;
		
	}

	/**
	 * This method iterates through the document and looks for more than 1
	 * projects. Thus it will itself call the populateHierarchy() method to do
	 * the rest of the hierarchy processing
	 * 
	 * @param aProjectDocument :
	 *            DOM document with XML records
	 * @return SwpProject which is the invisible root of the tree
	 */

	public SwpProject populateProjects(Document aProjectDocument) {
		// Every call replaces the root, so a reload discards the previous tree.
		setInvisibleRoot(new SwpProject(""));

		if (aProjectDocument != null) {
			NodeList devProjects = aProjectDocument
					.getElementsByTagName("SoftwareProject");
			// devProjects is a live NodeList. Elements that populateHierarchy removes change its
			// length and indices while this loop runs.
			for (int i = 0; i < devProjects.getLength(); i++) {
				// Each SoftwareProject must have a projectName with text, because item(0) and
				// getFirstChild are dereferenced unchecked.
				Element projElement = (Element) devProjects.item(i);
				Node node = projElement.getElementsByTagName("projectName")
						.item(0).getFirstChild();
				String projName = node.getNodeValue();
				node = projElement.getElementsByTagName("projectStatus").item(0)
						.getFirstChild();
				String projParent = getParentProject(projElement);
				populateHierarchy(devProjects, projElement, projName,
						projParent);
			}
		}

		return getInvisibleRoot();
	}

	/**
	 * Recursive Method to populate the project names in the hierarchy
	 * 
	 * @param devProjects
	 * @param aProject:
	 *            Child Project which is used to create the tree
	 * @param aParent:
	 *            Parent project, fetched with showProject in case it does
	 *            not appear in the viewer
	 */
	public void populateHierarchy(NodeList devProjects,
			Element aProjectElement, String aProject, String aParent) {

		// A project without a parent goes directly under the invisible root.
		if (null == aParent || aParent.equalsIgnoreCase("")) {

			addProject(getInvisibleRoot(), aProject, aProjectElement);
			return;

		}
		SwpProject currentTree = getInvisibleRoot();
		if (null != aParent && !aParent.equalsIgnoreCase("")) {
			// If the parent is already in the tree, the project is attached there and nothing else
			// is done.
			SwpProject spProject = getProjectFromTree(currentTree, aParent,
					aProject);
			if (spProject != null) {
				addProject(spProject, aProject, aProjectElement);
				return;
			}

		}

		boolean parentExists = false;
		// Otherwise the parent is looked up in the list by name, ignoring case. The parent and its
		// ancestors are placed first by recursion, then the child is attached.
		for (int i = 0; i < devProjects.getLength(); i++) {
			Element projElement = (Element) devProjects.item(i);
			Node node = projElement.getElementsByTagName("projectName").item(0)
					.getFirstChild();
			String projName = node.getNodeValue();
			if (projName.equalsIgnoreCase(aParent)) {

				// we exist, so mark this as being so.
				parentExists = true;
				String projParent = getParentProject(projElement);
				populateHierarchy(devProjects, projElement, projName,
						projParent);

				if (null != aParent && !aParent.equalsIgnoreCase("")) {
					SwpProject spProject = getProjectFromTree(currentTree,
							aParent, aProject);
					if (spProject != null) {
						addProject(spProject, aProject, aProjectElement);

						// The parent's element is taken out of the document. The live list then no
						// longer holds it, so populateProjects does not add that parent a second
						// time.
						Node pNode = projElement.getParentNode();
						pNode.removeChild(projElement);
					}

				}

			}

		}
		// case when the parent does not exist in the viewer yet
		if (!parentExists)
		{
			// The parent is not in the list, so it is fetched from the server. If that fails, the
			// project is placed under the root.
			Element projElement = showProject(aParent);
			if (null == projElement) {
				addProject(getInvisibleRoot(), aProject, aProjectElement);
				return;
			}
			
			// The fetched parent is placed together with its own ancestors before the child is
			// attached to it.
			populateHierarchy(devProjects, projElement, aParent,
					getParentProject(projElement));

			// now the parent has been created, add the project as child of the parent;
			SwpProject spProject = getProjectFromTree(currentTree, aParent,
					aProject);
			if (spProject != null) {
				addProject(spProject, aProject, aProjectElement);
			}
		}
		return;
	}

	/**
	 * This method does a call to the Project Server and gets the relevant
	 * information for this particular project ie status, description etc,etc
	 * 
	 * @param projectName:
	 *            project to show
	 * @return SwProject DOM object
	 */
	private Element showProject(String projectName) {
		ShowSoftwareProject swProject = new ShowSoftwareProject();
		swProject.setProjectName(projectName);
		ResponseMessage rspMessage = swProject.execute();
		if (rspMessage.hasFault()) {
			// A fault returns null without a dialog. populateHierarchy then falls back to the
			// root.
			return null;
		}

		Document docSwProject = rspMessage.getResponseMessageDataAreaAsDocument();
		// Now get the NodeList for the project.
		NodeList devProjects = docSwProject
				.getElementsByTagName("SoftwareProject");
		// Only the first SoftwareProject of the response is used. The result is null if there is
		// none.
		Element elementProject = (Element) devProjects.item(0);
		return elementProject;

	}

	/**
	 * This method checks for the child parent existance when a Project is being
	 * added to the Hierarchy
	 * 
	 * @param rootNode :
	 *            Root from where the search for parent will start
	 * @param projName :
	 *            Project to check in the hierarchy
	 * @return: SwpProject, or null if not found
	 */
	public SwpProject getProjectFromTree(SwpProject rootNode, String projName,
			String aProject) {
		// The search is depth first: a node's descendants are searched before the node itself is
		// compared. Names are compared with toString() and exact case.
		SwpTreeObject[] treeObj = rootNode.getChildren();
		for (int i = 0; i < treeObj.length; i++) {
						
			if (treeObj[i] instanceof SwpProject) {
				if (hasChildren(treeObj[i])) {
					SwpProject spProject = getProjectFromTree(
							(SwpProject) treeObj[i], projName, aProject);
					if (null != spProject)
						return spProject;
				}
			
				// When names repeat, a match inside an earlier subtree wins over a later sibling.
				if (treeObj[i].toString().equals(projName)) {
					SwpProject treeObject = (SwpProject) treeObj[i];
					return treeObject;
				}
			}
		}

		return null;

	}

	/**
	 * Creates a new project node from the given project element, adds it
	 * under the given parent node and populates its tasks.
	 * 
	 * @param aProject
	 *            - parent node to add the new project to
	 * @param aProjectName
	 * @param aProjectElement
	 */
	private void addProject(SwpProject aProject, String aProjectName,
			Element aProjectElement) {

		ProjectModel prjModel = new ProjectModel();
		// With no parent node nothing is added, and the tasks are not loaded.
		if (null == aProject)
			return;

		// set status
		Node node = aProjectElement.getElementsByTagName("projectStatus")
				.item(0).getFirstChild();
		String projStatus = node.getNodeValue();
		prjModel.setProjectStatus(projStatus);

		// set parent
		String parentProject = getParentProject(aProjectElement);
		// Without a relationship element the parent project stays unset.
		if (null != parentProject)
			prjModel.setParentProject(parentProject);

		prjModel.setProjectName(aProjectName);

		// The description is optional, and an empty element leaves it unset.
		node = aProjectElement.getElementsByTagName("projectDescription")
				.item(0).getFirstChild();
		if (null != node)
			prjModel.setProjectDescription(node.getNodeValue());

		// now as we have complete project, add it.
		SwpProject prjNew = new SwpProject(prjModel);
		aProject.addChild(prjNew);

		// now set through Tasks

		populateTasks(prjNew, aProjectElement);
	}

	/**
	 * Gets the parent of Project
	 * 
	 * @param aProjectElement
	 * @return
	 */
	private String getParentProject(Element aProjectElement) {
		NodeList prjRelationNode = aProjectElement
				.getElementsByTagName("SoftwareProjectRelationship");
		// Only the first relationship is read. When it is present, its parentProject must hold
		// text.
		Element relationElement = (Element) prjRelationNode.item(0);
		if (null != relationElement) {
			Node node = relationElement.getElementsByTagName("parentProject")
					.item(0).getFirstChild();
			return node.getNodeValue();
		}

		return null;
	}

	/**
	 * this method adds TASK nodes under the corresponding Project node. Notice
	 * that a phantom node has been created to make sure that the children tree
	 * suggestion arrow does not appear on the display for the tasks. PHANTOM
	 * NODE CAN ALSO BE A MODIFIED COMPONENTS NODE AFTER THE FIRST TIME TASK IS
	 * ACTIVATED BY THE CURRENT USER
	 * 
	 * @param aProject :
	 *            project node to add the tasks to
	 * @param aProjElement :
	 *            project element holding the Task records
	 */

	public void populateTasks(SwpProject aProject, Element aProjElement) {

		// getElementsByTagName matches Task elements at any depth below the project element.
		NodeList devTasks = aProjElement.getElementsByTagName("Task");

		for (int j = 0; j < devTasks.getLength(); j++) {
			
			TaskModel tskModel = new TaskModel();
			Element taskElement = (Element) devTasks.item(j);
			Node node = taskElement.getElementsByTagName("taskName").item(0)
					.getFirstChild();
			tskModel.setTaskName(node.getNodeValue());
			node = taskElement.getElementsByTagName("taskDescription").item(0);
			if (node != null) {
				node = node.getFirstChild();
				// An empty description is left unset, not stored as "".
				if (node != null && !node.getNodeValue().equalsIgnoreCase(""))
					tskModel.setTaskDescription(node.getNodeValue());
			}
			// assignedTo and taskStatus must hold text. An empty labelUUID is stored as "".
			node = taskElement.getElementsByTagName("assignedTo").item(0)
					.getFirstChild();
			tskModel.setAssignee(node.getNodeValue());

			node = taskElement.getElementsByTagName("taskStatus").item(0)
					.getFirstChild();
			tskModel.setTaskStatus(node.getNodeValue());

			node = taskElement.getElementsByTagName("labelUUID").item(0)
					.getFirstChild();
			tskModel.setTaskLabel(node == null ? "" : node.getNodeValue());

			SwpTask tskNew = new SwpTask(tskModel);
			aProject.addChild(tskNew);

			SwpPhantomNode phanton = new SwpPhantomNode("No component(s) found.");
			tskNew.addChild(phanton);
		}
	}

	public SwpProject getInvisibleRoot() {
		return invisibleRoot;
	}

	public void setInvisibleRoot(SwpProject invisibleRoot) {
		this.invisibleRoot = invisibleRoot;
	}
}
