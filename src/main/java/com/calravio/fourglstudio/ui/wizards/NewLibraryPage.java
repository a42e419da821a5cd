/*
 * Collects the name, description and type of a new library in a wizard page and decides when the
 * page may complete. Every edit of either text field reruns validatePage, which copies both values
 * into the wizard and then runs a chain of checks. Leaving the name field runs store lookups that
 * record their outcome in validLibrary, libraryRead and m_messageDuplicate. validatePage reads
 * those three fields, and the next edit of the name clears the two flags, so a stale lookup cannot
 * block a new name.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;

import java.util.ArrayList;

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
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewLibraryPage extends AbstractNewComponentPage implements Listener {
	private Composite composite;
	private GridData gridData;
	
	NodeList devTasks;
	String taskProjectName;
	String taskLabel;
	private Combo libraryType;
	private FourglstudioComboBox fglCombo;
	private VerifyListener vf;
	private FocusListener fc;
	private Group grpLibrary;
	private Text txtLibraryCode;
    private Text txtLibraryDesc;
    /**
     * Outcome of the latest lookup on focus loss: true when no clashing component was found, false
     * on a clash or a failed browse.
     */
    private boolean validLibrary;
    /**
     * Kind of component that clashed, appended to the duplicate error, so "Table." gives
     * "Component X already exists as Table.".
     */
    private String m_messageDuplicate = "";
    /**
     * True once a lookup has run since the name was last edited; validatePage reports a duplicate
     * only while this is set, so a name that has not been checked is never flagged as existing.
     */
    private boolean libraryRead = false;
    
	
	protected NewLibraryPage(IProject aProject) {
		super(FourglStudioFileExtensions.ComponentFileType.Library.getItemName(), "Library Properties", "Create a new Library.", aProject);
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
	    GridLayout compositeLayout = new GridLayout();
	    compositeLayout.numColumns = 2;
	    compositeLayout.makeColumnsEqualWidth = false;
	    composite.setLayout(compositeLayout);
	    GridData compGridData = new GridData();
	    compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
	    composite.setLayoutData(compGridData);    
	   
	    addLibraryGroup();
	    // Must run after addLibraryGroup because validatePage reads both text fields; with the
	    // fields still empty it sets the initial completion state.
	    setPageComplete(validatePage());
	    setControl(composite);
	    // set help context
		if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.NewLibraryPage");
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Puts the cursor in the name field each time the page is shown, so leaving that field
			// triggers the lookups.
			txtLibraryCode.setFocus() ;
		}

	}
	private void addLibraryGroup() {
		grpLibrary = new Group(composite, SWT.NONE);
		grpLibrary.setText("Library");
		GridLayout gl = new GridLayout();
		// Three columns: each row is a label followed by a control; the text fields span two
		// columns and the type combo spans one.
		gl.numColumns = 3;
		grpLibrary.setLayout(gl);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		grpLibrary.setLayoutData(gridData);

		// Call order fixes the row order, since GridLayout places children in the order they are
		// created.
		addComponentCode(grpLibrary);
		addComponentDescription(grpLibrary);
		addLibraryType (grpLibrary);
	}
	private void addComponentCode(Composite composite) {
        //create component name label
        Label label = new Label(composite,SWT.NONE);
        label.setText("&Name:");
       
        txtLibraryCode = new Text(composite,SWT.BORDER | SWT.SINGLE);
    	// Caps typing at the length of the library code domain.
    	txtLibraryCode.setTextLimit(IFourglStudioDomain.libraryCode.getLength());
    	txtLibraryCode.addModifyListener(new ModifyListener() {
    		public void modifyText(ModifyEvent e) {
    			// A changed name invalidates the last lookup; clearing libraryRead keeps
    			// validatePage from showing a duplicate error until the field loses focus again.
    			setValidLibrary(false);
                setLibraryRead(false);
    	    	setPageComplete(validatePage());    			
    		}
    	});
    	txtLibraryCode.addVerifyListener(getVerifyListener());
    	txtLibraryCode.addFocusListener(getFocusListener());
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        gridData.widthHint = 200;
        txtLibraryCode.setLayoutData(gridData);
    }
    private void addComponentDescription(Composite composite){
        //create component description label
    	Label label = new Label(composite,SWT.NONE);
        label.setText("&Description:");
        
        txtLibraryDesc = new Text(composite,SWT.BORDER | SWT.SINGLE);
        txtLibraryDesc.setTextLimit(IFourglStudioDomain.libraryDescription.getLength());
        txtLibraryDesc.addModifyListener (new ModifyListener() {
    		public void modifyText(ModifyEvent e) {
    	    	setPageComplete(validatePage());
    		}
    	});
        gridData = new GridData();
        gridData.widthHint = 200;
        gridData.horizontalSpan = 2;
        txtLibraryDesc.setLayoutData(gridData);
    }
    /**
     * Created once and cached in vf, so every call returns the same listener.
     */
    private VerifyListener getVerifyListener() {
    	if (vf == null) {
    		vf = new VerifyListener() {

				@Override
				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					// Tests the current text with the inserted text appended to its end; when the
					// result falls outside the library code domain, doit becomes false and the
					// edit is dropped.
					e.doit = vt.matchesDomain(txtLibraryCode.getText() + e.text,
							IFourglStudioDomain.libraryCode);

				}
    			
    		};
    	}
    	return vf;
    }
    private FocusListener getFocusListener() {
    	if (fc == null) {
    		fc = new FocusListener () {
				public void focusGained(FocusEvent focusevent) {}
				public void focusLost(FocusEvent focusevent) {
					// Lookups run in the order library, table, session, UI script, each only while
					// no clash has been found, so m_messageDuplicate names the first kind that
					// matched.
					checkLibraryExists();
					if (isValidLibrary()) {
						checkLibraryExistsAsTable();
					}
					if (isValidLibrary()){
						checkLibraryExistsAsSession();		
					}
					if (isValidLibrary()){
						checkLibraryExistsAsUIScript();		
					}
					// Revalidates at once, so a duplicate shows as soon as focus leaves the field
					// rather than on the next edit.
					setPageComplete(NewLibraryPage.this.validatePage());
				}
    		};
    	}
    	return fc;
    }
    
    private void addLibraryType(Composite parent) {
		// create script type label
		Label label = new Label(parent,SWT.NONE);
		label.setText("&Type:");
		
	    fglCombo = new FourglstudioComboBox(parent, FourglstudioEnums.ComboBoxType.LibraryType, false, SWT.READ_ONLY);
	    libraryType = (Combo) fglCombo.getFourglStudioCombo();
	    // Combo items come from DR_Module's allowed values; the Library type name is set as the
	    // starting text.
	    ArrayList<String> allowedTypes = DR_Module.getAllowedLibraryTypeValues();
	    String []allowedArray = new String [allowedTypes.size()];
	    allowedTypes.toArray(allowedArray);
	    libraryType.setItems(allowedArray);


	    libraryType.setText(FourglstudioEnums.LibraryType.Library.getItemName());
	    gridData = new GridData();
		gridData.widthHint = 200;
	    libraryType.setLayoutData(gridData);
	    
	}
	public String getLibraryType() {
		return libraryType.getText();
	}

	/**
	 * Returns true only when every check passes, stopping at the first failure; the name and
	 * description are pushed into the wizard first, so the wizard holds the current values even
	 * for an invalid page. Example: after a lookup found a table named X, libraryRead is true and
	 * validLibrary false, giving "Component X already exists as Table.".
	 */
	private boolean validatePage() {
		// Clears any earlier message so only the current failure, if any, is shown.
		setErrorMessage(null);

		// set component name to wizard
		getWizardPage().setComponentName(txtLibraryCode.getText());
		getWizardPage().setComponentDescription(txtLibraryDesc.getText());
		// validate component name
		
		
		if (!hasDevelopmentLicense()){
			return false;
		}
		
		if (!isValidComponentName(txtLibraryCode.getText())){
			return false;
		}
		
		if (!isValidPackage(txtLibraryCode.getText())){
			return false;
		}
		
		if (!isValidModule(txtLibraryCode.getText())){
			return false;
		}
		
		if (isLibraryRead() && !isValidLibrary()){
			setErrorMessage("Component " + txtLibraryCode.getText() + " already exists as " + m_messageDuplicate);
			return false;		
		
		}
		// Names of five characters or fewer are rejected without a message from this method:
		// "abcde" fails, "abcdef" goes on to the description check.
		if (txtLibraryCode.getText().length() <= 5){
			return false;
		}
		
		if (!isValidComponentDescription(txtLibraryDesc.getText(), true)){
			return false;
		}
		return true;
	}

	private NewSwComponentWizard getWizardPage() {
		// The page expects to be hosted by NewSwComponentWizard; under any other wizard this cast
		// throws ClassCastException.
		return (NewSwComponentWizard) getWizard();
	}

	public void handleEvent(Event event) {
		// Any SWT event delivered to this page recomputes page completion.
		setPageComplete(validatePage());
	}
	
	private void checkLibraryExists() {
		//CM read the library
			setLibraryRead(true);
			ICMStore cmStore = CMFactory.createCMStore(getProject());
			if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Library, txtLibraryCode.getText(), true)) {
				setValidLibrary(true);
			} else {
				// Only the clash branch writes m_messageDuplicate; a free name leaves the old text
				// in place, and validatePage reads it only while validLibrary is false.
				m_messageDuplicate = "Library.";
				setValidLibrary(false);		
			}			
	}
	private void checkLibraryExistsAsSession() {
		setLibraryRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Session, txtLibraryCode.getText(), true)) {
			setValidLibrary(true);
		} else {
			m_messageDuplicate = "Session.";
			setValidLibrary(false);		
		}		
	}
	/**
	 * Browses library components in the package derived from the trimmed entry and treats a
	 * returned name equal to the entry, ignoring case and surrounding spaces, as an existing UI
	 * script. libraryRead is not set here; in the focus-loss chain checkLibraryExists has already
	 * set it.
	 */
	private void checkLibraryExistsAsUIScript() {
		String moduleName = "";
		String enteredName = txtLibraryCode.getText().trim() ;
		
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		try{
			CmBrowseComponents browseCustom = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Library.getItemType(), CommonFunctions.getErpPackage(enteredName), enteredName,5); 
			browseCustom.setDefaultSelectionAndFilter();
			// We will allow only the following source types.
			BdeFilter filter = browseCustom.getFilter();
			BdeFilter.Expression allowedDataTypeListFilterExpression = null;
			String[] allowedSourceTypeList = {"1", "4", "5"};
			// Folds the three allowed source types into one OR expression, built as OR(eq "5",
			// OR(eq "4", eq "1")) after the last pass.
			for (int i = 0; i < allowedSourceTypeList.length; i++) {
				if(i==0) {
					allowedDataTypeListFilterExpression = 
						filter.createComparisonEqual("DR_Module.sourceType",
															allowedSourceTypeList[i].toString());
				}
				else {
					allowedDataTypeListFilterExpression = 
						filter.createLogicalOr(filter.createComparisonEqual("DR_Module.sourceType",
								allowedSourceTypeList[i].toString()),
								allowedDataTypeListFilterExpression);
				}
			}
			// ANDs the default result filter with the source-type expression, so only those source
			// types are returned.
			browseCustom.setResultFilterExpression(browseCustom.getFilter().createLogicalAnd(
															  browseCustom.getResultFilterExpression(),
															  allowedDataTypeListFilterExpression));
			
			// Now execute the request
			Document responseMessage = browseCustom.execute().getResponseMessageDataAreaAsDocument();
			if(null != responseMessage){
				// Reads only the first name element's last child, so only the first returned
				// component is compared with the entry.
				Node node = responseMessage.getElementsByTagName("name").item(0).getLastChild();
				if(null != node)
					moduleName = node.getNodeValue();
			}
		}catch (Exception e) {
			// A failed browse is reported and marks the name invalid, leaving moduleName empty for
			// the comparison below.
			createMessage(e.getMessage(),e);
			setValidLibrary(false);		
		}
		
		// a UI script with the entered name exists
		if(moduleName.trim().equalsIgnoreCase(enteredName))	{
			m_messageDuplicate = "UI Script.";
			setValidLibrary(false);
		}
		else
		{	
				setValidLibrary(true);
		}
	}
	private void checkLibraryExistsAsTable() {
		setLibraryRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Table, txtLibraryCode.getText(), true)) {
			setValidLibrary(true);
		} else {
			m_messageDuplicate = "Table.";
			setValidLibrary(false);		
		}	
	}
	
	public boolean isValidLibrary() {
		return validLibrary;
	}
	public void setValidLibrary(boolean validLibrary) {
		this.validLibrary = validLibrary;
	}

	public boolean isLibraryRead() {
		return libraryRead;
	}
	public void setLibraryRead(boolean libraryRead) {
		this.libraryRead = libraryRead;
	}
	
}
