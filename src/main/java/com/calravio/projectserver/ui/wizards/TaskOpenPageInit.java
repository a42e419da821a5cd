/*
 * Builds the first page of the open-activity wizard: it asks the server for the current user's
 * open projects and fills a read-only combo with their names. It keeps the returned
 * SoftwareProject DOM elements in devProjects. Each change of the combo runs validatePage, which
 * checks that a "<project>_dev" connection point is valid and offers to create and configure the
 * development and runtime points if it is not. It then copies the matching project's fields, flags
 * and task names from devProjects into the read-only widgets and taskNames, and calls back into
 * the owning TaskOpenNewWizard. The wizard reads the results through the public getters.
 */
package com.calravio.projectserver.ui.wizards;

import com.infor.erpln.jca.connectivity.preferences.ConfigureConnectionWizard;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListOpenProjectForUser;
import com.calravio.projectserver.ui.internal.SoftwareApplication;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements Listener so that handleEvent can revalidate the page; the project combo itself uses a
 * ModifyListener that does the same.
 */
public class TaskOpenPageInit extends WizardPage implements Listener {

	private Combo projectName;
	private Label projectDesc;
	private Label projectReqID;
	/**
	 * Read from the selected project's projectVersionID element; it is not shown on the page.
	 */
	private String projectVersionID;
	private Label appServer;
	private Label dvAddress;
	private Label rtAddress;
	private Button chkPartialEndAllowed;
	private Button chkSharingActivitiesAllowed;
    private Text projectText;
	private Composite composite;
	/**
	 * Set to the Application Server label text each time a project is selected.
	 */
	private String application;
	/**
	 * Shared scratch layout data, replaced by a new instance in each add method before it is
	 * applied.
	 */
	private GridData gridData;
	/**
	 * Task names of the selected project; cleared and refilled on every selection.
	 */
	private java.util.List<String> taskNames = new ArrayList<String>();
	/**
	 * SoftwareProject elements from the last successful server response, in the same order as the
	 * combo items; stays null if the request faulted.
	 */
	NodeList devProjects;

	protected TaskOpenPageInit() {
		// "selectProject" is the page name under which the wizard registers this page.
		super("selectProject");
		setTitle("Select Project");
		setDescription("Open an Activity (create project) in your local workspace.");
	}
	
	public void createControl(Composite parent) {
		// Two-column grid: each add method appends a caption and a value widget, so call order is
		// row order; the checkboxes and documentation text span both columns.
		composite = new Composite(parent,SWT.NONE);
        GridLayout compositeLayout = new GridLayout();
        compositeLayout.numColumns = 2;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);
        GridData compGridData = new GridData();
        compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
        composite.setLayoutData(compGridData);
		
		addUserName();
		addProjectName();
		addProjectDesc();
		addProjectReqID();
	    addAppServer();
		addDevelopmentRepositoryAddress();
		addRuntimeRepositoryAddress();
        addPartialEndAllowed();
		addSharingActivitiesAllowed();
		addDocumentation();
		
        // With the combo still empty, validatePage returns false at once, so the page starts
        // incomplete and no connection dialog opens.
        setPageComplete(validatePage());
        setControl(composite);
        
