package com.calravio.fourglcm.ui.views;

import com.calravio.fourglcm.core.model.ApplicationServer;
import com.calravio.fourglcm.core.model.IApplicationServer;
import com.calravio.fourglcm.internal.ui.CMViewerDecorator;
import com.calravio.fourglcm.internal.ui.CMViewerLabelAndDecoratorProvider;
import com.calravio.fourglcm.internal.ui.CMViewerLabelProvider;
import com.calravio.fourglcm.internal.ui.HideEditedFilter;
import com.calravio.fourglcm.internal.ui.HideExpiredFilter;
import com.calravio.fourglcm.ui.actions.GetComponentAction;
import com.calravio.fourglcm.ui.actions.RefreshViewerAction;
import com.calravio.fourglcm.ui.actions.ToggleHideEditedAction;
import com.calravio.fourglcm.ui.actions.ToggleHideExpiredAction;
import com.calravio.fourglcm.ui.views.model.ComponentNode;
import com.calravio.fourglcm.ui.views.model.ComponentPhantomNode;
import com.calravio.fourglcm.ui.views.model.ComponentTypeNode;
import com.calravio.fourglcm.ui.views.model.ContainerNode;
import com.calravio.fourglcm.ui.views.model.ModuleNode;
import com.calravio.fourglcm.ui.views.model.PackageNode;
import com.calravio.fourglcm.ui.views.model.ProblemNode;
import com.calravio.fourglcm.ui.views.model.RootNode;
import com.calravio.fourglcm.ui.views.model.ServerNode;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;

/**
 * Provides a tree view of the Content Manager contents of the project selected
 * in the Task Explorer, from which users can "Get" components.
 */
public class CMViewer extends ViewPart
{
	private static final String TASK_EXPLORER_ID = "com.calravio.fourglstudio.ui.views.TaskExplorer"; //$NON-NLS-1$
	
	private static final String KEY_HIDE_EXPIRED = "HIDE_EXPIRED"; //$NON-NLS-1$
	private static final String KEY_HIDE_EDITED = "HIDE_EDITED"; //$NON-NLS-1$

	/**
	 * Tree of all data repository information
	 */
	private TreeViewer m_viewer;

	/**
	 * Filter out expired components
	 */
	private HideExpiredFilter m_expiredFilter = new HideExpiredFilter();

	/**
	 * Filter out edited components
	 */
	private HideEditedFilter m_editedFilter = new HideEditedFilter();

	/**
	 * Context menu action that gets the selected component
	 */
	private GetComponentAction getComponentAction;
	
	/**
	 *  Active project, or NULL if none is selected
	 */
	private IProject m_activeProject;
	
	/**
	 * Toggle used to control the visibility of expired components
	 */
	private IAction hideExpiredAction;
	
	/**
	 * Toggle used to control the visibility of edited components
	 */
	private IAction hideEditedAction;
	
	/**
	 * Updates the data within the viewer
	 */
	private IAction refreshAction;

	/**
	 * Listens to state change within Task Explorer that
	 * may affect the contents displayed in this view
	 */
	private TaskExplorerSelectionListener taskExplorerSelection;

	/**
	 * Cached repository trees, one per project
	 */
	private List<ContainerNode> repositories = new ArrayList<ContainerNode>();

	
	/**
	 * Setting restored from the saved view state
	 */
	private boolean expiredActionIsChecked = false;

	/**
	 * Setting restored from the saved view state
	 */
	private boolean editedActionIsChecked = false;

	/**
	 * Delegate used to handle double-click events
	 */
	private CMViewerDoubleClickListener doubleClickListener = null;
	
	/**
	 * Provides support for drill down controls
	 */
	private DrillDownAdapter drillDownAdapter = null;

	/**
	 * Shared default decorator
	 */
	private CMViewerDecorator decorator = null;

	/**
	 * Shared default label provider
	 */
	private CMViewerLabelProvider provider = null;

	/**
	 * Shared default label and decorator provider
	 */
	private CMViewerLabelAndDecoratorProvider labelAndDecorator = null;


	/**
	 * Toggles the expired component filter on/off
	 */
	public void enableExpiredFilter(boolean enable)
	{
		if (enable)
		{
			m_viewer.addFilter(m_expiredFilter);
		}
		else
		{
			m_viewer.removeFilter(m_expiredFilter);
		}
		refreshViewer();
	}
	
