package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard that duplicates an existing 4GL Studio component under a new name.
 * <p>
 * The wizard is opened by {@link com.calravio.fourglstudio.ui.actions.DuplicateSwComponentAction}
 * for the selected component file and shows the duplicate page of its type
 * (session, domain, function, label, library or question). The page edits the
 * TDE of the source component: the target name and description are written
 * into it. On finish the TDE is prepared as a new component (Duplicate* helper,
 * or <code>duplicate(newName)</code> for domains and labels), created in the
 * workspace and the CM store, and its editor is opened.
 * <p>
 * Other component types have no duplicate page; for those the wizard only
 * shows that duplication is not supported and cannot finish.
 */
public class DuplicateSwComponentWizard extends Wizard implements INewWizard {

	/** The component file to duplicate */
	private IResource selectedResource;

	/** The type of the component to duplicate, null when the file is not a component */
	private ComponentFileType componentType;

	/** The duplicate page of the component type, null when the type has no page */
	private AbstractNewComponentPage duplicatePage;

	/**
	 * Constructor.
	 * @param aResource the component file to duplicate
	 * @param aComponentType the type of the component
	 */
	public DuplicateSwComponentWizard(IResource aResource, ComponentFileType aComponentType) {
		super();
		selectedResource = aResource;
		componentType = aComponentType;
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.setWindowTitle("Duplicate an ERP LN Studio Software Component");
		this.setDefaultPageImageDescriptor(getImageDescriptor("wizban/open_task.gif")); //$NON-NLS-1$
	}

	/**
	 * Adds the duplicate page of the component type.
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		duplicatePage = createDuplicatePage();
		if (null != duplicatePage) {
			addPage(duplicatePage);
		} else {
			addPage(new UnsupportedTypePage(componentType));
		}
	}

	private AbstractNewComponentPage createDuplicatePage() {
		if (null == componentType)
			return null;

		switch (componentType) {
			case Session:
				return new DuplicateControllerPage(selectedResource, componentType);
			case Domain:
				return new DuplicateDomainPage(selectedResource, componentType);
			case Function:
				return new DuplicateFunctionPage(selectedResource, componentType);
			case Label:
				return new DuplicateLabelPage(selectedResource, componentType);
			case Library:
				return new DuplicateLibraryPage(selectedResource, componentType);
			case Question:
				return new DuplicateQuestionPage(selectedResource, componentType);
			default:
				return null;
		}
	}

	/**
	 * Creates the duplicate in the workspace and CM, and opens its editor.
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		if (null == duplicatePage)
			return false;

		TDEProperties newComponent = getDuplicate();
		if (null == newComponent) {
			duplicatePage.setErrorMessage("The component could not be duplicated. See the Error Log for details.");
			return false;
		}

		IFile newFile;
		try {
			newFile = CMFactory.createCMComponent(getSelectedProject()).create(newComponent);
		} catch (CoreException ce) {
			MessageDialog.openError(getShell(), "Unable to write Component.", ce.getMessage());
			return false;
		}

		if (null == newFile)
			return false;

		FourglstudioUiPlugin.getDefault().openComponentEditorForFile(newFile, true);
		return true;
	}

	/**
	 * @return the TDE of the new component, built from the TDE edited by the page, or null on failure
	 */
	private TDEProperties getDuplicate() {
		switch (componentType) {
			case Session: {
				DuplicateControllerPage page = (DuplicateControllerPage) duplicatePage;
				return new DuplicateController(page.getTdeController(), selectedResource).isCreated();
			}
			case Domain: {
				DuplicateDomainPage page = (DuplicateDomainPage) duplicatePage;
				return page.getDomainToBeCopied().duplicate(page.getNewName());
			}
			case Function: {
				DuplicateFunctionPage page = (DuplicateFunctionPage) duplicatePage;
				return new DuplicateFunction(page.getTdeLibrary(), selectedResource).isCreated();
			}
			case Label: {
				DuplicateLabelPage page = (DuplicateLabelPage) duplicatePage;
				return page.getLabelToBeCopied().duplicate(page.getNewName());
			}
			case Library: {
				DuplicateLibraryPage page = (DuplicateLibraryPage) duplicatePage;
				return new DuplicateLibrary(page.getTdeLibrary(), selectedResource).isCreated();
			}
			case Question: {
				DuplicateQuestionPage page = (DuplicateQuestionPage) duplicatePage;
				return new DuplicateQuestion(page.getTdeQuestion(), selectedResource).isCreated();
			}
			default:
				return null;
		}
	}

	/**
	 * @return Returns the project of the component to duplicate.
	 */
	public IProject getSelectedProject() {
		return selectedResource.getProject();
	}

	private ImageDescriptor getImageDescriptor(String relativePath) {
		String iconPath = "icons/"; //$NON-NLS-1$
		try {
			ProjectserverPlugin plugin = ProjectserverPlugin.getDefault();
			URL installURL = plugin.getBundle().getEntry("/"); //$NON-NLS-1$
			URL url = new URL(installURL, iconPath + relativePath);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			// should not get here
			return null;
		}
	}

	/**
	 * Page shown for a component type that cannot be duplicated; it is never complete.
	 */
	private static class UnsupportedTypePage extends WizardPage {

		private final ComponentFileType type;

		UnsupportedTypePage(ComponentFileType aType) {
			super("unsupportedComponent", "ERP LN Studio Software Component", null);
			type = aType;
			setPageComplete(false);
		}

		public void createControl(Composite parent) {
			if (null == type)
				setErrorMessage("The selected file is not a software component and cannot be duplicated.");
			else
				setErrorMessage("Components of type " + type.getItemName() + " cannot be duplicated.");
			Label label = new Label(parent, SWT.WRAP);
			label.setText("Duplication is available for sessions, domains, functions, labels, libraries and questions.");
			setControl(label);
		}
	}
}
