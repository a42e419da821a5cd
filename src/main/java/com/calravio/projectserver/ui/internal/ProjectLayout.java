package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Software Project wizard - page layout.
 */
public class ProjectLayout {

	/**
	 * Holds only the GridData from the most recent getGridData call. Each control still gets its
	 * own instance.
	 */
	private GridData gridData;

	/**
	 * This method sets the Project section in the wizard.
	 * @param composite
	 * @return Group
	 */
	public Group getProjectGroup(Composite composite) {

		Group projGroup = new Group(composite, SWT.NONE);
		projGroup.setText("Project");
		GridLayout groupProjLayout = new GridLayout();
		groupProjLayout.numColumns = 2;
		projGroup.setLayout(groupProjLayout);
		GridData groupProjData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		groupProjData.horizontalSpan = 2;
		projGroup.setLayoutData(groupProjData);

		return projGroup;
	}

	/**
	 * This method sets the Repository section in the wizard.
	 * @param composite
	 * @return Group
	 */
	public Group getRepositoryGroup(Composite composite) {

		Group reposGroup = new Group(composite, SWT.NONE);
		GridLayout groupReposLayout = new GridLayout();
		groupReposLayout.numColumns = 2;
		reposGroup.setLayout(groupReposLayout);
		reposGroup.setText("Repository");
		GridData groupReposData = new GridData();
		groupReposData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_FILL;
		groupReposData.horizontalSpan = 2;
		reposGroup.setLayoutData(groupReposData);

		return reposGroup;
	}


	/**
	 * This method sets the Documentation section in the wizard.
	 * @param composite
	 * @return Group
	 */
	public Group getDocumentationGroup(Composite composite) {
		Group docGroup = new Group(composite, SWT.NONE);
		GridLayout groupDocLayout = new GridLayout();
		groupDocLayout.numColumns = 1;
		docGroup.setLayout(groupDocLayout);
		// The ampersand marks the mnemonic character. The labels on this page use P, a, s, q, S, i
		// and c.
		docGroup.setText("Do&cumentation");
		GridData groupDocData = new GridData();
		groupDocData.horizontalSpan = 2;
		docGroup.setLayoutData(groupDocData);
		return docGroup;
	}

	/**
	 * This method sets the Assignee section in the wizard.
	 * @param Composite
	 * @return Group
	 */
	public Group getAssigneeGroup(Composite composite) {
		Group assigneeGroup = new Group(composite, SWT.NONE);
		GridLayout assigneeGroupLayout = new GridLayout();
		assigneeGroupLayout.numColumns = 2;
		assigneeGroup.setLayout(assigneeGroupLayout);
		assigneeGroup.setText("Assignees");
		GridData assigneeGroupData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		assigneeGroupData.horizontalSpan = 2;
		assigneeGroup.setLayoutData(assigneeGroupData);
		return assigneeGroup;
	}

	/**
	 * This method sets the text and formatting for a project name.
	 * @param aGroup
	 * @return Text
	 */
	public Text getProjectName(Group aGroup) {
		new Label(aGroup, SWT.NONE).setText("&Project name:");
		Text projName = new Text(aGroup, SWT.BORDER | SWT.SINGLE);
		projName.setToolTipText("Project Name uniquely identifies a Project within the context of a Project Server.");
		projName.setLayoutData(getGridData(200));
		// Limits input to 20 characters. The description allows 50 and the requirement ID 20.
		projName.setTextLimit(20);

		return projName;
	}

	/**
	 * Builds a read-only parent selector. The leading empty entry stands for no parent. The combo
	 * starts disabled, so the caller must enable it. Building it sends a server request.
	 */
	public Combo getParentProject(Group aGroup, String aProject) {

		new Label(aGroup, SWT.NONE).setText("P&arent Project:");
		Combo parentProject = new Combo(aGroup, SWT.BORDER | SWT.DROP_DOWN
				| SWT.READ_ONLY);


		// Offers only projects that are not the given project, have no Task elements and do not
		// have the given project as a parent or ancestor.
		List <String> parentProjectList = getParentCandidates(getProjectsWithoutActivity(),aProject);
		Iterator <String> li = parentProjectList.listIterator();
		parentProject.add("");
		while (li.hasNext()) {
			parentProject.add((String) li.next());
		}

		parentProject.setToolTipText("Select a Parent Project.");
		parentProject.setLayoutData(getGridData(200));
		parentProject.setEnabled(false);

		return parentProject;
	}

	public Label getProjectNameAsLabel(Group aGroup) {
		new Label(aGroup, SWT.NONE).setText("Project name:");
		Label projName = new Label(aGroup, SWT.BORDER | SWT.SINGLE);
		projName.setLayoutData(getGridData(200));
		return projName;
	}

	/**
	 * This method gets the project description for the Software Project wizard.
	 * @param aGroup
	 * @return Text
	 */
	public Text getProjectDescription(Group aGroup) {
		new Label(aGroup, SWT.NONE).setText("De&scription:");
		Text projDesc = new Text(aGroup, SWT.BORDER | SWT.SINGLE);
		projDesc
				.setToolTipText("Short description of the Project.");
		projDesc.setLayoutData(getGridData(200));
		projDesc.setTextLimit(50);
		return projDesc;
	}

