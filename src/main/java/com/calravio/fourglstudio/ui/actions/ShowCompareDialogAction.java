/*
 * Opens the runtime's compare dialog for each selected file, using a runtime created for the
 * file's project rather than for the file; any file resource enables the action.
 */
package com.calravio.fourglstudio.ui.actions;

import com.calravio.fourglcm.ui.actions.CMAction;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public class ShowCompareDialogAction extends CMAction {

	protected boolean isEnabled(IResource resource) {
		if (!(resource instanceof IFile))
			return false;

		return true;
	}

	protected void runCMAction(IResource[] a_resources) {
		for(IResource l_resource : a_resources) {
			IFile l_file = (IFile)l_resource;

			IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(l_file.getProject());
			l_runtime.executeCompareDialog(l_file);
        }
	}
	
}
