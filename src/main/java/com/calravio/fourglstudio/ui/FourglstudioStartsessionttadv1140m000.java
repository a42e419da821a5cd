/*
 * Starts a session for fixed package, module and session codes, in the project of the resource
 * selected in the view whose id is TASK_EXPLORER_ID. The project is looked up on the first run and
 * cached until selectionChanged clears it. The view and window lifecycle methods do nothing.
 */
package com.calravio.fourglstudio.ui;

import com.calravio.fourglstudio.core.launchers.LaunchConfigurationDelegate4GL;

import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class FourglstudioStartsessionttadv1140m000 extends ViewPart implements  IWorkbenchWindowActionDelegate {

	/**
	 * Cached project; null means it must be read again from the current selection.
	 */
	private IProject activeProject;
	private final static String TASK_EXPLORER_ID = "com.calravio.fourglstudio.ui.views.TaskExplorer";
	
	public void run(IAction action) {
		IProject project = getActiveProject();
		LaunchConfigurationDelegate4GL launchSession= new LaunchConfigurationDelegate4GL();
		try {
			// Only the project can vary here: the three codes are constant, so every run asks for
			// the same session.
			launchSession.StartSession(project, getPackageCode(), getModuleCode(), getSessionCode());
		} catch (CoreException e) {
			// A failure to start is only printed, and run returns normally.
			e.printStackTrace();
		}
	}
	public IProject getActiveProject() {
		if(activeProject == null){
			ISelection selection 	=	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getSelection(TASK_EXPLORER_ID);
			if (selection != null && !selection.isEmpty()) {
				IStructuredSelection select=(IStructuredSelection) selection;
				// Only the first selected element counts, and only if it is an IResource;
				// otherwise activeProject stays null and null is returned.
				if(select!=null && select.getFirstElement() instanceof IResource){
					IResource resource = (IResource) select.getFirstElement();
					activeProject = resource.getProject();
				}
			} 
		}
		return activeProject;	
	}
	public void selectionChanged(IAction action, ISelection selection) {
		// the activity is read again from the Activity Explorer's selection
		activeProject = null;
	}

	public static String getPackageCode() {
		return "tt";
	}

	public static String getModuleCode() {
		return "adv";
	}

	public static String getSessionCode() {
		return "1140m000";
	}

	/**
	 * Each call yields a new random UUID string, independent of the fixed codes above.
	 */
	public static String getSessionID() {
		return UUID.randomUUID().toString();
	}
	
	public void dispose() {
		
	}
	@Override
	public void init(IWorkbenchWindow window) {
		
	}

	@Override
	public void createPartControl(Composite parent) {
		
	}

	@Override
	public void setFocus() {
		
	}

}