	/**
	 * This method gets the Requirement ID for the Project
	 * @param aGroup
	 * @return Text
	 */
	public Text getRequirementID(Group aGroup) {
		new Label(aGroup, SWT.NONE).setText("Re&quirement ID:");
		Text reqID = new Text(aGroup, SWT.BORDER | SWT.SINGLE);
		reqID
				.setToolTipText("Specifies the high level requirement which is the base for this Project.");
		reqID.setLayoutData(getGridData(200));
		reqID.setTextLimit(20);
		return reqID;
	}

	/**
	 * This method gets the project status for the Project
	 * @param aGroup
	 * @return Combo
	 */
	public Combo getProjectStatus(Group aGroup) {
		new Label(aGroup, SWT.NONE).setText("&Status:");
		Combo projectStatus = new Combo(aGroup, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		projectStatus.setToolTipText("The status of this Project.");
		projectStatus.setItems(new SoftwareProjectTypes()
				.getProjectStatusString());
		projectStatus.setLayoutData(getGridData(100));
		return projectStatus;
	}

	/**
	 * This method gets the runtime repository for the Project
	 * @param aGroup
	 * @return Label
	 */
	public Label getRuntimeRepositoryAddress(Group aGroup) {
		new Label(aGroup, SWT.NONE).setText("Runtime Address:");
		Label runtimeAddress = new Label(aGroup, SWT.BORDER | SWT.SINGLE);
		runtimeAddress.setLayoutData(getGridData(200));
		return runtimeAddress;
	}

	/**
	 * This method gets the development repository for the Project
	 * @param aGroup
	 * @return Label
	 */
	public Label getDevelopmentRepositoryAddress(Group aGroup) {
		new Label(aGroup, SWT.NONE).setText("Development Address:");
		Label devAddress = new Label(aGroup, SWT.BORDER | SWT.SINGLE);
		devAddress.setLayoutData(getGridData(200));
		return devAddress;
	}

	/**
	 * This method gets the software application for the Project
	 * @param aGroup
	 * @return Combo
	 */
	public Combo getSoftwareApplication(Group aGroup) {
		new Label(aGroup, SWT.NONE).setText("Applicat&ion:");
		Combo swApplication = new Combo(aGroup, SWT.BORDER | SWT.DROP_DOWN
				| SWT.READ_ONLY);
		swApplication
				.setToolTipText("Reference to the Software Application for which this project has been started.");
		swApplication.setLayoutData(getGridData(200));
		// Each Application element must contain a name element with text. A missing or empty one
		// makes this loop throw NullPointerException.
		ResponseMessage rspMessage = getSoftwareApplicationList();
		Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
		NodeList swAppNodeList = docProjects
				.getElementsByTagName("Application");
		for (int i = 0; i < swAppNodeList.getLength(); i++) {
			Element devElement = (Element) swAppNodeList.item(i);
			// getElementsByTagName searches at any depth, so the first name element in document
			// order is used.
			Node node = (Node) devElement.getElementsByTagName("name").item(0).getFirstChild();
			swApplication.add(node.getNodeValue());
		}
		return swApplication;
	}

	/**
	 * This method gets the Partial End allowed checkbox for the Project
	 * @param aGroup
	 * @return Button
	 */
	public Button getPartialEndAllowed(Group aGroup) {
		Button chkPartialEndAllowed = new Button(aGroup, SWT.CHECK);
		chkPartialEndAllowed.setText("Partial End Allowed");
		GridData gridBtnData = new GridData();
		gridBtnData.horizontalSpan = 2;
		chkPartialEndAllowed.setLayoutData(gridBtnData);
		return chkPartialEndAllowed;
	}

	/**
	 * This method gets the Sharing allowed checkbox for the Project
	 * @param aGroup
	 * @return Button
	 */
	public Button getSharingAllowed(Group aGroup) {
		Button chkSharingAllowed = new Button(aGroup, SWT.CHECK);
		chkSharingAllowed.setText("Sharing Activities Allowed");
		GridData gridBtnData = new GridData();
		gridBtnData.horizontalSpan = 2;
		chkSharingAllowed.setLayoutData(gridBtnData);
		return chkSharingAllowed;
	}

	/**
	 * This method gets the documentation for the Project
	 * @param aGroup
	 * @return Text
	 */
	public Text getDocumentation(Group aGroup) {
		Text fullText = new Text(aGroup, SWT.MULTI | SWT.BORDER | SWT.WRAP
				| SWT.V_SCROLL | SWT.H_SCROLL);
		fullText.setToolTipText("Detailed description of the project.");
		GridData gridDocData = new GridData();
		gridDocData.widthHint = 300;
		gridDocData.heightHint = 200;
		fullText.setLayoutData(gridDocData);
		return fullText;
	}

	/**
	 * This method gets the Project Groups available without a Activity assigned to them
	 * @return ResponseMessage
	 */
	private ResponseMessage getProjectsWithoutActivity(){
		// A fault is logged and shown, but the response is still returned, and getParentCandidates
		// reads its data area anyway.
		ListProjectsHavingNoTask list = new ListProjectsHavingNoTask();
		ResponseMessage rspMessage = list.execute();
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui", IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage
							.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog(
					"Error in Project Server",
					"Unable to retrieve Projects without Activities.",
					status);
		}
		return rspMessage;
	}

