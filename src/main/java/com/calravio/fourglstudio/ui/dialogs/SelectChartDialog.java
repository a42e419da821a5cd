/*
 * A dialog that lets the user pick a chart and a chart group for the session held by the given
 * controller, and shows that session's name and description read-only. The chart name can be typed
 * or filled in from a browse dialog, which also fills the read-only chart description. Both
 * editable fields reject any edit whose resulting text fails their domain check. Each change to
 * the name or group copies the text into a string field and recomputes the OK state, so OK is
 * enabled only while both are non-empty. Callers read the choice through getChartName,
 * getChartDescription and getChartGroup.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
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

public class SelectChartDialog extends Dialog {
	private Composite composite;
	public Text txtSessionName;
	public Text txtSessionDescription;
	
	public Text txtChartName;
	public Text txtChartDescription;
	public Text txtChartGroup;
	
	private Label chartLabel;
	private Label chartGroupLabel;
	
	/**
	 * Copies of the field texts, kept current by the modify listeners and the browse result; the
	 * getters return these rather than reading the widgets.
	 */
	private String strChartName;
	/**
	 * Stays "undefined" until Browse returns a selection; typing a chart name by hand never
	 * changes it.
	 */
	private String strChartDescription="undefined";
	private String strChartGroup;
	
	/**
	 * Holds the listener built by the latest getVerifyListener call; each call replaces it, so it
	 * does not belong to any one field.
	 */
	private VerifyListener vf;
	/**
	 * Scratch layout data, reassigned for each widget as it is added.
	 */
	private GridData gridData;
	private DR_Controller tdeController;
	private IFile selectedFile;
	private Button btnBrowseCharts;
	/**
	 * Passed to the browse dialog as the kind of component to list.
	 */
	public static final String TYPE_CHART = "chart";

	public SelectChartDialog(Shell parentShell,
			IFile aFile, DR_Controller tdeController) {
		super(parentShell);
		this.setSelectedFile(aFile);
		this.setTdeController(tdeController);
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Select a Chart.");
	}
	
	/**
	 * Create the dialog area
	 */
	protected Control createDialogArea(Composite parent) {
		
		composite = (Composite) super.createDialogArea(parent);
		
        // set the composite layout
		GridLayout compositeLayout = new GridLayout();
		// Four columns give three rows: "Session:" label, session name, and session description
		// spanning two cells; "Chart:" label, chart name, chart description and Browse; then the
		// group label and field.
		compositeLayout.numColumns = 4;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;             
		composite.setLayoutData(compGridData); 
	
		// GridLayout fills cells left to right, so these calls must keep this order; swapping any
		// two moves widgets into the wrong row.
		addSessionName(composite);
        addSessionDescription(composite);
        addChartName(composite);
        addChartDescription(composite);
        addBrowseChartsButton(composite);
        addChartGroup(composite);
      
        if(parent!=null){
        	 IWorkbench wb = PlatformUI.getWorkbench();
             IWorkbenchHelpSystem hs = wb.getHelpSystem();
             hs.setHelp(parent,"com.calravio.fourglstudio.help.SelectChartDialog");
        }
         
        return composite;
	}
		
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
    	super.createButtonsForButtonBar(parent);

        // disable the OK button
    	super.getButton(IDialogConstants.OK_ID).setEnabled(false);
    }
   
	private void addSessionName(Composite aComposite) {
		// label
		Label programLabel = new Label(aComposite, SWT.NONE);
		programLabel.setText("Session:");
		gridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		programLabel.setLayoutData(gridData);

		// read-only session name
		txtSessionName = new Text(aComposite, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		txtSessionName.setText(this.tdeController.getSessionName());
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 110;
		txtSessionName.setLayoutData(gridData);
	}

	private void addSessionDescription(Composite aComposite) {
		txtSessionDescription = new Text(aComposite, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		txtSessionDescription.setText(this.tdeController.getSessionDescription());
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 200;
		gridData.horizontalSpan = 2;
		txtSessionDescription.setLayoutData(gridData);
	}

	private void addChartName(Composite aComposite) {
		// label
		chartLabel = new Label(aComposite, SWT.NONE);
		chartLabel.setText("Chart:");
		// chart name input
		txtChartName = new Text(aComposite, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtChartName.setLayoutData(gridData);
		// The field accepts no more characters than the chart domain's length.
		txtChartName.setTextLimit(IFourglStudioDomain.chartRelation.getLength());
		
		txtChartName.setFocus();
		txtChartName.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				// The text is stored before the OK state is recomputed, because setOkButton reads
				// the stored value rather than the widget.
				setChartName(txtChartName.getText());
				setOkButton();
				
			}});
		
		txtChartName.addVerifyListener(getVerifyListener(txtChartName, IFourglStudioDomain.chartRelation));
	}

	private void addChartDescription(Composite aComposite) {
		txtChartDescription = new Text(aComposite, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 200;
		txtChartDescription.setLayoutData(gridData);
	}
	
	private void addChartGroup(Composite aComposite) {
		chartGroupLabel = new Label(aComposite, SWT.NONE);
		chartGroupLabel.setText("Chart Group:");
		txtChartGroup = new Text(aComposite, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtChartGroup.setLayoutData(gridData);
		// The field accepts no more characters than the group domain's length.
		txtChartGroup.setTextLimit(IFourglStudioDomain.groupNumber.getLength());
		
		txtChartGroup.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				setChartGroup(txtChartGroup.getText());
				setOkButton();	
			}});
		
		txtChartGroup.addVerifyListener(getVerifyListener(txtChartGroup, IFourglStudioDomain.groupNumber));
	}
	
	
	private void addBrowseChartsButton(Composite aComposite) {
		btnBrowseCharts = new Button(aComposite, SWT.PUSH);
		btnBrowseCharts.setText("Browse...");
		btnBrowseCharts.addSelectionListener(getBrowseButtonSelectionListener());
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		btnBrowseCharts.setLayoutData(gridData);
		
		
	}
	
	private SelectionListener getBrowseButtonSelectionListener(){
		// Create Selection Listener	
    	SelectionListener sl = new SelectionListener(){
    	    	
			public void widgetDefaultSelected(SelectionEvent e) {
				// do nothing			
			}

			public void widgetSelected(SelectionEvent e) {
				openBrowseChartsDialog();				
			}    	            
    	};
    	    	
    	return sl;
	}
    
    /**
     * Builds the text the field would hold after the edit and vetoes the edit through doit when
     * that text fails the domain. For example, with "AB" in the field, typing "C" at the end gives
     * start = end = 2 and the candidate "ABC"; deleting the "B" gives start 1, end 2, empty text
     * and the candidate "A".
     */
    private VerifyListener getVerifyListener(final Text txtField, final Domain aDomain) {
		vf = new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				VerifyText vt = new VerifyText();
				String oldText = txtField.getText();
				e.doit = vt.matchesDomain(oldText.substring(0, e.start)+e.text+oldText.substring(e.end),aDomain);				
			}
		};
		
		return vf;
    }
	
	private void openBrowseChartsDialog(){
    	BrowseComponentsDialog brwChartsDialog = new BrowseComponentsDialog(this.getSelectedFile(), TYPE_CHART);    	
		// The package is the first two characters of the file name, so the name must have at least
		// two characters or substring throws.
		String strPackage = this.getSelectedFile().getName().substring(0, 2);
    	brwChartsDialog.setErpPackage(strPackage);		
		// Whatever chart name is already typed becomes the browse filter.
		brwChartsDialog.setSearchPattern(txtChartName.getText());		
		
		// open the dialog
		if (brwChartsDialog.open() == IDialogConstants.OK_ID) 
		{
			// get the selected chart (code and description)
			List selectedItem = brwChartsDialog.getReturnObject();			
					
			// The list holds the code at index 0 and the description at index 1. Setting
			// txtChartName fires its modify listener, which stores the name and updates OK. The
			// description is set only here.
			if(selectedItem != null){
	   			txtChartName.setText(selectedItem.get(0).toString());
				txtChartDescription.setText(selectedItem.get(1).toString());
				this.setChartDescription(selectedItem.get(1).toString());
				setOkButton();	                    	           
    		}
           
		}
	}

	public String getChartName() {
		return strChartName;
	}

	public void setChartName(String componentTypeText) {
		this.strChartName = componentTypeText;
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
	
	public String getChartGroup() {
		return strChartGroup;
	}

	public void setChartGroup(String strChartGroup) {
		this.strChartGroup = strChartGroup;
	}

	public String getChartDescription() {
		return strChartDescription;
	}

	public void setChartDescription(String strChartDescription) {
		this.strChartDescription = strChartDescription;
	}
	
	/**
	 * OK is enabled only when both name and group are non-null and non-empty. A blank-only value
	 * counts as filled. For example, name "X" with group "" leaves OK disabled.
	 */
	private void setOkButton(){
		if(null ==this.getChartName()||this.getChartName().equalsIgnoreCase("")||
		   null ==this.getChartGroup()||this.getChartGroup().equalsIgnoreCase("")){
			super.getButton(IDialogConstants.OK_ID).setEnabled(false);
		}else
			super.getButton(IDialogConstants.OK_ID).setEnabled(true);
	}
	
}
