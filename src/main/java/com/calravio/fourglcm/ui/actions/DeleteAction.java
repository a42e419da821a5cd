/*
 * Deletes changed, not-checked-out component files from the activity and from disk. isEnabled
 * accepts only files that the local registry reports as not checked out and changed. runCMAction
 * saves dirty editors, then in a UI progress task asks for confirmation of each file through
 * ConfirmDialog until the user picks Yes to All. Each confirmed file is removed from the CM
 * component, from the project administration and from the workspace, and empty parent folders are
 * then pruned. ConfirmDialog runs its own modal event loop and reports the choice through public
 * flags that are read after open returns.
 */
package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * Implements component deletion, e.g.:
 * - delete the file
 * - remove it from administration TXT
 */
public class DeleteAction extends CMAction {
	/**
	 * Determines whether the action is enabled according to the selected resources
	 */
	protected boolean isEnabled(IResource resource) {
		if (resource instanceof IFile) {
			IFile file = (IFile) resource;
			ICMLocalRegistry l_component = CMFactory.createCMLocalRegistry(file);
			boolean allowed = !l_component.isCheckedout(file) && l_component.isChanged(file);
			return allowed;
		} else {
			return false;
		}
	}

	/**
	 * Execute the action
	 */
	protected void runCMAction(final IResource[] resources) {
		// Deletion goes ahead only when saveDirtyEditors returns true.
		boolean changesSaved = saveDirtyEditors(resources);

		if (changesSaved) {
			IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
			try {
				progressService.runInUI(PlatformUI.getWorkbench().getProgressService(), new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) {
						monitor.beginTask("Deleting ...", resources.length + 1);

						// Cleared by Yes to All, so later resources are deleted without asking.
						boolean bAskConfirm = true;
						int i = 0;
						for (IResource resource : resources) {
							monitor.subTask(resource.getName());

							if (bAskConfirm) {
								// The last argument adds a Yes to All button only when more than
								// one resource is selected.
								ConfirmDialog cd = new ConfirmDialog(getShell(), resource.getName(), resources.length > 1);
								cd.open();
								// Closing the window without pressing a button leaves all three
								// flags false, which counts as cancel. Returning here leaves the
								// remaining resources untouched, while earlier deletions stay
								// done.
								if (cd.bCancel || (!cd.bAccept && !cd.bAcceptAll)) {
									monitor.done();
									return;
								} else if (cd.bAcceptAll)
									bAskConfirm = false;
							}

							ICMComponent l_component = CMFactory.createCMComponent(resource);
							if (l_component != null) {
								try {
									// The CM component and the administration are updated before
									// the workspace file is removed. A CoreException at any step
									// skips the remaining steps for this file.
									l_component.remove(resource);
									IAdministration admin = Administration.getAdministration(resource.getProject());
									// The cast relies on isEnabled offering the action only for
									// files.
									admin.remove((IFile) resource);
									// FORCE deletes the file even when the workspace is out of
									// sync with the file system.
									resource.delete(IResource.FORCE, monitor);

									// Climbs at most three levels, because each call returns the
									// parent of a folder it deleted, or null to stop. For example,
									// for a/b/c/x where c and b end up empty, c and b are deleted
									// and a is deleted only if it is empty too. Higher ancestors
									// are not examined.
									IContainer parentFolder = resource.getParent();
									IContainer parent = deleteFolderIfEmpty(parentFolder, monitor);
									if (parent != null) {
										parent = deleteFolderIfEmpty(parent, monitor);
										if (parent != null) {
											deleteFolderIfEmpty(parent, monitor);
										}
									}

								} catch (CoreException e) {
									MessageDialog.openError(getShell(), Messages.getString("DeleteAction.FailureDelete"), e.getMessage());
									FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, Messages
											.getString("DeleteAction.CannotDelete")
											+ resource
													.getName(), e));
								}
							}

							i++;
							monitor.worked(i);
						}

						monitor.done();
					}
				}, null);
				// try-catch required for IProgressService.runInUI
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the container is not a folder (a project, for example), still has members,
	 * or cannot be read or deleted. The parent is read before the delete so the caller can keep
	 * climbing.
	 */
	private IContainer deleteFolderIfEmpty(IContainer folder, IProgressMonitor monitor) {
		if (folder instanceof IFolder) {
			try {
				IResource[] members = folder.members();
				if (members.length != 0)
					return null;

				IContainer parent = folder.getParent();
				folder.delete(true, monitor);
				return parent;
			} catch (CoreException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Modal confirmation dialog whose result is left in bAccept, bAcceptAll or bCancel. Only the
	 * button that closes the shell sets its flag.
	 */
	public class ConfirmDialog extends Dialog {
		public boolean bAccept = false;
		public boolean bAcceptAll = false;
		public boolean bCancel = false;

		private String m_component;
		private boolean m_more;

		public ConfirmDialog(Shell parent, String component, boolean bMore) {
			super(parent, SWT.TITLE | SWT.APPLICATION_MODAL);
			m_component = component;
			m_more = bMore;
		}

		/**
		 * Blocks in its own event loop until the shell is disposed and returns null in every case,
		 * so callers read the flags instead.
		 */
		public String open() {
			Shell shell = new Shell(getParent(), getStyle());

			// Move the popup to half of its own size
			Point p = shell.getSize();
			p.x = p.x / 2;
			p.y = p.y / 2;
			shell.setLocation(p);

			shell.setText("Confirm delete component");
			createContents(shell);
			shell.pack();
			shell.open();
			// Events are dispatched until the shell is disposed, which happens when a button calls
			// close or the window is closed.
			Display display = getParent().getDisplay();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
			return null;
		}

		private void createContents(final Shell shell) {
			shell.setLayout(new GridLayout(1, false));
			GridData data = new GridData();
			data.verticalIndent = 13;
			data.horizontalIndent = 8;

			Label label = new Label(shell, SWT.NONE);
			label.setText("Are you sure you want to delete component '" + m_component + "' from this activity?");
			label.setLayoutData(data);

			Composite buttons = new Composite(shell, SWT.NONE);
			buttons.setLayout(new GridLayout(3, false));
			data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			data.horizontalAlignment = SWT.CENTER;
			buttons.setLayoutData(data);

			Button bY = new Button(buttons, SWT.PUSH);
			bY.setText(" &Yes ");
			bY.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					bAccept = true;
					shell.close();
				}
			});

			// Yes to All exists only for multi-resource selections, so bAcceptAll stays false for
			// a single file.
			if (m_more) {
				Button bYTA = new Button(buttons, SWT.PUSH);
				bYTA.setText(" Yes to &All ");
				bYTA.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						bAcceptAll = true;
						shell.close();
					}
				});
			}

			Button cancel = new Button(buttons, SWT.PUSH);
			cancel.setText(" &Cancel ");
			cancel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					bCancel = true;
					shell.close();
				}
			});

			// Yes is the default button, so pressing Enter confirms the current file.
			shell.setDefaultButton(bY);
		}
	}
}
