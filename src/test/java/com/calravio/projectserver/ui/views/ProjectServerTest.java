/*
 * Exercises the Project Server view, its new-project, new-activity and open-activity wizards, its
 * property dialogs, its Delete action, its filters and activity compilation against a server
 * reached through FourGlConnection. Tests put data on the server with the helpers, either once per
 * class (createApplication) or per test (createProject, createTask). They drive widgets found with
 * Widgets.find by setting text, selecting combo items and firing the SWT events by hand. They then
 * read results back from the view's tree through projectNode, or from fresh server objects such as
 * SoftwareTask and SoftwareProject. Each test creates its projects under names that no other test
 * uses.
 */
package com.calravio.projectserver.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.tests.Widgets;
import com.calravio.projectserver.ui.IProjectServerConstants;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.dialogs.ProjectPropertyDialog;
import com.calravio.projectserver.ui.dialogs.TaskPropertyDialog;
import com.calravio.projectserver.ui.internal.CompileActivity;
import com.calravio.projectserver.ui.internal.MaintainSoftwareProject;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.internal.SoftwareProject;
import com.calravio.projectserver.ui.internal.SoftwareTask;
import com.calravio.projectserver.ui.wizards.ProjectModel;
import com.calravio.projectserver.ui.wizards.ProjectNewWizard;
import com.calravio.projectserver.ui.wizards.TaskModel;
import com.calravio.projectserver.ui.wizards.TaskNewWizard;
import com.calravio.projectserver.ui.wizards.TaskOpenNewWizard;
import com.calravio.projectserver.ProjectProperties;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Project Server view, its wizards and dialogs, against the stand-in server.
 */
public class ProjectServerTest
{
	/**
	 * Runs once before all tests; createProject and the new-project wizard name app1 as the
	 * application server, so it must exist first.
	 */
	@BeforeClass
	public static void createApplication()
	{
		new FourGlConnection(ProjectserverPlugin.getDefault(), "@<Application><name>app1</name><release>B61</release>"
			+ "<isSCM>yes</isSCM></Application>").executeBde("Application", "Create");
	}

