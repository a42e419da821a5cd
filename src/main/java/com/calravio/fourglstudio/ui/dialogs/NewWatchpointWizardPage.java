package com.calravio.fourglstudio.ui.dialogs;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Wizard page that hosts a {@link WatchpointControl} for defining a new
 * watchpoint on a file.
 * 
 */
public class NewWatchpointWizardPage extends WizardPage {
	private IFile file=null;
	private WatchpointControl watchpointControl=null;
	/**
	 * Constructs a WizardPage with the supplied name for the given file.
	 * 
	 * @param arg
	 *            the name of the page.
	 * @param file
	 *            the file being edited
	 */
	public NewWatchpointWizardPage(String arg, IFile file) {
		super(arg);
		this.setFile(file);
	}

	/**
	 * The page starts incomplete. It becomes complete only when the watchpoint control clears the
	 * error message through setErrorMessage.
	 */
	public void createControl(Composite parent) {
		this.setWatchpointControl(new WatchpointControl(this,this.getFile()));
		Control main = this.getWatchpointControl().createContents(parent);
		this.setPageComplete(false);
		this.setControl(main);
	}

	public void setErrorMessage(String newMessage) {
		super.setErrorMessage(newMessage);
		// Completion follows the error state exactly: any message blocks finishing, and null
		// allows it.
		this.setPageComplete(newMessage == null);
	}

	/**
	 * Returns false when storing throws, so the caller can keep the wizard open. The exception
	 * itself is not reported.
	 */
	public boolean performFinish() {
        try{
            this.getWatchpointControl().doStore();
        }catch(Exception e){
            return false;
        }
		return true;
	}

    /**
     * @return the watchpointControl
     */
    private WatchpointControl getWatchpointControl() {
        return watchpointControl;
    }

    /**
     * @param watchpointControl the watchpointControl to set
     */
    private void setWatchpointControl(WatchpointControl watchpointControl) {
        this.watchpointControl = watchpointControl;
    }

    /**
     * @return the file
     */
    private IFile getFile() {
        return file;
    }

    /**
     * @param file the file to set
     */
    private void setFile(IFile file) {
        this.file = file;
    }

}
