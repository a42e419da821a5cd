/*
 * Shows a modal dialog in which the user picks a report for the current session, either by typing
 * its name or by choosing it in a BrowseComponentsDialog, and enters a report group. The session
 * name and description are shown read-only from the DR_Controller. Typing the name updates
 * strReportName. Leaving the name field looks up the report's description in the project's CM
 * store, while Browse fills in both name and description from the chosen row. Each of these paths
 * re-runs setOkButton, which keeps OK disabled until name, description and group are all
 * non-empty, and the getters expose those three values.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class SelectReportDialog extends Dialog
{	
	/**
	 * Dialog area returned by createDialogArea; it carries the four-column grid into which every
	 * widget is added.
	 */
	private Composite composite;
	
	public Text txtSessionName;
	public Text txtSessionDescription;
	
	public Text txtReportName;
	public Text txtReportDescription;
	public Text txtReportGroup;
	
	private Button btnBrowseReports;

	private Label reportLabel;
	private Label reportGroupLabel;

	/**
	 * These start as empty strings so setOkButton can compare them before any input; OK needs all
	 * three to be non-empty.
	 */
	private String strReportName = "";
	private String strReportDescription = "";
	private String strReportGroup = "";
	
	/**
	 * Holds the listener most recently built by getVerifyListener; each call replaces it with a
	 * new instance.
	 */
	private VerifyListener vf;
	/**
	 * Scratch field reassigned for every widget; each widget gets a fresh GridData, so reassigning
	 * it never changes an earlier widget's layout.
	 */
	private GridData gridData;
	private DR_Controller tdeController;
	
	/**
	 * Filled by readReportName only when the CM store returns a description.
	 */
	private DR_Report tdeReport = new DR_Report();

	private IFile selectedFile;

	/**
	 * Only stores the file and controller; widgets are built later, when the dialog opens, and
	 * createDialogArea reads the session texts from the controller.
	 */
	public SelectReportDialog(Shell parentShell, IFile aFile, DR_Controller tdeController)
	{
		super(parentShell);
		
		setSelectedFile(aFile);
		setTdeController(tdeController);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Select a Report.");
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		
		// create a composite with standard margins and spacing
		composite = (Composite) super.createDialogArea(parent);
		
		GridLayout compositeLayout = new GridLayout();		
		// With four columns the rows come out as: Session label, session name, session description
		// spanning two cells; then Report label, name, description, Browse; then Report Group
		// label and group field.
		compositeLayout.numColumns = 4;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);				
		
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;				
		composite.setLayoutData(compGridData);
		
		// Call order matters because GridLayout places controls in creation order, so reordering
		// these calls moves widgets into other cells.
		addSessionName(composite);
		addSessionDescription(composite);
		addReportName(composite);
		addReportDescription(composite);
		addBrowseReportsButton(composite);
		addReportGroup(composite);

		if (parent != null)
		{
			//get a hook to the workbench
			IWorkbench wb = PlatformUI.getWorkbench();
			//get a hook to the workbench help system
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			//associate the dialog with its help context
			hs.setHelp(parent,"com.calravio.fourglstudio.help.SelectReportDialog");
		}

		return composite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// OK starts disabled; the button exists only after the super call, and setOkButton enables
		// it once all three values are present.
		super.getButton(IDialogConstants.OK_ID).setEnabled(false);
	}
	
	private void addSessionName(Composite aComposite)
	{
		Label programLabel = new Label(aComposite, SWT.NULL);				
		programLabel.setText("Session:");
		gridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		programLabel.setLayoutData(gridData);
		
		txtSessionName = new Text(aComposite, SWT.SINGLE|SWT.READ_ONLY|SWT.BORDER);
		txtSessionName.setText(tdeController.getSessionName());
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 110;
		txtSessionName.setLayoutData(gridData);
	}
	
	private void addSessionDescription(Composite aComposite)
	{
		txtSessionDescription = new Text(aComposite, SWT.SINGLE|SWT.READ_ONLY|SWT.BORDER);
		txtSessionDescription.setText(tdeController.getSessionDescription());
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 200;
		// Spanning two columns lets label, name and description fill all four columns of the first
		// row.
		gridData.horizontalSpan = 2;
		txtSessionDescription.setLayoutData(gridData);
	}
	
	private void addReportName(Composite aComposite)
	{
		reportLabel = new Label(aComposite, SWT.NULL);
		reportLabel.setText("Report:");

		txtReportName = new Text(aComposite, SWT.BORDER|SWT.SINGLE);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtReportName.setLayoutData(gridData);
		// The text limit and the verify listener both take the report relation domain, so the
		// length cap and the content check agree.
		txtReportName.setTextLimit(IFourglStudioDomain.reportRelation.getLength());
		txtReportName.setFocus();
		
		txtReportName.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) 
			{
			}

			public void focusLost(FocusEvent e) 
			{
				//If the report name is filled in, look up the description of the report.
				if ((txtReportName.getText() != null) && (txtReportName.getText() != ""))
				{
					readReportName();
				}
			}
		});

		txtReportName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Keeps strReportName in step with the field and re-evaluates OK; the description
				// only changes through readReportName or Browse.
				setReportName(txtReportName.getText());
				setOkButton();
			}
		});

		txtReportName.addVerifyListener(getVerifyListener(txtReportName, IFourglStudioDomain.reportRelation));						
	}

	private void addReportDescription(Composite aComposite)
	{
		txtReportDescription = new Text(aComposite, SWT.SINGLE|SWT.READ_ONLY|SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 200;
		txtReportDescription.setLayoutData(gridData);
	}

	private void addReportGroup(Composite aComposite)
	{
		reportGroupLabel = new Label(aComposite, SWT.NULL);
		reportGroupLabel.setText("Report Group:");

		txtReportGroup = new Text(aComposite, SWT.BORDER|SWT.SINGLE);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtReportGroup.setLayoutData(gridData);
		// The group field is capped by the group number domain's length, and the same domain
		// drives its verify listener.
		txtReportGroup.setTextLimit(IFourglStudioDomain.groupNumber.getLength());

		txtReportGroup.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				setReportGroup(txtReportGroup.getText());
				setOkButton();
			}
		});
		txtReportGroup.addVerifyListener(getVerifyListener(txtReportGroup, IFourglStudioDomain.groupNumber));						
	}
	
	private void addBrowseReportsButton(Composite aComposite)
	{
		btnBrowseReports = new Button(aComposite, SWT.PUSH);		
		btnBrowseReports.setText("Browse...");
		btnBrowseReports.addSelectionListener(getBrowseButtonSelectionListener());
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		btnBrowseReports.setLayoutData(gridData);
	}		
	
	private SelectionListener getBrowseButtonSelectionListener()
	{
		SelectionListener sl = new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e) 
			{
		    	openBrowseReportsDialog();		    	
			}
			public void widgetDefaultSelected(SelectionEvent e){}
		};
		
		return sl;
	}
	
	private VerifyListener getVerifyListener(Text txtField, Domain aDomain)
	{
		vf = new VerifyListener()
		{
			public void verifyText(VerifyEvent e)
			{
				VerifyText vt = new VerifyText();

				//check the resulting text against the domain
				String current = txtField.getText();
				// Builds the text as it would look after the edit by splicing e.text over the
				// range start to end; e.g. "AB" with "C" typed at 2 gives "AB"+"C"+"" = "ABC", and
				// Backspace there (start 1, end 2, text "") gives "A". Setting doit to false
				// rejects the edit.
				e.doit = vt.matchesDomain((current.substring(0, e.start) + e.text + current.substring(e.end)) , aDomain);
			}
		};
		
		return vf;		
	}

	private void readReportName()
	{
		String description;
		// Clears the description and disables OK first, so a name that the store cannot find does
		// not keep an earlier description and enable OK.
		txtReportDescription.setText("");
		setReportDescription("");
		setOkButton();

		// A CM store is created for the selected file's project on every lookup.
		ICMStore cmStore = CMFactory.createCMStore(getSelectedFile().getProject());
		description = cmStore.getComponentDescription(ComponentFileType.Report, strReportName);

		// A null description means the report was not found, so the fields stay cleared.
		if (description != null)
		{
			tdeReport.name = strReportName;
			tdeReport.description = description;
			
			txtReportDescription.setText(description);
			setReportDescription(description);
			setOkButton();
		}
	}

	private void openBrowseReportsDialog()
	{
		BrowseComponentsDialog brwReportsDialog = new BrowseComponentsDialog(getSelectedFile(),
				ComponentFileType.Report.getItemType());
		// The first two characters of the selected file's name are passed to setErpPackage.
		String strPackage = getSelectedFile().getName().substring(0, 2);
		brwReportsDialog.setErpPackage(strPackage);
		// Whatever is already typed is handed over as the search pattern.
		brwReportsDialog.setSearchPattern(txtReportName.getText());
		
		if (brwReportsDialog.open() == Window.OK)
		{
			// The returned list holds the report name at index 0 and its description at index 1.
			List selectedItem = brwReportsDialog.getReturnObject();
			
			if (selectedItem != null)
			{
				// setText fires the modify listener, which stores the name and re-runs setOkButton
				// while the description is still the old one; the explicit setOkButton below
				// re-evaluates once the new description is stored.
				txtReportName.setText((selectedItem.get(0)).toString());
				txtReportDescription.setText((selectedItem.get(1)).toString());
				setReportDescription((selectedItem.get(1)).toString());
			    
			    setOkButton();		    			    	
			}
		}
	}

	public String getReportName()
	{
		return strReportName;
	}

	public void setReportName(String componentTypeText)
	{
		this.strReportName = componentTypeText;
	}

	public DR_Controller getTdeController() {
		return tdeController;
	}

	public void setTdeController(DR_Controller tdeController) {
		this.tdeController = tdeController;
	}

	public IFile getSelectedFile() {
		return selectedFile;
	}

	public void setSelectedFile(IFile selectedFile) {
		this.selectedFile = selectedFile;
	}

	public String getReportGroup() {
		return strReportGroup;
	}

	public void setReportGroup(String strReportGroup) {
		this.strReportGroup = strReportGroup;
	}


	public String getReportDescription() {
		return strReportDescription;
	}

	public void setReportDescription(String strReportDescription) {
		this.strReportDescription = strReportDescription;
	}
	
	private void setOkButton()
	{
		// OK is enabled only when none of the three is empty; e.g. name and description set but
		// group empty keeps it disabled.
		if (getReportDescription().equalsIgnoreCase("") || getReportName().equalsIgnoreCase("")
				|| getReportGroup().equalsIgnoreCase(""))
		{
			super.getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
		else
		{
			super.getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}
}
