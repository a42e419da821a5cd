/*
 * Recovers the selected resources by having each one's CM component update from that resource,
 * inside a progress loop run on the UI thread. runCMAction goes on only when saveDirtyEditors and
 * then overwriteDirtyComponents both return true. It then creates a component per resource through
 * CMFactory. A failure on one resource is shown and logged, and the loop moves on to the next.
 */
package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class RecoverAction extends CMAction {
	
	
	/* (non-Javadoc)
	 * @see com.calravio.fourglcm.ui.actions.CMAction#isEnabled(IResource)
	 */
	protected boolean isEnabled(IResource resource) {
		// Recovery is offered for every resource, including folders and projects, unlike
		// UnCheckOutAction.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.calravio.fourglcm.ui.actions.CMAction#runCMAction(IResource[])
	 */
	protected void runCMAction(final IResource[] resources) {
        IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
        
        // When saveDirtyEditors returns false the method ends without any message.
        boolean filesSaved = saveDirtyEditors(resources);
        if (filesSaved){
        	boolean overWriteComponents = overwriteDirtyComponents(resources);
        	// A false answer stops here, before any component is touched.
        	if (!overWriteComponents) return;
            try {
                // runInUI runs the loop on the UI thread with the workbench progress service as
                // context and no scheduling rule, so the catch block can open a MessageDialog
                // directly.
                progressService.runInUI(PlatformUI.getWorkbench().getProgressService(),
                        new IRunnableWithProgress() {
                            public void run(IProgressMonitor monitor) {
                                monitor.beginTask("Recovering component(s) ...", resources.length + 1);
                                for (IResource resource : resources) {
        							monitor.subTask(resource.getName());
        		            		ICMComponent l_component = CMFactory.createCMComponent(resource);
        		            		// A resource with no CM component is skipped silently.
        		            		if (l_component != null){
        		            			try {
	        		            			l_component.updateComponent(resource);
	        							} catch (CoreException e) {
	        								// The dialog blocks until dismissed; the same failure
	        								// is then logged with the resource name.
	        								MessageDialog.openError(
	        		        					getShell(), 
	        		        					"Failure recovering the component", 
	        		        					e.getMessage());
	        		        				FourglstudioUiPlugin.log(new Status(
	        		        					IStatus.ERROR, 
	        		            				"com.calravio.fourglstudio.ui", 
	        		            				0, 
	        		            				"Cannot recover resource:" + resource.getName(),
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
