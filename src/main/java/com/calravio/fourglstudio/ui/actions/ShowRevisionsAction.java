/*
 * Offers a revisions dialog for selected component files, run as background jobs. isEnabled
 * rejects non-files and the label, message, question, domain and additional component types. Other
 * types are enabled when sharing is allowed or, failing that, when the current user has full
 * permission. runCMAction queues one long-priority job per file that reads the file's TDE
 * properties and passes them to the runtime's revisions dialog.
 */
package com.calravio.fourglstudio.ui.actions;

import com.calravio.fourglcm.ui.actions.CMAction;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.builders.VSCSchedulingRule;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ShowRevisionsAction extends CMAction {

	protected boolean isEnabled(IResource resource) {

		if (!(resource instanceof IFile))
			return false;
		
		IFile l_file = (IFile) resource;
		// The type comes from the file itself, and the switch below decides enablement from it.
		FourglStudioFileExtensions.ComponentFileType l_type = FourglStudioFileExtensions.ComponentFileType.getType(l_file);
		
		//Revisions are not offered for these component types
		switch( l_type ) {
			case Label:
			case Message:
			case Question:
			case Domain:
			case Additional:
				return false;
			default:
				// For example, with sharing off, a user without full permission gets false; with
				// sharing on, the permission check is skipped.
				boolean l_isSharingAllowed = new ProjectProperties(resource).isSharingActivitiesAllowed();
				if(!l_isSharingAllowed){
					boolean l_hasFullPermission = new ProjectProperties(resource).hasFullPermission(ProjectserverPlugin.getCurrentUser());
					return l_hasFullPermission;
				}
				else
					return true;
		}
	}

	protected void runCMAction(IResource[] a_resources) {
		for(IResource l_resource : a_resources) {
			final IFile l_file = (IFile)l_resource;

			Job job = new Job("Show Revisions:  "+l_file.getName()) {
				public IStatus run(IProgressMonitor monitor) {

					// The runtime is created for the file here, unlike the compare action, which
					// creates one for the project.
					IBseRuntime l_bse = BseRuntimeFactory.createBseRuntime(l_file);
					TDEFactory fac = new TDEFactory();
					TDEProperties tde;
					try {
						// The TDE properties read for the file are the only input the revisions
						// dialog receives.
						tde = fac.getTDEProperties(l_file);
						l_bse.executeRevisionsDialog(tde);
					} catch (CoreException e) {};
									
					return Status.OK_STATUS;
					}
			};

			// Uses LONG priority, the same as the verification jobs.
			job.setPriority(Job.LONG);
			// Runs under the same scheduling rule as verification, one job at a time
			job.setRule(VSCSchedulingRule.getInstance());
			job.schedule();
        }
	}

}
