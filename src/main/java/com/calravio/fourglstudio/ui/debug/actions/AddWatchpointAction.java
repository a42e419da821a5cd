/*
 * Opens the new-watchpoint wizard for the file shown in the active editor. run looks up the active
 * editor's input and continues only when that input is backed by a workspace file. It hands the
 * file to the wizard and opens it in a dialog on the workbench window's shell.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.ui.dialogs.NewWatchpointWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;

public class AddWatchpointAction extends ScriptEditorAction {

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		IFile file = getActiveFile();
		if (file != null) {
			NewWatchpointWizard wizard = new NewWatchpointWizard();
			// The wizard is initialised with a null selection, and the target file is supplied
			// separately through setFile.
			wizard.init(PlatformUI.getWorkbench(), null);
			wizard.setFile(file);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.open();
		}

	}

	private IFile getActiveFile() {
		IFile file = null;
		IEditorPart targetPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// Inputs that are not workspace files give null here, and run then does nothing.
		IEditorInput editorInput = targetPart.getEditorInput();

		if (editorInput instanceof IFileEditorInput) {
			file = ((IFileEditorInput) editorInput).getFile();
		}
		return file;
	}

}
