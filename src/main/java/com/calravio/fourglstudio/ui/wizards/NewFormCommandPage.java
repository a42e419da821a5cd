/*
 * Builds a wizard page where the user picks how a form command is activated, enters the code of
 * the session, menu or function it starts, adds a description and a command type, and, for group
 * or field commands, gives a group or field number. Each input widget's modify listener calls
 * validatePage, which decides whether the page is complete and sets or clears the error message. A
 * change of activation type refreshes several things together: the name row's label, the name's
 * length limit and domain check, and whether Browse is enabled. The command type decides whether
 * the group/field combo is enabled and fills it from the controller form's physical layout.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.help.IContextID;
import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.FormField;
import com.calravio.fourglstudio.proxy.tde.concrete.FormGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.PhysicalFormLayout;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;
import com.calravio.fourglstudio.ui.dialogs.AbstractBrowseDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseSessionsDialog;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * The page of the NewFormCommandWizard: how the new form command of the session is activated
 * (type and name of the session, menu, function or business method it starts), its description,
 * its command type and the group or field it belongs to.
 */
public class NewFormCommandPage extends WizardPage implements Listener
{
	public Combo cmbActivationType;

	public Combo cmbCommandType;

	public Combo cmbGroupFieldNumber;

	public Text txtActivationName;

	/**
	 * Mirrors the description text through its modify listener, so it also follows the clearing on
	 * a type change and values filled in by a browse dialog.
	 */
	public String strActivationDescription = "";

	private Composite composite;

	private Group grpFormCommand;

	private Label activationLabel;

	private Text txtActivationDescription;

	private Button btnBrowseActivation;

	/**
	 * Built once by getVerifyListener; the same instance must be reused so that
	 * removeVerifyListener can detach it when the activation type changes.
	 */
	private VerifyListener vf;

	/**
	 * Only a reused variable: each control gets a freshly created GridData, because SWT layout
	 * data may not be shared between controls.
	 */
	private GridData gridData;

	/**
	 * Supplies the session name for browsing, the form whose groups and fields are offered, and a
	 * fallback file for the browse dialogs.
	 */
	private DR_Controller tdeController;

	protected NewFormCommandPage(DR_Controller aController)
	{
		super("newFormCommand");

		this.setTitle("Form Commands");
		this.setDescription("Create a new Form Command for the selected Session");

		this.tdeController = aController;
	}