	/**
	 * Toggles the edited component filter on/off
	 */
	public void enableEditedFilter(boolean enable)
	{
		if (enable)
		{
			m_viewer.addFilter(m_editedFilter);
		}
		else
		{
			m_viewer.removeFilter(m_editedFilter);
		}
		refreshViewer();
	}

	/**
	 * Returns the tree viewer managed by the viewer
	 */
	public TreeViewer getViewer()
	{
		return m_viewer;
	}
	
	/**
	 * Reloads the view for the active project.
	 */
	public void refreshViewForProject()
	{
		IProject project = getActiveProject();
		// Dropping the cached tree makes the later lookup build and schedule a fresh load. Forcing
		// is needed because the project is usually already the active one.
		int rootID = getViewForProjectByID(project);
		if (rootID>= 0)
		{
			repositories.remove(rootID);
		}
		
		setActiveProject(project, true);
	}


	/**
	 * Returns the index of the cached view for the specified project, or -1 if none exists.
	 */
	private int getViewForProjectByID(IProject project)
	{
		// The result stays -1 when nothing matches. This includes cached roots with no children,
		// which can never match.
		int rootID = -1;

		if (this.repositories != null
				&& this.repositories.size() > 0)
		{
			for(int i = 0; i < this.repositories.size(); i ++)
			{
				ContainerNode temp = this.repositories.get(i);
				if (temp != null
						&& temp.getContainers().size() > 0)
				{
					// Every cached root is assumed to hold a ServerNode as its first child.
					// Projects are matched by reference, not by equals.
					ServerNode server = (ServerNode)temp.getContainers().get(0);
					if (server.getProject() == project)
					{
						rootID = i;
						break;
					}
				}
			}
		}
		
		return rootID;
	}
	
	/**
	 * Checks to see if a view has already been created for the specified project.
	 */
	private ContainerNode getViewForProject(IProject project)
	{
		int rootID = -1;
		ContainerNode root = null;

		// Check to see if the project parameter is not NULL but it is not accessible
		if (project != null
				&& (project.isAccessible() == false
				|| project.isOpen() == false))
		{
			IApplicationServer server = new ApplicationServer(project, Messages.getString("CMViewerProvider.Server"), "");
			RootNode inactiveRoot = new RootNode();
			ServerNode inactiveServer = new ServerNode(server);
			inactiveServer.setActive(false);
			
			ProblemNode problem = new ProblemNode("Project is closed or removed.", null);
			inactiveServer.add(problem);
			inactiveRoot.add(inactiveServer);
			
			return inactiveRoot;
		}

		rootID = getViewForProjectByID(project);
		if (rootID>= 0)
		{
			root = this.repositories.get(rootID);
		}
		else
		{
			// The busy-loading placeholder is cached, so later calls during the load return it
			// instead of scheduling another load.
			root = createViewForProject(project);

			this.repositories.add(root);
		}

		return root;
	}

	/**
	 * Replaces any cached tree for the project. The view only switches when the project differs
	 * from the active one, because force is false.
	 */
	public void setViewForProject(IProject project, ContainerNode root)
	{
		int rootID = getViewForProjectByID(project);
		if (rootID>= 0)
		{
			this.repositories.remove(rootID);
		}
		this.repositories.add(root);

		setActiveProject(project, false);
	}

	/**
	 * Starts loading the content manager tree for the project in the background
	 * and returns a placeholder tree shown while loading.
	 */
	private ContainerNode createViewForProject(IProject project)
	{
		CMViewerProvider provider = new CMViewerProvider(this, project);
		RootNode root = provider.getTreeBusyLoading();

		// Retrieve CM definition on a separate thread
		Job thread = provider;
		thread.setSystem(true); // Hide load job from the user
		// schedule returns at once, so callers always get the placeholder tree first.
		thread.schedule();

		return root;
	}

