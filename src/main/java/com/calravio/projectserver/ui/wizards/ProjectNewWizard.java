/*
 * Runs the new-project wizard. init sets the title and banner image, and addPages creates the
 * single ProjectNewPageInit and passes it the parent project name. performFinish copies the page
 * values into a ProjectModel and sends them to the server as a create request, then adds the model
 * to the project server view when that view is open. The parent name must be set through
 * setParentProjectName before addPages runs, since the page reads it only while building its
 * controls. A server fault is logged and reported in a dialog instead of updating the view.
 */
package com.calravio.projectserver.ui.wizards;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.MaintainSoftwareProject;
import com.calravio.projectserver.ui.views.ProjectServerView;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class ProjectNewWizard extends Wizard implements INewWizard
{				
	/**
	 * Created once with the wizard and filled in performFinish; after a successful create the same
	 * instance goes to ProjectServerView.addNewProject.
	 */
	private ProjectModel prjModel;
	private ProjectNewPageInit projectPage;
	private String parentProjectName;
	
	public ProjectNewWizard()
	{
		prjModel = new ProjectModel();
	}
	
	@Override
	public boolean performFinish() 
	{
		// save settings in: prjModel
		setProjectModel();
		
		// The request is built from the model rather than the page, so values fixed in
		// setProjectModel, such as the "Created" status, reach the server.
		MaintainSoftwareProject create = new MaintainSoftwareProject("CreateSoftwareProject.xml");
		
		create.setProjectName(prjModel.getProjectName());		
		// The parent comes from the wizard's own field, not the model; a name that was never set
		// is sent as an empty string.
		create.setProjectRelation(getParentProjectName() == null ? "" : getParentProjectName(),"");
		create.setApplicationServer(prjModel.getApplicationServer());
		create.setDevelopmentRepositoryAddress(prjModel.getDevelopmentRepositoryAddress());
		create.setProjectDescription(prjModel.getProjectDescription());
		create.setProjectDocumentation(prjModel.getProjectDocumentation());
		create.setProjectRequirementID(prjModel.getProjectRequirementID());
		create.setProjectStatus(prjModel.getProjectStatus());
		create.setProjectVersionID(prjModel.getProjectVersionID());
		create.setRuntimeRepositoryAddress(prjModel.getRuntimeRepositoryAddress());
		create.setIsPartialEndAllowed(prjModel.getPartialEndAllowed());
		create.setIsSharingActivitiesAllowed(prjModel.getSharingActivitiesAllowed());

		
		ResponseMessage rspMessage = create.execute("Create");
		if(rspMessage.hasFault())
		{
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards",
					IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			ProjectserverPlugin.log(status);
			ProjectserverPlugin.viewErrorMessageDialog("Error in New Project Wizard",
					"Failed to connect with Server.", status);
		}
		else
		{
			// The view is updated only after a fault-free response, so a failed create never shows
			// the project there.
			updateProjectServerView();	
		}
		
		// The wizard closes even if the server call failed
		return true;
	}
	
	private void setProjectModel()
	{
		prjModel.setApplicationServer(projectPage.getApplicationServer());
		prjModel.setProjectName(projectPage.getProjectName());		
		prjModel.setApplicationServer(projectPage.getApplicationServer());
		prjModel.setDevelopmentRepositoryAddress(projectPage.getDevelopmentRepositoryAddress());
		prjModel.setProjectDescription(projectPage.getProjectDescription());
		prjModel.setProjectDocumentation(projectPage.getProjectDocumentation());
		prjModel.setProjectRequirementID(projectPage.getProjectRequirementID());
		// Status and version are fixed here rather than read from the page: every new project
		// starts as "Created" with an empty version ID.
		prjModel.setProjectStatus("Created");
		prjModel.setProjectVersionID("");
		prjModel.setRuntimeRepositoryAddress(projectPage.getRuntimeRepositoryAddress());
		prjModel.setPartialEndAllowed(projectPage.getPartialEndAllowed());
		prjModel.setSharingActivitiesAllowed(projectPage.getSharingActivitiesAllowed());
	}

	/* (non-Javadoc)
	 * Method declared on IWorkbenchWizard.
	 */
	
	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
		setWindowTitle(Messages.getString("CreateProject")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(getImageDescriptor("wizban/new_project.gif"));  //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	
	public void addPages()
	{
		projectPage = new ProjectNewPageInit(Messages.getString("SSAProject")); //$NON-NLS-1$
		projectPage.setTitle(Messages.getString("NewProject"));
		projectPage.setDescription(Messages.getString("CreateProjectInServer"));
		// The name is copied to the page here, so any setParentProjectName call on the wizard must
		// come before this method runs.
		projectPage.setParentProjectName(getParentProjectName());
		addPage(projectPage);
	}
	/**
	 * Get the IMageDescriptor from the URL
	 * @param relativePath
	 * @return ImageDescriptor
	 */
	private ImageDescriptor getImageDescriptor(String relativePath)
	{
		// The relative path is resolved under icons/ at the bundle root; e.g.
		// "wizban/new_project.gif" becomes icons/wizban/new_project.gif inside the plugin.
		String iconPath = "icons/";  //$NON-NLS-1$
		
		try 
		{
			ProjectserverPlugin plugin = ProjectserverPlugin.getDefault();
			URL installURL = plugin.getBundle().getEntry("/"); //$NON-NLS-1$
			URL url = new URL(installURL, iconPath + relativePath);
			return ImageDescriptor.createFromURL(url);
		} 
		catch (MalformedURLException e) 
		{
			// A malformed URL yields null, leaving the wizard without a default page image rather
			// than throwing.
			return null;
		}
	}
	/**
	 * Adds the new project to the ProjectServerView, if it is open.
	 *
	 */
	private void updateProjectServerView() 
	{
		//Find ProjectServerView Window and update it.
		IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.calravio.projectserver.ui.views.ProjectServerView");
		
		// findView returns null when the view is not open in the active page, and in that case
		// nothing is updated.
		if(viewPart != null && viewPart instanceof ProjectServerView)
		{
			(((ProjectServerView)viewPart)).addNewProject(prjModel);
		}
	}

	public String getParentProjectName() {
		return parentProjectName;
	}

	public void setParentProjectName(String parentProjectName) {
		this.parentProjectName = parentProjectName;
	}
}