	public void createControl(Composite parent)
	{
		composite = new Composite(parent, SWT.NONE);

		// Set Layout Manager to use for this composite
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;

		composite.setLayout(compositeLayout);

		// Set Layout Data for this composite
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;

		composite.setLayoutData(compGridData);

		// Add the components to the screen
		addFormCommandGroup();

		// Runs after all widgets exist; with the activation name still empty, the page starts
		// incomplete.
		setPageComplete(validatePage());

		// Set the screen to the Composite
		setControl(composite);

		if (composite != null)
		{
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, IContextID.NEW_FORMCOMMAND_PAGE);
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible)
		{
			// Puts the cursor in the name field each time the page is shown.
			txtActivationName.setFocus();
		}
	}

	private void addFormCommandGroup()
	{
		grpFormCommand = new Group(composite, SWT.NONE);
		grpFormCommand.setText("Form Command");

		GridLayout gl = new GridLayout();
		// Three columns: each row is a label plus either a control spanning two cells or, for the
		// name row, a text and the Browse button.
		gl.numColumns = 3;

		grpFormCommand.setLayout(gl);

		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;

		grpFormCommand.setLayoutData(gridData);

		// This order fixes the rows and is required: the name label reads the activation type
		// combo, the group/field fill reads the command type combo, and the type listener touches
		// the name, description and Browse widgets created afterwards.
		addActivationType(grpFormCommand);
		addActivationName(grpFormCommand);
		addActivationDescription(grpFormCommand);
		addCommandType(grpFormCommand);
		addGroupFieldNumber(grpFormCommand);
	}

	private void addActivationType(Composite aComposite)
	{
		Label lblActivationType = new Label(aComposite, SWT.NONE);
		lblActivationType.setText("Activation &Type:");

		FourglstudioComboBox fcb = new FourglstudioComboBox(aComposite, FourglstudioEnums.ComboBoxType.FormCommandActivation, false, SWT.READ_ONLY);
		cmbActivationType = (Combo) fcb.getFourglStudioCombo();
		cmbActivationType.setToolTipText("Select an Activation Type.");
		// The first entry is selected before the listener is attached, so this selection triggers
		// none of the reset below.
		cmbActivationType.select(0);
		cmbActivationType.addModifyListener(new ModifyListener()
		{
			// Detaches the verify listener while the name is cleared and its limit changed, so the
			// clearing is not checked against the new domain, then re-attaches the same instance;
			// the description is also cleared and page completion rechecked.
			public void modifyText(ModifyEvent e)
			{
				// another kind of component is activated: start again with its name
				txtActivationName.removeVerifyListener(getVerifyListener());
				// The label is null only before addActivationName has run.
				if (activationLabel != null)
				{
					activationLabel.setText(cmbActivationType.getText() + ":");
				}
				txtActivationName.setText("");
				txtActivationDescription.setText("");
				txtActivationName.setTextLimit(getActivationDomain().getLength());
				txtActivationName.addVerifyListener(getVerifyListener());
				btnBrowseActivation.setEnabled(isBrowseSupported());
				setPageComplete(validatePage());
			}
		});

		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;

		cmbActivationType.setLayoutData(gridData);
	}

	private void addActivationName(Composite aComposite)
	{
		activationLabel = new Label(aComposite, SWT.NONE);
		activationLabel.setText(cmbActivationType.getText() + ":");

		gridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		// A fixed hint of 100 pixels, so the label's width does not depend on the current
		// activation type text.
		gridData.widthHint = 100;
		activationLabel.setLayoutData(gridData);

		txtActivationName = new Text(aComposite, SWT.BORDER | SWT.SINGLE);
		// The limit follows the domain of the current activation type and is reset on each type
		// change.
		txtActivationName.setTextLimit(getActivationDomain().getLength());

		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtActivationName.setLayoutData(gridData);
		txtActivationName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				setPageComplete(validatePage());
			}
		});

		txtActivationName.addVerifyListener(getVerifyListener());

		btnBrowseActivation = new Button(aComposite, SWT.PUSH);
		btnBrowseActivation.setText("Browse...");
		// Enabled only for Session and Menu activations, as decided by isBrowseSupported.
		btnBrowseActivation.setEnabled(isBrowseSupported());
		btnBrowseActivation.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				openBrowseDialog();
			}
		});
	}

	private void addActivationDescription(Composite aComposite)
	{
		Label lblDescription = new Label(aComposite, SWT.NONE);
		lblDescription.setText("&Description:");

		txtActivationDescription = new Text(aComposite, SWT.BORDER | SWT.SINGLE);
		txtActivationDescription.setTextLimit(IFourglStudioDomain.labelDescription.getLength());
		txtActivationDescription.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				strActivationDescription = txtActivationDescription.getText();
				setPageComplete(validatePage());
			}
		});

		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;

		txtActivationDescription.setLayoutData(gridData);
	}

	private void addCommandType(Composite aComposite)
	{
		Label lblCommandType = new Label(aComposite, SWT.NONE);
		lblCommandType.setText("Command T&ype:");

		FourglstudioComboBox fcb = new FourglstudioComboBox(aComposite, FourglstudioEnums.ComboBoxType.FormCommandType, false, SWT.READ_ONLY);
		cmbCommandType = (Combo) fcb.getFourglStudioCombo();
		cmbCommandType.setToolTipText("Select a Command Type.");
		cmbCommandType.select(0);
		cmbCommandType.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// A changed command type refills the group/field choices and enables the combo
				// only for Group or Field.
				setGroupFieldNumbers();
				setPageComplete(validatePage());
			}
		});

		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;

		cmbCommandType.setLayoutData(gridData);
	}

	private void addGroupFieldNumber(Composite aComposite)
	{
		Label lblGroupField = new Label(aComposite, SWT.NONE);
		lblGroupField.setText("&Group/Field Number:");

		// An editable drop-down, so a number can be typed as well as picked; validatePage checks
		// only the part before the first space.
		cmbGroupFieldNumber = new Combo(aComposite, SWT.BORDER | SWT.DROP_DOWN);
		cmbGroupFieldNumber.setToolTipText("Select the group or field of the command.");
		cmbGroupFieldNumber.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				setPageComplete(validatePage());
			}
		});

		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;

		cmbGroupFieldNumber.setLayoutData(gridData);

		// Fills the list for the initial command type; cmbCommandType already exists at this
		// point.
		setGroupFieldNumbers();
	}

	/*
	 * A group command belongs to a group of the form, a field command to a field:
	 * offer the groups or fields of the session's form ("number description").
	 */
	private void setGroupFieldNumbers()
	{
		// Guards against calls made before the combo is created.
		if (null == cmbGroupFieldNumber)
		{
			return;
		}
		// Cleared first, so switching from Group to Field never mixes both lists, and any other
		// command type leaves the combo empty and disabled.
		cmbGroupFieldNumber.removeAll();
		cmbGroupFieldNumber.setText("");

		boolean isGroup = isCommandType(FourglstudioEnums.FormCommandType.Group);
		boolean isField = isCommandType(FourglstudioEnums.FormCommandType.Field);
		cmbGroupFieldNumber.setEnabled(isGroup || isField);

		PhysicalFormLayout formLayout = null;
		// Without a controller, form or layout the combo stays empty, so a Group or Field command
		// stays incomplete until a number is typed.
		if (null != tdeController && null != tdeController.Form)
		{
			formLayout = tdeController.Form.getPhysicalFormLayout();
		}
		if (null == formLayout)
		{
			return;
		}

		if (isGroup && null != formLayout.getFormGroup())
		{
			for (FormGroup group : formLayout.getFormGroup())
			{
				if (null != group.groupID)
				{
					// Each entry is the number followed by the header: groupID 3 with header
					// Orders gives "3 Orders", and a null header gives just "3".
					cmbGroupFieldNumber.add(group.groupID + (null != group.groupHeader ? " " + group.groupHeader : ""));
				}
			}
		}
		if (isField && null != formLayout.getFormField())
		{
			for (FormField field : formLayout.getFormField())
			{
				if (null != field.sequenceNumber)
				{
					cmbGroupFieldNumber.add(field.sequenceNumber + (null != field.fieldName ? " " + field.fieldName : ""));
				}
			}
		}
	}

	private boolean isCommandType(FourglstudioEnums.FormCommandType aType)
	{
		// Compares the combo text with the enum's item name, ignoring case; returns false if the
		// combo does not exist yet.
		return null != cmbCommandType && cmbCommandType.getText().equalsIgnoreCase(aType.getItemName());
	}

	private FourglstudioEnums.FormCommandActivation getActivationType()
	{
		for (FourglstudioEnums.FormCommandActivation fca : FourglstudioEnums.FormCommandActivation.values())
		{
			if (fca.getItemName().equalsIgnoreCase(cmbActivationType.getText()))
			{
				return fca;
			}
		}
		// Falls back to the first constant when the text matches no item name, for example when
		// the combo is empty.
		return FourglstudioEnums.FormCommandActivation.values()[0];
	}

	private Domain getActivationDomain()
	{
		// Session uses the controller code domain, Menu the menu code domain, and every other
		// activation the form command function domain; the result sets both the text limit and the
		// verify check.
		switch (getActivationType())
		{
			case Session:
				return IFourglStudioDomain.controllerCode;
			case Menu:
				return IFourglStudioDomain.menuCode;
			default:
				return IFourglStudioDomain.formCommandFunction;
		}
	}

	/* Sessions and menus can be browsed; functions and business methods are entered */
	private boolean isBrowseSupported()
	{
		switch (getActivationType())
		{
			case Session:
			case Menu:
				return true;
			default:
				return false;
		}
	}

	private void openBrowseDialog()
	{
		AbstractBrowseDialog brwDialog;
		IFile file = getSelectedFile();

		switch (getActivationType())
		{
			case Session:
				brwDialog = new BrowseSessionsDialog(file);
				break;
			case Menu:
				brwDialog = new BrowseComponentsDialog(file, FourglStudioFileExtensions.ComponentFileType.Menu.getItemType());
				break;
			default:
				// Other activation types have no browser, so nothing opens.
				return;
		}

		String sessionName = tdeController.getName();
		// The package is the first two characters of the session name, so ab1234 gives ab; a
		// shorter name is passed whole.
		brwDialog.setErpPackage(sessionName.length() >= 2 ? sessionName.substring(0, 2) : sessionName);
		// Whatever has been typed so far becomes the search pattern.
		brwDialog.setSearchPattern(txtActivationName.getText());

		if (brwDialog.open() == Window.OK)
		{
			// get the selected component (code and description)
			List<String> selectedItem = brwDialog.getReturnObject();
			if (null != selectedItem)
			{
				// Element 0 is the code and element 1, when present, the description; setting the
				// name fires its verify and modify listeners just as typing would.
				txtActivationName.setText(selectedItem.get(0).toString());
				if (selectedItem.size() > 1)
				{
					txtActivationDescription.setText(selectedItem.get(1).toString());
				}
			}
		}
	}

	private IFile getSelectedFile()
	{
		// The cast ties this page to NewFormCommandWizard; the controller's TDE properties file is
		// used when the wizard has no selected file.
		IFile file = ((NewFormCommandWizard) getWizard()).getSelectedFile();
		if (null == file && null != tdeController.getTDEPropertiesFile())
		{
			file = tdeController.getTDEPropertiesFile().getFile();
		}
		return file;
	}

	private VerifyListener getVerifyListener()
	{
		if (null == vf)
		{
			vf = new VerifyListener()
			{
				public void verifyText(VerifyEvent e)
				{
					VerifyText vt = new VerifyText();
					// Rebuilds the text as it would be after the edit: "abc" with x typed at 3
					// (start=end=3) gives "abcx", and deleting b (start 1, end 2, empty text)
					// gives "ac"; the edit is refused unless that result matches the current
					// domain.
					String strText = txtActivationName.getText().substring(0, e.start) + e.text + txtActivationName.getText().substring(e.end);
					e.doit = vt.matchesDomain(strText, getActivationDomain());
				}
			};
		}
		return vf;
	}

	/**
	 * Lets the page be registered as a plain SWT listener that rechecks completion.
	 */
	public void handleEvent(Event event)
	{
		setPageComplete(validatePage());
	}

	private boolean validatePage()
	{
		// Cleared on each pass so that an error disappears once its cause is fixed; an empty name
		// fails without any message.
		setErrorMessage(null);

		if (null == txtActivationName || txtActivationName.getText().trim().equalsIgnoreCase(""))
		{
			return false;
		}

		// The number is required only while the combo is enabled, that is, for Group and Field
		// commands.
		if (null != cmbGroupFieldNumber && cmbGroupFieldNumber.isEnabled())
		{
			String strGroup = cmbGroupFieldNumber.getText().trim();
			// Only the part before the first space is the number: "12 Customer" is checked as "12"
			// against the length and pattern of the group/field number domain.
			int separatorPosition = strGroup.indexOf(" ");
			if (separatorPosition > 0)
			{
				strGroup = strGroup.substring(0, separatorPosition);
			}
			if (strGroup.equalsIgnoreCase(""))
			{
				return false;
			}
			if (strGroup.length() > IFourglStudioDomain.groupFieldNumber.getLength()
				|| !new VerifyText().matchesDomain(strGroup, IFourglStudioDomain.groupFieldNumber))
			{
				setErrorMessage("Group/Field number " + strGroup + " is not valid.");
				return false;
			}
		}

		return true;
	}
}
