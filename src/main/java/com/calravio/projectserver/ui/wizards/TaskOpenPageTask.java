/*
 * Builds the second page of the open-activity wizard: it lists the current user's activities in
 * the project chosen on the previous page and shows the selected activity's details read-only.
 * setVisible compares the wizard's project name with taskProjectName and reloads the combo from
 * the server only when they differ. It keeps the Task DOM elements in devTasks. A combo selection
 * reaches handleEvent, and validatePage then looks up the matching element, fills the labels and
 * stores the assignee, version id and label id for the getters. clearAllValues empties the visible
 * fields and marks the page incomplete.
 */
package com.calravio.projectserver.ui.wizards;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListTaskForUserForProject;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TaskOpenPageTask extends WizardPage implements Listener {

	private Combo taskName;
	private Label taskDesc;
	private Label typeOfTask;
	private Label taskReqID;
    private Text taskText;
	private Composite composite;
	private GridData gridData;
	/**
	 * Task elements from the last successful load, in combo order; null before any load succeeds.
	 */
	NodeList devTasks;
	/**
	 * Project whose tasks are loaded; it starts null, so the first time the page is shown it
	 * always loads.
	 */
	String taskProjectName;
	/**
	 * Text of the selected task's labelUUID element, or "" when it is empty.
	 */
	String taskLabel;
	String taskAssignedTo;
	String taskVersionID;

	protected TaskOpenPageTask() {
		// "selectTask" is the page name under which the wizard registers this page.
		super("selectTask");
		setTitle("Select Activity");
		setDescription("Open an Activity (create project) in your local workspace.");
	}
	
	public void createControl(Composite parent) {
		composite = new Composite(parent,SWT.NONE);
        GridLayout compositeLayout = new GridLayout();
        compositeLayout.numColumns = 2;
        compositeLayout.makeColumnsEqualWidth = false;
        composite.setLayout(compositeLayout);
        GridData compGridData = new GridData();
        compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
        composite.setLayoutData(compGridData);
		
		addUserName();
		addTaskName();
		addTaskDescription();
		addTypeOfTask();
        addTaskReqID();
		addDocumentation();
		
        // The task combo is still empty here, so the page starts incomplete.
        setPageComplete(validatePage());
        setControl(composite);
        
		if(parent != null) {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(parent, "com.calravio.fourglstudio.help.TaskOpenPageTask"); //$NON-NLS-1$ 
        }
	}

    @Override
    public void setVisible( boolean visible ) {
        // Reloads before super.setVisible so the combo is already filled when the page appears;
        // going back and choosing the same project keeps the current list and selection.
        if(visible) {
        	String projectName = ((TaskOpenNewWizard)getWizard()).getProjectName();
        	if(!projectName.equals(taskProjectName)) {
        		populateTaskList(projectName);
        	}
        }
        super.setVisible(visible);
    }
    
	/**
	 * False for an empty selection; otherwise fills the read-only fields from the matching task
	 * and returns true.
	 */
	private boolean validatePage() {
        String selectedTask = taskName.getText();
        
        if(selectedTask.equals(""))
        	return false;
        
        setReadOnlyFieldsForTask(selectedTask);
        return true;
	}

	private void addUserName() {
		new Label(composite,SWT.NONE).setText("User:"); 
        Label userName = new Label(composite,SWT.BORDER | SWT.SINGLE);
        userName.setText(ProjectserverPlugin.getCurrentUser());
        gridData = new GridData();
        gridData.widthHint = 200;
        userName.setLayoutData(gridData);
	}
	
	private void addTaskName() {
		new Label(composite,SWT.NONE).setText("Activity &name:");
        taskName = new Combo(composite,SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
        taskName.setToolTipText("Select a Task.");
        taskName.setText("");
        // Selection events go to handleEvent on this page, which revalidates it.
        taskName.addListener(SWT.Selection, this);
        gridData = new GridData();
        gridData.widthHint = 200;
        taskName.setLayoutData(gridData);
	}
	
	private void populateTaskList(String projName) {
		// Recorded before the request, so after a faulted request the same project is not
		// requested again until a different one is chosen.
		taskProjectName = projName;
        // Removes the previous project's entries; the detail labels keep their old text until a
        // new task is selected.
        taskName.removeAll();
        
		ListTaskForUserForProject list = new ListTaskForUserForProject();
		list.setAssignedTo(ProjectserverPlugin.getCurrentUser());
		list.setProjectName(projName);
	    ResponseMessage rspMessage = list.execute();
	    if(rspMessage.hasFault()){
	        IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
	        ProjectserverPlugin.log(status);
	        ProjectserverPlugin.viewErrorMessageDialog("Error in Open Task Wizard",
	                "Failed to connect with Server.", status);
	        return;
	    }
	    
	    Document docProjects = rspMessage.getResponseMessageDataAreaAsDocument();
	    devTasks = docProjects.getElementsByTagName("Task");
	    // Adds each task's first taskName text in document order, so combo index j matches
	    // devTasks.item(j).
	    for(int j = 0; j < devTasks.getLength(); j++) {
	    	Element devElement = (Element) devTasks.item(j);
	    	Node node = devElement.getElementsByTagName("taskName").item(0).getFirstChild();
	    	taskName.add(node.getNodeValue());
	    }
	}

	private void addTaskDescription() {
        new Label(composite,SWT.NONE).setText("Description:");
        taskDesc = new Label(composite,SWT.BORDER | SWT.SINGLE);
        taskDesc.setToolTipText("Short description of the Activity.");
        gridData = new GridData();
        gridData.widthHint = 200;
        taskDesc.setLayoutData(gridData);
	}
	
	private void addTypeOfTask() {
        new Label(composite,SWT.NONE).setText("Type:");
        typeOfTask = new Label(composite,SWT.BORDER | SWT.SINGLE);
        typeOfTask.setToolTipText("Identifies the type of Activity.");
        gridData = new GridData();
        gridData.widthHint = 100;
        typeOfTask.setLayoutData(gridData);
	}
	
	private void addTaskReqID() {
		new Label(composite,SWT.NONE).setText("Requirement ID:");
        taskReqID = new Label(composite,SWT.BORDER | SWT.SINGLE);
        taskReqID.setToolTipText("Specifies the low level requirement which is the base for this Task.");
        gridData = new GridData();
        gridData.widthHint = 115;
        taskReqID.setLayoutData(gridData);
	}

	private void addDocumentation() {
        taskText = new Text(composite,SWT.MULTI | SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL);
        taskText.setToolTipText("Detailed description of the Activity.");
        GridData gridDocData = new GridData();
        gridDocData.horizontalSpan = 2;
        gridDocData.widthHint = 300;
        gridDocData.heightHint = 200;
        taskText.setLayoutData(gridDocData);
	}
	
    public String getTaskName() { return taskName.getText(); }

    public String getTaskDesc() { return taskDesc.getText(); }

    public String getTypeOfTask() { return typeOfTask.getText(); }

    public String getTaskReqID() { return taskReqID.getText(); }
    
    public String getTaskAssignedTo() { return this.taskAssignedTo; }
    
    public String getLabel() { return this.taskLabel; } 
    
    public String getTaskDocumentation() { return taskText.getText(); }

    public void handleEvent(Event event) {
        setPageComplete( validatePage() );
    }

    /**
     * Same linear search as on the project page: it steps from index 0 until a taskName text
     * equals the selection.
     */
    private void setReadOnlyFieldsForTask(String selectedTask) {
    	int k = 0;
    	Node node = null;
    	Element devElement = null;
	    devElement = (Element) devTasks.item(k);
	    node = devElement.getElementsByTagName("taskName").item(0).getFirstChild();
	    while(!node.getNodeValue().equals(selectedTask) && k < devTasks.getLength()) {
	    	k++;
	    	devElement = (Element) devTasks.item(k);
	    	node = devElement.getElementsByTagName("taskName").item(0).getFirstChild();
	    }
	    
	    // The overload is chosen by widget type: Label for these three, Text for the
	    // documentation.
	    setReadOnlyObjectText(taskDesc, devElement, "taskDescription");
	    setReadOnlyObjectText(typeOfTask, devElement, "typeOfTask");
	    setReadOnlyObjectText(taskReqID, devElement, "taskRequirementID");
	    setReadOnlyObjectText(taskText, devElement, "taskDocumentation");
	    
	    // Stored for the getters only; neither value is shown on the page.
	    taskAssignedTo = getProperty(devElement, "assignedTo");
	    taskVersionID = getProperty(devElement, "taskVersionID");
	    
	    setLabel(devElement);        
	}
    
    /**
     * Stores the text of the first labelUUID element, or "" when that element is empty; the
     * element must exist.
     */
    private void setLabel (Element devElement) {
    Node node = null;
    node = devElement.getElementsByTagName("labelUUID").item(0).getFirstChild();
    if(node == null) {
    	taskLabel = "";
    	return;
    }
    taskLabel = node.getNodeValue();	
	}
    
    /**
     * Returns the text of the first element named field, or "" when it is empty.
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
     * Text-widget variant; an empty element clears the widget.
     */
    private void setReadOnlyObjectText(Text txtObject, Element devElement, String field) {
    	Node node = null;
    	node = devElement.getElementsByTagName(field).item(0).getFirstChild();
    	if(node == null)
    		txtObject.setText("");
    	else {
    	    if(field.equals("typeOfTask"))
    	    	txtObject.setText(new SoftwareProjectTypes().getTypeOfTaskString(node.getNodeValue()));
    	    else
    		    txtObject.setText(node.getNodeValue());

    	}
    }
    
    /**
     * Label variant: shows the element's text, or clears the label when the element is empty.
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
     * Only the visible widgets are reset; taskAssignedTo, taskLabel and taskVersionID keep their
     * last values.
     */
    public void clearAllValues() {
    	taskName.setText("");
        taskDesc.setText("");
        typeOfTask.setText("");
        taskReqID.setText("");
        taskText.setText("");
        setPageComplete( false );
    }

	public String getTaskVersionID() {
		return taskVersionID;
	}

	public void setTaskVersionID(String a_taskVersionID) {
		this.taskVersionID = a_taskVersionID;
	}
}
