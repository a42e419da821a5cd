/*
 * Wizard page that asks for a function's name and description, pushes both into the owning
 * NewSwComponentWizard and decides whether the page can complete. Every edit of either field
 * revalidates the page. Leaving the name field also asks a CM store whether a function of that
 * name already exists in the project. Two flags link these steps: editing the name clears both,
 * the focus-lost check sets libraryRead and records in validFunction whether the name is free, and
 * validatePage reports a duplicate only while libraryRead is set.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class NewFunctionPage extends AbstractNewComponentPage implements Listener {

	private Composite composite;

	private FocusListener fc;

	private Group grpFunction;

	private Text txtFunctionCode;

	private Text txtFunctionDesc;

	private GridData gridData;
	/**
	 * True only after a focus-lost check found no function with the current name.
	 */
	private boolean validFunction;
	/**
	 * Set when an existence check has run since the last edit of the name.
	 */
	private boolean libraryRead = false;

	/**
	 * Constructor for NewFunctionPage.
	 */
	protected NewFunctionPage(IProject aProject) {
		super(FourglStudioFileExtensions.ComponentFileType.Function.getItemName(), "Function Properties",
				"Create a new Function.", aProject);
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

		addFunctionGroup();

		// Validation runs once at creation, so the page's initial completion state reflects the
		// still-empty fields.
		setPageComplete(validatePage());
		setControl(composite);

		if (composite != null) {

			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			// Attaches the F1 help context to the whole page.
			hs.setHelp(composite, "com.calravio.fourglstudio.help.NewFunctionPage");
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Puts the cursor in the name field each time the page is shown.
			txtFunctionCode.setFocus();
		}
	}

	private void addFunctionGroup() {
		GridLayout gl;

		grpFunction = new Group(composite, SWT.NONE);
		grpFunction.setText("Function");
		gl = new GridLayout();
		// Three columns let each row hold a label followed by a text field spanning two columns.
		gl.numColumns = 3;
		grpFunction.setLayout(gl);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		grpFunction.setLayoutData(gridData);

		addComponentCode(grpFunction);
		addComponentDescription(grpFunction);

	}

	private void addComponentCode(Composite composite) {
		Label lbl;

		lbl = new Label(composite, SWT.NONE);
		lbl.setText("&Name:");

		txtFunctionCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
		// The field length is capped at the domain length of a function code.
		txtFunctionCode.setTextLimit(IFourglStudioDomain.functionCode.getLength());
		txtFunctionCode.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Any edit invalidates the previous existence check, so a duplicate error stays
				// hidden until focus leaves the field again.
				setValidFunction(false);
				setFunctionRead(false);
				setPageComplete(validatePage());
			}
		});

		txtFunctionCode.addVerifyListener(getVerifyListener());
		txtFunctionCode.addFocusListener(getFocusListener());

		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.widthHint = 200;
		txtFunctionCode.setLayoutData(gridData);
	}

	private void addComponentDescription(Composite composite) {

		Label lbl = new Label(composite, SWT.NONE);
		lbl.setText("&Description:");

		txtFunctionDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtFunctionDesc.setTextLimit(IFourglStudioDomain.functionDescription.getLength());
		txtFunctionDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.horizontalSpan = 2;
		txtFunctionDesc.setLayoutData(gridData);
	}

	private VerifyListener vf;

	/**
	 * Created once and cached, so every call returns the same listener.
	 */
	private VerifyListener getVerifyListener() {
		if (vf == null) {
			vf = new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					// The candidate is the current text with the typed text appended; if it does
					// not match the function-code domain, doit is false and the edit is rejected.
					e.doit = vt.matchesDomain(txtFunctionCode.getText() + e.text,
							IFourglStudioDomain.functionCode);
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
					// The existence check runs before revalidation so validatePage sees the fresh
					// flags.
					checkFunctionExists();
					setPageComplete(validatePage());
				}
			};
		}
		return fc;
	}

	protected boolean validatePage() {
		// Clearing first keeps an earlier message from staying once the checks pass.
		setErrorMessage(null);
		// Name and description reach the wizard before any check, so the wizard holds them even
		// while the page is invalid.
		getWizardPage().setComponentName(txtFunctionCode.getText());
		getWizardPage().setComponentDescription(txtFunctionDesc.getText());

		// Checks run in this order and stop at the first one that fails.
		if (!hasDevelopmentLicense())
			return false;
		if (!isValidComponentName(txtFunctionCode.getText()))
			return false;
		if (!isValidPackage(txtFunctionCode.getText()))
			return false;
		if (!isValidModule(txtFunctionCode.getText()))
			return false;

		// A duplicate is reported only when a check has run since the last edit and found the name
		// taken.
		if (isFunctionRead() && !isValidFunction()) {
			setErrorMessage("Function " + txtFunctionCode.getText() + " already exists");
			return false;
		}

		// E.g. "ORDR" (4 characters) fails here, while "ORDER1" passes this check.
		if (txtFunctionCode.getText().length() < 5) {
			setErrorMessage("Lenght of name not valid (min 5 char).");
			return false;
		}

		// Any one of $, &, backslash, slash or ~ anywhere in the name rejects it.
		if (txtFunctionCode.getText().indexOf("$") > -1 || txtFunctionCode.getText().indexOf("&") > -1
				|| txtFunctionCode.getText().indexOf("\\") > -1 || txtFunctionCode.getText().indexOf("/") > -1
				|| txtFunctionCode.getText().indexOf("~") > -1) {
			setErrorMessage("illegal character.");
			return false;
		}

		if (!isValidComponentDescription(txtFunctionDesc.getText(), true))
			return false;

		return true;
	}

	private NewSwComponentWizard getWizardPage() {
		// A cast, so the page must sit in a NewSwComponentWizard; any other wizard throws
		// ClassCastException.
		return (NewSwComponentWizard) getWizard();
	}

	public void handleEvent(Event event) {
		// Any event delivered to this listener revalidates the page.
		setPageComplete(validatePage());
	}

	private void checkFunctionExists() {
		// The flag is set before the lookup, so validatePage treats the result as current.
		setFunctionRead(true);
		ICMStore cmStore;
		// A new store is created from the page's project for every check.
		cmStore = CMFactory.createCMStore(getProject());
		// validFunction becomes true when the store reports no existing function of that name.
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Function, txtFunctionCode.getText(),
				true))
			setValidFunction(true);
		else
			setValidFunction(false);
	}

	public boolean isValidFunction() {
		return validFunction;
	}

	public void setValidFunction(boolean validFunction) {
		this.validFunction = validFunction;
	}

	public boolean isFunctionRead() {
		return libraryRead;
	}

	public void setFunctionRead(boolean libraryRead) {
		this.libraryRead = libraryRead;
	}
}
