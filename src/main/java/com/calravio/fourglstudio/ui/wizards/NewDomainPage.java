/*
 * Builds the domain page as one group holding a name field, a description field, a read-only data
 * type combo and a length field, and reports the chosen type and length to the wizard through
 * getDataType and getLength. Every edit, and every loss of focus on the name field, recomputes
 * page completeness through validatePage, which also copies the name and description into the
 * wizard. The data type drives the length field: the four types with an entered length make it
 * editable and show the last typed value, and any other type disables it and shows a fixed length.
 * Whether the domain already exists is asked of the CM store only when the name field loses focus,
 * and editing the name drops that answer.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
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
 * Page of the New Software Component wizard for a domain: its code, description, native data
 * type and length. internal.ui.CreateDomain builds the new DR_Domain from getDataType() and
 * getLength().
 */
public class NewDomainPage extends AbstractNewComponentPage implements Listener {

	private Composite composite;
	private Group grpDomain;
	private Text txtDomainCode;
	private Text txtDomainDesc;
	private Combo cmbDataType;
	private Text txtLength;
	private GridData gridData;
	private VerifyListener vf;
	private FocusListener fc;
	/**
	 * True once the last existence check found no domain with the typed code; only meaningful
	 * while domainRead is true.
	 */
	private boolean validDomain = false;
	/**
	 * True after an existence check has run for the current name text; the name modify listener
	 * resets it, so a stale result never blocks or passes a changed name.
	 */
	private boolean domainRead = false;
	/** the length typed for a data type that has one, kept while another type is selected */
	private String enteredLength = "";
	/** true while the page itself fills the length field */
	private boolean settingLength = false;