		if(parent != null) {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            // Binds the context-help id to the parent so F1 help opens this page's topic.
            hs.setHelp(parent, "com.calravio.fourglstudio.help.TaskOpenPageInit"); //$NON-NLS-1$ 
        }
	}

	/**
	 * Returns false for an empty selection or when the user declines to configure connections;
	 * otherwise fills the read-only fields, notifies the wizard and returns true. It runs on every
	 * modification of the combo.
	 */
	private boolean validatePage() {
        String selectedProject = projectName.getText();

        if(selectedProject.equals(""))
        	return false;
        
		// verify that a connection config for this project exists
        if(!ConnectionConfigExist()) {
            // Answering No keeps the page incomplete; answering Yes opens the two connection
            // wizards before the fields are filled.
            if (!MessageDialog.openQuestion(new Shell(), "Application Studio Preferences",
            		"Connection Configuration is missing or incomplete.\nIn order to open an Activity, both a Development\n and Runtime Connection is required.\n\n Do you want to configure both the Development and Runtime Address now ?"))
                return false;
            
            // Creates both the "_dev" and "_rt" connection points for the trimmed project name.
            createConnectionPointPreferences(projectName.getText().trim());
        }
        
        // Fields are filled before the wizard callback, and setBaseVRC inside this call needs the
        // development address label already set.
        setReadOnlyFieldsForProject(selectedProject);
        // The cast requires this page to belong to a TaskOpenNewWizard; any other wizard throws
        // ClassCastException here.
        setTaskOpenPageTaskProperties();
        return true;
	}
	
	private void addUserName() {
		new Label(composite,SWT.NONE).setText("User:"); 
        // The user name is shown once and is not kept in a field.
        Label userName = new Label(composite,SWT.BORDER | SWT.SINGLE);
        userName.setText(ProjectserverPlugin.getCurrentUser());
        gridData = new GridData();
        gridData.widthHint = 200;
        userName.setLayoutData(gridData);
        
	}
	
	private void addProjectName() {
		new Label(composite,SWT.NONE).setText("&Project name:");
        // READ_ONLY limits the choice to names the server returned.
        projectName = new Combo(composite,SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		
		// Requests the projects assigned to the current user; on a fault the error is logged and
		// shown, and the combo stays empty.
		ListOpenProjectForUser list = new ListOpenProjectForUser();
		list.setAssignedTo(ProjectserverPlugin.getCurrentUser());
	    ResponseMessage rspMessage = list.execute();
	    if(rspMessage.hasFault()){
	        IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
	        ProjectserverPlugin.log(status);
	        ProjectserverPlugin.viewErrorMessageDialog("Error in Open Task Wizard",
	                "Failed to connect with Server.", status);
	    } else {
	        Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
	        devProjects = docProjects.getElementsByTagName("SoftwareProject");
	        // Adds the text of each project's first projectName element in document order, so
	        // combo index i matches devProjects.item(i).
	        for(int i = 0; i < devProjects.getLength(); i++) {
	        	Element devElement = (Element) devProjects.item(i);
	        	Node node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();
	        	projectName.add(node.getNodeValue());
	        }
	    }

        projectName.setToolTipText("Select a Project.");
        // Starts with no selection so the user must pick a project before the page can complete.
        projectName.setText("");
        projectName.addModifyListener( new ModifyListener() {
            public void modifyText( ModifyEvent e ) {
                setPageComplete( validatePage() );
            }});
        gridData = new GridData();
        gridData.widthHint = 200;
        projectName.setLayoutData(gridData);
	}
	
	private void addProjectDesc() {
		new Label(composite,SWT.NONE).setText("Description:");
        projectDesc = new Label(composite,SWT.BORDER | SWT.SINGLE);
        projectDesc.setToolTipText("Short description of the Project.");
        gridData = new GridData();
        gridData.widthHint = 200;
        projectDesc.setLayoutData(gridData);
	}
	
	private void addProjectReqID() {
		new Label(composite,SWT.NONE).setText("Requirement ID:");
        projectReqID = new Label(composite,SWT.BORDER | SWT.SINGLE);
        projectReqID.setToolTipText("Specifies the high level requirement which is the base for this Project.");
        gridData = new GridData();
        gridData.widthHint = 100;
        projectReqID.setLayoutData(gridData);
	}
	
	private void addAppServer() {
		new Label(composite,SWT.NONE).setText("Application Server:");
        appServer = new Label(composite,SWT.BORDER | SWT.SINGLE);	
        appServer.setToolTipText("Reference to the Software Application for which this project has been started.");
        gridData = new GridData();
        gridData.widthHint = 100;
        appServer.setLayoutData(gridData);

	}
	
	private void addDevelopmentRepositoryAddress() {
		new Label(composite,SWT.NONE).setText("Development Address:");
		dvAddress = new Label(composite,SWT.BORDER | SWT.SINGLE);
        dvAddress.setToolTipText("Development Address for this project.");
        gridData = new GridData();
        gridData.widthHint = 200;
        dvAddress.setLayoutData(gridData);
	}
	
	private void addRuntimeRepositoryAddress() {
		new Label(composite,SWT.NONE).setText("Runtime Address:");
        rtAddress = new Label(composite,SWT.BORDER | SWT.SINGLE);
        rtAddress.setToolTipText("Runtime Address for this project.");
        gridData = new GridData();
        gridData.widthHint = 200;
        rtAddress.setLayoutData(gridData);
	}
	
	private void addPartialEndAllowed() {
		// *** checkbox
		chkPartialEndAllowed = new Button(composite,SWT.CHECK);
		chkPartialEndAllowed.setText("Partial End Allowed");
		chkPartialEndAllowed.setEnabled(false);
		GridData gridBtnData = new GridData();
		gridBtnData.horizontalSpan = 2;
	    chkPartialEndAllowed.setLayoutData(gridBtnData);
	}
	
	private void addSharingActivitiesAllowed() {
		// *** checkbox
		chkSharingActivitiesAllowed = new Button(composite,SWT.CHECK);
		chkSharingActivitiesAllowed.setText("Sharing Activities Allowed");
		chkSharingActivitiesAllowed.setEnabled(false);
		GridData gridBtnData = new GridData();
		gridBtnData.horizontalSpan = 2;
	    chkSharingActivitiesAllowed.setLayoutData(gridBtnData);
	}
	
	private void addDocumentation() {
	    // Read-only, wrapping multi-line text spanning both grid columns for the project
	    // documentation.
	    projectText = new Text(composite,SWT.MULTI | SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.WRAP);
        projectText.setToolTipText("Detailed description of the project.");
        GridData gridDocData = new GridData();
        gridDocData.widthHint = 300;
        gridDocData.heightHint = 200;
        gridDocData.horizontalSpan = 2;
        projectText.setLayoutData(gridDocData);
	}
	
	 // Accessor methods for each field on the page
	    
    public String getProjectName() { return projectName.getText(); }

    public String getProjectDescription() { return projectDesc.getText(); }

    public String getProjectRequirementID() { return projectReqID.getText(); }

    public String getSoftwareApplication() { return appServer.getText(); }

    public String getDevelopmentRepositoryAddress() { return dvAddress.getText(); }

    public String getRuntimeRepositoryAddress() { return rtAddress.getText(); }

    /**
     * Returns "yes" or "no" according to the box, which setReadOnlyCheckBox sets from the server's
     * value.
     */
    public String getPartialEndAllowed() { return chkPartialEndAllowed.getSelection() ? "yes" : "no"; }

    public String getSharingActivitiesAllowed() { return chkSharingActivitiesAllowed.getSelection() ? "yes" : "no"; }
    
   public String getProjectDocumentation() { return projectText.getText(); }
   
   /**
    * Returns the field itself, so callers see it cleared and refilled on the next project
    * selection.
    */
   public List getTaskNames() { return taskNames; }
   
	public void handleEvent(Event event) {
        setPageComplete( validatePage() );
	}
    
    
    /**
     * Linear search from index 0 comparing each project's projectName text with the selection;
     * with projects A, B, C and selection "B" it stops at i = 1 and uses that element.
     */
    private void setReadOnlyFieldsForProject(String selectedProject) {
    	int i = 0;
    	Node node = null;
    	Element devElement = null;
    	devElement = (Element) devProjects.item(i);
	    node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();
	    while(!node.getNodeValue().equals(selectedProject) && i < devProjects.getLength()) {
	    	i++;
	    	devElement = (Element) devProjects.item(i);
	    	node = devElement.getElementsByTagName("projectName").item(0).getFirstChild();
	    }

        setReadOnlyObjectText(projectDesc, devElement, "projectDescription");
	    setReadOnlyObjectText(projectReqID, devElement, "projectRequirementID");
	    
	    setReadOnlyObjectText(appServer, devElement, "applicationServer");
		// The addresses are derived from the trimmed name, not read from the server: "Sales "
		// gives "Sales_dev" and "Sales_rt", the same names ConnectionConfigExist and
		// createConnectionPointPreferences use.
		dvAddress.setText(projectName.getText().trim() + "_dev");
		rtAddress.setText(projectName.getText().trim() + "_rt");
		
		setReadOnlyObjectText(projectText, devElement, "projectDocumentation");
		// Both calls take the Application Server text that was set just above.
		setApplication(appServer.getText());
		setBaseVRC(appServer.getText());
	    
		projectVersionID = getProperty(devElement, "projectVersionID");
		setReadOnlyCheckBox(chkPartialEndAllowed, devElement, "isPartialEndAllowed");
		setReadOnlyCheckBox(chkSharingActivitiesAllowed, devElement, "isSharingActivitiesAllowed");
		
		// getElementsByTagName searches all descendants, so every taskName element anywhere under
		// the project is collected.
		NodeList devTasks = devElement.getElementsByTagName("taskName");
		taskNames.clear();
		for(int j = 0; j < devTasks.getLength(); j++) {
	    	Element devItemElement = (Element) devTasks.item(j);
	        node = devItemElement.getFirstChild();
	        taskNames.add(node.getNodeValue());
	    }
	}
    	
    /**
     * Returns the text of the first element named field, or "" when that element is present but
     * empty; the element itself must exist.
     */
    private String getProperty(Element devElement, String field) {
    	Node node = null;
    	node = devElement.getElementsByTagName(field).item(0).getFirstChild();
    	if(node == null)
    		return "";
    	else
    		return node.getNodeValue();
    }
    
    /**
     * Only a case-insensitive "yes" checks the box; "no", an empty value or anything else clears
     * it.
     */
    private void setReadOnlyCheckBox(Button btnObject, Element devElement, String field) {
        if(getProperty(devElement, field).equalsIgnoreCase("yes"))
        	btnObject.setSelection(true);
        else
        	btnObject.setSelection(false);
    }

    /**
     * Label variant: an empty element clears the label, otherwise its text is shown.
     */
    private void setReadOnlyObjectText(Label txtObject, Element devElement, String field) {
    	Node node = null;
    	node = devElement.getElementsByTagName(field).item(0).getFirstChild();
    	if(node == null)
    		txtObject.setText("");
    	else 
	    	txtObject.setText(node.getNodeValue());
    }
    
    /**
     * Same rule as the Label variant, for the multi-line Text widget.
     */
    private void setReadOnlyObjectText(Text txtObject, Element devElement, String field) {
    	Node node = null;
    	node = devElement.getElementsByTagName(field).item(0).getFirstChild();
    	if(node == null)
    		txtObject.setText("");
    	else 
	    	txtObject.setText(node.getNodeValue());
    }
    
    private void setTaskOpenPageTaskProperties() {
        ((TaskOpenNewWizard)getWizard()).setTaskPageProperties();
    }
    
    private void setBaseVRC(String anApplication) {
        // Passes the application server name and the development address just derived for the
        // project.
        SoftwareApplication swApp = new SoftwareApplication();
		swApp.show(anApplication, getDevelopmentRepositoryAddress());
    }

    /**
     * True only if the "<trimmed name>_dev" connection point exists and its state is "valid",
     * ignoring case; the runtime point is not checked here.
     */
    private boolean ConnectionConfigExist() {
		String connectionPoint = "";
        boolean connectionConfigured = false;
        
 	    connectionPoint = projectName.getText().trim() + "_dev";
        ConnectionPointProperties cpp = ConnectivityProxyPlugin.getConnectionPointPreferences(connectionPoint);
        if(null != cpp && cpp.getState().equalsIgnoreCase("valid"))    // does this connection point exist
        	connectionConfigured = true;
        
        return connectionConfigured;
    }

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getProjectVersionID() {
		return projectVersionID;
	}

	public void setProjectVersionID(String a_projectVersionID) {
		this.projectVersionID = a_projectVersionID;
	}
	
	 /**
	  * The parameter shadows the combo field of the same name. For each of "_dev" then "_rt" it
	  * registers a dynamic connection and opens its configuration wizard; each modal dialog blocks
	  * until closed, so runtime setup follows development setup.
	  */
	 private void createConnectionPointPreferences(String projectName){
		 
		String devAddress = projectName+"_dev";
	      ConnectivityProxyPlugin.createDynamicJcaConnection(devAddress, "Development Address " + devAddress, "0");
	      ConnectionPreferenceManager cpma = new ConnectionPreferenceManager();
	      openConnectionWizard(cpma,devAddress);
	      
	      String rtAddress = projectName+"_rt";
	      ConnectivityProxyPlugin.createDynamicJcaConnection(rtAddress, "Runtime Address " + rtAddress, "");
	      ConnectionPreferenceManager cpmb = new ConnectionPreferenceManager();
	      openConnectionWizard(cpmb,rtAddress);
	      
	 }

	private void openConnectionWizard(ConnectionPreferenceManager cpm, String connecionPointID) {
		// Builds the wizard from the manager's properties for the given connection point and
		// initializes it with the workbench and no selection.
		ConfigureConnectionWizard cpw = new ConfigureConnectionWizard(cpm, cpm.getConnectionPointProperties(connecionPointID));
		cpw.init(PlatformUI.getWorkbench(), null);
		// The dialog is parented to the active workbench window's shell.
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), cpw);
		dialog.open();
	}
}
