/*
 * Builds the single page of the new-project wizard: ProjectLayout creates the project, repository
 * and documentation groups, and each editable field gets a listener that reruns validation and
 * decides whether Finish is enabled. Local rules for name, description, requirement ID and
 * application come from ProjectValidate, while name uniqueness is checked against the server
 * through ListSoftwareProject when the name field loses focus. The flags m_projectRead,
 * m_projectValid and checkDesc carry state between these listeners, and updatePageComplete
 * combines the stored uniqueness result with fresh local checks. The public getters expose the
 * current widget values for the wizard to copy at finish.
 */
package com.calravio.projectserver.ui.wizards;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListSoftwareProject;
import com.calravio.projectserver.ui.internal.ProjectLayout;
import com.calravio.projectserver.ui.internal.ProjectValidate;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ProjectNewPageInit extends WizardPage 
{		
	private Text projName;
	private Text projDesc;
	private Text reqID;
	private Label dvAddress; //Development -- location
	private Label rtAddress; //Runtime -- location
	private Combo parentProject;
	private Combo swApplication;
	private Button chkPartialEndAllowed;
	private Button chkSharingActivitiesAllowed;
	private Text fullText;
	private Composite composite;
	
	
	 private Group projGroup;
		
	 private Group reposGroup;
	 	
	private ProjectLayout projLayout = new ProjectLayout();
	private ProjectValidate projectValid = new ProjectValidate();
	/**
	 * True once the server lookup has run for the current name; a name edit clears it so the next
	 * focus loss repeats the lookup, while focus changes without edits do not.
	 */
	private boolean m_projectRead = false;
	/**
	 * Result of the last uniqueness lookup, false at start, so the page cannot complete until the
	 * name field has lost focus at least once; a name edit does not reset it.
	 */
	private boolean m_projectValid = false;
	/**
	 * Stays false until the description is first edited, and while false isProjectDescValid fails,
	 * so an untouched description keeps the page incomplete.
	 */
	private boolean checkDesc;
	/**
	 * Read only in createControl, so setParentProjectName takes effect only when called before the
	 * page's controls are built, as ProjectNewWizard.addPages does.
	 */
	private String parentProjectName;	
	
	protected ProjectNewPageInit(String pageName) 
	{
		super(pageName);
	}

	@Override
	public void createControl(Composite parent) 
	{
		composite = new Composite(parent, SWT.NONE);	
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.makeColumnsEqualWidth = false;
		
		composite.setLayout(compositeLayout);		
		// Groups are added top to bottom in a one-column grid; the name listener writes the
		// repository labels, so the repository group must exist before the name is first edited.
		addProjectGroup();		
		addRepositoryGroup();
		addDocumentationGroup();	
		
		if (null != parentProjectName && !parentProjectName.equalsIgnoreCase("")) {
			parentProject.setText(getParentProjectName());
		}	
		
		// Finish stays disabled until the validation listeners find every checked field valid.
		setPageComplete(false);		
		setControl(composite);
		
		if(parent != null)
		{
			IWorkbench wb = PlatformUI.getWorkbench();         
			IWorkbenchHelpSystem hs = wb.getHelpSystem();         
			// Attaches a context help ID to the parent control so workbench help opens this page's
			// topic.
			hs.setHelp(parent,"com.calravio.projectserver.ui.ProjectNewPageInit");
		}		
	}	
	
	private void addProjectGroup() 
	{
		// create the group
		projGroup = projLayout.getProjectGroup(composite);
		addProjectName();		
		addProjectDescription();
		addRequirementID();
		addParentProject();
		addPartialAllowed();
		addSharingAllowed();
	}

	private void addParentProject() 
	{
	}
	
	private void addProjectName() 
	{
		projName = projLayout.getProjectName(projGroup);
		projName.addFocusListener(getFocusListener());
		projName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Only the local legality check runs on each keystroke; the server uniqueness
				// lookup waits until the field loses focus.
				updatePageLegalProjectName();
				
				//Update Devlopment Address and Runtime Address on the basis of project name.
				dvAddress.setText(projName.getText().trim() + "_dev");
				// The name is trimmed before the suffix is added, e.g. "  Sales " gives
				// "Sales_dev" and "Sales_rt".
				rtAddress.setText(projName.getText().trim() + "_rt");
				
				// Makes the next focus loss repeat the server lookup for the changed name.
				m_projectRead = false;
			}			
		});
		
	}
	/**
	 * @return
	 */
	private FocusListener getFocusListener() {
		FocusListener fc = new FocusListener() {
			public void focusGained(FocusEvent e) 
			{
			}
			public void focusLost(FocusEvent e) 
			{
				// Skips the server round trip when the name has not changed since the last lookup.
				if (!m_projectRead) 
				{
					updatePageForProjectName();
				}
			}
		};
		return fc;
	}

	private void addProjectDescription() 
	{
		projDesc = projLayout.getProjectDescription(projGroup);
		projDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageForDesc();				
			}			
		});		
	}
	
	private void addRequirementID() 
	{
		reqID = projLayout.getRequirementID(projGroup);
		reqID.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageCompleteReqID();				
			}			
		});		
	}
	
	private void addPartialAllowed() 
	{
		// The check boxes get no listener, so they never affect completeness and are read only
		// through the getters at finish.
		chkPartialEndAllowed = projLayout.getPartialEndAllowed(projGroup);		
	}
	
	private void addSharingAllowed() 
	{
		chkSharingActivitiesAllowed = projLayout.getSharingAllowed(projGroup);		
	}
	
	private void addRepositoryGroup() 
	{
		reposGroup = projLayout.getRepositoryGroup(composite);
		addApplicationServer();
		addDevelopmentTimeAddress();
		addRunTimeRepositoryAddress();
	}
	

	private void addApplicationServer() 
	{
		swApplication =projLayout.getSoftwareApplication(reposGroup);
		swApplication.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageForApplication();				
			}			
		});		
	}
	
	private void addDevelopmentTimeAddress() 
	{
		dvAddress =	projLayout.getDevelopmentRepositoryAddress(reposGroup);
	}
	
	private void addRunTimeRepositoryAddress() 
	{
		rtAddress = projLayout.getRuntimeRepositoryAddress(reposGroup);
	}
	
	private void addDocumentationGroup() 
	{
		Group docGroup = projLayout.getDocumentationGroup(composite);
		
		fullText = projLayout.getDocumentation(docGroup);
		fullText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Documentation has no check of its own; an edit just reruns the full check so the
				// page state stays current.
				updatePageCompleteDocumentation();
			}			
		});		
	}
	
	// Getters
	public String getProjectName()
	{
		// The getters read the live widgets, so they must be called while the page's controls
		// exist, as ProjectNewWizard.performFinish does.
		return projName.getText();
	}
	
	public String getProjectDescription()
	{
		return projDesc.getText();
	}
	
	public String getProjectRequirementID()
	{
		return reqID.getText();
	}	
	
	public String getParentProject()
	{
		return parentProject.getText();
	}
	
	public String getApplicationServer()
	{
		return swApplication.getText();
	}
	
	public String getDevelopmentRepositoryAddress()
	{
		return dvAddress.getText();
	}
	
	public String getRuntimeRepositoryAddress()
	{
		return rtAddress.getText();
	}
	
	public String getPartialEndAllowed()
	{
		// Maps the check box to the strings "yes" and "no" that ProjectModel and the create
		// request carry.
		return chkPartialEndAllowed.getSelection() ? "yes" : "no";
	
	}
	
	public String getSharingActivitiesAllowed()
	{
		return chkSharingActivitiesAllowed.getSelection() ? "yes" : "no";
	}
	

	public String getProjectDocumentation()
	{
		return fullText.getText();
	}		

	//Event handlers---------------------------------------------------------------------
	private void updatePageLegalProjectName() 
	{
		// The update handlers share this pattern: if the field's own check fails, the page is
		// marked incomplete and that check's message stays; otherwise every check reruns.
		if (!isProjectNameLegal()) 
		{
			this.setPageComplete(false);
		}
		else 
		{
			this.updatePageComplete();
		}
	}
	
	private void updatePageForProjectName()
	{
		if(!isProjectNameValid())
		{
			this.setPageComplete(false);
		}
		else
		{
			this.updatePageComplete();
		}
	}
	
	private void updatePageForDesc()
	{
		// Marks the description as touched before checking it, so from now on isProjectDescValid
		// validates the text.
		checkDesc = true;		
		if(!isProjectDescValid())
		{
			this.setPageComplete(false);
		}
		else
		{
			this.updatePageComplete();
		}
	}
	
	private void updatePageForApplication()
	{
		if(!isApplicationValid())
		{
			this.setPageComplete(false);
		}
		else
		{
			this.updatePageComplete();
		}		
	}
	
	private void updatePageCompleteReqID()
	{
		if (!isReqIDValid() )
		{
			this.setPageComplete(false);
		} 
		else 
		{
			this.updatePageComplete();
		}
	}
	
	private void updatePageCompleteDocumentation()
	{
		this.updatePageComplete();
	}	
	
		
	//Validate Page---------------------------------------------------------------------
		
	/**
	 * Method to verify that the project name is unique.
	 */
	
	private boolean isProjectNameValid() 
	{
		m_projectValid = true;
		// An empty name counts as valid with no lookup and without setting m_projectRead, so the
		// lookup runs on a later focus loss once text is entered; whether an empty name can
		// complete the page is left to the legality check.
		if (projName.getText().trim().equalsIgnoreCase("")) 
		{			
			return true;
		}
		m_projectRead = true;
		// Clears any earlier message, including a previous "Project already exists.", before the
		// new lookup.
		setErrorMessage(null);
		return projectValid();
	}
	
	private boolean projectValid() 
	{
		// Asks the server for projects whose name equals the text as typed, untrimmed, selecting
		// only the name column.
		ListSoftwareProject listProject = new ListSoftwareProject();
		
		listProject.addSelection("projectName");		
		BdeFilter filter = listProject.getBdeFilter();
		BdeFilter.Expression fe = filter.createComparisonEqual("projectName", projName.getText());
		listProject.addFilter(fe);

		ResponseMessage rspMessage = listProject.execute();
		
		// A server fault is logged and shown in a dialog, then control falls through to return
		// true, so the name is treated as unique.
		if (rspMessage.hasFault())
		{
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards",
					IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Project Property Dialog",
					"Failed to connect with Server.", status);
		}
		else
		{
			Document docSelectedProject = rspMessage.getResponseMessageDataAreaAsDocument();

			if (null != docSelectedProject) 
			{
				// Only the first returned name is compared, ignoring case; e.g. a stored "Sales"
				// against a typed "sales" matches and marks the name as taken.
				if (null != docSelectedProject.getElementsByTagName("projectName").item(0))
				{
					Node node = docSelectedProject.getElementsByTagName("projectName").item(0).getFirstChild();
					if (node != null && (node.getNodeValue()).equalsIgnoreCase(projName.getText()))
					{
						setErrorMessage("Project already exists.");
						m_projectValid = false;
						return false;
					}
				}
			}	
		}
		
		return true;
	}
	
	/**
	 * Method to verify that the name of the project does not have a special word/ illegal sequence of characters.
	 */
	private boolean isProjectNameLegal() 
	{
		
		
		// Clears the message first so no stale text from another field remains when this check
		// passes.
		setErrorMessage(null);

		// Verify that the name of the project does not have a special word/ illegal sequence of characters.
		if (!projectValid.isValidProjectName(projName.getText())) 
		{			
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}

		return true;
	}
	
	private boolean isProjectDescValid() 
	{
		setErrorMessage(null);

		// Returns false while checkDesc is false, even for valid text; once set, it returns the
		// ProjectValidate verdict and shows its message on failure.
		if (checkDesc)
		{
			if (!projectValid.isValidProjectDescription(projDesc.getText())) 
			{			
				setErrorMessage(projectValid.getErrorMessage());
			}
			else
				return true;
		}
		return false;
	}
	
	private boolean isApplicationValid()
	{
		setErrorMessage(null);
		if (!projectValid.isValidApplication(swApplication.getText())) 
		{			
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}

		return true;
	}
	
	private boolean isReqIDValid() 
	{
		setErrorMessage(null);
	
		// Verify that the requirement ID does not have a special word/ illegal sequence of characters.
		if (!projectValid.isValidRequirementID(reqID.getText())) 
		{			
			setErrorMessage(projectValid.getErrorMessage());
				return false;
		}

		return true;
	}	
	
	private void updatePageComplete()
	{
		boolean pgComplete = true;
		// Checks run in a fixed order and stop at the first failure, so the message shown comes
		// from that check; because || short-circuits, a failed uniqueness lookup skips
		// isProjectNameLegal and leaves whatever message is current.
		if (!m_projectValid || !isProjectNameLegal())
		{
			pgComplete = false;
		}
		else if (!isProjectDescValid())
		{
			pgComplete = false;
		}
		else if (!isReqIDValid())
		{
			pgComplete = false;
		}
		else if (!isApplicationValid())
		{
			pgComplete = false;
		}		
	
		if (pgComplete) 
		{
			// All checks passed, so any message left from an earlier handler is cleared before
			// Finish is enabled.
			setErrorMessage(null);
			
			setPageComplete(true);
		} 
		else 
		{
			setPageComplete(false);
		}
	}
	
	public void setParentProjectName(String projectName) {
		this.parentProjectName = projectName;
	}
	
	public String getParentProjectName() {
		return this.parentProjectName;
	}	
}
