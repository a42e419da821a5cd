/*
 * Checks out selected component files. isEnabled rejects folders and projects and accepts a file
 * only when the local registry reports it neither checked out nor expired. When the project does
 * not allow sharing activities, the current user must also have full permission. runCMAction then
 * runs a UI progress task that checks each resource out in turn, one unit of work per resource,
 * showing and logging any failure and carrying on with the rest.
 */
package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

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

/**
 * Implements Managed Component check-out.
 */
public class CheckOutAction extends CMAction { 
	/**
	 * Determines whether or not the action is enabled for a particular object.
	 * 
	 * @param resource
	 *            The object
	 * @return True if CheckoutAction should be enabled for this object
	 */
	protected boolean isEnabled(IResource resource) {
		if (resource instanceof IFolder || resource instanceof IProject) {
			return false;
		}
		else 
		{
			ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(resource);
			boolean isExpired = l_registry.isExpired(resource);

			boolean l_isSharingAllowed = new ProjectProperties(resource).isSharingActivitiesAllowed();
			// if sharing is allowed, full permission is not required
			if (l_isSharingAllowed)
				return (!l_registry.isCheckedout(resource) && !isExpired);
			else
			{
				// This is reached only when sharing is off, so the permission lookup is skipped
				// for projects that share activities.
				boolean l_hasFullPermission = (new ProjectProperties(resource))
					.hasFullPermission(ProjectserverPlugin.getCurrentUser());
				return (l_hasFullPermission && !l_registry.isCheckedout(resource) && !isExpired);
			}
		}
	}

	/**
	 * Execute the action
	 */
	protected void runCMAction(final IResource[] resources) {
		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		try {
			progressService.runInUI(PlatformUI.getWorkbench().getProgressService(), new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					// Total work equals the resource count, which matches the single worked(1) in
					// each iteration.
					monitor.beginTask("Checking out ...", resources.length);
					for (IResource resource : resources) {
						monitor.subTask(resource.getName());
						ICMComponent l_component = CMFactory.createCMComponent(resource);
						// Resources for which the factory returns no component are skipped but
						// still count as worked.
						if (l_component != null) {
							try {
								l_component.checkout(resource);
							} catch (CoreException e) {
								// The modal error dialog holds the task until it is dismissed; the
								// loop then continues with the next resource.
								MessageDialog.openError(getShell(), Messages.getString("CheckOutAction.FailureCheckOut"), e.getMessage());
								FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, Messages
										.getString("CheckOutAction.CannotCheckOut")
										+ resource.getName(), e));
							}
						}
						monitor.worked(1);
					}
					monitor.done();
				}
			}, null);
			// try-catch nodig voor IProgressService.runInUI
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