	/**
	 * Constructor for NewDomainPage.
	 */
	protected NewDomainPage(IProject aProject) {
		super(FourglStudioFileExtensions.ComponentFileType.Domain.getItemName(), "Domain Properties",
				"Create a new Domain.", aProject);
	}

	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);

		addDomainGroup();

		// The initial validation casts getWizard() to NewSwComponentWizard, so the page must
		// already belong to that wizard when its control is created.
		setPageComplete(validatePage());
		setControl(composite);

		if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.NewDomainPage");
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			txtDomainCode.setFocus();
		}
	}

	private void addDomainGroup() {
		grpDomain = new Group(composite, SWT.NONE);
		grpDomain.setText("Domain");
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		grpDomain.setLayout(gl);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		grpDomain.setLayoutData(gridData);

		addComponentCode(grpDomain);
		addComponentDescription(grpDomain);
		addDataType(grpDomain);
		addLength(grpDomain);
		// Sets the initial length state once both the combo and the length field exist; with the
		// default String type the field is enabled and shows the empty entered length.
		updateLengthField();
	}

	private void addComponentCode(Composite composite) {
		Label lbl = new Label(composite, SWT.NONE);
		lbl.setText("&Name:");

		txtDomainCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtDomainCode.setTextLimit(IFourglStudioDomain.domainCode.getLength());
		txtDomainCode.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Any change of the name invalidates the previous existence check until the field
				// loses focus again.
				setValidDomain(false);
				setDomainRead(false);
				setPageComplete(validatePage());
			}
		});
		txtDomainCode.addVerifyListener(getVerifyListener());
		txtDomainCode.addFocusListener(getFocusListener());

		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.widthHint = 200;
		txtDomainCode.setLayoutData(gridData);
	}

	private void addComponentDescription(Composite composite) {
		Label lbl = new Label(composite, SWT.NONE);
		lbl.setText("&Description:");

		txtDomainDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtDomainDesc.setTextLimit(IFourglStudioDomain.domainDescription.getLength());
		txtDomainDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});

		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.widthHint = 200;
		txtDomainDesc.setLayoutData(gridData);
	}

	private void addDataType(Composite composite) {
		Label lbl = new Label(composite, SWT.NONE);
		lbl.setText("Data &Type:");

		FourglstudioComboBox fcb = new FourglstudioComboBox(composite, FourglstudioEnums.ComboBoxType.DataType, false,
				SWT.READ_ONLY);
		cmbDataType = (Combo) fcb.getFourglStudioCombo();
		// The default type is set before the modify listener is added, so this does not trigger
		// updateLengthField.
		cmbDataType.setText(FourglstudioEnums.DataType.String.getItemName());
		cmbDataType.setToolTipText("Select the native data type of the domain.");
		cmbDataType.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLengthField();
				setPageComplete(validatePage());
			}
		});

		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.widthHint = 200;
		cmbDataType.setLayoutData(gridData);
	}

	private void addLength(Composite composite) {
		Label lbl = new Label(composite, SWT.NONE);
		lbl.setText("&Length:");

		txtLength = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtLength.setTextLimit(IFourglStudioDomain.domainlength.getLength());
		txtLength.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// Text the page sets itself, a fixed length or a restored entered length, is never
				// vetoed; only typed text must match the length pattern.
				if (!settingLength) {
					e.doit = new VerifyText().matchesDomain(e.text, IFourglStudioDomain.domainlength);
				}
			}
		});
		txtLength.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Only user edits are remembered: typing 20 for String, switching to Date (field
				// shows 8, disabled) and back to Set restores 20.
				if (!settingLength) {
					enteredLength = txtLength.getText();
					setPageComplete(validatePage());
				}
			}
		});

		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.widthHint = 50;
		txtLength.setLayoutData(gridData);
	}

	/**
	 * Enables the length for the data types that need one (String, MultiByte String, Enumerated,
	 * Set); the other types show the length the domain gets for them.
	 */
	private void updateLengthField() {
		if (null == txtLength || null == cmbDataType) {
			return;
		}
		boolean editable = hasEnteredLength(getSelectedDataType());
		// The flag keeps both length listeners from treating the programmatic text as typed input;
		// finally clears it even if setText throws.
		settingLength = true;
		try {
			txtLength.setText(editable ? enteredLength : getFixedLength(getSelectedDataType()));
		} finally {
			settingLength = false;
		}
		txtLength.setEnabled(editable);
	}

	private static boolean hasEnteredLength(FourglstudioEnums.DataType dataType) {
		return FourglstudioEnums.DataType.String == dataType || FourglstudioEnums.DataType.MultiByte == dataType
				|| FourglstudioEnums.DataType.Enumerated == dataType || FourglstudioEnums.DataType.Set == dataType;
	}

	/**
	 * @return the length DR_Domain.handleDataTypeChange() gives a domain of a type without an
	 * entered length
	 */
	private static String getFixedLength(FourglstudioEnums.DataType dataType) {
		if (FourglstudioEnums.DataType.Date == dataType) {
			return "8";
		}
		if (FourglstudioEnums.DataType.UTC == dataType) {
			return "15";
		}
		// Every other type without an entered length, and a null type, gets "0".
		return "0";
	}

	private FourglstudioEnums.DataType getSelectedDataType() {
		// Matches the combo text exactly against the item names; empty or unknown text yields
		// null.
		String dataTypeName = cmbDataType.getText();
		for (FourglstudioEnums.DataType dataType : FourglstudioEnums.DataType.values()) {
			if (dataType.getItemName().equals(dataTypeName)) {
				return dataType;
			}
		}
		return null;
	}

	private VerifyListener getVerifyListener() {
		if (vf == null) {
			vf = new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					// Checks the current text followed by the inserted text against the on-entry
					// pattern, so a keystroke that would break it is dropped.
					e.doit = vt.matchesDomain(txtDomainCode.getText() + e.text,
							IFourglStudioDomain.domainCodeOnEntry);
				}
			};
		}
		return vf;
	}

	private FocusListener getFocusListener() {
		if (fc == null) {
			fc = new FocusListener() {
				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					// The CM store is only consulted here, so a duplicate name is reported after
					// the name field loses focus, not while typing.
					checkDomainExists();
					setPageComplete(validatePage());
				}
			};
		}
		return fc;
	}

	private boolean validatePage() {
		// The message is cleared first and the wizard gets the name and description even when a
		// later check fails, so the wizard always holds the current text.
		setErrorMessage(null);
		getWizardPage().setComponentName(txtDomainCode.getText());
		getWizardPage().setComponentDescription(txtDomainDesc.getText());

		if (!hasDevelopmentLicense()) {
			return false;
		}
		if (!isValidComponentName(txtDomainCode.getText())) {
			return false;
		}
		if (!isValidPackage(txtDomainCode.getText())) {
			return false;
		}
		// A code of two characters or fewer fails without an error message of its own, for example
		// "ab".
		if (txtDomainCode.getText().length() <= 2) {
			return false;
		}
		if (!new VerifyText().matchesDomain(txtDomainCode.getText(), IFourglStudioDomain.domainCode)) {
			setErrorMessage("Domain " + txtDomainCode.getText()
					+ " is not valid: a domain code starts with three lowercase letters.");
			return false;
		}
		// A duplicate is reported only after a check has run; before focus leaves the name field
		// an existing code still passes this step.
		if (isDomainRead() && !isValidDomain()) {
			setErrorMessage("Domain " + txtDomainCode.getText() + " already exists");
			return false;
		}
		if (!isValidComponentDescription(txtDomainDesc.getText(), true)) {
			return false;
		}
		FourglstudioEnums.DataType dataType = getSelectedDataType();
		if (null == dataType) {
			setErrorMessage("Select a data type.");
			return false;
		}
		// Only the four entered-length types check the field: String with "" or "0" fails, Date
		// passes whatever the field shows.
		if (hasEnteredLength(dataType) && !isPositive(txtLength.getText())) {
			setErrorMessage("Enter a length greater than 0 for a domain of type " + dataType.getItemName() + ".");
			return false;
		}
		return true;
	}

	private static boolean isPositive(String length) {
		String trimmed = (null == length ? "" : length.trim());
		// Requires one or more digits after trimming and a value above zero: "007" passes, "0",
		// "-5" and "" fail.
		return trimmed.matches("[0-9]+") && Integer.parseInt(trimmed) > 0;
	}

	private NewSwComponentWizard getWizardPage() {
		return (NewSwComponentWizard) getWizard();
	}

	public void handleEvent(Event event) {
		// Revalidates on any event this page is registered for as a listener.
		setPageComplete(validatePage());
	}

	private void checkDomainExists() {
		setDomainRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		// Looks up the typed code, untrimmed, as a domain in the project's CM store; no match
		// means the code is free.
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Domain, txtDomainCode.getText(), true)) {
			setValidDomain(true);
		} else {
			setValidDomain(false);
		}
	}

	/**
	 * @return the native data type of the new domain as its index (FourglstudioEnums.DataType
	 * item index, the value of DR_Domain.datatype.nativeDatatype), "" when none is selected
	 */
	public String getDataType() {
		FourglstudioEnums.DataType dataType = getSelectedDataType();
		// Returns the item index of the selected type rather than its display name.
		return (null == dataType ? "" : dataType.getItemIndex());
	}

	/**
	 * @return the length of the new domain: the entered length for String, MultiByte String,
	 * Enumerated and Set, otherwise the length the data type implies
	 */
	public String getLength() {
		FourglstudioEnums.DataType dataType = getSelectedDataType();
		// For UTC this returns "15" whatever the field holds; for String it returns the trimmed
		// field text, and a null type falls through to "0".
		if (hasEnteredLength(dataType)) {
			return txtLength.getText().trim();
		}
		return getFixedLength(dataType);
	}

	public boolean isValidDomain() {
		return validDomain;
	}

	public void setValidDomain(boolean validDomain) {
		this.validDomain = validDomain;
	}

	public boolean isDomainRead() {
		return domainRead;
	}

	public void setDomainRead(boolean domainRead) {
		this.domainRead = domainRead;
	}
}