	public void createPartControl(Composite parent)
	{
		// Bind a selection listener so we can update this view based on changes in Task Explorer
		this.taskExplorerSelection = new TaskExplorerSelectionListener(this);
		ISelectionService selectionService = getSite().getWorkbenchWindow().getSelectionService();
		selectionService.addSelectionListener(this.taskExplorerSelection);

		// Bind the tree viewer control to this view
		m_viewer = new TreeViewer(parent);
		m_viewer.setContentProvider(new CMContentProvider());
		
		// Initialize default decorator and label providers
		if (this.decorator == null)
		{
			this.decorator = new CMViewerDecorator();
		}
		if (this.provider == null)
		{
			this.provider = new CMViewerLabelProvider();
		}
		if (this.labelAndDecorator == null)
		{
			this.labelAndDecorator = new CMViewerLabelAndDecoratorProvider(this.provider, this.decorator);
		}
		m_viewer.setLabelProvider(this.labelAndDecorator);
		
		// Logic to handle double-click events
		this.doubleClickListener = new CMViewerDoubleClickListener(m_viewer);
		m_viewer.addDoubleClickListener(this.doubleClickListener);

		// Support Drill-down navigation
		drillDownAdapter = new DrillDownAdapter(m_viewer);

		// Instantiate the view's toolbar actions
		createActions();

		// Build view
		createToolbar();
		createContextMenu();

		setInput(getViewForProject(getActiveProject()));

		if (parent != null)
		{
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			String helpId = "com.calravio.fourglstudio.help.CMViewer";//$NON-NLS-1$
			hs.setHelp(parent, helpId);
		}
	}
	
	public void dispose()
	{
		// These listeners are registered in createPartControl and must be detached here.
		getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(this.taskExplorerSelection);
		m_viewer.removeDoubleClickListener(this.doubleClickListener);
		
		// When the combined provider exists, the provider and decorator are cleared without their
		// own dispose calls. The next two blocks only run when the combined provider was never
		// created.
		if (this.labelAndDecorator != null)
		{
			this.labelAndDecorator.dispose();
			
			this.labelAndDecorator = null;
			this.provider = null;
			this.decorator = null;
		}
		
		if (this.provider != null)
		{
			this.provider.dispose();
			this.provider = null;
		}
		
		if (this.decorator != null)
		{
			this.decorator.dispose();
			this.decorator = null;
		}
		
		super.dispose();
	}

	private IProject getActiveProject()
	{
		// Get the project from Task Explorer if this is the first time the project is being
		// accessed.
		if (m_activeProject == null)
		{
			// The Task Explorer selection is cast to a structured selection and only its first
			// element is used. If that element is not a resource, the project stays null and is
			// looked up again on the next call.
			ISelection selection = getSite().getPage().getSelection(TASK_EXPLORER_ID);
			if (selection != null
					&& selection.isEmpty() == false)
			{
				IStructuredSelection select = (IStructuredSelection)selection;
				if (select != null
						&& select.getFirstElement() instanceof IResource)
				{
					// Keep track of active project
					m_activeProject = ((IResource)select.getFirstElement()).getProject();
				}
			}
		}

		return m_activeProject;
	}

	/**
	 * Replaces the cached tree for the project. The view is refreshed only when the project is the
	 * active one, compared by reference.
	 */
	public void updateActiveProject(IProject project, ContainerNode root)
	{
		int rootID = getViewForProjectByID(project);
		if (rootID>= 0)
		{
			this.repositories.remove(rootID);
		}
		this.repositories.add(root);

		// Update view if active project has been updated
		if (m_activeProject == project)
		{
			setInput(getViewForProject(project));
		}
	}
	
	private void setInput(ContainerNode node)
	{
		m_viewer.setInput(node);
		// Expands two levels each time a new input is set, so the server node opens as well as the
		// root.
		m_viewer.expandToLevel(2);

		// The drill-down history refers to the previous input, so it is cleared for the new one.
		drillDownAdapter.reset();		
	}

