/*
 * Toggles the expired state of component files. isEnabled requires the file not to be checked out
 * and, unless the project allows sharing activities, the current user to have full permission. It
 * records the file's state in m_expired and compares it with m_memory, so a selection that mixes
 * expired and unexpired files is disabled; initializeAction clears that memory. m_expired then
 * picks both the menu label and the direction runCMAction takes. Each file is checked out, has its
 * expired property changed and saved, has its administration and CM store updated, and is checked
 * back in.
 */
package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * Implements Managed Component (un)expire.
 */
public class ExpireAction extends CMAction {

	private static final String TXT_EXPIRE = "&Expire";
	private static final String TXT_UNEXPIRE = "Un&expire";

	/**
	 * True when the last evaluated file is expired, which means the action will unexpire. False
	 * otherwise, including whenever the action was found disabled.
	 */
	private boolean m_expired = true;

	/**
	 * Expired state of the first file accepted since initializeAction, or null when no file has
	 * been accepted yet.
	 */
	private Boolean m_memory = null;

	/**
	 * Determines whether or not the action is enabled for a particular object.
	 * 
	 * @param a_resource
	 *            The object
	 * @return True if ExpireAction is enabled for this object and false otherwise
	 */

	protected boolean isEnabled(IResource a_resource) {
		// Stays true when sharing is allowed, so the permission check is skipped.
		boolean l_hasFullPermission = true;

		ICMLocalRegistry l_component = CMFactory.createCMLocalRegistry(a_resource);
		boolean isEnabled = !l_component.isCheckedout(a_resource);
		boolean l_isSharingAllowed = new ProjectProperties(a_resource).isSharingActivitiesAllowed();
		if (!l_isSharingAllowed)
			l_hasFullPermission = new ProjectProperties(a_resource).hasFullPermission(ProjectserverPlugin.getCurrentUser());

		if (isEnabled && l_hasFullPermission) {
			// the boolean expired represents what is active in the menu (Expire or Unexpire)
			m_expired = l_component.isExpired((IFile) a_resource);
			// A file whose state differs from the remembered one disables the action. For example,
			// an expired first file sets m_memory to true; a second, unexpired file gives false !=
			// true, so the result is false and the label falls back to Expire.
			if (m_memory != null && m_expired != m_memory.booleanValue()) {
				isEnabled = false;
				m_expired = false;
			} else // first resource, or same state as the remembered one
				m_memory = new Boolean(m_expired);
		} else
			m_expired = false;

		return isEnabled && l_hasFullPermission;
	}

	/**
	 * Resets the remembered expire state before the selection is evaluated.
	 */
	protected void initializeAction() {
		m_memory = null;
	}

	protected void runCMAction(final IResource[] a_resources) {

		final int nrFiles = a_resources.length;
		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		try {
			progressService.runInUI(PlatformUI.getWorkbench().getProgressService(), new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {

					// Six units per file, one for each status update in setExpire.
					monitor.beginTask(setActionText() + " component(s)", nrFiles * 6);
					for (int i = 0; i < nrFiles; i++) {
						monitor.subTask(setActionText() + " component " + a_resources[i].getName());
						try {
							// A true m_expired means the selection is expired, so the run reverses
							// it by unexpiring.
							if (m_expired)
								unexpire(monitor, (IFile) a_resources[i]);
							else
								expire(monitor, (IFile) a_resources[i]);
						} catch (Exception e) {
							showMessage("Expire Error", "Expire component failed\n" + e.getMessage());
						}
						monitor.done();
					}
				}		
				
				private void UpdateTaskStatus(IProgressMonitor monitor, IFile file, String sMessage)
				{
					monitor.subTask(setActionText() + " component " + file.getName() + ", " + sMessage);
					monitor.worked(1);
				}					

				private void expire(IProgressMonitor monitor, IFile a_resource) throws Exception {
					ICMComponent cmComponent = CMFactory.createCMComponent(a_resource);
					// Null means expiring is allowed. An empty string means it is refused without
					// a reason, and any other text is the reason shown to the user.
					String isExpireAllowed = cmComponent.isExpireAllowed(a_resource);
					if (isExpireAllowed == null) {				
						setExpire(monitor, cmComponent, a_resource, true);
					} 
					else if (isExpireAllowed.length() == 0) {
						showMessage("Expire Component", "Expire component " + a_resource.getName() + " not allowed.");
					} 
					else
				
					{
						showMessage("Expire Component", "Expire component " + a_resource.getName() + " not allowed. Reason: '" + isExpireAllowed + "'");
					}

				}

				private void unexpire(IProgressMonitor monitor, IFile a_resource) throws Exception {
					ICMComponent cmComponent = CMFactory.createCMComponent(a_resource);
					setExpire(monitor, cmComponent, a_resource, false);
				}
				
				// The file is checked out before its properties are rewritten, saved and pushed to
				// the CM store, and the check-in comes last. An exception after the checkout skips
				// the remaining steps, including the check-in.
				private void setExpire(IProgressMonitor monitor, ICMComponent cmComponent, IFile a_resource, boolean expire) throws Exception 
				{
					UpdateTaskStatus(monitor, a_resource, "checking out");
					cmComponent.checkout(a_resource);

					UpdateTaskStatus(monitor, a_resource, "setting the expired property");
					TDEContainer container = new TDEContainer(a_resource);
					TDEProperties tdeProperties = container.getProperties();
					Source l_source = tdeProperties.getSource();
					// The version and, when present, the source version get the same value.
					if (expire){
						tdeProperties.getVersion().isExpired = "yes";
						if (l_source != null) l_source.sourceVersion.isExpired = "yes";
					}
					else{
						tdeProperties.getVersion().isExpired = "no";
						if (l_source != null) l_source.sourceVersion.isExpired = "no";
					}
						
					UpdateTaskStatus(monitor, a_resource, "saving the file");
					tdeProperties.save();

					UpdateTaskStatus(monitor, a_resource, "update local administration");
					IProject project = a_resource.getProject();
					IAdministration administration = Administration.getAdministration(project);
					administration.setExpired(a_resource, expire);

					UpdateTaskStatus(monitor, a_resource, "Update the CM Store (put)");
					cmComponent.copyToCMStore(a_resource);
					UpdateTaskStatus(monitor, a_resource, "Checking in");
					cmComponent.checkin(a_resource, "Component expire status has changed ( from ERP LN Studio ) ");
				}

			}, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Determines the right label for the action depending on wheter the component is expired or not.
	 * 
	 * @return label
	 */
	protected String setActionText() {
		// Returns the opposite of the current state, so an expired file offers Unexpire.
		if (m_expired)
			return TXT_UNEXPIRE;
		else
			return TXT_EXPIRE;
	}

	protected void showMessage(String l_title, String l_message) {
		// The SWT.ABORT style gives the box an Abort button.
		MessageBox messageBox = new MessageBox(getShell(), SWT.ABORT);
		messageBox.setText(l_title);
		messageBox.setMessage(l_message);
		messageBox.open();
	}

}
