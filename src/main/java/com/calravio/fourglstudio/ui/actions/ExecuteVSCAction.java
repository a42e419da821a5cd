/*
 * Runs a verification (VSC) on selected component files as background jobs. isEnabled requires a
 * file whose project has VSC turned on, whose type is a supported component file and which the
 * local CM registry does not mark as dirty. runCMAction reads each file's changed flag and then
 * queues a long-priority job. That job creates a runtime for the file and calls executeVSC with
 * the flag, and the shared scheduling rule runs these jobs one after another.
 */
package com.calravio.fourglstudio.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglcm.ui.actions.CMAction;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.builders.VSCSchedulingRule;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Action to syntax check the current file. 
 */

public class ExecuteVSCAction extends CMAction {

	@Override
	protected boolean isEnabled(IResource a_resource) {
		if( a_resource instanceof IFile ) {
			IFile l_file = (IFile) a_resource;
			
			ProjectProperties l_properties = new ProjectProperties(l_file);
			if (!l_properties.isVSCEnabled())
				return false;		
			if (!FourglStudioFileExtensions.ComponentFileType.isSupportedFile(l_file))
				return false;
			ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(l_file);
			// A dirty file disables the action; isChanged is a separate registry query, read in
			// runCMAction only to tell executeVSC whether the file changed.
			if (l_registry.isDirty(l_file))
				return false;
			
			return true;
		} 
		else {
			return false;
		}
	}
	
	@Override
	protected void runCMAction (IResource [] a_resources) {
		// The changed state of each file is taken before its job is queued
		for(IResource l_resource : a_resources) {
			// Each resource is cast to IFile, matching isEnabled, which accepts only files.
			IFile l_file = (IFile)l_resource;
			ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(l_file);
			final boolean l_changed = l_registry.isChanged(l_file);
				
			Job job = new Job("Verifying:  "+l_file.getName()) {
				public IStatus run(IProgressMonitor monitor) {

					IBseRuntime l_bse = BseRuntimeFactory.createBseRuntime(l_file);
					// Execute VSC, passing whether the file has changed
					l_bse.executeVSC(l_file, l_changed);

					// The job returns OK whatever executeVSC does, so no outcome is reported
					// through the job's status.
					return Status.OK_STATUS;
					}
			};

			// Job.LONG ranks the job below short and interactive jobs when the job manager chooses
			// what to run.
			job.setPriority(Job.LONG);
			// Only one verification job runs at a time
			job.setRule(VSCSchedulingRule.getInstance());
			job.schedule();
	    }					
    }	
	
}
