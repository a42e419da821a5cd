/*
 * Offers a single Generate Report check box that picks which of two follow-up pages the wizard
 * treats as done. The box's state is kept in mSelection and read through isGenerateReportSelected,
 * and each change reruns validatePage, which marks the unchosen page, ManualReport or
 * GenerateReportPage, incomplete. This page itself is always complete.
 */
package com.calravio.fourglstudio.ui.wizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Wizard page to choose between generating a report and creating it manually.
 */
public class NewReportSelectionPage extends AbstractNewComponentPage implements Listener {

	/**
	 * 
	 * Selection indicator.
	 */
	private boolean mSelection = false;

	/**
	 * 
	 * GUI Composite layout.
	 */
	private Composite composite;

	/**
	 * 
	 * Grid data reference.
	 */
	private GridData gridData;

	private Group grpReport;

	private Button chkMode;

	private Button button;

	/**
	 * 
	 * Constructor
	 * 
	 * @param aProject
	 */
	protected NewReportSelectionPage(IProject aProject) {
		super("Report", "Select Report Mode", "Create a new Report.", aProject);
	}

	public void createControl(Composite parent) {

		// Set control
		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);

		addReportGroup();

		// Runs once with mSelection false, so the generate page starts out marked incomplete; both
		// follow-up pages must already be in the wizard at this point.
		setPageComplete(validatePage());

		setControl(composite);

		if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.NewReportSelectionPage");
		}
	}

	private void addReportGroup() {

		grpReport = new Group(composite, SWT.NONE);
		grpReport.setText("Report &Selection Mode");

		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		grpReport.setLayout(gl);

		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 3;
		grpReport.setLayoutData(gridData);

		addSelectMode();
	}

	/**
	 * 
	 * Add the option for generate report mode.
	 */
	private void addSelectMode() {
		chkMode = createCheckBox(grpReport, "Generate Report");
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		chkMode.setLayoutData(gridData);
		chkMode.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent a_e) {

			}

			public void widgetSelected(SelectionEvent a_e) {

				// The field mirrors the box only through this listener; no other code in this
				// class changes it.
				mSelection = chkMode.getSelection();
				setPageComplete(validatePage());
			}
		});
	}

	private Button createCheckBox(Composite aComposite, String aText) {
		button = new Button(aComposite, SWT.CHECK);
		button.setText(aText);

		return button;
	}

	public void handleEvent(Event event) {
		setPageComplete(validatePage());
	}

	/**
	 * 
	 * Validate the page.
	 */
	private boolean validatePage() {
		// Ticking the box sets mSelection true and marks the manual page incomplete; clearing it
		// marks the generate page incomplete instead. The page named ManualReport must be a
		// NewReportManualPage, as it is cast without a check.
		if (mSelection) {
			((NewReportManualPage) getWizard().getPage("ManualReport")).setPageComplete(false);
		} else {
			((NewReportGeneratePage) getWizard().getPage("GenerateReportPage")).setPageComplete(false);
		}

		// Always true, so this page never blocks the wizard; it only steers the completeness of
		// the other two.
		return true;
	}

	/**
	 * 
	 * Method to check if the report is to be generated.
	 */
	public boolean isGenerateReportSelected() {
		return mSelection;
	}
}
