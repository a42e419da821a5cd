/*
 * Modal dialog that shows a test's package and module as read-only labels. It lets the user enter
 * a component name of at most two characters, with "01" as the default. Pressing a button writes
 * that text back into the shared CM_TestData as m_testName.
 */
package com.calravio.fourglstudio.test.cmtest;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CM_ActivityTestInputDialog extends Dialog {

	private CM_TestCase.CM_TestData m_testData;

	protected CM_ActivityTestInputDialog(Shell parentShell,
			CM_TestCase.CM_TestData testData) {
		super(parentShell);
		this.setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE
				| SWT.BORDER | SWT.APPLICATION_MODAL);
		m_testData = testData;
		// Make this a modal dialog:
		this.setBlockOnOpen(true);
	}

	protected void configureShell(Shell shell) {
		shell.setText("CM test properties");
		shell.setSize(DEFAULT_SIZE_X, DEFAULT_SIZE_Y);
		Monitor primaryDisplay = shell.getDisplay()
				.getPrimaryMonitor();
		// center the dialog on the primary monitor
		Rectangle display = primaryDisplay.getBounds();
		int iY = display.height / 2;
		int iX = display.width / 2;
		int iX1 = DEFAULT_SIZE_X / 2;
		int iY1 = DEFAULT_SIZE_Y / 2;
		// On a 1920x1080 primary monitor, iX=960 and iY=540 minus half of 210x220 places the shell
		// at (855, 430). The monitor's own x/y origin is not added.
		shell.setLocation(iX - iX1, iY - iY1);
		super.configureShell(shell);
	}

	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		composite.setLayout(layout);

		Label readOnlyLabel = new Label(composite,
				SWT.NORMAL);
		readOnlyLabel.setText("Package:           ");
		Label packageName = new Label(composite,
				SWT.NORMAL);
		packageName.setText(m_testData.m_testPackage);

		readOnlyLabel = new Label(composite, SWT.NORMAL);
		readOnlyLabel.setText("Module: ");
		Label moduleName = new Label(composite,
				SWT.NORMAL);
		moduleName.setText(m_testData.m_testModule);

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);

		readOnlyLabel = new Label(composite, SWT.NORMAL);
		readOnlyLabel.setText("Component Name: ");
		m_componentName = new Text(composite, SWT.BORDER | SWT.FLAT);
		m_componentName.setText("01");
		m_componentName.setLayoutData(gd);
		// The two-character limit fits the two-digit default "01".
		m_componentName.setTextLimit(2);

		return composite;
	}

	protected void buttonPressed(int buttonId) {
		// The text is copied for every button, including Cancel, so the shared test data changes
		// however the dialog closes.
		m_testData.m_testName = m_componentName.getText();
		super.buttonPressed(buttonId);
	}

	/**
	 * Used both for the shell size and for the centring offsets in configureShell.
	 */
	private static int DEFAULT_SIZE_X = 210;
	private static int DEFAULT_SIZE_Y = 220;

	private Text m_componentName = null;

}