	/**
	 * This method gets the candidate Parent Projects for a Software Project. <br>
	 * <ul>
	 * <li>Checks if the project has any tasks, if yes disregard the project.
	 * <li>Checks if the project has the current project as an ancestor, if yes disregard the project
	 * </ul>
	 * @param rspMessage
	 * @param aCurrentProject 
	 * @return List<String>
	 */
	private List <String> getParentCandidates(ResponseMessage rspMessage, String aCurrentProject) {
		List <String> projectList = new ArrayList <String> ();
		String projectName = null;
		Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();

		NodeList projectNodeList = docProjects.getElementsByTagName("SoftwareProject");
		for (int i = 0; i < projectNodeList.getLength(); i++) {
			Element projElement = (Element) projectNodeList.item(i);
			Node node = (Node) projElement.getElementsByTagName("projectName").item(0).getFirstChild();
			projectName = node.getNodeValue();
			// Case-insensitive comparison, so a project whose name differs from the current one
			// only in case is also excluded.
			if(!projectName.equalsIgnoreCase(aCurrentProject)){
				if(!(projectHasTasks(projElement))){
					if(!(projectUsesCurrentAsParent(projectNodeList,aCurrentProject,projectName))){
						projectList.add(projectName);
					}
				}
			}
		}
		return projectList;
	}

	/**
	 * This method is to determine whether the project has any tasks
	 * @param devElement
	 * @return boolean
	 */
	private boolean projectHasTasks(Element devElement) {
		boolean hasTasks = false;
		// Counts Task elements at any depth below the project, not only direct children.
		NodeList devTasks = devElement.getElementsByTagName("Task");
		if (!(devTasks.getLength() == 0)) {
			hasTasks = true;
		}

		return hasTasks;
	}


	
	/**
	 * This method is to determine whether the current project is the parent
	 * or an ancestor of the given project
	 * @param projectNodeList
	 * @param aCurrentProject
	 * @param aProjectName
	 * @return boolean
	 */
	private boolean projectUsesCurrentAsParent(NodeList projectNodeList, String aCurrentProject, String aProjectName){
		// Finds aProjectName by exact, case-sensitive name and returns false if no project has
		// that name. It then follows the parent chain upward. Example: C's parent is B and B's
		// parent is A. With A as current, C gives true by way of B.
		int i = 0;
		boolean isUsedAsParent = false;

		Element projElement = (Element) projectNodeList.item(i);
		Node node = (Node) projElement.getElementsByTagName("projectName").item(0).getFirstChild();
		while(!(node.getNodeValue().equals(aProjectName))){
			i++;
			if(i >= projectNodeList.getLength()){
				return isUsedAsParent;
			}
			projElement = (Element) projectNodeList.item(i);
			node = (Node) projElement.getElementsByTagName("projectName").item(0).getFirstChild();
		}

		// Only the first relationship element is read. Without one, the project is at the top of
		// its chain.
		NodeList prjRelationNode = projElement.getElementsByTagName("SoftwareProjectRelationship");
		Element relationElement = (Element) prjRelationNode.item(0);

		if (null != relationElement){
			// The parentProject element must hold a text node. An empty name ends the walk with
			// false.
			node = (Node) relationElement.getElementsByTagName("parentProject").item(0).getFirstChild();
			String parentProject = node.getNodeValue();
			if(!parentProject.equalsIgnoreCase("")){
				if(parentProject.equalsIgnoreCase(aCurrentProject)){
					isUsedAsParent = true;
				}else{
					// Recurses once per step up the chain. The walk stops only at an empty or
					// missing parent, at a name that is not in the list, or on a match.
					isUsedAsParent = projectUsesCurrentAsParent(projectNodeList,aCurrentProject,parentProject);
				}
			}
		}
		return isUsedAsParent;
	
	}
	/**
	 * This method gets the Software Application List available
	 * @return ResponseMessage
	 */
	private ResponseMessage getSoftwareApplicationList() {
		ResponseMessage rspMessage = null;
		ListSoftwareApplication list = new ListSoftwareApplication();
		list.addSelection("name");
		rspMessage = list.execute();
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR,
					"com.calravio.projectserver.ui.wizards", IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage
							.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog(
					"Error in Project Layout", "Failed to connect with Server.",
					status);
		}
		return rspMessage;
	}

	/**
	 * This method adjust the Grid Data
	 * @param int
	 * @return GridData
	 */
	private GridData getGridData(int size) {
		// A new GridData is made on every call because SWT layout data must not be shared between
		// controls.
		gridData = new GridData();
		gridData.widthHint = size;
		return gridData;

	}
}
