/*
 * Workbench action that opens the duplicate-component wizard for each selected file. isEnabled
 * accepts only files, and only when the project allows sharing activities or the current user has
 * full permission. A file that the local CM registry reports as changed must also pass the VSC
 * check. runCMAction derives the component type from each file's extension and opens one blocking
 * wizard dialog per resource, in turn.
 */
package com.calravio.fourglstudio.ui.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglcm.ui.actions.CMAction;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.wizards.DuplicateSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

public class DuplicateSwComponentAction extends CMAction {

	protected boolean isEnabled(IResource a_resource) {
		if ( a_resource instanceof IFile ) {
			boolean l_isSharingAllowed = new ProjectProperties(a_resource).isSharingActivitiesAllowed();
			boolean l_hasFullPermission = new ProjectProperties(a_resource).hasFullPermission(ProjectserverPlugin.getCurrentUser());
			
			// Both checks must fail to disable the action; for example, sharing off with full
			// permission on still goes on to the registry check.
			if (!l_isSharingAllowed && !l_hasFullPermission){
				return false;
			}
			else {
				ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(a_resource);
				
				//Only check the VSC state if the resource has been modified
				if(l_registry.isChanged(a_resource)){
					boolean l_vscHappy = l_registry.isVSCHappy(a_resource);
					if(!l_vscHappy) return false;
				}
				return true;
			}
		}
		else {
			return false;
		}
	}	

	protected void runCMAction(IResource[] a_resources) {
		for (IResource l_resource : a_resources) {
			String fileExt = l_resource.getFileExtension();
			// The extension goes straight to the lookup, and the wizard receives whatever type the
			// lookup returns.
			FourglStudioFileExtensions.ComponentFileType componentType = FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromExtension(fileExt);
			
			DuplicateSwComponentWizard duplComponentWizard = new DuplicateSwComponentWizard(l_resource, componentType);
			// init gets a null selection, so the resource given to the constructor is the wizard's
			// only input here.
			duplComponentWizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), duplComponentWizard);
			dialog.open();			
		}
	}
}
