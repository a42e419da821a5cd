/*
 * Undoes the check-out of the selected resources after the user confirms. isEnabled limits the
 * action to resources that are neither folders nor projects and whose CM component reports them
 * checked out. runCMAction then runs a progress loop on the UI thread that calls uncheckout on
 * each resource's component. A failure on one resource is shown in an error dialog and logged with
 * the resource name, and the remaining resources are still processed.
 */
package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class UnCheckOutAction extends CMAction {
	
	/* (non-Javadoc)
	 * @see com.calravio.fourglcm.ui.actions.CMAction#isEnabled(IResource)
	 */
	protected boolean isEnabled(IResource resource) {
		// Folders and projects are rejected before CMFactory is asked, so a component is created
		// only for other resources.
		if ((resource instanceof IFolder)
				|| (resource instanceof IProject)) return false;

		// The enabled state comes straight from the component's own check-out state for this
		// resource.
		ICMComponent l_component = CMFactory.createCMComponent(resource);
		return l_component.isCheckedout(resource);
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglcm.ui.actions.CMAction#runCMAction(IResource[])
	 */
	protected void runCMAction(final IResource[] resources) {
		boolean goUnCheckout = MessageDialog.openQuestion(
				getShell(), 
				Messages.getString("UnCheckOutAction.UncheckoutResource"),
				Messages.getString("UnCheckOutAction.UncheckoutQuestion"));
		// Answering no to the confirmation leaves every resource untouched.
		if (goUnCheckout){
	        IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
	        try {
	            progressService.runInUI(PlatformUI.getWorkbench().getProgressService(),
	                    new IRunnableWithProgress() {
	                        public void run(IProgressMonitor monitor) {
	                            // Total work equals the resource count, and each pass calls
	                            // worked(1) whether it succeeded, failed or had no component;
	                            // three resources give three units.
	                            monitor.beginTask("Undoing check out ...", resources.length);
	                            for (IResource resource : resources) {
	    							monitor.subTask(resource.getName());
	    		            		ICMComponent l_component = CMFactory.createCMComponent(resource);
	    		            		// A resource with no CM component is skipped without a
	    		            		// message.
	    		            		if (l_component != null){
	    		            			try {
	        		            			l_component.uncheckout(resource);
	    							    } catch (CoreException e) {
    										// The dialog shows the exception message followed by a
    										// localized pointer to the log file, which the Status
    										// logged next fills in.
    										MessageDialog.openError(
    			        					    	getShell(), 
    			        					    	Messages.getString("UnCheckOutAction.FailureUncheckOut"),
    			        					        e.getMessage()+Messages.getString("UnCheckOutAction.SeeLogfile"));
    							    	    FourglstudioUiPlugin.log(new Status(
    								        	    			IStatus.ERROR, 
    								        	    			"com.calravio.fourglstudio.ui", 
    								        	    			0, 
    								        	    			Messages.getString("UnCheckOutAction.CannotUncheckOut") + resource.getName(),
    								        	    			e));
	    								}
	    		            		}
	    		            		monitor.worked(1);
	                            }
	                            monitor.done();
	                        }
	                    }, null);
	        } catch (InvocationTargetException e) {
	            e.printStackTrace();
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
		}
	}

}
