/*
 * Shows the components that need a recovery action in a table and performs those actions on the
 * activity, either after OK or directly through runSilent. setComponents filters and sorts the
 * caller's status table into m_components, which both fillTable and executeRecover read.
 * executeRecover writes the outcome (Ready or Error, with a reason) back into each
 * ComponentStatus, so the table can show it afterwards. m_hasErrors is reset at each run and
 * decides whether OK closes the dialog or leaves it open with the refreshed table.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.RecoverWorkspaceDialog.ComponentStatus;
import com.calravio.projectserver.ui.internal.UserObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.progress.IProgressService;

/**
 * Second step of the activity recovery: shows the components that RecoverWorkspaceDialog found
 * to need an action (get, recover, delete, delete from the local administration) and, on OK,
 * performs those actions in order and records per component whether it succeeded.
 * runSilent does the same without showing the dialog.
 */
public class ExecuteRecoverDialog extends Dialog {

	/**
	 * Both arrays are indexed directly by getAction() and getStatus(), so the ComponentStatus
	 * constants must match these positions; any other value makes fillTable throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] ACTION_NAMES = { "", "Get", "Recover", "Delete", "Delete from administration" };
	private static final String[] STATUS_NAMES = { "To do", "Ready", "Error" };

	private IProject m_selectedProject;
	private List<ComponentStatus> m_components = new ArrayList<ComponentStatus>();
	private Table m_table;
	private boolean m_hasErrors = false;

	/**
	 * The list is filtered here, before createDialogArea, so the message label can already tell
	 * whether there is anything to recover.
	 */
	public ExecuteRecoverDialog(Shell parentShell, IProject aProject, Hashtable<String, ComponentStatus> aComponentList) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		m_selectedProject = aProject;
		setComponents(aComponentList);
	}

	/**
	 * Performs the recovery actions without showing the dialog.
	 */
	public void runSilent(IProject aProject, Hashtable<String, ComponentStatus> aComponentList) {
		// No shell is created on this path and m_table stays null; failures end up only in the
		// statuses, m_hasErrors and the log.
		m_selectedProject = aProject;
		setComponents(aComponentList);
		executeRecover(new NullProgressMonitor());
	}

	// only the components that need an action, in a fixed order
	private void setComponents(Hashtable<String, ComponentStatus> aComponentList) {
		// Cleared first so that a second call replaces the list instead of adding to it.
		m_components.clear();
		for (ComponentStatus status : aComponentList.values())
		{
			// Components whose action is ACTION_NO or lower are left out, so they are neither
			// shown nor executed.
			if (status.getAction() > ComponentStatus.ACTION_NO)
				m_components.add(status);
		}
		// Hashtable iteration order is unspecified; sorting by path gives the table and the
		// execution the same stable order.
		m_components.sort(Comparator.comparing(ComponentStatus::getPathString));
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Recover activity " + m_selectedProject.getName());
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID)
		{
			IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
			try {
				// executeRecover runs in the UI thread with the progress service as its context
				// and no scheduling rule; exceptions that escape are only logged, and m_hasErrors
				// then decides what happens next.
				progressService.runInUI(progressService, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) {
						executeRecover(monitor);
					}
				}, null);
			} catch (Exception e) {
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.dialogs", IStatus.ERROR, "Recovering activity failed.", e)); //$NON-NLS-1$
			}
			if (m_hasErrors)
			{
				// stay open to show which components failed
				fillTable();
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				return;
			}
		}
		// Reached on Cancel, and on OK when every action succeeded, which closes the dialog.
		super.buttonPressed(buttonId);
	}

	protected Control createDialogArea(Composite parent) {

		getShell().setImage(FourglstudioUiPlugin.IMAGE_RECOVER_WS);

		Composite composite = (Composite) super.createDialogArea(parent);

		Label messageLabel = new Label(composite, SWT.NONE);
		// An empty m_components means every component had no action, so the table below stays
		// empty.
		messageLabel.setText(m_components.isEmpty() ? "Nothing to recover in activity " + m_selectedProject.getName() + "."
				: "Press OK to perform the following actions on activity " + m_selectedProject.getName() + ":");

		m_table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		m_table.setHeaderVisible(true);
		m_table.setLinesVisible(true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 750;
		gd.heightHint = 300;
		m_table.setLayoutData(gd);

		// Titles and widths are paired by index; together they take 150+100+150+60+280 = 740
		// pixels, just inside the 750 width hint.
		String[] titles = { "Component", "Type", "Action", "Status", "Reason" };
		int[] widths = { 150, 100, 150, 60, 280 };
		for (int i = 0; i < titles.length; i++)
		{
			TableColumn column = new TableColumn(m_table, SWT.LEFT);
			column.setText(titles[i]);
			column.setWidth(widths[i]);
		}
		fillTable();

		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.calravio.fourglstudio.help.ExecuteRecoverDialog"); //$NON-NLS-1$
		}
		return composite;
	}

	private void fillTable() {
		// Rows are rebuilt from scratch so a refill after a failed run shows the new status and
		// reason of every component.
		m_table.removeAll();
		for (ComponentStatus status : m_components)
		{
			TableItem item = new TableItem(m_table, SWT.NONE);
			item.setText(new String[] { status.getName(), status.getType(), ACTION_NAMES[status.getAction()],
					STATUS_NAMES[status.getStatus()], status.getReason() });
		}
	}

	private void executeRecover(IProgressMonitor monitor) {
		// cmComponent can be null for an activity without configuration management; only Get and
		// Recover need it, so delete actions still run in that case.
		IAdministration projectAdmin = Administration.getAdministration(m_selectedProject);
		ICMComponent cmComponent = CMFactory.createCMComponent(m_selectedProject);
		m_hasErrors = false;

		// One unit of work per listed component plus one for the final refresh, e.g. 4 components
		// give 5 units.
		monitor.beginTask("Recovering activity " + m_selectedProject.getName(), m_components.size() + 1);
		for (ComponentStatus status : m_components)
		{
			// Components already marked Ready are not executed again.
			if (status.getStatus() == ComponentStatus.STATUS_READY)
				continue;
			monitor.subTask(status.getPathString());
			// A failure is recorded on its own component and the loop goes on with the rest; when
			// the exception has no message its toString() is used as the reason.
			try {
				executeAction(status, projectAdmin, cmComponent);
				status.setStatusReady(true);
			} catch (Exception e) {
				m_hasErrors = true;
				status.setStatus(ComponentStatus.STATUS_ERROR);
				status.setError(e.getMessage() != null ? e.getMessage() : e.toString());
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.dialogs", IStatus.ERROR, "Cannot recover " + status.getPathString(), e)); //$NON-NLS-1$
			}
			monitor.worked(1);
		}

		try {
			// The refresh lets the workspace see the files that were copied or deleted; a failure
			// is only logged so the change event below is still fired.
			m_selectedProject.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} catch (CoreException e) {
			FourglstudioUiPlugin.log(e);
		}
		FourglstudioCorePlugin.getDefault().fireResourceChanged(m_selectedProject);
		monitor.done();
	}

	private void executeAction(ComponentStatus status, IAdministration projectAdmin, ICMComponent cmComponent) throws CoreException {
		// For Get and Recover this handle is replaced by the file the CM layer returns.
		IFile file = m_selectedProject.getFile(status.getPath());
		switch (status.getAction())
		{
			case ComponentStatus.ACTION_GET:
			case ComponentStatus.ACTION_RECOVER:
				if (cmComponent == null)
					throw new CoreException(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.dialogs", "Activity is not under configuration management")); //$NON-NLS-1$
				if (status.getAction() == ComponentStatus.ACTION_GET)
					file = cmComponent.copyToWorkspace(status.getName(), status.getType());
				else
					file = cmComponent.updateComponent(file);
				// the CM layer marks the component not checked out: restore the state of the CM store
				projectAdmin.updateComponent(file, isCheckedOutByCurrentUser(status), false,
						status.isCreatedOrCheckedIn() || projectAdmin.isCreatedOrCheckedIn(file));
				break;
			case ComponentStatus.ACTION_DELETE:
				projectAdmin.remove(file);
				IPath path = status.getPath();
				// The script file sits beside the properties file with "src" added to the
				// extension, e.g. name.ext gives name.extsrc; each file is deleted only if it
				// exists.
				IFile scriptFile = m_selectedProject.getFile(path.removeFileExtension().addFileExtension(path.getFileExtension() + "src")); //$NON-NLS-1$
				if (scriptFile.exists())
					scriptFile.delete(true, null);
				if (file.exists())
					file.delete(true, null);
				break;
			case ComponentStatus.ACTION_DELETE_FROM_ADMIN:
				// Only the administration entry goes; the files stay in the workspace.
				projectAdmin.remove(file);
				break;
		}
	}

	// same rule as RecoverWorkspaceDialog: the first user listed is the one who modified the component
	private static boolean isCheckedOutByCurrentUser(ComponentStatus status) {
		String users = status.getUser();
		if (!status.isCheckedOut() || users == null)
			return false;
		// The user list is comma separated, e.g. "userA,userB" compares "userA" with the current
		// user name, ignoring case; no list or not checked out gives false.
		return users.split(",")[0].equalsIgnoreCase(UserObject.getUserInfo().getUserName());
	}
}
