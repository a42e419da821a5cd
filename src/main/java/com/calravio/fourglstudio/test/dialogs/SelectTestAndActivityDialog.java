/*
 * Builds a modal picker for choosing one open workspace project that has a particular Studio
 * nature, plus either one test or the whole component test set. The project list is built when the
 * instance is created. createCustomArea fills two read-only combos from that list and from the
 * full test array, and preselects the project currently highlighted in the task explorer view.
 * When either button is pressed, buttonPressed copies the combo and checkbox state into fields
 * before delegating to the base class, so the two getters return those choices only after the
 * dialog has closed. If no such project is open, a warning is shown and a cancel press is queued.
 */
package com.calravio.fourglstudio.test.dialogs;

import com.calravio.fourglstudio.test.cmtest.CM_ActivityTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_AdditionalTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_DomainTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_FunctionTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_LabelTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_LibraryTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_MenuTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_MessageTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_QuestionTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_ReportTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_SessionTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_TableTestCase;
import com.calravio.fourglstudio.test.cmtest.IStudioTest;
import com.calravio.fourglstudio.ui.views.TaskExplorer;

import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SelectTestAndActivityDialog extends MessageDialog {
	/**
	 * Field initialisers run before the constructor body, so the workspace is scanned once per
	 * dialog instance; the array order is the combo order, and buttonPressed maps the selection
	 * index straight back into this array.
	 */
	private IProject[] m_openStudioProjects = getOpenStudioProjects();
	/**
	 * Entries appear in the test combo in this order, and buttonPressed indexes this array by the
	 * combo's selection index, so the two must stay aligned.
	 */
	private IStudioTest[] m_StudioTests = { 
			new CM_ActivityTestCase(),
			new CM_DomainTestCase(),
			new CM_MessageTestCase(),
			new CM_FunctionTestCase(),
			new CM_MenuTestCase(),
			new CM_ReportTestCase(),
			new CM_LibraryTestCase(),
			new CM_SessionTestCase(),
			new CM_TableTestCase(),
			new CM_AdditionalTestCase(),
			new CM_LabelTestCase(),
			new CM_QuestionTestCase()
			};
	
	/**
	 * Holds the same test types as m_StudioTests except the activity test case; it is chosen as a
	 * whole when the checkbox is ticked.
	 */
	private IStudioTest[] m_ComponentTests = { 
			new CM_DomainTestCase(),
			new CM_MessageTestCase(),
			new CM_FunctionTestCase(),
			new CM_MenuTestCase(),
			new CM_ReportTestCase(),
			new CM_LibraryTestCase(),
			new CM_SessionTestCase(),
			new CM_TableTestCase(),
			new CM_AdditionalTestCase(),
			new CM_LabelTestCase(),
			new CM_QuestionTestCase()
			};
	
	private Combo m_comboProjects,m_comboTests;
	private Button allTestsButton;
	private IProject   m_selectedProject;
	private IStudioTest[]  m_selectedTests;
	/**
	 * Index 0 is OK and index 1 is Cancel; the constructor's last argument, 0, makes OK the
	 * default button, and the deferred cancel below relies on index 1.
	 */
	private static String[] buttons = {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL};	
	
	public SelectTestAndActivityDialog(Shell parentShell) {
		super(parentShell, "ERP LN Studio Regression Test", null, "Select the Activity and test to run", 2, buttons, 0);
	}
	
	  protected Control createCustomArea(Composite parent) {
		if(m_openStudioProjects.length == 0) {
		  	MessageDialog.openWarning(new Shell(),"ERP LN Studio Regression Test", "No open ERP LN Studio project (Activity present)");	
		  	// Enforce cancel - no valid projects are available for testing; once the dialog is built
		  	parent.getDisplay().asyncExec(new Runnable() {
		  		public void run() {
		  			SelectTestAndActivityDialog.super.buttonPressed(1);
		  		}
		  	});
		  }
		
	    Composite cPanel = new Composite(parent, SWT.NONE);
	    GridLayout layout = new GridLayout();
	    layout.numColumns = 2;
	    layout.marginWidth = 0;
	    layout.marginHeight = 0;
	    cPanel.setLayout(layout);
	    Label activityLabel = new Label(cPanel,SWT.NONE);
	    activityLabel.setText("Activity:                       ");
	    m_comboProjects = new Combo(cPanel, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
	    
	    
	    // Takes the first element selected in the task explorer and maps a file, folder or project
	    // to its project; its name is then matched against the combo entries.
	    IProject pSelected = null;
	    String sSelectedProject = null;
	    TaskExplorer te = TaskExplorer.getTaskExplorerIfExist();
	    if(te != null){
		    ISelection s = te.getViewer().getSelection();
		    if(s instanceof StructuredSelection){
		    	StructuredSelection ss = (StructuredSelection)s;
		    	Object o = ss.getFirstElement();
		    	if(o instanceof IFile){
		    		pSelected = ((IFile)o).getProject();
		    	}
		    	else if(o instanceof IFolder){
		    		pSelected = ((IFolder)o).getProject();
		    	}
		    	else if(o instanceof IProject){
		    		pSelected = (IProject)o;
		    	}
		    }
		    
	    }
	    if(pSelected != null) {
	    	sSelectedProject = pSelected.getName();
	    }
	    
	    // Stays 0 when nothing matches. For example, with open projects A, B and C and a folder of
	    // B selected in the explorer, the loop sets it to 1.
	    int iSelectedProject = 0;
        for(int i = 0;i < m_openStudioProjects.length ; i++)
  	    {
          String l_name = m_openStudioProjects[i].getName();
          m_comboProjects.add(l_name);
          if(l_name.equals(sSelectedProject)){
        	  iSelectedProject = i;
          }
  	    }
        m_comboProjects.select(iSelectedProject);
        Label testLabel = new Label(cPanel,SWT.NONE);
        testLabel.setText(" Test:     ");
        m_comboTests = new Combo(cPanel, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
        for(int i = 0;i < m_StudioTests.length ; i++)
  	    {
          String  l_name = m_StudioTests[i].getTestName();
          m_comboTests.add(l_name);           
  	    }
        
        // empty cell so the checkbox lines up under the combos
        new Label(cPanel,SWT.NONE);
        allTestsButton = new Button(cPanel,SWT.CHECK);
        allTestsButton.setText("Run all available Component tests");
        allTestsButton.setToolTipText("Enabeling this checkbox let you run all available Component tests, execution may take a while");
        allTestsButton.addSelectionListener(new SelectionListener(){
        	public void widgetDefaultSelected(SelectionEvent a_e){		
        	}
        	// Ticking the box disables the single-test combo, because buttonPressed then ignores
        	// that combo and uses the component set.
        	public void widgetSelected(SelectionEvent a_e){
        		Button pressedButton = (Button)a_e.getSource();
        		m_comboTests.setEnabled(!pressedButton.getSelection());
        	}
        });
       
        m_comboTests.select(0);
        
        GridData data = new GridData(GridData.FILL_HORIZONTAL);        
        data = new GridData(GridData.GRAB_HORIZONTAL);
        data.widthHint = 240;        
        // Both combos get a 240-pixel width hint and grab extra horizontal space.
        m_comboTests.setLayoutData(data);
        m_comboProjects.setLayoutData(data);
                	    
	    return parent;
	}
			
	/**
	 * Walks every workspace project and keeps those that are open and report the given nature. Any
	 * exception thrown by the check, for example getNature on a closed project, just leaves that
	 * project out.
	 */
	private IProject[] getOpenStudioProjects() {
		IWorkspace l_workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot l_root = l_workspace.getRoot();
        Vector<IProject> vProjects = new Vector<IProject>();
        IProject[] l_projects = l_root.getProjects();
        for (int i = 0; i < l_projects.length; i++)
        {
        	try {
				if( l_projects[i].getNature("com.calravio.fourglstudio.core.fourglStudio") != null && l_projects[i].isOpen())
				{
					vProjects.add(l_projects[i]);
				}
			}
			catch (Exception e) {
			}
        }     
        // An empty result gives a zero-length array, which createCustomArea checks to trigger the
        // warning.
        IProject[] projects = new IProject[vProjects.size()];
        vProjects.copyInto(projects);
        return projects;
	}
	
	/**
	 * Runs for OK and Cancel alike and captures the selections before the base class closes the
	 * dialog, so the dialog's return code tells whether the values should be used.
	 */
	protected void buttonPressed(int buttonId) {
		int i = m_comboProjects.getSelectionIndex();
		m_selectedProject = m_openStudioProjects[i];
		if(allTestsButton.getSelection()){
			m_selectedTests = m_ComponentTests;
		}
		else{
			i = m_comboTests.getSelectionIndex();
			// Wrapping the single choice in a one-element array lets callers treat both modes the
			// same way.
			m_selectedTests = new IStudioTest[] { m_StudioTests[i] };
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * Stays null until a button has been pressed.
	 */
	public IProject getSelectedProject(){
		return m_selectedProject;
	}
	
	public IStudioTest[] getSelectedTests(){
		return m_selectedTests;
	}
}
