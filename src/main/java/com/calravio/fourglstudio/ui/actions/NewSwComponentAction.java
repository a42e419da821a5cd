/*
 * Window action delegate that opens the new-component wizard in the studio's own wizard dialog and
 * sets its own enablement from the selection. dispose and init do nothing. run builds the wizard,
 * initialises it with no selection and opens it on the active window's shell. selectionChanged
 * walks the selected resources and sets enablement from each one's project: enabled when sharing
 * is allowed, otherwise only when the current user has full permission.
 */
package com.calravio.fourglstudio.ui.actions;

import com.calravio.fourglstudio.ui.FourglstudioWizardDialog;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/*
 * This will handle creation of new IFile objects within the 4GLStudio
 * Perspective. 
 */

public class NewSwComponentAction implements IWorkbenchWindowActionDelegate {

	public void dispose() {		
	}

	public void init(IWorkbenchWindow window) {		
	}

	public void run(IAction action) {
		NewSwComponentWizard newComponentWizard = new NewSwComponentWizard();
		newComponentWizard.init(PlatformUI.getWorkbench(),null);
		FourglstudioWizardDialog dialog = new FourglstudioWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
														newComponentWizard);
		dialog.open();	
	}

	public void selectionChanged(IAction action, ISelection selection) {
		//Only act on a non-empty structured selection.
		if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
			Iterator iterator = ((IStructuredSelection)selection).iterator(); 
			// Each resource overwrites the enabled state, so the last resource decides; a
			// permitted resource followed by a restricted one leaves the action disabled. An empty
			// or non-structured selection leaves the state unchanged.
			while (iterator.hasNext()){
				Object object = iterator.next();
				// Elements that are not resources are skipped and do not change the state.
				if (object instanceof IResource){									
					//Check to see if the users is restricted only to the current project preference.
					ProjectProperties l_projectProperties = new ProjectProperties((IResource)object);																		
					if (l_projectProperties.isSharingActivitiesAllowed()){
						action.setEnabled(true);
					} else {
						action.setEnabled(l_projectProperties.hasFullPermission(ProjectserverPlugin.getCurrentUser()));
					}
				}
			}
		} 
	}
}
