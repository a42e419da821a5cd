/*
 * Regression-test base for activities (tasks) on the project server. It names an activity, creates
 * it through a server request and opens it as a workspace project, and it can later cancel, end,
 * reopen or delete it. Each activity maps to a workspace project named "<activity> [<server
 * project>]", so the lifecycle methods rebuild that name from m_projectProperties. Opening an
 * activity stores a fresh CM_TestData for the new project in m_TestData.m_newTestData. The
 * component helpers run a component test under a name derived from this test, then restore the
 * component's own name.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.CompileActivity;
import com.calravio.projectserver.ui.internal.CompileResult;
import com.calravio.projectserver.ui.internal.ListTaskForUserForProject;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;
import com.calravio.projectserver.ui.wizards.TaskOpenNewWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.team.core.RepositoryProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CM_ActivityTestImpl extends CM_TestCase {

	public CM_ActivityTestImpl(String testName, CM_TestData testData) {
		super(testName, testData);
	}

	public CM_ActivityTestImpl() {
		super();
	}

	// ACTIVITY METHODS
	protected String activityName(String counter) {
		// With module "Forms", test "Basic" and counter "01" the result is
		// "RegTest_Forms_Basic_01", so names differ per module, test and counter.
		return "RegTest_" + m_testModule + "_" + m_testName + "_" + counter;
	}

	protected Element createActivity(String a_string) {
		// Sends a create request for a task named a_string, assigned to the current user, in the
		// server project from m_projectProperties. It returns the first child node of the
		// response's data-area document, cast to Element.
		MaintainSoftwareTask createTask = new MaintainSoftwareTask(
				"CreateSoftwareTask.xml");
		String userName = ProjectserverPlugin.getCurrentUser();
		createTask.setProjectName(m_projectProperties.getProjectName());
		createTask.setTaskActionType("create");
		createTask.setTaskName(a_string);
		createTask.setTaskDescription("Description for " + a_string);
		// Takes the entry at index 2 of the task-type strings as the new task's type.
		createTask.setTypeOfTask((new SoftwareProjectTypes())
				.getTypesOfTaskString()[2]);
		createTask.setTaskRequirementID("12345");
		createTask.setAssignedTo(userName);
		createTask.setTaskDocumentation("This is a Regression Test Activity");
		createTask.setTaskStatus("created");

		ResponseMessage rspMessage = createTask.execute();
		// A fault is reported with the server's fault message before the data area is read.
		if (rspMessage.hasFault()) {
			fail("Error creating activity " + a_string + "; "
					+ rspMessage.getFaultStatus().getMessage());
		}

		Document l_dataAreaContentsAsDocument = rspMessage
				.getDataAreaContentsAsDocument();
		Element Root = (Element) l_dataAreaContentsAsDocument.getFirstChild();
		
		return Root;
	}

	protected void deleteActivityFromWorkSpace(String a_activityName) {
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace()
				.getRoot();
		String projectName = a_activityName + " ["
				+ m_projectProperties.getProjectName() + "]";
		IProject projectToEnd = myWorkspaceRoot.getProject(projectName);

		// The activity's Administration is destroyed before the project is deleted; delete(true,
		// true, null) removes the content on disk as well, with force.
		Administration.getAdministration(projectToEnd).destroy();

		try {
			projectToEnd.delete(true, true, null);
		} catch (CoreException e) {
			fail("Error deleting activity '" + a_activityName
					+ "' from the workspace");
		}
	}

	/**
	 * Shared by cancelActivity (cancel true) and endActivity (cancel false). The runtime closes
	 * the activity before the server status becomes "cancelled" or "closed". Only an ended
	 * activity is also compiled globally, and any result of type "error" fails the test unless it
	 * is one of the tolerated report errors.
	 */
	private void closeActivity(String a_activityName, boolean cancel) {
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace()
				.getRoot();
		String projectName = a_activityName + " ["
				+ m_projectProperties.getProjectName() + "]";
		IProject projectToEndOrCancel = myWorkspaceRoot.getProject(projectName);
		IBseRuntime l_runtime = BseRuntimeFactory
				.createBseRuntime(projectToEndOrCancel);
		try {
			l_runtime.closeActivity(cancel);
			// The properties come from the activity's own workspace project rather than
			// m_projectProperties, so the status update targets this activity's task name and
			// version id.
			ProjectProperties l_projectProperties = new ProjectProperties(
					projectToEndOrCancel);
			if (cancel) {
				ProjectserverPlugin.getDefault()
						.setActivityStatus(
								l_projectProperties.getProjectName(),
								l_projectProperties.getTaskName(),
								l_projectProperties.getTaskVersionID(),
								"cancelled");
			} else {
				ProjectserverPlugin.getDefault()
						.setActivityStatus(
								l_projectProperties.getProjectName(),
								l_projectProperties.getTaskName(),
								l_projectProperties.getTaskVersionID(),
								"closed");
				try {
					CompileActivity caInformation = l_runtime
							.compileActivity();
					CompileResult[] compileResults = caInformation
							.getCompileResults();
					for (int i = 0; i < compileResults.length; i++) {
						if ("error"
								.equals(compileResults[i].getType())) {
							boolean error = true;
							String sMessage = compileResults[i]
									.getMessage();
							String sType = compileResults[i]
									.getComponentType();

							// Errors on Report components are tolerated when the message contains
							// "input field" or "report input" in any letter case. For example,
							// "Missing Report Input X" on a Report is skipped, but the same
							// message on another component type fails.
							if ((sMessage != null)
									&& sType
											.equalsIgnoreCase(FourglStudioFileExtensions.ComponentFileType.Report
													.getItemType())) {
								sMessage = sMessage.toLowerCase();
								if ((sMessage.indexOf("input field") >= 0)
										|| (sMessage
												.indexOf("report input") >= 0)) {
									// if the report contains a report input
									// field
									// the compile will produce
									// errors ... but no real errors
									error = false;
								}
							}
							if (error == true) {
								fail("Error closing activity, found unexpected compile errors at global compile "
										+ compileResults[i].getName()
										+ " ("
										+ compileResults[i]
												.getComponentType()
										+ ") "
										+ compileResults[i].getMessage());
								// Stops at the first real compile error, so later results are not
								// examined.
								return;
							}
						}
					}
				} catch (CoreException e) {
					fail("Error compiling closed activity " + a_activityName
							+ "; " + e.getMessage());
				}
			}
		} catch (CoreException e) {
			fail("Error closing activity" + a_activityName + "; "
					+ e.getMessage());
		}
	}
	
	
	/**
	 * This only marks the activity "opened" on the server; unlike reOpenActivity, it does not
	 * query the task list or create a workspace project.
	 */
	protected void reOpenActivityInProjectServer(String a_activityName) {
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		String projectName = a_activityName + " ["
				+ m_projectProperties.getProjectName() + "]";
		IProject projectToReOpen = myWorkspaceRoot.getProject(projectName);
		ProjectProperties l_projectProperties = new ProjectProperties(
				projectToReOpen);
				ProjectserverPlugin.getDefault()
				.setActivityStatus(
						l_projectProperties.getProjectName(),
						l_projectProperties.getTaskName(),
						l_projectProperties.getTaskVersionID(),
						"opened");
	}

	
	
	protected void cancelActivity(String a_activityName) {
		closeActivity(a_activityName, true);
	}

	protected void endActivity(String a_activityName) {
		closeActivity(a_activityName, false);
	}

	protected void reOpenActivity(String a_activityName) {
		// Lists every task of the current user in the server project, removes each Task not named
		// a_activityName, and opens what remains as a workspace project.
		String l_projectName = m_projectProperties.getProjectName();
		ListTaskForUserForProject list = new ListTaskForUserForProject();
		list.setAssignedTo(ProjectserverPlugin.getCurrentUser());
		list.setProjectName(l_projectName);
		ResponseMessage rspMessage = list.execute();
		if (rspMessage.hasFault()) {
			fail("Error re-open activity " + a_activityName + "; "
					+ rspMessage.getFaultStatus().getMessage());
		}
		rspMessage.getDataAreaContentsAsDocument();
		Document docProjects = rspMessage.getDataAreaContentsAsDocument();
		NodeList devTasks = docProjects.getElementsByTagName("Task");
		Element elemProjectActivity = docProjects.getDocumentElement();
		// The Task elements are copied into an array first because the NodeList from
		// getElementsByTagName is live. Removing nodes while indexing it would shift later entries
		// and skip some.
		Element[] eAll = new Element[devTasks.getLength()];
		for (int j = 0; j < devTasks.getLength(); j++) {
			eAll[j] = (Element) devTasks.item(j);
		}
		for (int j = 0; j < eAll.length; j++) {
			Element devElement = eAll[j];
			// Each Task is expected to hold a taskName element whose first child carries the name.
			Node node = devElement.getElementsByTagName("taskName").item(0)
					.getFirstChild();
			String l_nodeValue = node.getNodeValue();
			if (!a_activityName.equals(l_nodeValue)) {
				// removeChild is called on the document element, so the Task elements are expected
				// to be its direct children.
				elemProjectActivity.removeChild(devElement);
			}
		}
		openActivityAndCreateEclipseProject(elemProjectActivity);
	}

	protected IProject openActivityAndCreateEclipseProject(Element a_createActivity) {
		// Reads the project fields from the direct children of a_createActivity and the task
		// fields from its Task child. It then builds the "<taskName> [<projectName>]" workspace
		// project if that project does not exist yet. Every child node is cast to Element, so the
		// input must hold only element children. When a tag repeats, the last value wins, and an
		// empty element yields null.
		try {
			String l_projectName = null;
			String l_projectDescription = null;
			String l_projectRequirementID = null;
			String l_runtimeRepositoryAddress = null;
			String l_developmentRepositoryAddress = null;
			String l_projectVersionID = null;
			String l_partialEndAllowed = null;
			String l_sharingActivitiesAllowed = null;
			String l_softwareApplication = null;
			Element l_task = null;
			NodeList l_projectdNodes = a_createActivity.getChildNodes();
			for (int i = 0; i < l_projectdNodes.getLength(); i++) {
			    Element elem = (Element) l_projectdNodes.item(i);
			    String l_nodeName = elem.getNodeName();
			    String l_nodeValue = null;
			    Node l_firstChild = elem.getFirstChild();
			    if (l_firstChild != null)
			    	l_nodeValue = l_firstChild.getNodeValue();

			    if ("projectName".equals(l_nodeName))
			    	l_projectName = l_nodeValue;
			    if ("applicationServer".equals(l_nodeName))
			    	l_softwareApplication = l_nodeValue;
			    if ("developmentRepositoryAddress".equals(l_nodeName))
			    	l_developmentRepositoryAddress = l_nodeValue;
			    if ("projectDescription".equals(l_nodeName))
			    	l_projectDescription = l_nodeValue;
			    if ("projectRequirementID".equals(l_nodeName))
			    	l_projectRequirementID = l_nodeValue;
			    if ("projectVersionID".equals(l_nodeName))
			    	l_projectVersionID = l_nodeValue;
			    if ("isPartialEndAllowed".equals(l_nodeName))
			    	l_partialEndAllowed = l_nodeValue;
			    if ("isSharingActivitiesAllowed".equals(l_nodeName))
			    	l_sharingActivitiesAllowed = l_nodeValue;
			    if ("runtimeRepositoryAddress".equals(l_nodeName))
			    	l_runtimeRepositoryAddress = l_nodeValue;
			    if ("Task".equals(l_nodeName))
			    	l_task = elem;
			}
			String l_taskReqID = null;
			String l_taskName = null;
			String l_taskDesc = null;
			String l_typeOfTask = null;
			String l_label = null;
			String l_taskAssignedTo = null;
			String l_taskDocumentation = null;
			String l_taskVersionID = null;
			NodeList l_taskNodes = l_task.getChildNodes();
			for (int i = 0; i < l_taskNodes.getLength(); i++) {
			    Element elem = (Element) l_taskNodes.item(i);
			    String l_nodeName = elem.getNodeName();
			    String l_nodeValue = null;
			    Node l_firstChild = elem.getFirstChild();
			    if (l_firstChild != null)
			    	l_nodeValue = l_firstChild.getNodeValue();

			    if ("taskName".equals(l_nodeName))
			    	l_taskName = l_nodeValue;
			    if ("assignedTo".equals(l_nodeName))
			    	l_taskAssignedTo = l_nodeValue;
			    if ("labelUUID".equals(l_nodeName))
			    	l_label = l_nodeValue;
			    if ("taskDescription".equals(l_nodeName))
			    	l_taskDesc = l_nodeValue;
			    if ("taskDocumentation".equals(l_nodeName))
			    	l_taskDocumentation = l_nodeValue;
			    if ("taskRequirementID".equals(l_nodeName))
			    	l_taskReqID = l_nodeValue;
			    if ("taskVersionID".equals(l_nodeName))
			    	l_taskVersionID = l_nodeValue;
			    if ("typeOfTask".equals(l_nodeName))
			    	l_typeOfTask = l_nodeValue;
			}
			IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			String projectName = l_taskName + " [" + l_projectName + "]";
			IProject newProject = myWorkspaceRoot.getProject(projectName);
			// For an existing project, the status update, creation, stored properties and
			// repository mapping are all skipped; only the nature and the test data below are
			// refreshed. The server status is set to "opened" before creation.
			if (!newProject.exists()) {
				try {
					ProjectserverPlugin.getDefault()
							.setActivityStatus(l_projectName, l_taskName,
									l_taskVersionID, "opened");
					newProject.create(null);
					newProject.open(null);
					TaskOpenNewWizard.storeProjectProperties(newProject,
							l_projectName, l_projectDescription,
							l_projectRequirementID,
							l_runtimeRepositoryAddress,
							l_developmentRepositoryAddress,
							l_projectVersionID, l_partialEndAllowed,
							l_sharingActivitiesAllowed,
							l_softwareApplication, l_taskReqID, l_taskName,
							l_taskDesc, l_typeOfTask, l_label,
							l_taskAssignedTo, l_taskDocumentation,
							l_taskVersionID);
					// Associates the new project with the repository provider of this id.
					RepositoryProvider.map(newProject, "com.calravio.fourglstudio.cmprovider");
					}
				catch (CoreException e) {
					fail("Cannot open project " + projectName);
					}
			 	}
			// setNatureIds replaces the whole list, so an existing project keeps only this one
			// nature.
			String[] projNatures = new String[1];
			projNatures[0] = "com.calravio.fourglstudio.core.fourglStudio";
			IProjectDescription description = null;
			try {
				description = newProject.getDescription();
				description.setNatureIds(projNatures);
				} 
			catch (CoreException e) {
				fail("Cannot retrieve a nature for project " + projectName);
				} 
			try {
				newProject.setDescription(description, null);
				} 
			catch (CoreException ce) {
				fail("Cannot set a nature for project " + projectName);
				}
			// The new test data shares the print stream and copies the module, name and package,
			// so work on the opened project reports under the same test identity.
			CM_TestData testData = new CM_TestData(newProject, m_printStream);
			testData.m_testModule = m_testModule;
			testData.m_testName = m_testName;
			testData.m_testPackage = m_testPackage;
			m_TestData.m_newTestData = testData;
			return newProject;
			} 
		catch (Exception e) {
			fail("unexpected problem in open Activity " + e.getMessage());
			return null;
			}
	}

	protected void createComponent(CM_ComponentTestCase componentTest,
			String a_string) throws Exception {
		// Runs createRequired, create and changeCreated, in that order, under the temporary name
		// "<this test's name>_<a_string>"; for example, "01" and "A" give "01_A". The original
		// m_testName is restored on success and also before a caught exception is rethrown.
		String orgName = componentTest.m_testName;
		componentTest.m_testName = m_TestData.m_testName + "_" + a_string;
		try {
			componentTest.createRequired();
			componentTest.create();
			componentTest.changeCreated();
		} catch (Exception e) {
			componentTest.m_testName = orgName;
			throw e;
		}
		componentTest.m_testName = orgName;
	}

	protected void getComponent(CM_ComponentTestCase componentTest,
			String a_string) throws Exception {
		// Same temporary renaming as createComponent, around a single get.
		String orgName = componentTest.m_testName;
		componentTest.m_testName = m_TestData.m_testName + "_" + a_string;
		try {
			componentTest.get();
		} catch (Exception e) {
			componentTest.m_testName = orgName;
			throw e;
		}
		componentTest.m_testName = orgName;
	}

	protected void checkComponent(CM_ComponentTestCase componentTest,
			String a_string) throws Exception {
		// Same temporary renaming, around checkAProperty_value1.
		String orgName = componentTest.m_testName;
		componentTest.m_testName = m_TestData.m_testName + "_" + a_string;
		try {
			componentTest.checkAProperty_value1();
		} catch (Exception e) {
			componentTest.m_testName = orgName;
			throw e;
		}
		componentTest.m_testName = orgName;
	}

	protected void changeComponent(CM_ComponentTestCase componentTest,
			String a_string) throws Exception {
		// Same temporary renaming, around check-out, property change and check-in in that order.
		String orgName = componentTest.m_testName;
		componentTest.m_testName = m_TestData.m_testName + "_" + a_string;
		try {
			componentTest.checkOut();
			componentTest.changeAProperty_value1();
			componentTest.checkIn();
		} catch (Exception e) {
			componentTest.m_testName = orgName;
			throw e;
		}
		componentTest.m_testName = orgName;
	}
}