	/**
	 * Opens or activates the view in the active workbench page, so an active workbench window is
	 * required; the cast assumes the view registered under PROJECT_VIEWER_ID is a
	 * ProjectServerView.
	 */
	private static ProjectServerView showView() throws Exception
	{
		return (ProjectServerView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.showView(IProjectServerConstants.PROJECT_VIEWER_ID);
	}

	/**
	 * Creates a top-level project straight on the server, deriving its addresses and description
	 * from the name; for "ppproj" they are "ppproj_dev", "ppproj_rt" and "project ppproj". Later
	 * tests assert on these derived values. A fault in the server's answer fails the test.
	 */
	public static void createProject(String name, String status)
	{
		MaintainSoftwareProject create = new MaintainSoftwareProject("CreateSoftwareProject.xml");
		create.setProjectName(name);
		create.setProjectRelation("", "");
		create.setApplicationServer("app1");
		create.setDevelopmentRepositoryAddress(name + "_dev");
		create.setRuntimeRepositoryAddress(name + "_rt");
		create.setProjectDescription("project " + name);
		create.setProjectDocumentation("");
		create.setProjectRequirementID("");
		create.setProjectStatus(status);
		create.setProjectVersionID("");
		create.setIsPartialEndAllowed("no");
		create.setIsSharingActivitiesAllowed("no");
		assertFalse(create.execute("Create").hasFault());
	}

	/**
	 * Creates an activity assigned to the current plugin user, with the status passed as given;
	 * callers use both "Created" and "created" forms.
	 */
	public static void createTask(String project, String task, String status)
	{
		MaintainSoftwareTask create = new MaintainSoftwareTask("CreateSoftwareTask.xml");
		create.setProjectName(project);
		create.setTaskActionType("create");
		create.setTaskName(task);
		create.setTaskDescription("task " + task);
		create.setTypeOfTask("Enhancement");
		create.setTaskRequirementID("");
		create.setAssignedTo(ProjectserverPlugin.getCurrentUser());
		create.setTaskDocumentation("");
		create.setTaskStatus(status);
		create.setTaskVersionID("");
		create.setAssignee(ProjectserverPlugin.getCurrentUser(), "create");
		assertFalse(create.execute().hasFault());
	}

	/**
	 * Refreshes first so that nodes made on the server since the last refresh appear, then
	 * searches only the direct children of the viewer's input; a project nested under another is
	 * not found, and null means no top-level match.
	 */
	private static SwpProject projectNode(ProjectServerView view, String name)
	{
		view.refreshContent();
		for (SwpTreeObject node : ((SwpProject) view.getViewer().getInput()).getChildren())
			if (node.getName().equals(name))
				return (SwpProject) node;
		return null;
	}

	@Test
	public void newProjectWizardCreatesProjectShownByTheViewAndRefusesItsNameTwice() throws Exception
	{
		ProjectServerView view = showView();
		// The second pass reuses the name "wizproj" that the first pass created, so it only checks
		// the refusal and leaves the loop.
		for (int attempt = 0; attempt < 2; attempt++)
		{
			ProjectNewWizard wizard = new ProjectNewWizard();
			WizardDialog dialog = new WizardDialog(view.getSite().getShell(), wizard);
			dialog.create();
			WizardPage page = (WizardPage) wizard.getPages()[0];
			List<Text> texts = Widgets.find(page.getControl(), Text.class);
			texts.get(0).setText("wizproj");
			// The name check is tied to focus loss, and no real focus change happens in a test, so
			// FocusOut is fired by hand after each name change.
			texts.get(0).notifyListeners(SWT.FocusOut, null);
			if (attempt == 1)
			{
				assertEquals("Project already exists.", page.getErrorMessage());
				assertFalse(page.isPageComplete());
				dialog.close();
				break;
			}
			texts.get(1).setText("made by the wizard");
			Combo application = Widgets.find(page.getControl(), Combo.class).get(0);
			// If "app1" is not listed, indexOf gives -1 and SWT ignores select(-1), so the page
			// stays incomplete and the next assertion fails.
			application.select(application.indexOf("app1"));
			// A programmatic select does not notify Selection listeners in SWT, so the page only
			// learns of the choice through this event.
			application.notifyListeners(SWT.Selection, null);
			assertTrue(page.isPageComplete());
			// an empty name keeps Finish off, also once its field loses the focus
			texts.get(0).setText("");
			texts.get(0).notifyListeners(SWT.FocusOut, null);
			assertEquals("Please specify a Project Name.", page.getErrorMessage());
			assertFalse(page.isPageComplete());
			texts.get(0).setText("wizproj");
			texts.get(0).notifyListeners(SWT.FocusOut, null);
			assertTrue(page.isPageComplete());
			// Calls performFinish directly instead of pressing Finish; true means the project was
			// created.
			assertTrue(wizard.performFinish());
			dialog.close();
			SwpProject node = projectNode(view, "wizproj");
			assertNotNull(node);
			// Reading the description from the tree node shows that the view picked up the new
			// project's server data.
			assertEquals("made by the wizard", node.getProjectModel().getProjectDescription());
		}
	}

	@Test
	public void newActivityWizardAddsActivityToTheProject() throws Exception
	{
		createProject("actproj", "Active");
		ProjectServerView view = showView();
		view.refreshContent();
		TaskNewWizard wizard = new TaskNewWizard("actproj");
		WizardDialog dialog = new WizardDialog(view.getSite().getShell(), wizard);
		dialog.create();
		WizardPage page = (WizardPage) wizard.getPages()[0];
		List<Text> texts = Widgets.find(page.getControl(), Text.class);
		texts.get(0).setText("a1");
		texts.get(1).setText("first activity");
		// Each combo that has items but no selection gets its first item, and Modify and FocusOut
		// are fired so that listeners bound to either event run.
		for (Combo combo : Widgets.find(page.getControl(), Combo.class))
		{
			if (combo.getSelectionIndex() < 0 && combo.getItemCount() > 0)
				combo.select(0);
			combo.notifyListeners(SWT.Modify, null);
			combo.notifyListeners(SWT.FocusOut, null);
		}
		// The page's error message is the assertion message, so a failure shows why the page is
		// incomplete.
		assertTrue(page.getErrorMessage(), page.isPageComplete());
		assertTrue(wizard.performFinish());
		dialog.close();
		SoftwareTask task = new SoftwareTask("actproj", "a1");
		assertEquals("first activity", task.getSoftwareTaskDescription());
		// "actproj" is new to this test, so the wizard's activity must be its only child.
		assertEquals(1, projectNode(view, "actproj").getChildren().length);
	}

	@Test
	public void newActivityWizardOnAProjectItDoesNotListOpensIncomplete() throws Exception
	{
		// No project of this name is ever created.
		TaskNewWizard wizard = new TaskNewWizard("nosuchproj");
		WizardDialog dialog = new WizardDialog(showView().getSite().getShell(), wizard);
		dialog.create();
		assertFalse(((WizardPage) wizard.getPages()[0]).isPageComplete());
		dialog.close();
	}

	@Test
	public void aProjectWhoseParentCannotBeShownIsListedAtTheTop() throws Exception
	{
		MaintainSoftwareProject create = new MaintainSoftwareProject("CreateSoftwareProject.xml");
		create.setProjectName("orphanproj");
		// The parent "goneparent" is never created; the assertion below expects the project among
		// the top-level nodes, which is all that projectNode searches.
		create.setProjectRelation("goneparent", "");
		create.setApplicationServer("app1");
		create.setDevelopmentRepositoryAddress("orphanproj_dev");
		create.setRuntimeRepositoryAddress("orphanproj_rt");
		create.setProjectDescription("orphan");
		create.setProjectDocumentation("");
		create.setProjectRequirementID("");
		create.setProjectStatus("Active");
		create.setProjectVersionID("");
		create.setIsPartialEndAllowed("no");
		create.setIsSharingActivitiesAllowed("no");
		assertFalse(create.execute("Create").hasFault());
		assertNotNull(projectNode(showView(), "orphanproj"));
	}

	@Test
	public void openActivityWizardConfiguresConnectionsAndCreatesTheActivityProject() throws Exception
	{
		createProject("openproj", "Active");
		createTask("openproj", "o1", "created");
		TaskOpenNewWizard wizard = new TaskOpenNewWizard();
		// Initialised with a null selection, so the project is chosen on the first page instead.
		wizard.init(PlatformUI.getWorkbench(), null);
		WizardDialog dialog = new WizardDialog(showView().getSite().getShell(), wizard);
		dialog.create();
		Combo project = Widgets.find(wizard.getPages()[0].getControl(), Combo.class).get(0);
		// the missing connection points are made, each through its configuration wizard
		List<String> dialogs = Widgets.answerDialogs(() -> project.select(project.indexOf("openproj")));
		assertEquals("Application Studio Preferences", dialogs.get(0));
		assertEquals(3, dialogs.size());
		assertTrue(wizard.getPages()[0].isPageComplete());
		// The second page's combo lists the activities of the project chosen on the first page.
		dialog.showPage(wizard.getPages()[1]);
		Combo task = Widgets.find(wizard.getPages()[1].getControl(), Combo.class).get(0);
		task.select(task.indexOf("o1"));
		task.notifyListeners(SWT.Selection, null);
		assertTrue(wizard.performFinish());
		dialog.close();

		// The workspace project is named from activity and project, "o1 [openproj]".
		IProject activity = ResourcesPlugin.getWorkspace().getRoot().getProject("o1 [openproj]");
		assertTrue(activity.hasNature("com.calravio.fourglstudio.core.fourglStudio"));
		assertEquals("com.calravio.fourglstudio.cmprovider", RepositoryProvider.getProvider(activity).getID());
		// Opening moves the activity from "created" to "opened" on the server.
		assertEquals("opened", new SoftwareTask("openproj", "o1").getStatus());
		ProjectProperties properties = new ProjectProperties(activity);
		// The address comes from the project's "_dev" address set by createProject.
		assertEquals("openproj_dev", properties.getDevelopmentTimeRepositoryAddress());
		assertTrue(properties.isVSCEnabled());
		assertTrue(properties.isDevMachine());
		// the stand-in grants no development license
		assertFalse(properties.hasDevelopmentLicense());
	}

	@Test
	public void deleteFollowsTheStatusRules() throws Exception
	{
		createProject("delproj", "Active");
		createTask("delproj", "opened1", "Opened");
		createTask("delproj", "created1", "Created");
		ProjectServerView view = showView();
		SwpProject project = projectNode(view, "delproj");
		// The children array is fetched before any delete, so both activities are visited. The
		// confirmation title depends on status: "Delete Task" for the Created one and "Delete
		// Activity" for the Opened one. The assertions after the loop expect only the Opened one
		// to remain.
		for (SwpTreeObject task : project.getChildren())
		{
			view.getViewer().setSelection(new StructuredSelection(task));
			List<String> dialogs = Widgets.answerDialogs(() -> Widgets.action(view, "Delete").run());
			assertEquals(task.getName().equals("created1") ? "Delete Task" : "Delete Activity", dialogs.get(0));
		}
		assertEquals(1, projectNode(view, "delproj").getChildren().length);
		assertEquals("opened1", projectNode(view, "delproj").getChildren()[0].getName());

		// an active project is not deleted
		view.getViewer().setSelection(new StructuredSelection(projectNode(view, "delproj")));
		Widgets.answerDialogs(() -> Widgets.action(view, "Delete").run());
		assertNotNull(projectNode(view, "delproj"));
	}

	@Test
	public void filtersShowActiveProjectsActivitiesAndProjectsWithActivities()
	{
		// The filters are checked on nodes built from models without any server call; the viewer
		// and parent arguments are passed as null.
		ProjectModel activeModel = new ProjectModel();
		activeModel.setProjectStatus("active");
		ProjectModel createdModel = new ProjectModel();
		createdModel.setProjectStatus("created");
		SwpProject active = new SwpProject(activeModel);
		SwpProject created = new SwpProject(createdModel);
		TaskModel openedModel = new TaskModel();
		openedModel.setTaskStatus("opened");
		TaskModel closedModel = new TaskModel();
		closedModel.setTaskStatus("closed");
		SwpTask opened = new SwpTask(openedModel);
		active.addChild(opened);

		assertTrue(new ActiveProjectsFilter().select(null, null, active));
		assertFalse(new ActiveProjectsFilter().select(null, null, created));
		assertTrue(new ActiveTasksFilter().select(null, null, opened));
		assertFalse(new ActiveTasksFilter().select(null, null, new SwpTask(closedModel)));
		// "active" counts because the opened activity was added as its child, and "created" has no
		// children.
		assertTrue(new ProjectsWithTaskFilter().select(null, null, active));
		assertFalse(new ProjectsWithTaskFilter().select(null, null, created));

		// The assignees are set on the models after the nodes were built, and the assertions below
		// expect the nodes to reflect them. A project passes the current-user filter through an
		// activity of that user.
		openedModel.setAssignee(ProjectserverPlugin.getCurrentUser());
		closedModel.setAssignee("somebody else");
		assertTrue(new TasksForCurrentUserFilter().select(null, null, opened));
		assertTrue(new TasksForCurrentUserFilter().select(null, null, active));
		assertFalse(new TasksForCurrentUserFilter().select(null, null, new SwpTask(closedModel)));
	}

	@Test
	public void taskPropertiesAreChangedOnTheServerAndInTheView() throws Exception
	{
		createProject("propproj", "Active");
		createTask("propproj", "p1", "Opened");
		TaskPropertyDialog dialog = new TaskPropertyDialog(showView().getSite().getShell(), "propproj", "p1");
		// With blocking off, open returns at once, so the test can fill the dialog and press OK by
		// firing Selection on the button.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Widgets.find(dialog.getShell(), Text.class).get(0).setText("new description");
		Widgets.button(dialog.getShell(), IDialogConstants.OK_LABEL).notifyListeners(SWT.Selection, null);
		assertEquals("new description", dialog.getTaskModel().getTaskDescription());
		// Checks both the dialog's model and a fresh read from the server.
		assertEquals("new description", new SoftwareTask("propproj", "p1").getSoftwareTaskDescription());
	}

	@Test
	public void projectPropertiesAreChangedOnTheServer() throws Exception
	{
		createProject("ppproj", "Active");
		ProjectPropertyDialog dialog = new ProjectPropertyDialog(showView().getSite().getShell(), "ppproj", null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Text description = Widgets.find(dialog.getShell(), Text.class).get(0);
		// The dialog starts with the description that createProject wrote.
		assertEquals("project ppproj", description.getText());
		description.setText("described again");
		Widgets.button(dialog.getShell(), IDialogConstants.OK_LABEL).notifyListeners(SWT.Selection, null);
		SoftwareProject project = new SoftwareProject();
		project.setSoftwareProjectForProject("ppproj");
		assertEquals("described again", project.getSoftwareProjectDescription());
		// a project with a parent, as the view opens its properties
		createProject("ppchild", "Active");
		// The second dialog is given "ppproj" as the parent name.
		dialog = new ProjectPropertyDialog(showView().getSite().getShell(), "ppchild", "ppproj");
		dialog.setBlockOnOpen(false);
		dialog.open();
		Widgets.find(dialog.getShell(), Text.class).get(0).setText("child described");
		Widgets.button(dialog.getShell(), IDialogConstants.OK_LABEL).notifyListeners(SWT.Selection, null);
		project.setSoftwareProjectForProject("ppchild");
		assertEquals("child described", project.getSoftwareProjectDescription());
	}

	@Test
	public void failedChangeOpensTheErrorDialog() throws Exception
	{
		createProject("errproj", "Active");
		createTask("errproj", "e1", "Opened");
		TaskPropertyDialog dialog = new TaskPropertyDialog(showView().getSite().getShell(), "errproj", "e1");
		dialog.setBlockOnOpen(false);
		dialog.open();
		MaintainSoftwareProject delete = new MaintainSoftwareProject("DeleteSoftwareProject.xml");
		delete.setProjectName("errproj");
		// The project is deleted on the server while the dialog is open, so pressing OK cannot
		// save the change and opens an error dialog titled "Activity properties".
		assertFalse(delete.execute("Delete").hasFault());
		List<String> dialogs = Widgets.answerDialogs(() -> Widgets.button(dialog.getShell(), IDialogConstants.OK_LABEL)
			.notifyListeners(SWT.Selection, null));
		assertEquals("Activity properties", dialogs.get(0));
		dialog.close();
	}

	@Test
	public void compileOfClosedActivityReportsEachComponent() throws Exception
	{
		createProject("compproj", "Active");
		createTask("compproj", "c1", "Closed");
		SoftwareTask task = new SoftwareTask("compproj", "c1");
		// Registers one component under the closed activity's label, so the compile should find
		// exactly one.
		FourGlConnection component = new FourGlConnection(ProjectserverPlugin.getDefault(),
			"@<DR_Controller><name>tccom0101m000</name><taskLabel>" + task.getSoftwareTaskLabel()
				+ "</taskLabel></DR_Controller>");
		assertFalse(component.executeBde("DR_Controller", "DR_Create").hasFault());
		// The compile receives the activity's label and name and a connection built with a null
		// second argument; both counts are expected to be 1.
		CompileActivity compile = new CompileActivity(task.getSoftwareTaskLabel(), "c1",
			new FourGlConnection(ProjectserverPlugin.getDefault(), null));
		compile.execute();
		assertEquals(1, compile.getTotalComponents());
		assertEquals(1, compile.getCompiledComponents());
	}
}