	/**
	 * Shows the repository tree of the project if it differs from the active one or if forced.
	 */
	public void setActiveProject(IProject project, boolean force)
	{
		if (m_activeProject != project
				|| force)
		{
			m_activeProject = project;

			// Show repository tree for current project
			setInput(getViewForProject(project));
		}
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus()
	{
		m_viewer.getControl().setFocus();
	}

	private void createContextMenu()
	{
		// Create menu manager.
		MenuManager manager = new MenuManager();
		Menu menu = manager.createContextMenu(m_viewer.getControl());
		m_viewer.getControl().setMenu(menu);

		// The menu is emptied before every showing, so the listener below must add its items again
		// each time.
		manager.setRemoveAllWhenShown(true);

		this.getComponentAction = new GetComponentAction(m_viewer);
		this.getComponentAction.setEnabled(true);
		this.getComponentAction.setText(Messages.getString("CMViewer.Get"));//$NON-NLS-1$
		this.getComponentAction.setToolTipText(Messages.getString("CMViewer.GetTooltip"));//$NON-NLS-1$

		manager.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager manager)
			{
				// Get the selection
				IStructuredSelection selection = (IStructuredSelection)m_viewer.getSelection();

				// Show the following commands if user has selected a component in the tree view
				if (selection.size() == 1
						&& selection.getFirstElement() instanceof ComponentNode
						&& selection.getFirstElement() instanceof ComponentPhantomNode == false)
				{
					manager.add(getComponentAction);
				}
			}
		});
	}

	private void createToolbar()
	{
		IToolBarManager toolbarManager = getViewSite().getActionBars().getToolBarManager();
		toolbarManager.add(refreshAction);
		toolbarManager.add(new Separator());
		toolbarManager.add(hideExpiredAction);
		toolbarManager.add(hideEditedAction);
		toolbarManager.add(new Separator());
		drillDownAdapter.addNavigationActions(toolbarManager);
	}

	/**
	 * Ensure all contents are up-to-date
	 */
	public void refreshViewer()
	{
		// Redraw is turned off for the refresh. BusyIndicator runs the refresh synchronously on
		// the UI thread with a busy cursor.
		m_viewer.getControl().setRedraw(false);
		BusyIndicator.showWhile(m_viewer.getControl().getDisplay(), new Runnable()
		{
			public void run()
			{
				m_viewer.refresh();
			}
		});

		m_viewer.getControl().setRedraw(true);
	}

	/**
	 * All view support actions are listed here.
	 */
	private void createActions()
	{
		refreshAction = new RefreshViewerAction(this);
		hideExpiredAction = new ToggleHideExpiredAction(this);
		hideEditedAction = new ToggleHideEditedAction(this);
	}
	
	public void init(IViewSite site, IMemento memento) throws PartInitException
	{
		super.init(site, memento);
		
		// A missing or empty value keeps the default of false. Any text other than "true" (in any
		// case) also reads as false.
		if (memento != null)
		{
			String value = memento.getString(KEY_HIDE_EXPIRED);
			if (FourglstudioUiPlugin.isEmpty(value) == false)
			{
				expiredActionIsChecked = Boolean.valueOf(value);
			}
			
			value = memento.getString(KEY_HIDE_EDITED);
			if (FourglstudioUiPlugin.isEmpty(value) == false)
			{
				editedActionIsChecked = Boolean.valueOf(value);
			}
		}
	}
	
	public void saveState(IMemento memento) 
	{
		// Saves the current toggle state, not the values restored in init.
		memento.putString(KEY_HIDE_EXPIRED, String.valueOf(hideExpiredAction.isChecked()));
		memento.putString(KEY_HIDE_EDITED, String.valueOf(hideEditedAction.isChecked()));

		super.saveState(memento);
	}
	
	public boolean expiredActionIsChecked()
	{
		return this.expiredActionIsChecked;
	}

	public boolean editedActionIsChecked()
	{
		return this.editedActionIsChecked;
	}

	/**
	 * Walks the tree from the first server node to the package named ERPPackage. Inside it, SCType
	 * is the child index of the component type, and the module is found by name. The leaves of the
	 * last matching module are returned, or null when nothing matches. Runtime failures, such as a
	 * wrong cast or an index out of range, are printed and also give null.
	 */
	public Object getComponentList(String ERPPackage, String ERPModule, int SCType)
	{
		String erpackage = ERPPackage;
		String erpmodule = ERPModule;
		int sctype = SCType;
		
		ServerNode servernode = null;
		PackageNode packagenode = null;
		ComponentTypeNode componenttypenode = null;
		ModuleNode modulenode = null;
		RootNode rootnode = null;
		
		Object componentlist = null;
		
		rootnode = (RootNode) this.m_viewer.getInput();
		
		try
		{
			if(!rootnode.getContainers().isEmpty())
			{
				servernode = (ServerNode) rootnode.getContainers().get(0);
				for(int i=0; i<servernode.getContainers().size(); i++)
				{	
					packagenode = (PackageNode) servernode.getContainers().get(i);
					if(erpackage.equals(packagenode.getName().toString()))
					{
						componenttypenode = (ComponentTypeNode) packagenode.getContainers().get(sctype);
						for(int j=0; j<componenttypenode.getContainers().size(); j++)
						{
							modulenode = (ModuleNode) componenttypenode.getContainers().get(j);
							if(erpmodule.equals(modulenode.getName().toString()))
							{
								componentlist = modulenode.getLeafs(true).toArray();
							}
						}
					}
				}
			}
		}	
		catch(RuntimeException e)
		{
			e.printStackTrace();
		}
		return componentlist;
	}
	
	/**
	 * Each module name is cut to the length of the search string and compared with a locale
	 * collator. The first module whose cut name sorts after the search string is returned. For
	 * example, the search "AB" against "ABX" compares "AB" with "AB" and skips it, but against
	 * "ACME" it compares "AB" with "AC" and returns "ACME". An empty string means no match or a
	 * failure.
	 */
	public String getDynamicModuleNodeName(String ERPPackage, String DynamicModuleSearchString, int SCType)
	{
		boolean Synchronous = true;
		String erpackage = ERPPackage;
		String dynamicModuleSearchString = DynamicModuleSearchString;
		int sctype = SCType;
		
		ServerNode servernode = null;
		PackageNode packagenode = null;
		ComponentTypeNode componenttypenode = null;
		ModuleNode modulenode = null;
		RootNode rootnode = null;
		Collator collator = null;
		
		rootnode = (RootNode) this.m_viewer.getInput();
		try
		{
			if(!rootnode.getContainers().isEmpty())
			{
				servernode = (ServerNode) rootnode.getContainers().get(0);
				for(int i=0; i<servernode.getContainers().size(); i++)
				{	
					packagenode = (PackageNode) servernode.getContainers().get(i);
					if(erpackage.equals(packagenode.getName().toString()))
					{
						componenttypenode = (ComponentTypeNode) packagenode.getContainers().get(sctype);
						// The loop bound uses the synchronous variant of getContainers, while each
						// element is read through the plain variant.
						for(int j=0; j<componenttypenode.getContainers(Synchronous).size(); j++)
						{
							modulenode = (ModuleNode) componenttypenode.getContainers().get(j);
							collator = Collator.getInstance();					
							if(collator.compare(dynamicModuleSearchString, modulenode.getName()
									.substring(0, Math.min(dynamicModuleSearchString.length(), modulenode.getName().length())))<0)
							{
								return modulenode.getName();
							}
						}
					}
				}
			}
		}	
		catch(RuntimeException e)
		{
			e.printStackTrace();
			return "";
		}
		
		return "";
	}
	
	/**
	 * Returns the module nodes under child SCType of the package named ERPPackage. The last
	 * matching package wins. Null is returned when nothing matches or on failure.
	 */
	public Object getModuleList(String ERPPackage, int SCType)
	{
		boolean Synchronous = true;
		String erpackage = ERPPackage;
		int sctype = SCType;
		
		ServerNode servernode = null;
		PackageNode packagenode = null;
		ComponentTypeNode componenttypenode = null;
		RootNode rootnode = null;
		
		Object modulelist = null;
		
		rootnode = (RootNode) this.m_viewer.getInput();
		
		try
		{
			if(!rootnode.getContainers().isEmpty())
			{
				servernode = (ServerNode) rootnode.getContainers().get(0);
				for(int i=0; i<servernode.getContainers().size(); i++)
				{	
					packagenode = (PackageNode) servernode.getContainers().get(i);
					if(erpackage.equals(packagenode.getName().toString()))
					{
						componenttypenode = (ComponentTypeNode) packagenode.getContainers().get(sctype);
						modulelist = componenttypenode.getContainers(Synchronous).toArray();
					}
				}
			}
		}	
		catch(RuntimeException e)
		{
			e.printStackTrace();
		}
		
		return modulelist;
	}

	/**
	 * Returns the children of the first server node, or null when the root has no children or the
	 * lookup fails.
	 */
	public Object getPackageList()
	{
		ServerNode servernode = null;
		RootNode rootnode = null;
		Object packagelist = null;
		
		rootnode = (RootNode) this.m_viewer.getInput();

		try
		{
			if(!rootnode.getContainers().isEmpty())
			{
				servernode = (ServerNode) rootnode.getContainers().get(0);
				try
				{
					packagelist = servernode.getContainers().toArray();
				}
				catch(RuntimeException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return packagelist;
	}
}
