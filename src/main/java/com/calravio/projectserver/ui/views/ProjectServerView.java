/*
 * Shows software projects and their activities (tasks) in an Eclipse tree view and lets the user
 * create, edit, move, delete and compile them. The content provider builds the tree input.
 * Wizards, property dialogs and server calls (MaintainSoftwareProject, MaintainSoftwareTask,
 * CompileActivity) act on the selected node, and the view then edits its in-memory tree and
 * refreshes the viewer. A selection listener enables or disables the shared actions, which appear
 * in the context menu, the view pull-down and the toolbar. Filter flags are restored from the
 * memento in init, before createPartControl builds the viewer, and are written back from the
 * toggle actions' check states in saveState.
 */
package com.calravio.projectserver.ui.views;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.dialogs.CompileActivityOverview;
import com.calravio.projectserver.ui.dialogs.ProjectPropertyDialog;
import com.calravio.projectserver.ui.dialogs.TaskPropertyDialog;
import com.calravio.projectserver.ui.internal.CompileActivity;
import com.calravio.projectserver.ui.internal.MaintainSoftwareProject;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
import com.calravio.projectserver.ui.wizards.ProjectModel;
import com.calravio.projectserver.ui.wizards.ProjectNewWizard;
import com.calravio.projectserver.ui.wizards.TaskModel;
import com.calravio.projectserver.ui.wizards.TaskNewWizard;

import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;

public class ProjectServerView extends ViewPart {

	public TreeViewer viewer;
	private DrillDownAdapter drillDownAdapter;
	private Action newTaskAction;
	private Action newProjectAction;
	private Action deleteAction;
	private Action propertiesAction;
	private Action onlyActiveProjectsAction;
	private Action onlyActiveTasksAction;
	private Action onlyTasksCurrentUserAction;
	private Action hideProjectsWithoutTaskAction;
	private Action refreshAction;
	private Action doubleClickAction;
	private Action m_compileClosedActivityAction;

	/**
	 * Hold the most recently added task and project nodes; they are set by addNewTask and
	 * addNewProject.
	 */
	public SwpTask tskNew;
	public SwpProject prjNew;
	public ViewerFilter onlyActiveProjectsFilter;
	public ViewerFilter onlyActiveTasksFilter;
	public ViewerFilter hideProjectsWithoutTaskFilter;
	public ViewerFilter onlyTasksCurrentUserFilter;
	private SwpContentProvider psCP;
	protected SwpProject root;

	private static final String ONLY_ACTIVE_PROJECTS = "ONLY_ACTIVE_PROJECTS";
	private static final String ONLY_ACTIVE_TASKS = "ONLY_ACTIVE_TASKS";
	private static final String ONLY_TASKS_CURRENT_USER = "ONLY_TASK_CURRENT_USER";
	private static final String HIDE_PROJECTS_WITHOUT_TASK = "HIDE_PROJECTS_WITHOUT_TASK";

	/**
	 * Restored by init. Within this class, only onlyTasksCurrentUser is read, to build the first
	 * input; later refreshes read the check state of the matching action instead.
	 */
	public boolean onlyActiveProjects = false;
	public boolean onlyActiveTasks = false;
	public boolean onlyTasksCurrentUser = false;
	public boolean hideProjectsWithoutTask = false;
	
	/**
	 * Adds nothing, so the viewer keeps ViewerSorter's default ordering.
	 */
	class NameSorter extends ViewerSorter {
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		// MULTI allows several selected nodes; the selection listener disables most actions in
		// that case.
		viewer = new TreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		drillDownAdapter = new DrillDownAdapter(viewer);
		psCP = new SwpContentProvider();
		viewer.setContentProvider(psCP);
		viewer.setLabelProvider(new SwpLabelProvider());
		viewer.setSorter(new NameSorter());
		// This runs after init, so the flag restored from the memento decides whether the first
		// tree shows only the current user's tasks.
		viewer.setInput(psCP.initialize(onlyTasksCurrentUser));

