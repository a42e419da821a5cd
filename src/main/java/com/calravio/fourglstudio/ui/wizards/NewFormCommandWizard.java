/*
 * Collects a new form command through one page and turns the page's entries into a FormCommand
 * when the wizard finishes. The controller must be set, through the two-argument constructor or
 * setTdeController, before addPages and performFinish. The page is built from that controller, and
 * performFinish uses it to map combo texts to type and activation indexes. addPages must run
 * before performFinish, which reads the page's widgets directly. The built command is only kept in
 * a field, and callers read it afterwards through getNewControllerCommand.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.FormCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.question;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewFormCommandWizard extends Wizard implements INewWizard {

	private NewFormCommandPage newFormCommandPage;
	private FormCommand newControllerCommand;
	private DR_Controller tdeController;

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private IFile selectedFile;

	public NewFormCommandWizard() {
		super();
	}

	public NewFormCommandWizard(DR_Controller tdeController, IFile aFile) {
		super();
		setTdeController(tdeController);
		setSelectedFile(aFile);
	}

	/**
	 * Only sets the title and banner image; the workbench and selection arguments are not used, so
	 * the controller and file must come from the constructor or setters.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Create a New Form Command");
		setDefaultPageImageDescriptor(getImageDescriptor("wizban/open_task.gif"));
	}

	public void addPages() {

		// The page receives the same controller that performFinish later uses, so both resolve
		// combo texts against one source.
		newFormCommandPage = new NewFormCommandPage(this.tdeController);
		addPage(newFormCommandPage);
	}

	/**
	 * Returns true in every case, so the wizard closes once the command is built.
	 */
	public boolean performFinish() {
		// For Function or Menu activation (matched case-insensitively against the enum item
		// names), the name is lowercased in the page field before being read. Both name and
		// activationName below therefore get the lowercase form, e.g. "ShowOrder" becomes
		// "showorder".
		if (newFormCommandPage.cmbActivationType.getText().equalsIgnoreCase(
				FourglstudioEnums.FormCommandActivation.Function.getItemName())
				|| newFormCommandPage.cmbActivationType.getText().equalsIgnoreCase(
						FourglstudioEnums.FormCommandActivation.Menu.getItemName())) {
			newFormCommandPage.txtActivationName.setText(newFormCommandPage.txtActivationName.getText().toLowerCase());
		}
		// A fresh command is built on each finish, replacing any command left in the field.
		this.newControllerCommand = new FormCommand();
		this.newControllerCommand.name = newFormCommandPage.txtActivationName.getText();
		this.newControllerCommand.description = newFormCommandPage.strActivationDescription;
		this.newControllerCommand.type = tdeController.getFormCommandTypeIndex(newFormCommandPage.cmbCommandType
				.getText());
		// Position comes from the controller's last form command position, and the sequence is set
		// to that same value.
		this.newControllerCommand.setPosition(tdeController.getLastFormCommandPosition());
		this.newControllerCommand.setSequence(newControllerCommand.getPosition());
		// The remaining settings are fixed defaults: shown on menu, always available, Display
		// authorization group, single execution and not-applicable session values.
		this.newControllerCommand.setShowOnMenu("true");
		this.newControllerCommand.setActivationName(newFormCommandPage.txtActivationName.getText());
		this.newControllerCommand.setCommandAvailability(FourglstudioEnums.FormCommandAvailability.Always
				.getItemIndex());
		this.newControllerCommand
				.setAuthorizationGroup(FourglstudioEnums.AuthorizationGroup.Display.getItemIndex());
		this.newControllerCommand.setActivationType(tdeController
				.getFormCommandActivationIndex(newFormCommandPage.cmbActivationType.getText()));
		this.newControllerCommand.setGroupFieldNr(getGroupFieldNumber());
		// The question is attached with an empty name rather than left unset.
		question newQuestion = new question();
		newQuestion.setName("");
		this.newControllerCommand.setQuestion(newQuestion);
		this.newControllerCommand.setMultipleExecution(FourglstudioEnums.FormCommandExecute.Once.getItemIndex());
		this.newControllerCommand.setStartModeSession(FourglstudioEnums.FormCommandStartMode.NotApplicable
				.getItemIndex());
		this.newControllerCommand.setKindOfSession(FourglstudioEnums.KindOfSession.NotApplicable.getItemIndex());

		return true;
	}

	/**
	 * Returns the group combo text up to its first space, e.g. "12 Customer" gives "12". With no
	 * space, or a leading space (position 0), the whole text is returned unchanged.
	 */
	private String getGroupFieldNumber() {
		String strGroup = newFormCommandPage.cmbGroupFieldNumber.getText();
		int separatorPosition = newFormCommandPage.cmbGroupFieldNumber.getText().indexOf(" ");
		if (separatorPosition > 0) {
			strGroup = newFormCommandPage.cmbGroupFieldNumber.getText().substring(0, separatorPosition);
		}
		return strGroup;
	}

	/**
	 * Returns the icon ImageDescriptor referred to by the specified relative path.
	 */
	private ImageDescriptor getImageDescriptor(String aPath) {
		// Paths resolve against the root of the ProjectserverPlugin bundle, e.g.
		// "wizban/open_task.gif" becomes "icons/wizban/open_task.gif" there.
		final String ICON_PATH = "icons/";

		try {
			ProjectserverPlugin plugin = ProjectserverPlugin.getDefault();
			URL installURL = plugin.getBundle().getEntry("/");
			URL url = new URL(installURL, ICON_PATH + aPath);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			// A null result leaves init passing null as the default page image.
			return null;
		}
	}

	public NewFormCommandPage getNewFormCommandPage() {
		return newFormCommandPage;
	}

	public void setNewFormCommandPage(NewFormCommandPage newFormCommandPage) {
		this.newFormCommandPage = newFormCommandPage;
	}

	/**
	 * @return the tdeController
	 */
	public DR_Controller getTdeController() {
		return tdeController;
	}

	/**
	 * @param tdeController the tdeController to set
	 */
	public void setTdeController(DR_Controller tdeController) {
		this.tdeController = tdeController;
	}

	/**
	 * @return the newControllerCommand
	 */
	public FormCommand getNewControllerCommand() {
		return newControllerCommand;
	}

	/**
	 * @param newControllerCommand the newControllerCommand to set
	 */
	public void setNewControllerCommand(FormCommand newControllerCommand) {
		this.newControllerCommand = newControllerCommand;
	}

	/**
	 * @return the selectedFile
	 */
	public IFile getSelectedFile() {
		return selectedFile;
	}

	/**
	 * @param selectedFile the selectedFile to set
	 */
	public void setSelectedFile(IFile selectedFile) {
		this.selectedFile = selectedFile;
	}
}
