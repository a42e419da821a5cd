/*
 * Resource navigator view that adds activity handling to the standard navigator. createPartControl
 * builds the tree and then, in order, installs a project nature filter, creates the actions, fills
 * the toolbar, hooks selection tracking and fills the view menu. The order matters because each
 * later step uses the filter or actions made earlier. After setup it reports activities the nature
 * filter flagged and, once the user confirms, reloads their properties. The open-source choice is
 * kept in the view memento, and a static reference exposes the live view to other code.
 */
package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglcm.ui.actions.ToggleOpenSourceAction;
import com.calravio.fourglstudio.core.bseruntime.BseRuntime;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.test.actions.StartTestAction;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.CleanWorkspaceDialog;
import com.calravio.fourglstudio.ui.dialogs.RecoverWorkspaceDialog;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.wizards.TaskOpenNewWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.OpenFileAction;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;
import org.eclipse.ui.views.navigator.ResourceNavigator;

/**
 * This view manages and maintains the 4glstudio activity tree. 
 */
public class TaskExplorer extends ResourceNavigator{


    /**
     * Memento key under which the open-source choice is written by saveState and read back by
     * init.
     */
    private static final String KEY_OPEN_SOURCE_TAB = "OPEN_SOURCE_TAB";

	private Action  openTaskAction;
	private Action  newSwComponentAction;
    /**
     * Holds a StatusFilterAction, which heads the view menu.
     */
    private Action  resourceStatusFilterAction;
    private Action  cleanWorkspaceAction;
    private Action  recoverWorkspaceAction;
    
    /**
     * Initial checked state of the status-filter toggle. It is read once, when StatusFilterAction
     * is constructed.
     */
    public boolean onlyCheckedOut = false;    

    /**
     * Created in createFilters. It is also the source of the two lists of flagged activities read
     * at the end of createPartControl.
     */
    protected ProjectNatureFilter m_onlyFourglProjectsFilter;
	
    //////////////////////////////////////
    //
    // Lifecycle
    //
    /////////////////////////////////////
	
      
    public IResource addedResource;
    /**
     * Taken from the view site in both init variants and used as the parent of the message boxes
     * in createPartControl.
     */
    private Shell m_shell;
    /**
     * True only while handleOpen is delegating to the navigator. A finally block resets it, so an
     * exception cannot leave it set.
     */
    public boolean bIsOpeningResource = false;
	/**
	 * Whether the source tab opens with a file. It is restored from the memento and changed
	 * through setProperyOpenSource.
	 */
	public boolean m_shouldOpenSource;
	/**
	 * Set in createPartControl and cleared in dispose, so getTaskExplorerIfExist returns null
	 * before the controls exist and after the view is gone.
	 */
	private static TaskExplorer ms_taskExplorer;
	
	public static TaskExplorer getTaskExplorerIfExist(){
		return ms_taskExplorer;
	}
	
	public void dispose(){
		// Cleared before the superclass disposes, so callers no longer reach a view that is being
		// torn down.
		ms_taskExplorer=null;
		super.dispose();
	}
	
