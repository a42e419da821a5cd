/*
 * A dialog that lets the user choose a satellite session for the session of the given controller,
 * whose name and description are shown disabled. The satellite name can be typed in and is then
 * checked when the field loses focus. The check loads that session's data and accepts it only if
 * it exists, is a List window and has a non-empty description. The name can also be picked from a
 * browse dialog limited to List windows. Every edit to the name disables OK, so only a passing
 * check or a browse selection turns it back on. The chosen name and description are kept in string
 * fields for the getters.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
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

public class SelectControllerDialog extends Dialog {
	private Composite composite;
	public Text txtMMTSessionName;
	public Text txtMMTSessionDescription;
	public Text txSatelliteName;
	public Text txtSatelliteDescription;
	private Label satelliteLabel;
	private Button btnBrowseSessions;
	private String strSatelliteName;
	/**
	 * Null until a valid check or a browse selection sets it. Editing the name or a failed check
	 * leaves the old value in place.
	 */
	private String strSatelliteDescription;
	
	/**
	 * Built once on first use and reused after that, so repeated getVerifyListener calls return
	 * the same instance.
	 */
	private VerifyListener vf;
	private GridData gridData;
	private DR_Controller tdeController;
	private IFile selectedFile;

	
	

	public SelectControllerDialog(Shell parentShell,
			IFile aFile, DR_Controller tdeController) {
		super(parentShell);
		this.setSelectedFile(aFile);
		this.setTdeController(tdeController);
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Select a Satellite Session.");
	}
	
	/**
	 * Create the dialog area
	 */
	protected Control createDialogArea(Composite parent) {
		
		composite = (Composite) super.createDialogArea(parent);

		
        // set the composite layout
		GridLayout compositeLayout = new GridLayout();
		// The grid has the same shape as the chart dialog's. The first row holds the label, the
		// session name and the session description spanning two cells. The second row holds the
		// label, the satellite name, the satellite description and Browse.
		compositeLayout.numColumns = 4;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;             
		composite.setLayoutData(compGridData); 
		
		addMMTSessionName(composite);
		addMMTSessionDescription(composite);
        addSatelliteName(composite);
        addSatelliteDescription(composite);
        addBrowseSessionsButton(composite);
        
        if(composite!=null){
        	 IWorkbench wb = PlatformUI.getWorkbench();
             IWorkbenchHelpSystem hs = wb.getHelpSystem();
             // Help is attached to the dialog area itself rather than to the parent passed in.
             hs.setHelp(composite,"com.calravio.fourglstudio.help.SelectControllerDialog");
        }
         
        return composite;
	}
		
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
    	super.createButtonsForButtonBar(parent);

        // disable the OK button
    	setOkButton(false);
    }
   
    private void addMMTSessionName(Composite aComposite) {
		// label
		Label programLabel = new Label(aComposite, SWT.NONE);
		programLabel.setText("MMT Session:");
		gridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		programLabel.setLayoutData(gridData);
		// read-only session name
		txtMMTSessionName = new Text(aComposite, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		// The name and description come straight from the controller's public fields, and the
		// widget is disabled as well as read-only.
		txtMMTSessionName.setText(this.tdeController.name);
		txtMMTSessionName.setEnabled(false);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtMMTSessionName.setLayoutData(gridData);
	}

	private void addMMTSessionDescription(Composite aComposite) {
		txtMMTSessionDescription = new Text(aComposite, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		txtMMTSessionDescription.setText(this.tdeController.description);
		txtMMTSessionDescription.setEnabled(false);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		gridData.widthHint = 200;
		txtMMTSessionDescription.setLayoutData(gridData);
	}

	private void addSatelliteName(Composite aComposite) {
		// label
		satelliteLabel = new Label(aComposite, SWT.NONE);
		satelliteLabel.setText("Satellite Session:");
		// satellite session input
		txSatelliteName = new Text(aComposite, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txSatelliteName.setLayoutData(gridData);
		// The field accepts no more characters than the controller-code domain's length.
		txSatelliteName.setTextLimit(IFourglStudioDomain.controllerCode.getLength());
		
		// add focus listener
		txSatelliteName.setFocus();
		// Any non-empty text, even one made only of blanks, goes on to the lookup. Only an empty
		// field reaches the else branch, which just disables OK without showing an error.
		txSatelliteName.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent e) {
				if (!"".equals(txSatelliteName.getText()) && txSatelliteName.getText()!=null){
					readSatelliteName();
				}else
					if (txSatelliteName.getText().trim().equalsIgnoreCase(""))
							 setOkButton(false);
			}
			
			public void focusGained(FocusEvent e) {}
		});
		
		
		// add modify listener
		txSatelliteName.addModifyListener(new ModifyListener(){

			// A typed name has not been checked yet, so every keystroke disables OK until focus
			// leaves the field or Browse supplies a session.
			public void modifyText(ModifyEvent e) {
				setSatelliteName(txSatelliteName.getText());
				setOkButton(false);
			}});
		
		txSatelliteName.addVerifyListener(getVerifyListener());
	}

	private void addSatelliteDescription(Composite aComposite) {
		txtSatelliteDescription = new Text(aComposite, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		txtSatelliteDescription.setEnabled(false);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 200;
		txtSatelliteDescription.setLayoutData(gridData);
	}
	

	private void addBrowseSessionsButton(Composite aComposite) {
		btnBrowseSessions = new Button(aComposite, SWT.PUSH);
		btnBrowseSessions.setText("Browse...");		
		btnBrowseSessions.addSelectionListener(getBrowseButtonSelectionListener());
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		btnBrowseSessions.setLayoutData(gridData);
		
		
	}
	
	private SelectionListener getBrowseButtonSelectionListener(){
		// Create Selection Listener	
    	SelectionListener sl = new SelectionListener(){
    	    	
			public void widgetDefaultSelected(SelectionEvent e) {
				// do nothing			
			}

			public void widgetSelected(SelectionEvent e) {
				openBrowseSessionsDialog();				
			}    	            
    	};
    	    	
    	return sl;
	}
    
    /**
     * The candidate text is the part of the current text before e.start, then e.text, then the
     * part from e.end. For example, pasting "XY" over the "B" of "ABC" gives start 1, end 2 and
     * the candidate "AXYC", which must match the controller-code domain or the edit is dropped.
     */
    private VerifyListener getVerifyListener() 
	{	
		// create verify listener
		if (vf == null) 
		{			
			vf = new VerifyListener() 
			{
				public void verifyText(VerifyEvent e) 
				{
					VerifyText vt = new VerifyText();
					String current = txSatelliteName.getText();
					String result = current.substring(0, e.start) + e.text + current.substring(e.end);
					e.doit = vt.matchesDomain(result, IFourglStudioDomain.controllerCode);				
				}
			};
		
		}
			
		return vf;
    }

	/**
	 * Clears the shown description and disables OK before the lookup, so a failed lookup leaves
	 * nothing from an earlier valid session on screen. The name it checks comes from the stored
	 * field that the modify listener keeps current.
	 */
	private void readSatelliteName(){
		boolean validSession=false;
		txtSatelliteDescription.setText("");
		super.getButton(IDialogConstants.OK_ID).setEnabled(false);
		
		String satelliteSession = getSatelliteName();
		DR_Controller satelliteSessionTDE = (DR_Controller) new GetComponentData(FourglStudioFileExtensions.ComponentFileType.Session.getItemType(), satelliteSession,
				this.getSelectedFile()).getComponentTDE();
		
		// only an existing List window session with a description is accepted
		if (null != satelliteSessionTDE && satelliteSessionTDE.getWindowType().equalsIgnoreCase(FourglstudioEnums.WindowType.List.getItemName())
				&& !satelliteSessionTDE.description.equalsIgnoreCase("")){
			txtSatelliteDescription.setText(satelliteSessionTDE.description);
			this.setSatelliteDescription(satelliteSessionTDE.description);
			validSession=true;
		}
		
		// An error is shown for any rejected session, whether it was missing, not a List window or
		// had an empty description.
		if (!validSession)
        	showWrongSatelliteSessionDialog();
		   
        super.getButton(IDialogConstants.OK_ID).setEnabled(validSession);
	}
	
	private void showWrongSatelliteSessionDialog(){
		// The error box is parented to the active workbench window's shell, not to this dialog's
		// shell.
		MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
      			"Invalid Sattelite Session",  "Session does not exist or is not of type List Window.");
	}
    
    private void openBrowseSessionsDialog(){
		
    	BrowseSessionsDialog brwSessionsDialog = new BrowseSessionsDialog(this.getSelectedFile());    	
		
    	// The package is the first two characters of the file name, so the name must have at least
    	// two characters.
    	String strPackage = this.getSelectedFile().getName().substring(0, 2);
		brwSessionsDialog.setErpPackage(strPackage);		
		// The whole file name is used as the browse filter, unlike the chart dialog, which uses
		// the typed text.
		brwSessionsDialog.setSearchPattern(this.getSelectedFile().getName());		
		
		// Only List windows are offered, matching the window type that readSatelliteName accepts.
		String [] allowedWindowTypes = { FourglstudioEnums.WindowType.List.getItemIndex()};
		brwSessionsDialog.setAllowedWindowTypeList(allowedWindowTypes);
		
		// open the dialog
		if (brwSessionsDialog.open() == IDialogConstants.OK_ID) 
		{
			// get the selected session (code and description)
			List selectedItem = brwSessionsDialog.getReturnObject();			
					
			if(selectedItem != null){
	   			// setText fires the modify listener, which stores the name and disables OK. The
	   			// setOkButton(true) below must come afterwards to turn OK back on. A browsed
	   			// session is not put through readSatelliteName.
	   			txSatelliteName.setText(selectedItem.get(0).toString());
				txtSatelliteDescription.setText(selectedItem.get(1).toString());
				this.setSatelliteDescription(selectedItem.get(1).toString());
				setOkButton(true);	           
    		}           
		}
	}

	private void setOkButton(boolean enabled){
		 super.getButton(IDialogConstants.OK_ID).setEnabled(enabled);
	}
	
	/**
	 * Reads the session name widget directly, so it works only while the dialog's widgets still
	 * exist.
	 */
	public String getProjectName() {
		return txtMMTSessionName.getText();
	}

	public String getSatelliteName() {
		return strSatelliteName;
	}

	public void setSatelliteName(String componentTypeText) {
		this.strSatelliteName = componentTypeText;
	}

	
	public String getSatelliteDescription() {
		return strSatelliteDescription;
	}

	public void setSatelliteDescription(String description) {
		this.strSatelliteDescription = description;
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
	
	
}
