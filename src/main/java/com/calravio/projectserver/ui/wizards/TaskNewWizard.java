/*
 * Eclipse new-item wizard that gathers a new activity's details on one page and sends a create
 * request to the project server. On finish, the page values are copied into a TaskModel, and then
 * from the model into a MaintainSoftwareTask request, which is executed. On success the model is
 * added to the project server view if that view is available. A fault is logged and shown in an
 * error dialog.
 */
package com.calravio.projectserver.ui.wizards;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.MaintainSoftwareTask;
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

public class TaskNewWizard extends Wizard implements INewWizard{

    /**
     * Created only in addPages, so setTaskModel and performFinish rely on addPages having run
     * first.
     */
    private TaskNewPageInit taskPage;
    /**
     * Handed to the page in addPages as its preselected project, so it must be set by the
     * constructor or setter before pages are added.
     */
    private String projectName;
    /**
     * One model per wizard, filled in performFinish and then given to the view on success.
     */
    private TaskModel tskModel = new TaskModel();

    public TaskNewWizard() {

    }

    public TaskNewWizard(String aProject) {
        super();
        this.setProjectName( aProject );
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        setWindowTitle("Create a new Activity");
        setDefaultPageImageDescriptor(this.getImageDescriptor( "wizban/new_task.gif" ));
        setNeedsProgressMonitor(true);
    }

    /**
     * Set Task Model with the given input.
     */
    private void setTaskModel() {
        tskModel.setProjectName(this.taskPage.getProjectName());
        tskModel.setTaskName(this.taskPage.getTaskName());
        tskModel.setTaskDescription(this.taskPage.getTaskDesc());
        tskModel.setTypeOfTask(this.taskPage.getTypeOfTask());
        tskModel.setTaskRequirementID(this.taskPage.getTaskReqID());
        tskModel.setAssignee(this.taskPage.getAssignedTo());
        tskModel.setTaskDocumentation(this.taskPage.getTaskDocumentation());
        // The status is always "created", whatever the page shows.
        tskModel.setTaskStatus("created");
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
        this.taskPage = new TaskNewPageInit("New Activity");
        this.taskPage.setTitle("New Activity");
        this.taskPage.setDescription("Create an Activity in the Software Project Server.");
        // With the no-argument constructor and no setter call, this passes null.
        this.taskPage.setSelectedProjectName(getProjectName());
        addPage(this.taskPage);
    }

    /**
     * Convenience method for obtaining the image descriptor given the relative
     * image path of the image to get
     *
     * @param relativeImagePath
     *            String
     * @return ImageDescriptor
     */
    private ImageDescriptor getImageDescriptor(String relativeImagePath)
    {
        String iconPath = "icons/";
        try
        {
            ProjectserverPlugin plugin = ProjectserverPlugin.getDefault();
            URL installURL = plugin.getBundle().getEntry("/");
            // Resolved against the bundle root, so "wizban/new_task.gif" becomes
            // "icons/wizban/new_task.gif" inside the plugin.
            URL url = new URL(installURL, iconPath + relativeImagePath);
            return ImageDescriptor.createFromURL(url);
        }
        catch (MalformedURLException e)
        {
            // A malformed path gives a null descriptor, which init passes straight to
            // setDefaultPageImageDescriptor.
            return null;
        }
    }

    /**
     * Update ProjectServerView if it is in prescence.
     */
    private void updateProjectServerView() {
        // Returns null when the view is not available, and then the view update is skipped; the
        // cast below expects a ProjectServerView.
        IViewPart spViewPart = ProjectserverPlugin.getSoftwareProjectViewPart();
        if ( null != spViewPart ) {
            ((ProjectServerView)spViewPart).addNewTask(tskModel);
        }
    }

    /**
     * Get name of the Project
     * @return project name
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Set name of the Project
     * @param projectName
     */
    public void setProjectName( String projectName) {
        this.projectName = projectName;
    }

    public boolean performFinish() {
        this.setTaskModel();
        MaintainSoftwareTask createTask = new MaintainSoftwareTask("CreateSoftwareTask.xml");
        createTask.setProjectName( this.tskModel.getProjectName() );
        createTask.setTaskActionType("create");
        createTask.setTaskName( this.tskModel.getTaskName() );
        createTask.setTaskDescription( this.tskModel.getTaskDescription() );
        createTask.setTypeOfTask( this.tskModel.getTypeOfTask() );
        createTask.setTaskRequirementID( this.tskModel.getTaskRequirementID() );
        createTask.setAssignedTo( this.tskModel.getAssignee() );
        createTask.setTaskDocumentation( this.tskModel.getTaskDocumentation() );
        createTask.setTaskStatus( this.tskModel.getTaskStatus() );
        // A new activity is sent with an empty version ID.
        createTask.setTaskVersionID("");
        // The page's main assignee is added first, then the first column of each grid row, all
        // with the action "create". A row equal to the main assignee is not filtered out, and the
        // call with two empty strings always follows the last row.
        createTask.setAssignee(this.tskModel.getAssignee(),"create");
        for(int i=0;i<taskPage.getGridAssignees().getItemCount();i++)
        	createTask.setAssignee(taskPage.getGridAssignees().getItem(i).getText(0),"create");
        createTask.setAssignee("","");
        ResponseMessage rspMessage = createTask.execute();
        if ( rspMessage.hasFault() ) {
            // Uses the fault's own message and exception, while the dialog below always shows the
            // same connection text.
            IStatus status = new Status(IStatus.ERROR,"com.calravio.projectserver.ui.wizards",IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
            ProjectserverPlugin.log(status);
            ProjectserverPlugin.viewErrorMessageDialog("Error in New Activity Wizard","Failed to connect with Server.",status);
        } else {
            // success for server side invocation
            updateProjectServerView();
        }
        // Returns true on both success and fault, so the wizard closes even when the server
        // rejects the request.
        return true;
    }

}
