/*
 * Loads one software project's properties from the project server by name, lets the user edit
 * them, and on OK sends a change request back. createDialogArea builds a validation-message row
 * and three groups through ProjectLayout, then setDefaultValues runs a list query filtered on
 * projectName and copies the returned XML values into the widgets. Modify listeners on
 * description, requirement ID, application and documentation run the ProjectValidate checks, show
 * the failing rule's text beside an error icon, and enable or disable OK. On OK, buttonPressed
 * copies the widget values into a MaintainSoftwareProject request and into prjModel. The dialog
 * closes only when that request returns no fault; on a fault the user may reload the server
 * values.
 */
package com.calravio.projectserver.ui.dialogs;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ListSoftwareProject;
import com.calravio.projectserver.ui.internal.MaintainSoftwareProject;
import com.calravio.projectserver.ui.internal.ProjectLayout;
import com.calravio.projectserver.ui.internal.ProjectValidate;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;
import com.calravio.projectserver.ui.wizards.ProjectModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectPropertyDialog extends Dialog
{
	private Composite composite;
	private Group projGroup;
	private Group reposGroup;
	
	private String projectName;
	private String parentProjectName;
	/**
	 * Read from the server in setDefaultValues and sent back unchanged in the change request; the
	 * user never edits it.
	 */
	private String m_projectVersionID;
	public String projectStatusString;
	
	private Label projName;
	private Label messageLabel;
	private Label imageLabel;
	private Label dvAddress;	//Development repository address
	private Label rtAddress;		//Run-time repository address

	private Text projDesc;
	private Text reqID;
	private Text fullText;

	private Combo parentProject;
	private Combo prjStatus;
	private Combo swApplication;

	private Button chkPartialEndAllowed;
	private Button chkSharingActivitiesAllowed;

	private ProjectValidate projectValid = new ProjectValidate();

	private ProjectLayout projLayout = new ProjectLayout();

	/**
	 * Set true by logAndViewErrorMessage when the change request faults and false when it
	 * succeeds; buttonPressed closes the dialog only while it is false.
	 */
	private boolean m_erroneous = false;

	/**
	 * Filled by setProjectModelProperties when OK is pressed, so callers can read the edited
	 * values through getProjectModel after the dialog returns.
	 */
	public ProjectModel prjModel = new ProjectModel();

	/**
	 * iProjectName is the key for loading the project and the name in the change request;
	 * iParentProject is the existing parent relation compared on OK.
	 */
	public ProjectPropertyDialog (Shell parentShell, String iProjectName, String iParentProject)
	{
	  super(parentShell);
	
	  projectName = iProjectName;
	  parentProjectName = iParentProject;
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Project properties");
	}

	protected Control createDialogArea(Composite parent)
	{
	  composite = (Composite) super.createDialogArea(parent);

		GridLayout compositeLayout = new GridLayout();
		
		// Two columns so the error icon and the message text share the first row, with the groups
		// below.
		compositeLayout.numColumns = 2;
	  compositeLayout.makeColumnsEqualWidth = false;
	  composite.setLayout(compositeLayout);

	  // create the controls for displaying validation messages
	  imageLabel = new Label(composite, SWT.NONE);

	  GridData imageLabelGridData = new GridData();
	  // Narrow fixed width for the error icon; the message label gets 300 pixels.
	  imageLabelGridData.widthHint = 15;
	  imageLabel.setLayoutData(imageLabelGridData);

	  messageLabel = new Label(composite, SWT.NONE);

	  GridData messageLabelGridData = new GridData();
	  messageLabelGridData.widthHint = 300;
	  messageLabel.setLayoutData(messageLabelGridData);

	  // create project Group
		addProjectGroup();

		// create repository Group
	  addRepositoryGroup();

		// create documentation Group
	  addDocumentationGroup();
	  // Must run after all groups exist, because it writes into every field widget.
	  setDefaultValues();
	  
	  // Registers the dialog's context help on the parent control.
	  if (parent != null)
	  {
	  	IWorkbench wb = PlatformUI.getWorkbench();
	  	IWorkbenchHelpSystem hs = wb.getHelpSystem();
	  	hs.setHelp(parent,
	  	           "com.calravio.projectserver.ui.ProjectPropertyDialog");
	  }
	   
	  return composite;
	}

	/**
	 * The order of these calls sets the order of the controls inside the project group.
	 */
	private void addProjectGroup ()
	{
	  projGroup = projLayout.getProjectGroup(composite);
		
	  addProjectName();
	  addProjectDescription();
	  addRequirementID();
	  addStatus();
	  addParentProject();
	  addPartialAllowed();
	  addSharingAllowed();
	}
	
	private void addParentProject()
	{
	}

	private void addProjectName()
	{
	  projName = projLayout.getProjectNameAsLabel(projGroup);
	  projName.setText(projectName);
	}

	private void addProjectDescription()
	{
	  projDesc = projLayout.getProjectDescription(projGroup);
	  projDesc.addModifyListener(new ModifyListener() {
	     public void modifyText(ModifyEvent e) {                                               
	     	updatePageCompleteDesc();
	     }
	  });
	}
	
	private void addRequirementID ()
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
	  chkPartialEndAllowed = projLayout.getPartialEndAllowed(projGroup);
	}

	private void addSharingAllowed ()
	{
	  chkSharingActivitiesAllowed = projLayout.getSharingAllowed(projGroup);
	}
	
	private void addStatus ()
	{
	  prjStatus = projLayout.getProjectStatus(projGroup);
	}

	private void addRepositoryGroup ()
	{
	  reposGroup = projLayout.getRepositoryGroup(composite);
		
	  addApplicationServer();
	  addDevelopmentTimeAddress();
	  addRunTimeRepositoryAddress();
	}

	private void addApplicationServer ()
	{
	  swApplication = projLayout.getSoftwareApplication(reposGroup);
	  swApplication.addModifyListener(new ModifyListener() {
	     public void modifyText(ModifyEvent e) {                                               
	     	updatePageCompleteApplication();
	     }
	  });
	}

	private void addDevelopmentTimeAddress ()
	{
	  dvAddress = projLayout.getDevelopmentRepositoryAddress(reposGroup);
	}

	private void addRunTimeRepositoryAddress ()
	{
	  rtAddress = projLayout.getRuntimeRepositoryAddress(reposGroup);
	}

	private void addDocumentationGroup ()
	{
		Group docGroup = projLayout.getDocumentationGroup(composite);
	  fullText = projLayout.getDocumentation(docGroup);		
	  fullText.addModifyListener(new ModifyListener() {
	     public void modifyText(ModifyEvent e) {                                               
	     	updatePageCompleteDocumentation();
	     }
	  });
	}

	/**
	 * Runs the description, application and requirement ID checks in that order and stops at the
	 * first failure, leaving that rule's message shown; when all pass, the last check has cleared
	 * the message and OK is enabled.
	 */
	private void updatePageComplete()		
	{
		if (!isProjectDescValid())
		{
			setPageComplete(false);			
		}
	  else if (!isApplicationValid())
	  {
		  setPageComplete(false);
	  }
	  else if (!isReqIDValid())
	  {
	  	setPageComplete(false);
	  }
	  else
	  {
	  	setPageComplete(true);
	  }		
	}

	/**
	 * Checks the edited field first so a failure skips the rest, then runs the full chain so OK is
	 * enabled only when every field is valid.
	 */
	private void updatePageCompleteDesc()		
	{
		if (!isProjectDescValid())
		{
	  	setPageComplete(false);
		}
	  else
	  {
	  	updatePageComplete();
	  }		
	}

	private void updatePageCompleteApplication()
	{
		if (!isApplicationValid())
		{
			setPageComplete(false);
		}
	  else
	  {
	  	updatePageComplete();
	  }			
	}

	private void updatePageCompleteReqID()
	{
		if (!isReqIDValid())
		{
	  	setPageComplete(false);
		}
	   else
	   {
	   	updatePageComplete();
	  }		
	}

	/**
	 * Documentation has no rule of its own, so editing it only re-runs the full chain.
	 */
	private void updatePageCompleteDocumentation()
	{
		updatePageComplete();
	}
	
	/**
	 * Clears any previous message first, so after a chain of checks only the message of the check
	 * that failed is left.
	 */
	private boolean isReqIDValid()
	{
	  removeErrorMessage();
	  
	  if (!projectValid.isValidRequirementID(reqID.getText()))
	  {
	  	setErrorMessage(projectValid.getErrorMessage());
	  	return false;
	  }
	  else
	  {
	   	return true;
	  }
	}

	private boolean isApplicationValid()
	{
	  removeErrorMessage();
	  
	  if (!projectValid.isValidApplication(swApplication.getText()))
	  {
	  	setErrorMessage(projectValid.getErrorMessage());
	  	return false;
	  }
	  else
	  {
	  	return true;
	   }
		
	}

	private boolean isProjectDescValid()
	{
	  removeErrorMessage();

		if (!projectValid.isValidProjectDescription(projDesc.getText()))
		{
			setErrorMessage(projectValid.getErrorMessage());
			return false;
		}
		else
		{
			return true;
		}
	}	
	
	/**
	 * Falls back to the parent name given to the constructor while the parentProject combo is
	 * null.
	 */
	private String getParentProject()
	{
		if (parentProject == null)
			return parentProjectName;
		return parentProject.getText();
	}

	private String getProjectDescription()
	{
		return projDesc.getText();
	}

	private String getProjectRequirementID()
	{
	  return reqID.getText();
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

	private String getProjectDocumentation()
	{
	  return fullText.getText();
	}
	
	private String getProjectStatus()
	{
	  return prjStatus.getText();
	}

	public String getPartialEndAllowed()
	{
		// Converts the checkbox into the "yes" or "no" text that setDefaultButton also reads back.
		return (chkPartialEndAllowed.getSelection() == true ? "yes" : "no");
	}

	public String getSharingActivitiesAllowed()
	{
		return (chkSharingActivitiesAllowed.getSelection() == true ? "yes" : "no");
	}

	/**
	 * Requests thirteen fields of the project whose name equals projectName and copies the first
	 * value of each tag into its widget; each setText fires the modify listeners and so runs
	 * validation.
	 */
	private void setDefaultValues()
	{
	  	
		ListSoftwareProject listProject = new ListSoftwareProject();
		
		listProject.addSelection("projectName");
		listProject.addSelection("projectDescription");
		listProject.addSelection("projectRequirementID");
		listProject.addSelection("applicationServer");
		listProject.addSelection("developmentRepositoryAddress");
		listProject.addSelection("runtimeRepositoryAddress");
		listProject.addSelection("projectDocumentation");
		listProject.addSelection("projectStatus");
		listProject.addSelection("projectVersionID");
		listProject.addSelection("taskName");
		listProject.addSelection("taskStatus");
		listProject.addSelection("isPartialEndAllowed");
		listProject.addSelection("isSharingActivitiesAllowed");

		BdeFilter filter = listProject.getBdeFilter();
		
		// Exact-match filter on the project name, so the response is read as a single project.
		BdeFilter.Expression fe = filter.createComparisonEqual("projectName", projectName);

		listProject.addFilter(fe);
		
		ResponseMessage rspMessage = listProject.execute();
		// On a fault the widgets keep whatever they held before, and the error is logged and shown
		// to the user.
		if (rspMessage.hasFault())
		{
			IStatus status = new Status(IStatus.ERROR,
			                                "com.calravio.projectserver.ui.wizards",
			                                IStatus.ERROR, 
			                                rspMessage.getFaultStatus().getMessage(),
			                                rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in Project Property Dialog",
			                                                   "Failed to connect with Server.",
			                                                   status);
		}
		else 
		{
			Document docSelectedProject = rspMessage.getResponseMessageDataAreaAsDocument();
	  	    	
			setDefaultText(projDesc, docSelectedProject, "projectDescription");
			setDefaultText(reqID, docSelectedProject, "projectRequirementID");
			setDefaultText(swApplication, docSelectedProject, "applicationServer");
			// The repository addresses are derived from the name rather than read from the server:
			// a name of " Alpha " gives "Alpha_dev" and "Alpha_rt".
			dvAddress.setText(projectName.trim() + "_dev");
			rtAddress.setText(projectName.trim() + "_rt");
			setDefaultText(fullText, docSelectedProject, "projectDocumentation");
			setDefaultText(prjStatus, docSelectedProject, "projectStatus");
			setProjectVersionID(docSelectedProject, "projectVersionID");
			setDefaultButton(chkPartialEndAllowed, docSelectedProject, "isPartialEndAllowed");
			setDefaultButton(chkSharingActivitiesAllowed, docSelectedProject, "isSharingActivitiesAllowed");

			// Runs last, after the task tags are in the document, to decide whether the
			// application combo may be changed.
			setEnableApplication(docSelectedProject);
		}		
	}

	/**
	 * Takes the first element with the given tag and its first child text node; an empty element
	 * has no child, so the field is set to "".
	 */
	private void setDefaultText(Text txtObject, Document selProject, String field)
	{
		Node node = null;
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();

		if (node == null)
			txtObject.setText("");
		else
			txtObject.setText(node.getNodeValue());
	}

	private void setDefaultButton(Button btnObject, Document selProject, String field)
	{
		Node node = null;
		boolean enabled = false;

		// Same lookup as setDefaultText: first element of the tag, first child node.
		node = selProject.getElementsByTagName(field).item(0).getFirstChild();

		if (node == null)
			btnObject.setSelection(false);
		else
		{
			// Case-insensitive, so "YES" or "Yes" checks the box; any other value, such as "no" or
			// "1", unchecks it.
			enabled = (node.getNodeValue().equalsIgnoreCase("yes") ? true : false);
			btnObject.setSelection(enabled);
		}
	}

	/**
	 * Leaves the application combo enabled unless some Task element's taskStatus is "opened",
	 * ignoring case and surrounding spaces; with no Task elements it stays enabled.
	 */
	private void setEnableApplication(Document selectedProject)
	{
		Node node = null;
		NodeList nlTask = null;
		Element taskElement = null;
		boolean enabled = true;

		nlTask = selectedProject.getElementsByTagName("Task");
		
		// The loop stops at the first opened task: for statuses "closed", " Opened " the second
		// one disables the combo.
		for (int i = 0; i < nlTask.getLength() && enabled; i++)
		{
			taskElement = (Element) nlTask.item(i);
	    	
			node = (taskElement.getElementsByTagName("taskStatus")).item(0).getFirstChild();
			if (node.getNodeValue().trim().equalsIgnoreCase("opened"))
			{
				enabled = false;
			}
	    	
			node = (taskElement.getElementsByTagName("taskName")).item(0).getFirstChild();
		}
	
		swApplication.setEnabled(enabled);
	}

	/**
	 * Stores the version ID as text, or "" when the element is empty, so it can be sent back on
	 * OK.
	 */
	private void setProjectVersionID (Document selProject, String field)
	{
		Node node = null;

		node = selProject.getElementsByTagName(field).item(0).getFirstChild();

		if (node == null)
			m_projectVersionID = "";
		else
			m_projectVersionID = node.getNodeValue();		
	}

	private void setDefaultText(Combo cmbObject , Document selProject, String field)
	{
		Node node = null;

		node = selProject.getElementsByTagName(field).item(0).getFirstChild();

		// The project status value is converted through SoftwareProjectTypes.getStatusString
		// before it is shown; other combo fields are copied as they are.
		if(field.equals("projectStatus"))
		{
			cmbObject.setText(new SoftwareProjectTypes().getStatusString(node.getNodeValue()));
		}
		else
		{
			if (node == null)
				cmbObject.setText("");
			else
				cmbObject.setText(node.getNodeValue());
		}
	}

	/**
	 * For OK, builds and sends a change request with the current field values; every other button
	 * is handled by the base Dialog.
	 */
	protected void buttonPressed(int buttonId)
	{
		if (buttonId == IDialogConstants.OK_ID) 
		{
			// Update existing project
			MaintainSoftwareProject changeProject = new MaintainSoftwareProject("ChangeSoftwareProject.xml");
			// The request file and action type mark this as an update of an existing project
			// rather than a new one.
			changeProject.setProjectActionType("change");
		  	
			changeProject.setProjectName(projectName);
		  	   
		  	//	Cancel out the relationship if the parent project is removed

			if ( (parentProjectName != null) && !(parentProjectName.equalsIgnoreCase("")) && !(parentProjectName.equalsIgnoreCase(getParentProject())) )
				changeProject.setProjectRelation(parentProjectName, "delete");
			else
				changeProject.setProjectRelation("", "");

			// The model is filled before the request is sent, so it holds the edited values even
			// when the request faults.
			setProjectModelProperties();

			changeProject.setApplicationServer(getApplicationServer());
			changeProject.setDevelopmentRepositoryAddress(getDevelopmentRepositoryAddress());
			changeProject.setProjectDescription(getProjectDescription());
			changeProject.setProjectDocumentation(getProjectDocumentation());
			changeProject.setProjectRequirementID(getProjectRequirementID());
			changeProject.setProjectStatus(getProjectStatus());
			changeProject.setProjectVersionID(m_projectVersionID);
			changeProject.setRuntimeRepositoryAddress(getRuntimeRepositoryAddress());

			// The two flags go in the request as "yes"/"no" text, but setProjectModelProperties
			// does not copy them into prjModel.
			changeProject.setIsPartialEndAllowed(getPartialEndAllowed());
			changeProject.setIsSharingActivitiesAllowed(getSharingActivitiesAllowed());
		  	   
			// The server response decides whether the dialog closes; a fault keeps it open with
			// the user's edits.
			ResponseMessage rspMessage = changeProject.execute("Change");

			if (rspMessage.hasFault())
			{
				logAndViewErrorMessage(rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			}
			else
			{
				m_erroneous=false;
				updateProjectServerView();
			}

			// Handing OK to the base Dialog sets the OK return code and closes the dialog, so it
			// happens only after a successful change.
			if(!m_erroneous)
			{
			  super.buttonPressed(buttonId);
			}
		}
		else
		{
		  super.buttonPressed(buttonId);
		}
	}

	/**
	 * Logs the fault, marks the dialog as erroneous so it stays open, and asks whether to reload;
	 * answering yes re-runs setDefaultValues, which replaces the user's edits with the server
	 * values.
	 */
	private void logAndViewErrorMessage(String aMessage, Throwable anException)
	{
		IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.dialogs", IStatus.ERROR, aMessage, anException);
		ProjectserverPlugin.log(status);

		m_erroneous = true;

		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();

		if (MessageDialog.openQuestion(window.getShell(),
			"Unable to write Activity.", //$NON-NLS-1$
			aMessage + "." + "\n Do you want to refresh data with backend ?")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			setDefaultValues();
		}	
	}


	/**
	 * Sends a relation-create request naming this project and the current parent, with the project
	 * itself marked "unchanged"; a fault is logged and shown like a load failure.
	 */
	private void addNewProjectRelationship ()
	{
	  MaintainSoftwareProject newRelation = new MaintainSoftwareProject("CreateProjectRelation.xml");

	  newRelation.setProjectActionType("unchanged");
		
	  newRelation.setProjectName(projectName);
		
	  newRelation.setProjectRelationActionType("create");	    		
	  newRelation.setParentProject(getParentProject());

	  ResponseMessage rspMessage = newRelation.execute("Change");

	  if (rspMessage.hasFault())
	  {
		IStatus status = new Status(IStatus.ERROR,
		                                "com.calravio.projectserver.ui.wizards",
		                                IStatus.ERROR, 
		                                rspMessage.getFaultStatus().getMessage(),
		                                rspMessage.getFaultStatus().getException());
		ProjectserverPlugin.log(status);
		ProjectserverPlugin.viewErrorMessageDialog("Error in Project Property Dialog",
		                                                   "Failed to connect with Server. Check runtime workspace log for details.",
		                                                   status);
	  }
	}

	/**
	 * The icon and text together form the message row built at the top of createDialogArea.
	 */
	private void setErrorMessage(String aMessage)
	{
	  imageLabel.setImage(FourglstudioUiPlugin.getImage("error.gif"));
	  messageLabel.setText(aMessage);
	}
	
	private void removeErrorMessage()
	{
	  // Clearing the image removes the icon, so an empty message row shows nothing.
	  imageLabel.setImage(null);
	  messageLabel.setText("");
	}
	
	/**
	 * setDefaultValues fires the modify listeners inside createDialogArea, before JFace builds the
	 * button bar, so the OK button is still null then and the exception from that call is absorbed
	 * here.
	 */
	private void setPageComplete(boolean enabled)
	{
		try
		{
			getOkButtonId().setEnabled(enabled);
		}
		catch (Exception e)	{				}
	}

	private void updateProjectServerView()
	{
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.calravio.projectserver.ui.views.ProjectServerView");
	}

	/**
	 * Returns the OK Button widget itself, which is null until the base Dialog has created the
	 * button bar.
	 */
	private Button getOkButtonId()
	{
		return super.getButton(IDialogConstants.OK_ID);
	}

	/**
	 * Copies eight values into prjModel: the six edited field texts plus the loaded version ID and
	 * the derived runtime address; the two checkbox flags are not included.
	 */
	private void setProjectModelProperties()
	{
		prjModel.setApplicationServer(getApplicationServer());
		prjModel.setDevelopmentRepositoryAddress(getDevelopmentRepositoryAddress());
		prjModel.setProjectDescription(getProjectDescription());
		prjModel.setProjectDocumentation(getProjectDocumentation());
		prjModel.setProjectRequirementID(getProjectRequirementID());
		prjModel.setProjectStatus(getProjectStatus());
		prjModel.setProjectVersionID(m_projectVersionID);
		prjModel.setRuntimeRepositoryAddress(getRuntimeRepositoryAddress());
	}

	public ProjectModel getProjectModel()
	{
		return prjModel;
	}

	/**
	 * Replaces the model instance; the next OK press writes the edited values into the instance
	 * set here.
	 */
	public void setProjectModel (ProjectModel prjModel)
	{
		this.prjModel = prjModel;
	}
}
