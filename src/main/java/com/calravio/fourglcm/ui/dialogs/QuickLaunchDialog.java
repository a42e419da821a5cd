/*
 * Builds and runs a modal Quick Launch dialog that starts one session of a chosen activity
 * project. The dialog area is a horizontal sash with three panes: a favorites pane, an edit form
 * and a history pane. The favorites and history panes are delegated to view helpers that receive
 * this dialog. Edits to the activity combo or session text call updatePageComplete, which enables
 * the Launch button only when both inputs pass validation. Pressing Launch resolves the project,
 * runs a runtime/base VRC consistency check, then starts the session either through WebTop or
 * directly, and closes the dialog unless a CoreException is raised.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.launchers.LaunchConfigurationDelegate4GL;
import com.calravio.fourglstudio.core.launchers.LaunchSessionInWebTop;
import com.calravio.fourglstudio.core.launchers.StartSession;
import com.calravio.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.calravio.fourglstudio.proxy.preferences.IConnectionConfiguration;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.BrowseSessionsDialog;
import com.calravio.fourglstudio.ui.views.TaskExplorer;
import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ProjectProperties;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public class QuickLaunchDialog extends TitleAreaDialog
{
 	/**
 	 * Project preselected by the caller; launchSessions overwrites it with the resolved selection
 	 * before canStartSession reads it.
 	 */
 	private IProject         m_selectedProject;
 	private Shell            m_shell;

// 	Views
	private QuickLaunchFavoritesView m_favoritesView;
	private QuickLaunchHistoryView   m_historyView;
	
