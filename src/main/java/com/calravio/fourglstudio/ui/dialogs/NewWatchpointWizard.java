/*
 * Runs a one-page wizard that creates a condition watchpoint. init sets the window title and
 * banner image, and addPages builds a NewWatchpointWizardPage with the file given through setFile.
 * performFinish hands the work to that page, so setFile must be called before addPages for the
 * page to receive the file.
 */
package com.calravio.fourglstudio.ui.dialogs;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewWatchpointWizard  extends Wizard implements INewWizard
{
	private NewWatchpointWizardPage mainPage = null;
	/**
	 * Stays null unless setFile is called before the pages are added.
	 */
	private IFile file = null;
	
	public boolean performFinish()
	{
		// Returns true whatever the page does, so the wizard always closes on Finish.
		getMainPage().performFinish();
		return true;
	}

	public void addPages()
	{
		// The file is passed when the page is built, so a later setFile call does not reach the
		// page.
		setMainPage(new NewWatchpointWizardPage("Condition watchpoint", getFile())); //$NON-NLS-1$
		getMainPage().setTitle("Condition watchpoint"); //$NON-NLS-1$
		getMainPage().setDescription("Create a new Condition watchpoint."); //$NON-NLS-1$
		addPage(getMainPage());
	}
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		setWindowTitle("New Condition Watchpoint");
		setDefaultPageImageDescriptor(DebugUITools.getImageDescriptor("IMG_WIZBAN_DEBUG")); //$NON-NLS-1$
	}


    private NewWatchpointWizardPage getMainPage()
    {
        return mainPage;
    }
    private void setMainPage(NewWatchpointWizardPage mainPage)
    {
        this.mainPage = mainPage;
    }
    
    public void  setFile(IFile file)
    {
        this.file = file;
    }

    private IFile getFile()
    {
        return file;
    }
}