    /* (non-Javadoc)
     * @see org.eclipse.ui.views.navigator.ResourceNavigator#init(org.eclipse.ui.IViewSite)
     */
    public void init(IViewSite site) throws PartInitException
    {
        super.init(site);
        m_shell = site.getShell();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.views.navigator.ResourceNavigator#init(org.eclipse.ui.IViewSite, org.eclipse.ui.IMemento)
     */
    public void init(IViewSite site, IMemento memento) throws PartInitException
    {
        super.init(site, memento);
        m_shell = site.getShell();
        
        // With no memento, or an empty stored value, m_shouldOpenSource keeps its default of
        // false.
        if (memento != null)
        {
            String value = memento.getString(KEY_OPEN_SOURCE_TAB);
            if (!FourglstudioUiPlugin.isEmpty(value))
            {
                // Boolean.valueOf gives true only for "true" in any letter case; any other stored
                // text yields false.
                m_shouldOpenSource = Boolean.valueOf(value).booleanValue();
            }
        }
    }
	
	/**
	 * Saves an object state within  a memento.
	 */
	public void saveState(IMemento memento) 
	{
        // Stored as the text form of the boolean so that init can parse it back with
        // Boolean.valueOf.
        memento.putString(KEY_OPEN_SOURCE_TAB, String.valueOf(m_shouldOpenSource));
	    super.saveState(memento);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.navigator.ResourceNavigator#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent)
	{
		super.createPartControl(parent);
		
		// The filter must exist before the activity checks below read from it. The actions must
		// exist before the toolbar, the selection listener and the menu use them.
		createFilters();
		createActions();
		createToolbar();
		addSelectionChangeListener();
	
		contributeToActionBars();
	     // Published after the actions and menus are in place, but before the modal dialogs below
	     // open.
	     ms_taskExplorer =this;
		// First check: activities whose local configuration the nature filter marked as missing or
		// invalid.
		if (m_onlyFourglProjectsFilter.hasActivitiesConfiguration())
		{
		    ProjectProperties[] problematicActivities = m_onlyFourglProjectsFilter.getActivitiesConfiguration();
		    
		    // Builds one line per activity. For example, task T1 of project P1 described as Desc
		    // gives " - T1 [P1] (Desc)".
		    String sNames = "";
		    for (int i = 0; i < problematicActivities.length; i++) 
		    {
		        sNames += " - " + problematicActivities[i].getTaskName() + " [" + problematicActivities[i].getProjectName() + "] (" + problematicActivities[i].getTaskDescription() + ")\n";   
            }
		    MessageBox messageBox = new MessageBox(m_shell, SWT.ICON_QUESTION | SWT.OK);
		    // Only the wording depends on the count: singular for exactly one activity, plural
		    // otherwise.
		    if ( problematicActivities.length == 1)
		    {
		        messageBox.setMessage("The local (OLE) Configuration of the following project (Activity)\nis missing or invalid:\n\n" 
		                +  sNames
		                + "\nPlease correct the configuration or close/remove the activity.");
		    }
		    else
		    {
		        messageBox.setMessage("The local (OLE) Configuration of the following projects (Activities)\nis missing or invalid:\n\n" 
		                +  sNames
		                + "\nPlease correct the configuration or close/remove these activities.");
		    }
		    messageBox.setText("Incorrect Project/Activity configuration detected");
		    int response = messageBox.open();
		    // Each flagged activity is reloaded from the project server first, then its VSC and
		    // development-machine flags are recomputed. Reloading first means both flags come from
		    // the fresh properties.
		    if (response == SWT.OK) 
		        for (int i = 0; i < problematicActivities.length; i++) 
		        {
		            ProjectProperties l_properties = problematicActivities[i];
		            l_properties.reloadFromProjectServer();
		            l_properties.setIsVSCEnabled(BseRuntime.isVscEnabled(l_properties));
		            l_properties.setIsDevMachine(BseRuntime.isDevSystem(l_properties));
		        }
		}
        // Second check, independent of the first: activities the nature filter found changed on
        // the server. Both checks can apply, giving two dialogs in a row.
        if (m_onlyFourglProjectsFilter.hasActivitiesProjectProperties())
        {
            ProjectProperties[] problematicActivities = m_onlyFourglProjectsFilter.getActivitiesProjectProperties();
            String sNames = "";
            for (int i = 0; i < problematicActivities.length; i++) {
                sNames += "- " + problematicActivities[i].getTaskName() + " [" + problematicActivities[i].getProjectName() + "] (" + problematicActivities[i].getTaskDescription() + ")\n";   
            }
            // Unlike the first dialog this one offers Cancel. Cancel skips the refresh and leaves
            // the properties as they were.
            MessageBox messageBox = new MessageBox(m_shell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
            if ( problematicActivities.length == 1)
            {
                messageBox.setMessage("The following project (Activity)\nis changed at the Project Server:\n\n" 
                        +  sNames
                        + "\nThe Activity has been deleted, or a code freeze has been performed."
                        + "\nTo continue working with a changed project you have to refresh the project properties"
                        + "\nand recover the activity."
                        + "\nIn case the activity is removed you have to close and remove the activity."
                        + "\nWould you like to refresh this activity?\n");
            }
            else
            {
                messageBox.setMessage("The application- or software project name of the following projects (Activities)\nare changed at the Project Server:\n\n" 
                        +  sNames
                        + "\nThe Activities have been deleted, or a code freeze has been performed."
                        + "\nTo continue working with a changed project you have to refresh the project properties"
                        + "\nand recover these activities."
                        + "\nIn case the activity is removed you have to close and remove the activity."
                        + "\nWould you like to refresh these activities?\n");
            }
            messageBox.setText("Project/Activity change detected");
            int response = messageBox.open();
            if (response == SWT.OK) 
                for (int i = 0; i < problematicActivities.length; i++) 
                {
                    ProjectProperties l_properties = problematicActivities[i];
                    l_properties.reloadFromProjectServer();
                    l_properties.setIsVSCEnabled(BseRuntime.isVscEnabled(l_properties));
                    l_properties.setIsDevMachine(BseRuntime.isDevSystem(l_properties));
                }
        }
      
	}

	/**
	 * Registers drag support with local-selection, resource and file transfers. The
	 * SelectionDragAdapter cancels each drag in dragStart, so no drag proceeds from this tree.
	 */
	public void initDragAndDrop()
	{
	    int ops = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
	    TreeViewer viewer = super.getTreeViewer();
	    Transfer[] transfers = new Transfer[] {
	            LocalSelectionTransfer.getInstance(),
	            ResourceTransfer.getInstance(),
	            FileTransfer.getInstance()};
	    viewer.addDragSupport(
	      		ops,
	      		transfers,
	      		new SelectionDragAdapter(viewer, null));
	}
	
	/**
	 * Define the  filters
	 */
	public void createFilters()
	{
    	// A new filter is made on each call. It is also the object asked later for flagged
    	// activities.
    	m_onlyFourglProjectsFilter = new ProjectNatureFilter();	
    	this.getViewer().addFilter(m_onlyFourglProjectsFilter);
	}
	
	/**
	 * Create Navigator's actions
	 */
	public void createActions()
	{
		// Each create method assigns one action field. The toolbar, the view menu and the
		// selection listener use these fields afterwards.
		createOpenTaskAction();
		createNewFglComponentAction();
		createResourceStatusFilterAction();
		createCleanWorkspaceAction();
		createRecoverWorkspaceAction();
		
		// Both start enabled until the first selection change, after which the selection listener
		// decides.
		cleanWorkspaceAction.setEnabled( true );
		recoverWorkspaceAction.setEnabled( true );
	}
	
	/**
	 * Create the Open 4glstudioTaskAction
	 */
	private void createOpenTaskAction()
	{
		// Opens the activity wizard in a dialog on the active workbench window's shell,
		// independent of the tree selection.
		openTaskAction = new Action("Open Activity")
		{
			public void run()
			{
				TaskOpenNewWizard openTaskWizard = new TaskOpenNewWizard();
				openTaskWizard.init(PlatformUI.getWorkbench(), null);
		    	WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), openTaskWizard);
		    	dialog.open();
			}
		};
		
		openTaskAction.setToolTipText("Open an ERP LN Studio Activity");
		openTaskAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("open_task.gif"));
	}
	
	
	/**
	 * Create the New FourglSoftware ComponentAction
	 */
	private void createNewFglComponentAction()
	{
		newSwComponentAction = new Action("New ERP LN Studio Component")
		{
			public void run()
			{
			    // Only the first selected element counts. An empty or non-resource selection does
			    // nothing. The wizard receives the owning project, so a file, folder or project
			    // inside it gives the same result.
			    ISelection selection = getViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				
				if (obj instanceof IResource)
				{
					IResource aResource = (IResource) obj;
					IProject aProject = aResource.getProject();
			        
					NewSwComponentWizard nsc = 
					    new NewSwComponentWizard(aProject);
					
			        nsc.init(PlatformUI.getWorkbench(), null);
			    	WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), nsc);
			    	dialog.open();
				}
			}
		};
		
		newSwComponentAction.setToolTipText("Create a new ERP LN Studio Software Component");
		newSwComponentAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("newcomp.gif"));
	}
	
	/**
     * Create the action that shows only checked-out or modified resources.
     */
    private void createResourceStatusFilterAction()
    {
        // The action applies its initial state in its constructor, so the status filter may
        // already be on the viewer when this returns.
        resourceStatusFilterAction = new StatusFilterAction(this);
    }

    /**
     * Enable the clean and recover actions only when the selected resource belongs to an open project.
     */
    private void addSelectionChangeListener()
    {
          // Both actions are disabled first and re-enabled only when the first selected element
          // belongs to an open project. An empty selection leaves them disabled.
          this.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
          public void selectionChanged(SelectionChangedEvent event) {
              cleanWorkspaceAction.setEnabled( false );
              recoverWorkspaceAction.setEnabled( false );
              
              if (event.getSelection().isEmpty())
                  return;
              
              if (event.getSelection() instanceof IStructuredSelection)
              {
                  IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                  if (selection.size() > 0)
                  {
                      // The first element decides for the whole selection. For example, if a file
                      // of a closed project comes first, both actions are disabled whatever else
                      // is selected.
                      IResource r = (IResource)selection.getFirstElement();
                      IProject p = r.getProject();
                      if ( p.isOpen() )
                      {
                          cleanWorkspaceAction.setEnabled( true );
                          recoverWorkspaceAction.setEnabled( true );
                      }
                      else
                      {
                          cleanWorkspaceAction.setEnabled( false );
                          recoverWorkspaceAction.setEnabled( false );
                      }
                  }
              }
          }
      });
    }

    /**
     * Create the Recover activity action
     */
    private void createRecoverWorkspaceAction()
    {
        recoverWorkspaceAction = new Action("Recover activity")
        {
            public void run()
            {
                // Like the other actions, this uses only the first selected resource, and the
                // dialog works on that resource's project.
                ISelection selection = getViewer().getSelection();
                Object obj = ((IStructuredSelection)selection).getFirstElement();
                
                if (obj instanceof IResource)
                {
                    IResource aResource = (IResource) obj;
                    IProject aProject = aResource.getProject();
                    
                    RecoverWorkspaceDialog rwDialog = new RecoverWorkspaceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), aProject );
                    rwDialog.open();
                 }
            }
        };
        recoverWorkspaceAction.setToolTipText("Recover activity");
        recoverWorkspaceAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("recover_ws.gif"));

    }

    /**
     * Create the Clean activity action
     */
    private void createCleanWorkspaceAction()
    {
        cleanWorkspaceAction = new Action("Clean activity")
        {
            public void run()
            {
                // Same selection rule as the recover action: the clean dialog receives the project
                // of the first selected resource.
                ISelection selection = getViewer().getSelection();
                Object obj = ((IStructuredSelection)selection).getFirstElement();
                
                if (obj instanceof IResource)
                {
                    IResource aResource = (IResource) obj;
                    IProject aProject = aResource.getProject();
                    
                    CleanWorkspaceDialog cwDialog = new CleanWorkspaceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), aProject );
                    cwDialog.open();
                }
            }
        };
        
        cleanWorkspaceAction.setToolTipText("Clean activity");
        cleanWorkspaceAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("clear_ws.gif"));
    }
	
    /**
	 * Create the Toolbar
	 */
	private void createToolbar()
	{
		// Toolbar order is open activity, open-source toggle, clean, recover. The test action is
		// added last, only when StartTestAction.b_Environment_Set is true at the moment the
		// toolbar is built.
		IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
		
		mgr.add(openTaskAction);
		mgr.add(new ToggleOpenSourceAction(this));
        mgr.add(cleanWorkspaceAction);
        mgr.add(recoverWorkspaceAction);
        if ( StartTestAction.b_Environment_Set )
			mgr.add(new StartTestAction());
	}
	
    /**
	 * Add Task Items to the ViewMenu
	 */
	private void contributeToActionBars()
	{
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
	}

	/**
	 * Fill in the view's menu
	 */
	private void fillLocalPullDown(IMenuManager manager)
	{
        // The status-filter toggle heads the view menu, followed by the context-menu entries added
        // below.
        manager.add(resourceStatusFilterAction);
		fillContextMenu(manager);
	}
	
	
	/**
	 * @return true if the source tab should be open when
	 *         opening a new file.
	 */
	public boolean shouldOpenSource()
	{
		return m_shouldOpenSource;
	}
	
	/**
	 * Opens the selected files; a component editor opened meanwhile shows its script page when
	 * {@link #shouldOpenSource()}.
	 */
	protected void handleOpen(ISelection selection)
	{
		// Set before delegating, so code reached during the open can tell that this view started
		// it. The finally block clears it even if opening throws.
		bIsOpeningResource = true;
		try
		{
			super.handleOpen(selection);
		}
		finally
		{
			bIsOpeningResource = false;
		}
	}

	/**
	 * The context menu's Open opens the selected files as a double-click does, following {@link #shouldOpenSource()}.
	 */
	protected void fillContextMenu(IMenuManager menu)
	{
		super.fillContextMenu(menu);
		// The navigator's Open entry is replaced by one with the same label that goes through
		// handleOpen. Opens from the menu then set the opening flag as double-clicks do. Without
		// that entry the menu stays as built.
		IContributionItem open = menu.find(OpenFileAction.ID);
		if (open instanceof ActionContributionItem)
		{
			menu.insertBefore(OpenFileAction.ID, new Action(((ActionContributionItem) open).getAction().getText())
			{
				public void run()
				{
					handleOpen(getViewer().getSelection());
				}
			});
			// The replacement was inserted just before the old entry, so removing the old one
			// keeps Open in the same place.
			menu.remove(open);
		}
	}

	/**
	 * Returns the same value as shouldOpenSource.
	 */
	public boolean getProperyOpenSource(){
		return m_shouldOpenSource;
	}
	
	/**
	 * Changes what saveState stores next and what later opens use.
	 */
	public void setProperyOpenSource(boolean openSource){
		m_shouldOpenSource=openSource;
	}

	/**
	 * Set the selection to the passed resource.
	 * 
	 * @param aResource the resource to be selected.
	 */
	public void doSelectResource(org.eclipse.core.resources.IResource aResource)
	{
		// Refreshing first lets a resource added since the last update be found in the tree.
		// Passing true to setSelection reveals it, expanding parents as needed.
		getTreeViewer().refresh();
		StructuredSelection l_selection = new StructuredSelection(aResource);
		getTreeViewer().setSelection(l_selection, true);
		getTreeViewer().refresh();
    }
		
	protected void editorActivated(IEditorPart editor) 
    {
	    // Does nothing unless linking with the editor is turned on.
	    if ( !isLinkingEnabled() )
	        return;
	    
        IFile file = ResourceUtil.getFile(editor.getEditorInput());		
        // The tree selection follows the properties file mapped from the editor's file, not the
        // file itself. When no mapping exists, the selection is left alone.
        IFile resourceFile = FourglStudioFileExtensions.getPropertiesFile(file);
        if (resourceFile != null)
        {
            ISelection newSelection= new StructuredSelection(resourceFile);  
            // If the selection already matches, it is only scrolled into view instead of being set
            // again.
            if (getTreeViewer().getSelection().equals(newSelection))
            {
            	getTreeViewer().getTree().showSelection();
            }
            else
            {
            	getTreeViewer().setSelection(newSelection, true);
            }
        }
	 }

}