// Sash form container
	private SashForm fSashForm;
	
   //  Strings
 	private final String DIALOG_TITLE                ="Quick Launch";
 	private final String HEADER_MESSAGE              ="Launch an Infor ERP LN Session";
   	private final String SUB_MESSAGE_READY           ="Ready to launch";
    
 	private final String LAUNCH_BUTTON="Launch";
 	private final String CLOSE_BUTTON="Close";
 	
 	/**
 	 * Custom button ids that buttonPressed routes to the launch and close handlers instead of the
 	 * default OK/Cancel handling.
 	 */
 	protected static final int ID_LAUNCH_BUTTON = 1025;
 	protected static final int ID_CLOSE_BUTTON = 1026;
    
 	/**
 	 * Looked up in createButtonsForButtonBar; JFace builds the button bar after the dialog area,
 	 * so it exists before any user edit reaches updatePageComplete.
 	 */
 	Button m_button_Launch;
 	
 	private Combo cmbTask;
 	private Text txtSession;
 	/**
 	 * View id passed to findView when the combo has no selection, so the TaskExplorer's current
 	 * selection can supply the project.
 	 */
 	private static final String TASK_EXPLORER_VIEWER = "com.calravio.fourglstudio.ui.views.TaskExplorer";
 	
 	//Launch Session Options
	private Button chkLaunchInWebtop;
	private Button btnConnectionPoint;
	private Button btnUserSelection;
	private Text txtCompany;
   
    /**
     * Remembered result of getSelectedTask, kept across calls; a later call with no combo
     * selection returns the previously resolved project.
     */
    private IProject m_project;
    
    IProjectProperties properties = null;
    
    public QuickLaunchDialog(Shell a_shell, IProject selectedProject)
    {
    	super(a_shell);
    	this.m_shell = a_shell;
       	m_selectedProject = selectedProject;
       	// Resizable and application-modal, so the rest of the workbench is blocked while the
       	// dialog is open.
       	setShellStyle(SWT.RESIZE|SWT.APPLICATION_MODAL|SWT.BORDER|SWT.DIALOG_TRIM);
    }
    
 	protected Control createDialogArea(Composite parent)
	{
 		this.getShell().setImage(FourglstudioUiPlugin.IMAGE_QUICK_LAUNCH);
 		getShell().setText(DIALOG_TITLE);
		
		// The superclass supplies the composite that sits below the title area; all content is
		// added into it.
		Composite dialogComp = (Composite)super.createDialogArea(parent);
	
		addContent(dialogComp);
		
 	    return dialogComp;
	}
   
 	protected void addContent(Composite dialogComp) 
	{
	 	Composite topComp = new Composite(dialogComp, SWT.NONE);
	 	GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
	 	topComp.setLayoutData(gd);
		//layout for top row
	 	GridLayout topLayout = new GridLayout(3,false);
	 	topLayout.makeColumnsEqualWidth = false;
	 	topLayout.marginHeight = 5;
	 	topLayout.marginWidth = 5;
	 	topComp.setLayout(topLayout);
	 	setTitle(HEADER_MESSAGE);
	  	setMessage(SUB_MESSAGE_READY);
	  	
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		// SashForm lays out its children left to right in creation order, so the favorites, edit
		// and history panes must be created in that sequence.
		SashForm sash = new SashForm(topComp, SWT.SMOOTH);
		sash.setOrientation(SWT.HORIZONTAL);
		sash.setLayoutData(gd);
		sash.setFont(dialogComp.getFont());
	
		sash.setVisible( true);
		fSashForm = sash;
	 	// favorites area
		Control quickLaunchFavoritesArea = createQuickLaunchFavoritesArea(fSashForm);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		quickLaunchFavoritesArea.setLayoutData(gd);

	 	// edit area
		Composite quickLaunchEditAreaComp = createQuickLaunchEditArea(fSashForm);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		quickLaunchEditAreaComp.setLayoutData(gd);
		
	 	// history area
		Control quickLaunchHistory = createQuickLaunchHistoryArea(fSashForm);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		quickLaunchHistory.setLayoutData(gd);
	
		// Forces a layout pass so the sash panes are sized after all three children exist.
		dialogComp.layout(true);
		
		applyDialogFont(dialogComp);
	}
   
	protected Control createQuickLaunchFavoritesArea(Composite parent) 
	{
		Composite compositeFavoritesView = new Composite(parent, SWT.FLAT);
		m_favoritesView = new QuickLaunchFavoritesView(this);
		m_favoritesView.createView(compositeFavoritesView);
		
		return compositeFavoritesView;
	}

	protected Composite createQuickLaunchEditArea(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.FLAT);
		
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth  = 0;
		comp.setLayout(gridLayout);
		
		// Three columns hold a label, a control and an optional extra control; the task row spans
		// its combo over two columns, and the session row uses the third column for the Browse
		// button.
		Group viewForm = new Group(comp, SWT.FLAT | SWT.BORDER | SWT.SHADOW_NONE);
		GridLayout groupLayoutBackground = new GridLayout(3, false);
		viewForm.setLayout(groupLayoutBackground);
		GridData groupData = new GridData(SWT.FILL, SWT.FILL, true, true);
		viewForm.setLayoutData(groupData);	
		
	    createTaskSelectionControl(viewForm);
	    createSessionSelectionControl(viewForm);
	    
	    
		//Launch in webtop
		chkLaunchInWebtop = new Button(viewForm, SWT.CHECK| SWT.LEFT);
		chkLaunchInWebtop.setText("Launch in WebTop");
		// Checked by default, so launchSessions takes the WebTop path unless the user clears it.
		chkLaunchInWebtop.setSelection(true);
		GridData gd = new GridData(SWT.LEFT, SWT.NONE, true, false);
		gd.horizontalSpan = 3;
		chkLaunchInWebtop.setLayoutData(gd);
		createCompanyNumberSelectionControl(viewForm);

		return comp;
	}

	protected Control createQuickLaunchHistoryArea(Composite parent) 
	{
		Composite compositeHistoryView = new Composite(parent, SWT.FLAT);
		m_historyView = new QuickLaunchHistoryView(this);
		m_historyView.createView(compositeHistoryView);
		
		return compositeHistoryView;
	}

	private void createTaskSelectionControl(Composite parent)
	{			
		Label lbl = new Label(parent, SWT.NONE);
		lbl.setText("Acti&vity:");
	
		//Combo box
		cmbTask = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		cmbTask.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				updatePageComplete();
			}
		});
		
		// Populate the combo box
		IProject[] taskList =  ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for(int i = 0; i < taskList.length; i++)
		{
			try {
				if(taskList[i].hasNature("com.calravio.fourglstudio.core.fourglStudio")){
					cmbTask.add(taskList[i].getName());
				}
			} catch (CoreException e) {
				FourglstudioUiPlugin.log(e);
			}
		}
		
		if (m_selectedProject != null)
			cmbTask.setText(m_selectedProject.getName());
		
		GridData gd = new GridData(SWT.LEFT, SWT.NONE, true,	false);
		gd.widthHint = 200;
		gd.horizontalSpan = 2;
		cmbTask.setLayoutData(gd);
	}
	
	private void createSessionSelectionControl(Composite parent) 
	{	
		Label lbl = new Label(parent, SWT.NONE);
		lbl.setText("&Session:");
		
		txtSession = new Text(parent, SWT.FLAT | SWT.BORDER);
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER,	true, false);
		gd.widthHint = 200;
		txtSession.setLayoutData(gd);
		
		txtSession.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Fires on every keystroke, so the Launch button tracks the session length live.
				updatePageComplete();
			}
		});
	    
		Button btnBrowseSessions = new Button(parent, SWT.NONE);
		btnBrowseSessions.setText("Bro&wse..");
		btnBrowseSessions.addSelectionListener(getBrowseSessionListener());
		gd = new GridData(SWT.LEFT, SWT.CENTER,	true, false);
		btnBrowseSessions.setLayoutData(gd);
	}
	    
	private void createCompanyNumberSelectionControl(Composite parent) 
	{
		// Two columns, so each radio button sits on its own row; an empty label fills the second
		// cell beside the first radio.
		Group companyGroup = new Group(parent, SWT.FLAT | SWT.SHADOW_NONE);
		GridLayout groupLayoutBackground = new GridLayout(2, false);
		companyGroup.setLayout(groupLayoutBackground);
		GridData gd = new GridData(GridData.GRAB_HORIZONTAL);
		gd.horizontalSpan = 3;
		companyGroup.setLayoutData(gd);
		companyGroup.setText("Company");
				
		btnConnectionPoint = new Button(companyGroup, SWT.RADIO | SWT.LEFT);
		btnConnectionPoint.setText("Start session in company of connection &point");
		btnConnectionPoint.setSelection(true);
		btnConnectionPoint.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
			}
		});
		Label lblSpace = new Label(companyGroup, SWT.NONE);
		lblSpace.setText("");
		
		btnUserSelection = new Button(companyGroup, SWT.RADIO | SWT.LEFT);
		btnUserSelection.setText("St&art session in company: ");
		btnUserSelection.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// SWT sends selection events to radio buttons both when they are chosen and when
				// they are cleared, so this keeps the company field enabled only while this radio
				// is chosen.
				txtCompany.setEnabled(btnUserSelection.getSelection());
			}
		});
		
		txtCompany = new Text(companyGroup, SWT.FLAT | SWT.BORDER);
		// Company numbers are limited to three characters; getCompanyNumber parses them as an
		// integer.
		txtCompany.setTextLimit(3);
		// Starts disabled because the connection-point radio is selected by default.
		txtCompany.setEnabled(btnUserSelection.getSelection());
		txtCompany.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				
			}
		});

		txtCompany.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent a_e){
			}
			public void focusLost(FocusEvent a_e){
			}
		});
		
	    gd = new GridData(SWT.NONE, SWT.NONE, false, false);
	    gd.widthHint = 30;
	    txtCompany.setLayoutData(gd);
	}

    private SelectionListener getBrowseSessionListener() 
    {
      SelectionListener sl = new SelectionListener() 
      {
        public void widgetSelected(SelectionEvent e) 
        {
         	openBrowseSessionsDialog();
        }

        public void widgetDefaultSelected(SelectionEvent e) {}
      };
      return sl;
    }
    private void openBrowseSessionsDialog() 
    {
      // Browsing uses the same project resolution as launching, falling back to the TaskExplorer
      // selection.
      IProject selectedProject = getSelectedTask();
      BrowseSessionsDialog brwSessionsDialog = new BrowseSessionsDialog(selectedProject);

      String strPackage = "";
      // The length check guards substring(0,2); for example "abc" gives the package filter "ab",
      // and a one-character entry gives an empty filter.
      if (txtSession.getText().length() > 1) {
        strPackage = txtSession.getText().substring(0,2);
      }
      brwSessionsDialog.setErpPackage(strPackage);
      brwSessionsDialog.setSearchPattern(txtSession.getText());

      if (brwSessionsDialog.open() == Dialog.OK) 
      {
      	List selectedItem = brwSessionsDialog.getReturnObject();
      	if (selectedItem != null) {
      	  // Only the first returned item is used, and its toString value becomes the session code;
      	  // that text change fires the modify listener and revalidates.
      	  txtSession.setText(selectedItem.get(0).toString());
      	}
      }
    }

    private IProject getSelectedTask()
    {
		// Pick up value from the drop-down box
		if (cmbTask.getSelectionIndex() >= 0)
		{
			m_project = ResourcesPlugin.getWorkspace().getRoot().getProject(cmbTask.getText());
		}
		
		// if no selection in the box yet, check for a selection in the TaskExplorer
		if(null == m_project)
		{
			IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(TASK_EXPLORER_VIEWER);
			if ((viewPart != null) && (viewPart instanceof TaskExplorer))
			{
				ISelection selection = ((TaskExplorer)viewPart).getViewer().getSelection();
				
				// Only the first selected element is inspected; a resource anywhere in a project
				// yields its owning project, and any other element type leaves m_project
				// unchanged.
				Object obj = ((IStructuredSelection)selection).getFirstElement();
	
				if(null != obj )
				{
					if(obj instanceof IResource)
					{
						IResource resource = (IResource)obj;
						m_project = resource.getProject();
					}
				}
			}
		}
 
		return m_project;
    }

	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, ID_LAUNCH_BUTTON, LAUNCH_BUTTON, true);
		createButton(parent, ID_CLOSE_BUTTON, CLOSE_BUTTON, false);

		m_button_Launch = getButton(ID_LAUNCH_BUTTON);
	 	
		// Now that the buttons have been created, enable them based on some validation
		updatePageComplete();
	    
	}
    
	protected void buttonPressed(int buttonId) 
	{
		// Ids not handled here fall through to the superclass.
		if (buttonId == ID_LAUNCH_BUTTON)
	    {
			handleLaunchPressed();
	    }
	    else if (buttonId == ID_CLOSE_BUTTON)
	    {
	    	handleClosePressed();
	    }
	    else
	    {
		    // Tell super to deal with the rest
		    super.buttonPressed(buttonId);
	  	}
	}
	
	protected void handleLaunchPressed()
	{
		try
		{
			launchSessions();
		}
		catch(CoreException ce)
		{
			// The dialog stays open after an error so the user can correct the input and retry.
			FourglstudioUiPlugin.viewErrorMessageDialog(DIALOG_TITLE, null, ce.getStatus());
			return;
		}
		// Reached also when canStartSession declines the launch, so a declined inconsistent launch
		// still closes the dialog.
		close();
	    
	}
    
	protected void handleClosePressed()
	{
		cancelPressed();
	}
    
	private void launchSessions() throws CoreException
	{
		// Must run before canStartSession, which builds its runtime and properties from this
		// field.
		m_selectedProject = getSelectedTask();
		//Properties of project
		IProjectProperties properties = new ProjectProperties(m_selectedProject);
		//Connection Configuration 
		IConnectionConfiguration conConfig = new ConnectionConfigurationList(); 
		//Session Launchers
		StartSession session = null;
		LaunchSessionInWebTop webTopSession = null;

		String sessionName = txtSession.getText();
		
		//Check Runtime and base vrc 
		if (canStartSession(sessionName) )
		{
			
			if(chkLaunchInWebtop.getSelection())
			{
				// The WebTop launcher gets project properties, the session code, the company
				// number and the fixed profile/debug defaults from the getters below.
				webTopSession = new LaunchSessionInWebTop(
					null, 
					m_selectedProject, 
					conConfig, 
					properties.getTaskName(), 
					properties.getTaskLabel(),							
					properties.getApplicationBaseVRC(), 
					properties.getTaskContext(), 
					properties.getSoftwareApplicationName(), 
					sessionName, 
					getCompanyNumber(),
					getProfileMode(),
					getProfileSort(),
					getProfileFilter(),
					getProfileServerDir(),
					getProfileClientDir(),
					getProfileFlushDB(),
					getProfileDefaultBrowser(),
					getDebugMode(),
		            properties.getRunTimeRepositoryAddress()
				);
				webTopSession.launch();
			} 
			else
			{
				// Launch is enabled only for codes longer than five characters, so these
				// substrings are in range; for example "abcdefgh" splits into "ab", "cde" and
				// "fgh".
				session = new StartSession(
						m_selectedProject, 
						sessionName.substring(0,2), 
						sessionName.substring(2,5), 
						sessionName.substring(5));
				session.start();
			}
		}
	}
	
	//Check runtime and base vrc
	private boolean canStartSession( String sessionCode) throws CoreException
	{
		// Defaults to true, so if the check throws a CoreException, which is caught below, the
		// launch proceeds.
		boolean continueLaunch = true;
		
		IBseRuntime l_runtime 			 = BseRuntimeFactory.createBseRuntime(m_selectedProject);
		IProjectProperties properties = new ProjectProperties(m_selectedProject);
		 
		try
		{
			// The company number is passed as text; with the connection-point option it is "-1".
			boolean checkPassed = l_runtime.checkRuntimeBaseVRC(sessionCode , properties.getApplicationBaseVRC(), String.valueOf(getCompanyNumber()));
			if(!checkPassed){
				// Called only when the check reports an inconsistency; its return value decides
				// whether to launch anyway.
				continueLaunch = LaunchConfigurationDelegate4GL.continueInconsistentLaunch(null, sessionCode, properties);
			}
		} catch (CoreException ce)
		{}
		
		return continueLaunch;
	}
	
  //Simple check of activity name  
  private boolean isActivityNameValid() 
  {
        
    // Clearing first means that a passing check removes any message left by an earlier failure.
    setErrorMessage(null);
    if(cmbTask.getSelectionIndex() == -1)
    {
    	setErrorMessage("Select a valid Activity");
    	return false;
    }
    return true;
  }

  //Simple check of session name  
  private boolean isSessionNameValid() 
  {
        
    setErrorMessage(null);
    // Requires at least six characters, which is what the substring split in launchSessions needs.
    if (txtSession.getText().length() <= 5)
    {
    	setErrorMessage("Enter a valid ERP LN session code");
    	return false;
    }
    return true;
  }
  
  //Sets page complete and activates launch button if it should be active
  private void updatePageComplete() 
  {
    
    boolean pgComplete = true;

    // The else-if stops at the first failure, so only one error message is shown at a time, and
    // the activity message takes priority.
    if (!isActivityNameValid())
    {
        pgComplete = false;
    }else if (!isSessionNameValid())
    { 
        pgComplete = false;
    }
    
    if (pgComplete) 
    {
      setErrorMessage(null);
      m_button_Launch.setEnabled(true);
    } 
    else 
    {
      m_button_Launch.setEnabled(false);
    }
  }

  
  private int getCompanyNumber()
  {
  	// -1 is returned for the connection-point option and for any text that is not an integer, such
  	// as an empty field; "070" parses to 70.
  	if(btnConnectionPoint.getSelection())
  	{
  			return -1;
  	}

	try
	{
		return Integer.valueOf(txtCompany.getText().trim());
	}
	catch (NumberFormatException e)
	{
		return -1;
	}
  }
  
  //Properties related to profile and debug modes for launching ERP LN
  private boolean getDebugMode() {
	return false;
  }
  
  private boolean getProfileMode(){
	return false;
  }

  private boolean getProfileSort(){
  	return false;
  }
  
  private String getProfileFilter(){
  	return "";
  }
  
  private String getProfileServerDir(){
  	return "";
  }
  
  private String getProfileClientDir(){
  	return "";
  }
  
  private boolean getProfileFlushDB(){
  	return false;	
  }
  
  private boolean getProfileDefaultBrowser(){
	return false;  
  }  
  
  
}
