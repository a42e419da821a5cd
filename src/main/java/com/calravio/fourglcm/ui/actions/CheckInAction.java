/*
 * Checks in selected component files under a revision comment. isEnabled offers the action only
 * for files, not folders or projects, that the local registry reports as checked out and VSC
 * happy. runCMAction first saves dirty editors, then tests the whole selection with isVSCHappy,
 * and only then runs a UI progress task. That task asks for a comment for each file until the user
 * chooses to reuse one, and checks each file in as it goes. A failure on one file is shown and
 * logged, and the loop moves on to the next.
 */
package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglcm.ui.dialogs.RevisionTextDialog;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ProjectProperties;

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
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * Implements Managed Component check-in.
 */
public class CheckInAction extends CMAction {

	protected boolean isEnabled(IResource resource) {
		if (resource instanceof IFolder || resource instanceof IProject)
			return false;
		else {
			ICMLocalRegistry l_registry;
			l_registry = CMFactory.createCMLocalRegistry(resource);
			return (l_registry.isCheckedout(resource) && l_registry.isVSCHappy(resource));
		}
	}

	/**
	 * Execute the action
	 */
	protected void runCMAction(final IResource[] a_checkinResources) {
		// The check-in goes ahead only when saveDirtyEditors returns true.
		boolean changesSaved = saveDirtyEditors(a_checkinResources);

		if (changesSaved) {
			// A negative answer for the selection cancels the check-in of every file in it, not
			// just the one concerned.
			boolean isVSCHappy = isVSCHappy(a_checkinResources);
			if (isVSCHappy) {
				IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
				try {
					progressService.runInUI(PlatformUI.getWorkbench().getProgressService(), new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) {
							// Each resource is worth two units. On the dialog path one unit is
							// reported before the dialog and one after the check-in; on the
							// reused-comment path both are reported at once. For example, three
							// files with the comment reused after the first report 1+1+2+2 = 6 =
							// 3*2.
							monitor.beginTask("Checking in ...", a_checkinResources.length * 2);
							// Properties come from the first resource only, so the selection must
							// not be empty, and every dialog gets that resource's project
							// properties.
							IProjectProperties properties = new ProjectProperties(a_checkinResources[0]);
							boolean multiple = a_checkinResources.length > 1;
							boolean sameComment = false;
							String checkinText = null;
							for (IResource l_resource : a_checkinResources) {
								if (!sameComment) {
									monitor.worked(1);
									// Ask for comment
									RevisionTextDialog dlg = new RevisionTextDialog(getShell(), l_resource, multiple, properties);
									// Cancelling ends the loop: files already checked in stay
									// checked in, and the remaining files are left untouched.
									if (dlg.open() != Window.CANCEL) {
										checkinText = dlg.getComment();
										sameComment = dlg.useSameComment();
										CheckIn(l_resource, checkinText, monitor);
										monitor.worked(1);
									} else {
										// Cancel
										break;
									}
								} else {
									CheckIn(l_resource, checkinText, monitor);
									monitor.worked(2);
								}
							}
							monitor.done();
						}

						// A resource for which the factory returns no component is skipped
						// silently. A CoreException is shown and logged for this file only, and
						// the caller's loop continues.
						private void CheckIn(IResource l_resource, String checkinText, IProgressMonitor monitor) {
							ICMComponent l_component = CMFactory.createCMComponent(l_resource);
							monitor.subTask(l_resource.getName());
							if (l_component != null) {
								try {
									l_component.checkin(l_resource, checkinText);
								} catch (CoreException e) {
									MessageDialog.openError(getShell(), Messages.getString("CheckInAction.FailureCheckIn"), e.getMessage());
									FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, Messages
											.getString("CheckInAction.CannotCheckIn")
											+ l_resource.getName(), e));
								}
							}
						}
					}, null);
					// try-catch nodig voor IProgressService.runInUI
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else
			{
				MessageDialog.openInformation(getShell(), "VSC Warning", "One of the saved components contains a VSC warning, Checkin cancelled!");
			}
		}
	}
}
