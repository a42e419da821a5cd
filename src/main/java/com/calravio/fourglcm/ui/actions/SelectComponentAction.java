package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.ui.dialogs.SelectComponentDialog;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Opens the SelectComponentDialog for the currently selected project
 * 
 *
 */
public class SelectComponentAction implements IObjectActionDelegate, IWorkbenchWindowActionDelegate {
	private Shell m_shell;
	/**
	 * Constructor for SelectComponentAction.
	 */
	public SelectComponentAction()
	{
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction a_action, IWorkbenchPart a_targetPart)
	{
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction a_action)
	{
    	// Resolve the project before creating the shell; it may be null or closed, which
    	// checkSelectedProject reports.
    	IProject selectedProject = getCurrentSelectedProject();
		// Created before the check so the information dialogs have a parent shell.
		m_shell = new Shell();
		if (checkSelectedProject(selectedProject)) {
			SelectComponentDialog scd = new SelectComponentDialog(m_shell, selectedProject);
	        if (scd.open() == 0) {
	        }
		}
	}

	/**
	 * Checks to see whether user has selected a currently open project
	 * If not, displays appropriate message to open or select a Project
	 * 
	 * @return boolean to indicate whether currently selected project is open or not
	 */
	public boolean checkSelectedProject(IProject selectedProject) {
		// Null means no selection, no file editor and no single 4GL project gave a project.
		if (selectedProject == null) {
			MessageDialog.openInformation(
					m_shell, 
					"No activity selected", 
					"There is currently no activity selected, unable to select Component");
			return false;
		}
		// A closed project is refused with a message naming it, so the dialog only ever receives
		// an open project.
		if (!selectedProject.isOpen()) {
			MessageDialog.openInformation(
					m_shell, 
					"Closed activity selected", 
					"The selected project '" + selectedProject.getName() + "' is closed, unable to select Component");
			return false;
		}
		return true;
	}

    /**
     * Finds the project of the current selection or, failing that, of the
     * active editor; otherwise the only 4GL project in the workspace.
     * Returns null if none can be determined uniquely.
     * 
     * @return currently selected IProject
     *
     */
    private IProject getCurrentSelectedProject() {
        IWorkbench wb = PlatformUI.getWorkbench();
        ISelectionService sels = wb.getActiveWorkbenchWindow().getSelectionService();
        ISelection sel = sels.getSelection();
        if (sel instanceof IProject) {
            return (IProject) sel;
        } else if (sel instanceof IStructuredSelection) {
            IStructuredSelection ss = (IStructuredSelection) sel;
            Iterator e = ss.iterator();
            // Only the first element that is a resource counts; later resources in a
            // multi-selection are ignored.
            while (e.hasNext()) {
                Object next = e.next();
                if (next instanceof IResource) {
                	return ((IResource) next).getProject();
                }
            }
        }
        
        IWorkbenchWindow iworkbenchwindow = wb.getActiveWorkbenchWindow();
        if(iworkbenchwindow != null)
        {
            IWorkbenchPage iworkbenchpage = iworkbenchwindow.getActivePage();
            if(iworkbenchpage != null)
            {
                IEditorPart ieditorpart = iworkbenchpage.getActiveEditor();
                // Only editors on a FileEditorInput yield a project; any other editor falls
                // through to the workspace scan.
                if(ieditorpart != null && ieditorpart.getEditorInput() instanceof FileEditorInput)
                {
                    FileEditorInput fei = (FileEditorInput)ieditorpart.getEditorInput();
                    return fei.getFile().getProject();           
                }
            }
        }
        
        // we might still have nothing if no 4GL editor is open
        // if nothing selected, determine which project is open
        IWorkspace l_workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot l_root = l_workspace.getRoot();
	    IProject pOpen = null;
        int iOpenProjects = 0;
        IProject[] l_projects = l_root.getProjects();
        for (int i=0; i<l_projects.length; i++) {
        	try {
				// A project whose nature lookup throws CoreException is skipped by the empty catch
				// and never counted.
				if (l_projects[i].getNature("com.calravio.fourglstudio.core.fourglStudio") != null) {
					iOpenProjects++;
					pOpen = l_projects[i];
				}
				// With one 4GL project the loop ends and returns it; on finding a second the
				// method returns null at once.
				if (iOpenProjects != 2) continue; // only return a value if we have a unique answer
	        	return null; // we don't know which is the current project
			} 
        	catch (CoreException e) {}
        }
	    // Null when no project has the 4GL nature, otherwise the single one found.
	    return pOpen;
    }

    /**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction a_action, ISelection a_selection)
	{
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose()
	{
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow a_window)
	{
	}
}
