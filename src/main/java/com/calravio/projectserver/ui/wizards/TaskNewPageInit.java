package com.calravio.projectserver.ui.wizards;

import com.calravio.projectserver.ui.ComboAutocomplete;
import com.calravio.projectserver.ui.internal.IProjectList;
import com.calravio.projectserver.ui.internal.ProjectLayout;
import com.calravio.projectserver.ui.internal.ProjectList;
import com.calravio.projectserver.ui.internal.ProjectValidate;
import com.calravio.projectserver.ui.internal.TaskAssignee;
import com.calravio.projectserver.ui.internal.TaskLayout;
import com.calravio.projectserver.ui.internal.UserObject;
import com.calravio.projectserver.ui.internal.VerifyText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TaskNewPageInit extends WizardPage {

	private Combo projectName;
	private Label projectDesc;
	private Text taskName;	
	private Text taskDesc;
	private Combo typeOfTask;
	private Text taskReqID;
	private Combo assignedTo;
	private Text fullText;
	private Composite composite;
	private GridData gridData;
	private Group projGroup;
	private Group taskGroup;
	private Tree gridAssignees;
	private TreeColumn trColumn;
	private CCombo cmbAssignee;
	private Button btnAdd;
	private List taskList = new ArrayList();
	
	private ProjectLayout projLayout = new ProjectLayout();
	
	private IProjectList aProjectList = new ProjectList();

	private TaskLayout taskLayout = new TaskLayout();

	private ProjectValidate projectValid = new ProjectValidate();
	
	private String selectedProjectName;

	private VerifyListener vf;

	// Flags telling whether the corresponding task field should be validated
	private boolean checkProjectName;
	private boolean checkTaskDesc;
	private boolean checkTaskName;
	private boolean checkAssignee;
	private boolean checkTypeOfTask;

	protected TaskNewPageInit(String pageName) {
		super(pageName);
	}

	/**
	 * Builds the page's groups in display order. A project preselected through
	 * setSelectedProjectName before this call is loaded here; otherwise the page starts
	 * incomplete.
	 */
	public void createControl(Composite parent) {

		composite = new Composite(parent, SWT.NULL);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_FILL;
		composite.setLayoutData(compGridData);

		addProjectGroup();
		addTaskGroup();
		addAssigneeGroup();
		addDocumentationGroup();

		// Start in initial state. Disable finish.
		// If the project is selected then set the information
		// related to project into the read only fields and update the page completion.
		if((null != selectedProjectName) && !(selectedProjectName.equalsIgnoreCase("")))
		{
			updatePageCompleteProject();
		}
		else
		{
			setPageComplete(false);
		}
		setControl(composite);

		// Set the context sensitive help based on passed parent
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent,
					"com.calravio.projectserver.ui.TaskNewPageInit");
		}
	}

	/*
	 * Adds the group of project details to the Task Work Bench.
	 */
	
	private void addProjectGroup() {

		projGroup = projLayout.getProjectGroup(composite);
		
		addProjectSelection();
		addProjectDescription();

	}

	/*
	 *  Projects added in Add Projects are populated in this combo.
	 */
	private void addProjectSelection() {
		new Label(projGroup, 0).setText("&Project name:");
		
		// READ_ONLY limits the choice to the names listed from getSubProjects; the modify listener
		// reloads project data on each change.
		projectName = new Combo(projGroup, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		List projectList = aProjectList.getSubProjects();
		Iterator li = projectList.listIterator();
		while (li.hasNext()) {
			projectName.add((String) li.next());
		}
		projectName.setToolTipText("Select an existing Project.");

		String selProjName = getSelectedProjectName();
		if((null == selProjName) || (selProjName.equalsIgnoreCase("")))
		{
			projectName.setText("");
		}
		else
		{
			projectName.setText(getSelectedProjectName());
		}
		
		projectName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				
				// Load task list and also set the read only fields 
				updatePageCompleteProject();
			}
		});
		
		gridData = new GridData();
		gridData.widthHint = 200;
		projectName.setLayoutData(gridData);
	}

	private void addProjectDescription() {
		projectDesc = taskLayout.getProjectDescription(projGroup);

	}

	/*
	 * Adds the group of Task details to the Task Work Bench.
	 */
	private void addTaskGroup() {
		taskGroup = taskLayout.getTaskGroup(composite);

		addTaskName();
		addTaskDescription();
		addTypeOfTask();
		addTaskRequirementID();
		addAssignee();
	}

	/*
	 * The task name only accepts lowercase letters, digits and
	 * _ + = ( ) [ ] { } -
	 * Any other character typed into the field is rejected.
	 */
	private void addTaskName() {

		taskName = taskLayout.getTaskName(taskGroup);

		taskName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteTaskName();
			}
		});
		
		taskName.addVerifyListener(getVerifyListener());
	}

	/**
	 * Creates the listener once and caches it in vf, so repeated calls return the same instance.
	 */
	private VerifyListener getVerifyListener()
	{
		if (vf == null) 
		{
			vf = new VerifyListener() 
			{
				// Tests the current text with the inserted text appended against the allowed
				// character class. Because the pattern uses *, an empty field is accepted; any
				// other character sets doit to false and the edit is dropped.
				public void verifyText(VerifyEvent e)
				{
					VerifyText vt = new VerifyText();
					e.doit = vt.matchesExpression(
								taskName.getText() + e.text,
								"[a-z0-9_+=\\{\\}\\[\\]\\(\\)-]*");
				}
			};
		}
		return vf;
	}
	
	
	private void addTaskDescription() {

		taskDesc = taskLayout.getTaskDescription(taskGroup);

		taskDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteTaskDescription();
			}
		});
	}

	private void addTypeOfTask() {

		typeOfTask = taskLayout.getTypeOfTask(taskGroup);

		typeOfTask.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteTypeOfTask();
			}
		});
	}

	private void addTaskRequirementID() {
		
		taskReqID = taskLayout.getTaskRequirementID(taskGroup);
		taskReqID.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				updatePageCompleteTaskReqID();
			}
		});
	}

	/*
	 * Task assignee is pre-populated with login user name.
	 * There is an auto-complete feature based on alphabets entered for selection of all users.
	 */
	private void addAssignee() {
		
		assignedTo = taskLayout.getAssignedTo(taskGroup);
	
		assignedTo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {

			}

			public void focusLost(FocusEvent e) {
				updatePageCompleteAssignee();
			}
		});
		
		//Add auto-complete functionality
		ComboAutocomplete.autoCompleteCombo(assignedTo);		
		//Set current logged in user as default task assignee		
		UserObject uob = UserObject.getUserInfo();	
		assignedTo.setText(uob.getUserName());
		checkAssignee = true;
	}

	/*
	 * Adds the Assignee group.
	 * Description: This is where dynamic cell editor/tree/grid looks.
	 */
	private void addAssigneeGroup() {
		
		Group assigneesGroup = projLayout.getAssigneeGroup(composite);			
		 
		gridAssignees = new Tree(assigneesGroup, (SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION));
	    gridAssignees.setHeaderVisible(true);
	    gridAssignees.setLinesVisible(true);
	    
	    gridAssignees.addListener(SWT.MouseDoubleClick, getCellSelectionListner());
	    
	    // Add the tree column 
	    trColumn = new TreeColumn(gridAssignees, SWT.LEFT);
	    trColumn.setText("Assignee");
	    trColumn.setWidth(200);
		
	    GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
	    gd.widthHint = 200;
	    gd.heightHint = 100;
	    gridAssignees.setLayoutData(gd);
	    
	    btnAdd = taskLayout.getAddButton(assigneesGroup);
	    btnAdd.addSelectionListener(getAddItemSelectionListener());	
	    
	    gd = new GridData(SWT.FILL, SWT.NONE, false, false);
	    btnAdd.setLayoutData(gd);
	}

	/**
	 * On double-click, finds the first cell under the mouse and opens an editor on it. Child rows
	 * of a top-level item are tested before that item itself, and the loops stop after the first
	 * hit.
	 */
	protected Listener getCellSelectionListner() {
		Listener cellListener = new Listener() {
			public void handleEvent(Event e) {
				// Get the mouse position
			    Point pt = new Point(e.x, e.y);
			    boolean controlAdded = false;

			    for (int gridRow = 0; (gridRow < gridAssignees.getItemCount()) && !controlAdded; gridRow++)
			    {
			    	for(int gridColumn = 0; (gridColumn < gridAssignees.getColumnCount()) && !controlAdded; gridColumn++)
			    	{
			    		// First get the tree item for the row
			    		// Then check to see if pt is contained in the bounds of the cell with the row and column we are 
			    		// iterating through.  If so then this is the cell that needs to be updated
			    		// so call addNewAssignee.
			    		TreeItem item = gridAssignees.getItem(gridRow);
				    	for(int childRow = 0; (childRow < item.getItemCount()) && !controlAdded; childRow++)
				    	{
				    		for(int childColumn = 0; (childColumn < gridAssignees.getColumnCount()) && !controlAdded; childColumn++)
				    		{
					    		TreeItem childItem = item.getItem(childRow);
				    			Rectangle rect = childItem.getBounds(childColumn);
				    	        if (rect.contains(pt)) {
				    	        	addNewAssignee(childItem, childRow, childColumn);
				    	        	controlAdded = true;
				    	        }
				    		}
				    	}
				    	Rectangle rect = item.getBounds(gridColumn);
				        if (rect.contains(pt)) {
				        	addNewAssignee(item, gridRow, gridColumn);
				        	controlAdded = true;
				        }// if
			    	}// for
			    }// for
			}
		};
		return cellListener;
	}
	
	protected SelectionListener getAddItemSelectionListener() {
		SelectionListener sl = new SelectionListener() {		
			public void widgetSelected(SelectionEvent e) {
				TreeItem newEntryRow = new TreeItem(gridAssignees, SWT.NULL);
				addNewAssignee(newEntryRow, 0, 0);
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {}
		};
		return sl;
	}

	/**
	 * This method is shared by the getAddItemSelectionListener(),
	 * getCellSelectionListner() methods to perform the required row/cell
	 * handling.
	 */

	private void addNewAssignee(TreeItem entryRow, int row, int column) {
	
		TaskAssignee newEntry = new TaskAssignee();
		entryRow.setData(newEntry);
		
		// create the editor with has grid(tree) as parent.
	    final TreeEditor editor = new TreeEditor(gridAssignees);
	    
		cmbAssignee = taskLayout.getAssignees(gridAssignees);
		
		// Copy the edited text into the tree item
		cmbAssignee.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent me) {				
				CCombo l_Combo = (CCombo) editor.getEditor();								
				editor.getItem().setText(l_Combo.getText());	
				
				// Stored the assignee name into internal tree object
				TaskAssignee taskAssignee = (TaskAssignee) editor.getItem().getData();
				taskAssignee.setAssignee(editor.getItem().getText(0));
			}
		});		
				
		cmbAssignee.addFocusListener(getFocusListener(editor, row, column));
		cmbAssignee.setFocus();
	
		TreeItem[] fcs = new TreeItem[1];
		fcs[0] = entryRow;
		gridAssignees.setSelection(fcs);
		
		editor.setEditor(cmbAssignee, entryRow, column);
		editor.grabHorizontal = true;
	    
		if(entryRow.getText(column).equals(""))
		{
			cmbAssignee.setText(cmbAssignee.getItem(0));		
		}
		else
		{
			cmbAssignee.setText(entryRow.getText(column));		
		}
		ComboAutocomplete.autoCompleteCombo(cmbAssignee);
	}

	private FocusListener getFocusListener(final TreeEditor editor,
											int gridRow, final int gridColumn) {

		FocusListener fcl = new FocusListener() {
			public void focusGained(FocusEvent e) {
				
			}
			
			// When the editor loses focus, a row left blank is disposed, then the editor control
			// is disposed. The grid is revalidated afterwards so removed or duplicate rows are
			// reflected in page completion.
			public void focusLost(FocusEvent e) {
				if (null != editor) {
					if (editor.getItem().getText(gridColumn).trim().equalsIgnoreCase("")) {
						editor.getItem().dispose();
					}
					
					Control oldEditor = editor.getEditor();
					if(oldEditor != null)
					{
						oldEditor.dispose();
					}

					// Now that the assignee list has possibly changed, revalidate the page 
					// so we can handle duplicates.
					updatePageCompleteGridAssignees();
				}
			}
		};
		return fcl;
	}

	private void addDocumentationGroup() {

		Group docGroup = projLayout.getDocumentationGroup(composite);
		fullText = projLayout.getDocumentation(docGroup);

		fullText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteDocumentation();
			}
		});
	}

	public String getProjectName() {
		return projectName.getText();
	}

	public String getTaskName() {
		return taskName.getText();
	}

	public String getTaskDesc() {
		return taskDesc.getText();
	}

	public String getTypeOfTask() {
		return typeOfTask.getText();
	}

	public String getTaskReqID() {
		return taskReqID.getText();
	}

	public Tree getGridAssignees() {		
		return gridAssignees;
	}

	public String getAssignedTo() {
		return assignedTo.getText();
	}

	public String getTaskDocumentation() {
		return fullText.getText();
	}
	
	/**
	 * Get project details for selected project. If any one of the field is
	 * null then corresponding component will be grayed out.
	 */
	private void setReadOnlyFieldsForProject(String selectedProject) {

		int i = 0;
		Node node = null;
		Element devElement = null;
		NodeList nlProjects = aProjectList.getProjectNodeList();

		devElement = (Element) nlProjects.item(i);
		// Read project name
		node = devElement.getElementsByTagName("projectName").item(0)
				.getFirstChild();
		while (!(node.getNodeValue().equals(selectedProject))
				&& (i < nlProjects.getLength() - 1)) {
			++i;
			devElement = (Element) nlProjects.item(i);
			node = devElement.getElementsByTagName("projectName").item(0)
					.getFirstChild();
		}

		if (!(node.getNodeValue().equals(selectedProject))) {
			return;
		}

		// taskList is what isTaskNameValid checks the task name against, so it must be loaded
		// before the task name is revalidated.
		taskList = aProjectList.getTasksForProject(devElement);

		setReadOnlyObjectText(projectDesc, devElement, "projectDescription");
		setEnabledButton(btnAdd, devElement, "isSharingActivitiesAllowed");
		setEnabledGrid(gridAssignees, devElement, "isSharingActivitiesAllowed");
	}

	/*
	 * Sets the label with associated value. If value is null then empty text
	 * will be filled in the label.
	 */
	private void setReadOnlyObjectText(Label txtObject, Element devElement,
			String field) {
		Node node = null;

		node = devElement.getElementsByTagName(field).item(0).getFirstChild();

		if (node == null) {
			txtObject.setText("");
		} else {
			txtObject.setText(node.getNodeValue());
		}
	}
	
	/*
	 * Description: Enables the button if sharing activities is "yes",
	 * otherwise (including blank) disables button.
	 */
	private void setEnabledButton(Button btn, Element devElement,
			String field) {

		Node node = null;

		node = devElement.getElementsByTagName(field).item(0).getFirstChild();

		if (node == null) {			
			btn.setEnabled(false);
		} else {			
			btn.setEnabled(node.getNodeValue().equalsIgnoreCase("yes"));
		}

	}
	
	/*
	 * Description: Enables the Grid if sharing activities is "yes",
	 * otherwise (including blank) disables grid.
	 */
	private void setEnabledGrid(Tree aTree, Element devElement,
			String field) {

		Node node = null;		
		node = devElement.getElementsByTagName(field).item(0).getFirstChild();

		if (node == null) {			
			aTree.setEnabled(false);
		} else {			
			aTree.setEnabled(node.getNodeValue().equalsIgnoreCase("yes"));
		}

	}

	/**
	 * Compares top-level rows only, by their text, ignoring case. Each row also matches itself, so
	 * a count above 1 means a duplicate. For example, rows "Ann", "ann", "Bob" give Ann a count of
	 * 2. The message names the last duplicate found.
	 */
	private boolean assigneeHasDuplicates() {
		boolean duplAssignee = false;
		// Grab all of the assignees from the dynamic cell editors and put them
		// on a list.
		List<String> lstAssignees = new ArrayList<String>();
		String tblAssignee = "";
		String assignee = "";
		String tskAssignee = "";
		int count = 0;
		for (int i = 0; i < gridAssignees.getItemCount(); i++) 
		{
			tskAssignee = gridAssignees.getItem(i).getText();
			lstAssignees.add(tskAssignee);
		}

		//	Check to see if each assignee appears more than once. If it does, then it is a duplicate
		for (int i = 0; i < gridAssignees.getItemCount(); i++) 
		{
			tblAssignee = gridAssignees.getItem(i).getText();
			for(int j = 0; j < lstAssignees.size(); j++)
			{
				assignee = lstAssignees.get(j);
				if(tblAssignee.equalsIgnoreCase(assignee))
				{
					if(++count > 1)
					{
						setErrorMessage("Duplicate assignee: " + tblAssignee);
						duplAssignee = true;
					}
				}
			}
			count = 0;
		}
		return duplAssignee;
	}

	private void updatePageCompleteProject() {
		checkProjectName = true;
		// Marks the page incomplete before reloading, so it stays incomplete if the project is not
		// found.
		setPageComplete(false);		
		// Whenever project name changes reset the read only fields
		setReadOnlyFieldsForProject(getProjectName());
		updatePageComplete();
	}
	
	/**
	 * On failure only this field's message is set, without rerunning the other checks; on success
	 * the full check runs so that another field's error can still block the page.
	 */
	private void updatePageCompleteTaskName() {
		checkTaskName = true;
		if (!isTaskNameValid()) {
			setPageComplete(false);
		}
		else
		{
			updatePageComplete();
		}
	}	

	private void updatePageCompleteTaskDescription() {
		checkTaskDesc = true;
		if (!isTaskDescValid()) {
			setPageComplete(false);
		}
		else
		{
			updatePageComplete();
		}
	}

	private void updatePageCompleteTaskReqID() {
		if (!isReqIDValid()) {
			setPageComplete(false);
		}
		else
		{
			updatePageComplete();
		}
	}

	private void updatePageCompleteAssignee() {
		checkAssignee = true;
		if (!isAssigneeValid()) {
			setPageComplete(false);
		}
		else
		{
			updatePageComplete();
		}
	}
	
	/*
	 * This method needs to be called any time we make a change to the 
	 * assignee list.
	 */
	private void updatePageCompleteGridAssignees() {
		if (assigneeHasDuplicates() == true) {
			setPageComplete(false);
		}
		else
		{
			updatePageComplete();
		}
	}

	private void updatePageCompleteTypeOfTask() {
		checkTypeOfTask = true;
		if (!isTypeOfTaskValid()) {
			setPageComplete(false);
		}
		else
		{
			updatePageComplete();
		}
	}

	private void updatePageCompleteDocumentation() {
		updatePageComplete();
	}

	/**
	 * Each isXxxValid first clears the error message. While its check flag is unset it returns
	 * false with no message, so the page cannot complete until that field has been edited.
	 */
	private boolean isProjectNameValid() {
		setErrorMessage(null);
		
		if(checkProjectName)
		{
			if (projectValid.isValidProjectName(getProjectName())) 
			{
				return true;
			} 
			else 
			{
			setErrorMessage(projectValid.getErrorMessage());
			}
		}
		return false;
	}	

	private boolean isTaskNameValid() {
		setErrorMessage(null);
		
		if(checkTaskName)
		{
			if (projectValid.isValidTaskName(getTaskName(), taskList)) 
			{
				return true;
			}
			else 
			{
				setErrorMessage(projectValid.getErrorMessage());
			}
		}
		return false;
	}	

	private boolean isTaskDescValid() {
		setErrorMessage(null);
		
		if(checkTaskDesc)
		{
			if (projectValid.isValidTaskDescription(taskDesc.getText())) 
			{
				return true;
			} 
			else 
			{
			setErrorMessage(projectValid.getErrorMessage());
			}
		}
		return false;
	}

	/**
	 * Unlike the other fields, the requirement ID has no check flag and is validated on every full
	 * check.
	 */
	private boolean isReqIDValid() {
		setErrorMessage(null);
		
		if (!projectValid.isValidRequirementID(taskReqID.getText())) {
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}
		return true;
	}

	private boolean isAssigneeValid() {
		setErrorMessage(null);
		
		if(checkAssignee)
		{
			if (projectValid.isValidAssignee(assignedTo.getText(), taskLayout.getAllUsers())) 
			{
				return true;
			} 
			else 
			{
			setErrorMessage(projectValid.getErrorMessage());
			}
		}
		return false;
	}

	private boolean isTypeOfTaskValid() {
		setErrorMessage(null);
		
		if(checkTypeOfTask)
		{
			if (projectValid.isValidTypeOfTask(typeOfTask.getText())) 
			{
				return true;
			} 
			else 
			{
			setErrorMessage(projectValid.getErrorMessage());
			}
		}
		return false;
	}

	/*
	 * Checks the validity of values entered in Workbench.
	 * If any of the above values are not valid then Finish button will be grayed out.
	 */
	private void updatePageComplete() {
		
		boolean pgComplete = true;
			
		if (!isProjectNameValid()) {
			pgComplete = false;
		}
		else if (!isTaskNameValid()) {
			pgComplete = false;
		}
		else if (!isTaskDescValid()) {
			pgComplete = false;
		}
		else if (!isReqIDValid()) {
			pgComplete = false;
		}
		else if (!isAssigneeValid()) {
			pgComplete = false;
		}
		else if (assigneeHasDuplicates() == true) {
			pgComplete = false;
		}
		else if (!isTypeOfTaskValid()) {
			pgComplete = false;
		}
		
		// If all fields are valid then page is complete.
		if(pgComplete)
		{
			setErrorMessage(null);
			setPageComplete(true);
		}
		else
		{
			setPageComplete(false);
		}
	}
	
	/**
	 * Must be called before createControl for the project to be preselected and loaded.
	 */
	public void setSelectedProjectName(String projectName)
	{
		selectedProjectName = projectName;
	}
	
	public String getSelectedProjectName()
	{
		return selectedProjectName;
	}
}