		// The viewer must exist before these steps run. Actions must be created before menus,
		// listeners and action bars, because those steps add or enable the action fields directly.
		createFilters();
		createActions();
		createMenus();
		hookListeners();
		hookDoubleClickAction();
		contributeToActionBars();
		
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			// Attaches the view's help context id to the parent composite, so context help opens
			// for this view.
			hs.setHelp(parent, "com.calravio.projectserver.ui.ProjectServerView");
			
		}
	}
	
	private void createFilters()
	{
		onlyActiveProjectsFilter = new ActiveProjectsFilter();
		onlyActiveTasksFilter = new ActiveTasksFilter();
		hideProjectsWithoutTaskFilter = new ProjectsWithTaskFilter();
		onlyTasksCurrentUserFilter = new TasksForCurrentUserFilter();
	}

	/**
	 * The workbench calls this before createPartControl. On first open the memento is null and all
	 * four flags stay false. Stored values are the strings "true" or "false" written by saveState;
	 * an empty or missing value keeps the default.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if (memento != null) {
			String value = memento.getString(ONLY_ACTIVE_PROJECTS);
			if (!ProjectserverPlugin.isEmpty(value))
				onlyActiveProjects = (Boolean.valueOf(value)).booleanValue();

			value = memento.getString(ONLY_ACTIVE_TASKS);
			if (!ProjectserverPlugin.isEmpty(value))
				onlyActiveTasks = (Boolean.valueOf(value)).booleanValue();

			value = memento.getString(ONLY_TASKS_CURRENT_USER);
			if (!ProjectserverPlugin.isEmpty(value))
				onlyTasksCurrentUser = (Boolean.valueOf(value)).booleanValue();

			value = memento.getString(HIDE_PROJECTS_WITHOUT_TASK);
			if (!ProjectserverPlugin.isEmpty(value))
				hideProjectsWithoutTask = (Boolean.valueOf(value)).booleanValue();
		}
	}

	private void createMenus() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// With remove-all-when-shown set, the menu is emptied before each display and refilled by
		// fillContextMenu, so it always lists the current action objects.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering the menu lets other plug-ins contribute to it at the "additions" group that
		// fillContextMenu adds.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(newProjectAction);
		manager.add(newTaskAction);
		manager.add(m_compileClosedActivityAction);

		// The four toggle actions sit between separators in the pull-down only; they do not appear
		// on the toolbar or in the context menu.
		manager.add(new Separator());
		manager.add(onlyActiveProjectsAction);
		manager.add(onlyActiveTasksAction);
		manager.add(hideProjectsWithoutTaskAction);
		manager.add(onlyTasksCurrentUserAction);
		manager.add(new Separator());
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(newProjectAction);
		manager.add(newTaskAction);
		manager.add(m_compileClosedActivityAction);
		manager.add(propertiesAction);
		manager.add(new Separator());
		manager.add(deleteAction);
		// Adds the drill-down navigation actions (back, home, go into) for the tree.
		drillDownAdapter.addNavigationActions(manager);
		manager.add(new Separator("additions"));
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(propertiesAction);
		manager.add(new Separator());
		manager.add(newProjectAction);
		manager.add(newTaskAction);
		manager.add(m_compileClosedActivityAction);
		manager.add(new Separator());
		manager.add(deleteAction);
		manager.add(new Separator());
		manager.add(refreshAction);
		manager.add(new Separator());
		drillDownAdapter.addNavigationActions(manager);
	}

	private void createActions() {
		createTaskAction();
		createProjectAction();
		createCompileClosedActivityAction();
		createDeleteSelectedItemAction();
		createPropertiesDialogAction();
		createRefreshAction();
		createDoubleClickAction();

		// These toggles receive this view. Their check states are what saveState stores, and
		// refreshContent reads the current-user toggle's state.
		onlyActiveProjectsAction = new ActiveProjectsAction(this);
		onlyActiveTasksAction = new ActiveTasksAction(this);
		onlyTasksCurrentUserAction = new TasksForCurrentUserAction(this);
		hideProjectsWithoutTaskAction = new ProjectsWithTaskAction(this);
	}

	protected void createTaskAction() {
		newTaskAction = new Action() {

			public void run() {

				// The wizard gets the name of the selected project, or the parent project of a
				// selected task, or an empty string when no project or task is selected.
				TaskNewWizard taskNewWiz = new TaskNewWizard(getSelectedProject());
				taskNewWiz.init(PlatformUI.getWorkbench(), null);
				WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						taskNewWiz);
				// The dialog's return value is ignored, and the view's tree is not changed in this
				// method.
				dialog.open();
			}
		};
		newTaskAction.setText("New Activity");
		newTaskAction.setToolTipText("New Activity");
		// adding image for newTaskAction
		newTaskAction.setImageDescriptor(ProjectserverPlugin.getImageDescriptor("new_task.gif"));
	}

	protected void createProjectAction() {
		newProjectAction = new Action() {
			public void run() {
				ProjectNewWizard projNewWiz = new ProjectNewWizard();
				projNewWiz.init(PlatformUI.getWorkbench(), null);
				WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						projNewWiz);
				dialog.open();
			}
		};
		newProjectAction.setText("New Software Project");
		newProjectAction.setToolTipText("New Software Project");
		// adding image for newProjectAction
		newProjectAction.setImageDescriptor(ProjectserverPlugin.getImageDescriptor("new_project.gif"));
	}

	protected void createDeleteSelectedItemAction() {
		deleteAction = new Action() {
			public void run() {
				deleteSelectedItem();
			}
		};
		deleteAction.setText("Delete");
		deleteAction.setToolTipText("Delete selected item");
		// adding image for deleteAction
		deleteAction.setImageDescriptor(ProjectserverPlugin.getImageDescriptor("delete.gif"));
	}

	private void createCompileClosedActivityAction() 
	{
		m_compileClosedActivityAction = new CompileClosedActivityAction();
	}

	protected void createPropertiesDialogAction() {
		propertiesAction = new Action() {
			public void run() {
				openPropertiesDialog();
				// Refreshes after the dialog closes so a changed status or description shows in
				// the labels; this also runs after a cancel.
				viewer.refresh();
			}
		};
		propertiesAction.setText("Properties");
		propertiesAction.setToolTipText("Properties");
		// image for PropertiesDialog
		propertiesAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
				"IMG_OBJS_INFO_TSK"));
	}

	protected void createDoubleClickAction() {
		doubleClickAction = new Action() {
			public void run() {
				ISelection selection = viewer.getSelection();
				// The cast expects a structured selection holding tree objects. Only one level is
				// expanded or collapsed.
				SwpTreeObject selectedObj = (SwpTreeObject) ((IStructuredSelection) selection).getFirstElement();
				if (viewer.getExpandedState(selectedObj)) {
					viewer.collapseToLevel(selectedObj, 1);
				} else {
					viewer.expandToLevel(selectedObj, 1);
				}
				viewer.refresh();
			}
		};
	}

	protected void createRefreshAction() {
		refreshAction = new Action() {
			public void run() {

				refreshContent();
			}
		};
		refreshAction.setToolTipText("Refresh contents");
		refreshAction.setImageDescriptor(ProjectserverPlugin.getImageDescriptor("refresh.gif"));
	}

	/**
	 * Only the first selected element is handled, and anything that is not a project is treated as
	 * a task. Each failed check has already shown its own dialog, so returning without a message
	 * is enough.
	 */
	private void deleteSelectedItem() {
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		// Nothing selected, nothing to delete
		if (obj == null)
			return;

		if (obj instanceof SwpProject) { // User has selected a Project
			// Check if request to delete is allowed
			if (!isDeleteProjectAllowed((SwpProject) obj))
				return;
			// confirm delete
			if (!deleteProjectConfirmed((SwpProject) obj))
				return;
			// Call method to delete project
			deleteProject((SwpProject) obj);
		} else { // User has selected a Task
			// Check if request to delete is allowed
			if (!isDeleteTaskAllowed((SwpTask) obj))
				return;
			// confirm delete
			if (!deleteTaskConfirmed((SwpTask) obj))
				return;
			// Delete selected task from the project
			deleteTask((SwpTask) obj);
		}
		// Refresh the view
		viewer.refresh();
	}

	/**
	 * Checks every direct task child first, then the project's own status, and the first refusal
	 * shows a warning and stops. Example: for an 'active' project with a 'closed' task, only the
	 * task warning appears. Child projects fail the instanceof test and are not checked here.
	 */
	private boolean isDeleteProjectAllowed(SwpProject softwareProject) {
		String projStatus = softwareProject.getProjectModel().getProjectStatus();
		SwpTreeObject[] allTasks = softwareProject.getChildren();

		for (int i = 0; i < allTasks.length; i++) {
			if (allTasks[i] instanceof SwpTask) {
				SwpTask aSoftwareTask = (SwpTask) allTasks[i];
				if (!isDeleteTaskAllowed(aSoftwareTask))
					return false;
			}
		}

		// Check if status of project allows deletion:
		// does not allow delete if Project has status 'Created' or 'Active'
		if (projStatus.equalsIgnoreCase("created") | projStatus.equalsIgnoreCase("active")) {
			// Both 'created' and 'active' block deletion in any letter case; any other status,
			// such as 'closed', lets deletion go on.
			MessageDialog.openWarning(new Shell(), "Delete Software Project", "Project status for Project '"
					+ softwareProject.toString() + "' equals '" + projStatus + "'. \n"
					+ "Project wil not be deleted.");
			return false;
		}
		return true;
	}

	/**
	 * Deletion is allowed only for status 'created' or 'cancelled', compared ignoring case. For
	 * example, 'Closed' or 'active' shows a warning and returns false.
	 */
	private boolean isDeleteTaskAllowed(SwpTask softwareTask) {
		String taskStatus = softwareTask.getTaskModel().getTaskStatus();

		// Check if status of activity allows deletion:
		// does not allow delete if Activity has status other than 'Created' or
		// 'Cancelled'
		if (!taskStatus.equalsIgnoreCase("created") && !taskStatus.equalsIgnoreCase("cancelled")) {
			MessageDialog.openWarning(new Shell(), "Delete Activity", "Activity '" + softwareTask.toString()
					+ "' has status '" + taskStatus + "'. \n" + "Activity wil not be deleted.");
			return false;
		}
		return true;
	}

	/**
	 * Returns true only if the user answers yes; closing the question dialog counts as no.
	 */
	private boolean deleteProjectConfirmed(SwpProject softwareProject) {
		if (!MessageDialog.openQuestion(new Shell(), "Delete Project", "This will delete the Project "
				+ softwareProject.toString() + ", and all of its Activities. \n" + "Are you sure ?"))
			return false;
		return true;
	}

	private boolean deleteTaskConfirmed(SwpTask softwareTask) {
		if (!MessageDialog.openQuestion(new Shell(), "Delete Task", "This will delete the Activity "
				+ softwareTask.toString() + ". \n" + "Are you sure ?"))
			return false;
		return true;
	}

	/**
	 * Deletes on the server first and removes the node locally only when the response has no
	 * fault. A failed call leaves the tree unchanged and both logs the fault status and shows it.
	 */
	private void deleteProject(SwpProject softwareProject) {
		// Calling server side
		MaintainSoftwareProject deleteProject = new MaintainSoftwareProject("DeleteSoftwareProject.xml");
		// Project to delete
		deleteProject.setProjectName(softwareProject.toString());

		// Execute and obtain response
		ResponseMessage rspMessage = deleteProject.execute("Delete");

		// Process any faults recieved from server
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Infor Project Viewer",
					"Failed to connect with Server.", status);
		} else {
			// Remove the deleted project from its parent node
			SwpProject projectNode = (SwpProject) ((SwpTreeObject) softwareProject).getParent();
			// The parent is an SwpProject even for top-level projects, because the content
			// provider's invisible root is itself an SwpProject.
			projectNode.removeChild(softwareProject);
		}
	}

	/**
	 * The server identifies the task by its parent project's name plus its own label. As with
	 * projects, the local node is removed only after a fault-free response.
	 */
	private void deleteTask(SwpTask softwareTask) {
		// Task to delete
		SwpTreeObject projNode = softwareTask;
		String projectName = ((SwpTreeObject) projNode.getParent()).getName();

		MaintainSoftwareTask deleteTask = new MaintainSoftwareTask("DeleteSoftwareTask.xml");
		deleteTask.setTaskActionType("delete");
		// Project Name in which task exists
		deleteTask.setProjectName(projectName);
		deleteTask.setTaskName(softwareTask.toString());

		// Execute and obtain response
		ResponseMessage rspMessage = deleteTask.execute();

		// Process any faults recieved from server
		if (rspMessage.hasFault()) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR,
					rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Software Project Viewer",
					"Failed to connect with Server. Check runtime workspace log for details.", status);
		} else {
			// Remove the deleted task from its project node
			SwpProject projectNode = (SwpProject) ((SwpTreeObject) softwareTask).getParent();
			projectNode.removeChild(softwareTask);
		}
	}

	/**
	 * Maps the first selected element to a project name. A selected project gives its own label, a
	 * selected task gives its parent's name, and an empty or other selection gives "".
	 */
	private String getSelectedProject() {
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (null != obj && obj instanceof SwpProject) {
			return obj.toString();
		} else if (null != obj & obj instanceof SwpTask) {
			SwpTreeObject projNode = (SwpTreeObject) obj;
			return ((SwpTreeObject) projNode.getParent()).getName();
		} else {
			return "";
		}
	}

	/**
	 * Returns null unless the first selected element is a project; a selected task gives null,
	 * unlike in getSelectedProject.
	 */
	private SwpProject getSelectedProjectNode() {
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (null != obj && obj instanceof SwpProject) {
			return (SwpProject) obj;
		} else {
			return null;
		}
	}

	/**
	 * Does nothing unless a project is selected. A name not found in the tree, including an empty
	 * one, puts the project at the top level. The node is added to its new parent and its model is
	 * updated before it is removed from the old parent, and the view is refreshed last.
	 */
	public void moveProject(String newParent) {
		SwpProject selectedProject = getSelectedProjectNode();
		if (null != selectedProject) {
			SwpProject parentProject = (SwpProject) selectedProject.getParent();
			SwpProject rootNode = psCP.getInvisibleRoot();

			// getProjectFromTree also expands the parent it finds, so the moved project becomes
			// visible.
			SwpProject newParentProject = getProjectFromTree(rootNode, newParent);
			if (null == newParentProject)
				rootNode.addChild(selectedProject);
			else
				newParentProject.addChild(selectedProject);

			selectedProject.getProjectModel().setParentProject(newParent);
			// Finally remove it from old parent
			parentProject.removeChild(selectedProject);
			viewer.refresh(true);
		}
	}

	/**
	 * A null or empty parent name adds the project at the top level. Otherwise the named parent is
	 * looked up and is expected to exist, because the result is used without a check. The new node
	 * is then revealed and selected.
	 */
	public void addNewProject(ProjectModel prjModel) {
		SwpProject rootNode = psCP.getInvisibleRoot();
		prjNew = new SwpProject(prjModel);
		if (prjModel.getParentProject() != null && !prjModel.getParentProject().equalsIgnoreCase("")) {
			SwpProject spProject = getProjectFromTree(rootNode, prjModel.getParentProject());
			spProject.addChild(prjNew);
		} else {
			rootNode.addChild(prjNew);
		}
		// Level 0 expands only the ancestors, which makes the new node visible without opening its
		// own subtree.
		viewer.expandToLevel(prjNew, 0);
		Object[] objNewProject = { prjNew };
		viewer.setSelection(new StructuredSelection(objNewProject), true);
		// Refresh the view
		viewer.refresh(true);
	}

	/**
	 * True only for a project that has children; a task or any other object gives false.
	 */
	public boolean hasChildren(Object parent) {
		if (parent instanceof SwpProject)
			return ((SwpProject) parent).hasChildren();
		return false;
	}

	/**
	 * Places the task under the project named in its model, which must already be in the tree. The
	 * viewer is refreshed before expanding, so it knows the new node before the node is revealed
	 * and selected.
	 */
	public void addNewTask(TaskModel tskModel) {
		tskNew = new SwpTask(tskModel);
		SwpProject rootNode = psCP.getInvisibleRoot();
		SwpProject spProject = getProjectFromTree(rootNode, tskModel.getProjectName());
		spProject.addChild(tskNew);
		// Refresh the view
		viewer.refresh(true);
		viewer.expandToLevel(tskNew, 0);
		Object[] objNewTask = { tskNew };
		viewer.setSelection(new StructuredSelection(objNewTask), true);
		viewer.refresh(true);
	}

	/**
	 * Depth-first search by exact, case-sensitive label. A project's descendants are searched
	 * before the project itself, and the first match wins and is expanded. Example: with top-level
	 * [A, B] where A has a child named B, searching "B" recurses into A and returns A's child, not
	 * the top-level B. Returns null when nothing matches.
	 */
	public SwpProject getProjectFromTree(SwpProject rootNode, String parentProject) {
		SwpTreeObject[] treeObj = rootNode.getChildren();
		SwpProject spProject, treeObject;
		for (int i = 0; i < treeObj.length; i++) {
			if (treeObj[i] instanceof SwpProject) {

				// Only projects that have children are searched deeper; tasks never match because
				// of the instanceof test above.
				if (hasChildren(treeObj[i])) {
					spProject = getProjectFromTree((SwpProject) treeObj[i], parentProject);
					if (null != spProject)
						return spProject;
				}
				if (treeObj[i].toString().equals(parentProject)) {
					treeObject = (SwpProject) treeObj[i];
					viewer.expandToLevel(treeObject, 0);
					return treeObject;
				}
			}
		}
		return null;
	}

	/**
	 * Rebuilds the whole input, reading the current-user toggle from its action rather than the
	 * field so the latest check state applies. Nodes added locally since the last build are
	 * replaced by whatever initialize returns.
	 */
	public void refreshContent() {
		viewer.setInput(psCP.initialize(onlyTasksCurrentUserAction.isChecked()));
		viewer.refresh(true);
	}

	/**
	 * Opens the dialog that matches the first selected node, passing names taken from the tree. On
	 * OK, only status and description (project) or assignee, status and description (task) are
	 * copied into the node's model. Cancel, or an empty selection, leaves the model untouched.
	 */
	private void openPropertiesDialog() {
		ISelection selection = viewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		ProjectPropertyDialog newProjPropDialog;
		TaskPropertyDialog TaskPropDialog;

		if (obj instanceof SwpProject) {
			SwpProject softwareProject = (SwpProject) obj;
			String parentProject = softwareProject.getProjectModel().getParentProject();
			newProjPropDialog = new ProjectPropertyDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell(), obj.toString(), parentProject);
			if (newProjPropDialog.open() == Window.OK) {
				((SwpProject) obj).getProjectModel()
						.setProjectStatus(newProjPropDialog.getProjectModel().getProjectStatus());
				((SwpProject) obj).getProjectModel().setProjectDescription(
						newProjPropDialog.getProjectModel().getProjectDescription());
			}
		} else if (obj instanceof SwpTask) {
			SwpTreeObject projNode = (SwpTreeObject) obj;
			String projectName = ((SwpTreeObject) projNode.getParent()).getName();
			TaskPropDialog = new TaskPropertyDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					projectName, obj.toString());
			if (TaskPropDialog.open() == Window.OK) {
				((SwpTask) obj).getTaskModel().setAssignee(TaskPropDialog.getTaskModel().getAssignee());
				((SwpTask) obj).getTaskModel().setTaskStatus(TaskPropDialog.getTaskModel().getTaskStatus());
				((SwpTask) obj).getTaskModel().setTaskDescription(TaskPropDialog.getTaskModel().getTaskDescription());
			}

		}
	}

	/**
	 * Double-click runs the toggle action, which works on the viewer's current selection rather
	 * than on the event.
	 */
	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				doubleClickAction.run();
			}
		});
	}

	// hook listeners...
	protected void hookListeners() {

		addSelectionChangeListener();
	}

	public void setFocus() {
	}

	/**
	 * On each change, three actions are first reset to a default and then adjusted from the
	 * selection. An empty selection stops after the reset, so properties and delete keep whatever
	 * state the previous selection left.
	 */
	private void addSelectionChangeListener() {
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				
				// Default settings	
				m_compileClosedActivityAction.setEnabled(false);
				newTaskAction.setEnabled(true);
				newProjectAction.setEnabled(true);
				
				if (event.getSelection().isEmpty()) {
						return;
				}
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection)event.getSelection();
					// With more than one node selected, the four node actions are disabled;
					// compile stays disabled from the reset.
					if (selection.size() > 1) {
						newTaskAction.setEnabled(false);
						newProjectAction.setEnabled(false);
						propertiesAction.setEnabled(false);
						deleteAction.setEnabled(false);				
						return;	
					}
					// The loop runs at most once, because larger selections returned above.
					for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
						Object domain = iterator.next();
						if (domain instanceof SwpProject) {			
							SwpProject project = (SwpProject)domain;	// Project selected
							
							// A project with child projects disables new task, and a project with
							// tasks enables new project. Both can apply to one project. A project
							// with neither leaves properties and delete as before.
							if (projectIsUsedAsParent(project)) {
								newTaskAction.setEnabled(false);	// project can only be a parent to another project, and not a task
								propertiesAction.setEnabled(true);
								deleteAction.setEnabled(true);
							}
							
							if (projectHasTask(project)) {
								newProjectAction.setEnabled(true); 	// project has task, so allow a new project
								propertiesAction.setEnabled(true);
								deleteAction.setEnabled(true);
							}
						}
						else if (domain instanceof SwpTask) {
							newTaskAction.setEnabled(true); 	// task is selected, allow a new task
							newProjectAction.setEnabled(false);	// task can not be parent to a project
							propertiesAction.setEnabled(true);
							deleteAction.setEnabled(true);
							String sStatus = ((SwpTask)domain).getTaskModel().getTaskStatus();
							// Exact lowercase compare, unlike the case-insensitive deletion
							// checks; a status of 'Closed' leaves compile disabled.
							if ("closed".equals(sStatus)) {
								m_compileClosedActivityAction.setEnabled(true);
							}
						}
						else {
							// Any other element type disables all four node actions.
							newTaskAction.setEnabled(false);
							newProjectAction.setEnabled(false);
							propertiesAction.setEnabled(false);
							deleteAction.setEnabled(false);							
						}
					}
				}
			}
		});
	}
	
	/**
	 * Returns true as soon as any direct child is a project; deeper descendants are not examined.
	 */
	private boolean projectIsUsedAsParent(SwpProject aProject) {
		SwpTreeObject[] treeObj = aProject.getChildren();
		for (int i = 0; i < treeObj.length; i++) {
			if (treeObj[i] instanceof SwpProject) {
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * Returns true as soon as any direct child is a task; a project whose tasks sit only in child
	 * projects gives false.
	 */
	private boolean projectHasTask(SwpProject aProject) {
		SwpTreeObject[] treeObj = aProject.getChildren();
		for (int i = 0; i < treeObj.length; i++) {
			if (treeObj[i] instanceof SwpTask) {
				return true;
			}
		}	
		return false;
	}

	public TreeViewer getViewer() {
		return viewer;
	}
	
	/**
	 * Compiles the selected activity over a new connection and shows the result dialog. The
	 * selection listener enables it only for a single task with status 'closed'.
	 */
	public class CompileClosedActivityAction extends Action {
		
		public CompileClosedActivityAction()
		{
			setText("Compile closed activity");
			setToolTipText("Compile closed activity at development system.");
			setImageDescriptor(ProjectserverPlugin.getImageDescriptor("compile.gif"));
		}
		
		public void  run() {
			ISelection selection = viewer.getSelection();
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			 if (obj instanceof SwpTask) {
				SwpTask selectedTask = (SwpTask)obj;
				
				TaskModel taskModel = selectedTask.getTaskModel();
				// The task label is passed as the activity UUID, and the task name is used as the
				// display name.
				String activityUUID = taskModel.getTaskLabel();
				String activityName = taskModel.getTaskName();
				Control view = viewer.getControl();
				// The wait cursor is shown while execute and the overview dialog run, since both
				// happen on this thread.
				Cursor waitCursor = new Cursor(view.getDisplay(), SWT.CURSOR_WAIT);
				view.setCursor(waitCursor);
				try {
					RequestMessage connection = new FourGlConnection(ProjectserverPlugin.getDefault(), null);
					CompileActivity ca = new CompileActivity(activityUUID, activityName, connection);
					ca.execute();
					CompileActivityOverview.ShowCompileActivityOverview(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
							.getShell(), activityName, ca);
				}
				catch (CoreException ce) {
					// A CoreException is reported with its own status, and execution then
					// continues to the cursor reset below.
					ProjectserverPlugin.viewErrorMessageDialog("Compile Activity Response", "Some Compilation errors occured, see details", ce.getStatus());
				}
				// Setting null restores the control's default cursor.
				view.setCursor(null);
			}
        }
	}

	/**
	 * Writes each toggle's check state as "true" or "false" under the keys that init reads, so the
	 * next init restores them.
	 */
	public void saveState(IMemento memento) {
		memento.putString(ONLY_ACTIVE_PROJECTS, String.valueOf(onlyActiveProjectsAction.isChecked()));
		memento.putString(ONLY_ACTIVE_TASKS, String.valueOf(onlyActiveTasksAction.isChecked()));
		memento.putString(ONLY_TASKS_CURRENT_USER, String.valueOf(onlyTasksCurrentUserAction.isChecked()));
		memento.putString(HIDE_PROJECTS_WITHOUT_TASK, String.valueOf(hideProjectsWithoutTaskAction.isChecked()));
		super.saveState(memento);
	}

}
