/*
 * Collects the name and description of a new menu and decides when the page may complete. Each
 * edit reruns validatePage, which copies both values into the wizard and checks them in turn.
 * Leaving the name field asks the project's store whether a menu of that name exists and records
 * the answer in validMenu and menuRead. validatePage reads both flags, and the next name edit
 * clears them.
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

public class NewMenuPage extends AbstractNewComponentPage implements Listener {
	/**
	 * Result of the last store lookup: true when no menu with the entered name was found.
	 */
	private boolean validMenu;
    /**
     * True once a lookup has run since the last name edit; while false, no duplicate error is
     * shown.
     */
    private boolean menuRead = false;

	private Composite composite;
	private FocusListener fc;
	private Group grpMenu;
	private Text txtMenuCode;
    private Text txtMenuDesc;
    private GridData gd;
    private VerifyListener vf;
    
	protected NewMenuPage(IProject aProject) {
		super(FourglStudioFileExtensions.ComponentFileType.Menu.getItemName(), "Menu Properties", "Create a new Menu.", aProject);
	}
	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
	    GridLayout compositeLayout = new GridLayout();
	    compositeLayout.makeColumnsEqualWidth = false;
	    // A default GridLayout has one column, so the menu group sits alone on its row.
	    composite.setLayout(compositeLayout);
	    GridData compGridData = new GridData();
	    compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
	    composite.setLayoutData(compGridData);    
	   
	    addMenuGroup();
    	setPageComplete(validatePage());
	    setControl(composite);
	    if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.NewMenuPage");
	    }
	    
	}
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			txtMenuCode.setFocus();
		}
	}

	private void addMenuGroup() {
		grpMenu = new Group(composite, SWT.NONE);
		grpMenu.setText("Menu");
		GridLayout gl = new GridLayout();
		// Three columns: each row is a label plus a text field spanning the other two.
		gl.numColumns = 3;		
		grpMenu.setLayout(gl);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		grpMenu.setLayoutData(gd);
		addComponentCode(grpMenu);
		addComponentDescription(grpMenu);
	}
	private void addComponentCode(Composite composite) {
        //create component name label
        Label label = new Label(composite,SWT.NONE);
        label.setText("&Name:");
       
        txtMenuCode = new Text(composite,SWT.BORDER | SWT.SINGLE);
    	txtMenuCode.setTextLimit(IFourglStudioDomain.menuCode.getLength());
    	txtMenuCode.addModifyListener(new ModifyListener() {
    		public void modifyText(ModifyEvent e) {
    			// Editing the name discards the last lookup, so a duplicate found for an earlier
    			// name cannot block the new one.
    			setValidMenu(false);
                setMenuRead(false);
    	    	setPageComplete(validatePage());    			
    		}
    	});
    	txtMenuCode.addVerifyListener(getVerifyListener());
    	txtMenuCode.addFocusListener(getFocusListener());
        // Fills and grabs horizontal space, with 200 pixels as the preferred width.
        gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        gd.widthHint = 200;
        gd.horizontalSpan = 2;
        txtMenuCode.setLayoutData(gd);

    }
    private void addComponentDescription(Composite composite){
        //create component description label
    	Label label = new Label(composite,SWT.NONE);
        label.setText("&Description:");
        
        txtMenuDesc = new Text(composite,SWT.BORDER | SWT.SINGLE);
        txtMenuDesc.setTextLimit(IFourglStudioDomain.menuDescription.getLength());
        txtMenuDesc.addModifyListener (new ModifyListener() {
    		public void modifyText(ModifyEvent e) {
    	    	setPageComplete(validatePage());
    		}
    	});
        gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        gd.widthHint = 200;
        gd.horizontalSpan = 2;
        txtMenuDesc.setLayoutData(gd);
    }
    /**
     * Created once and cached in vf, so every call returns the same listener.
     */
    private VerifyListener getVerifyListener() {
    	if (vf == null) {
    		vf = new VerifyListener() {
				@Override
				public void verifyText(VerifyEvent e) {
					// The current text with the typed text appended to its end must match the
					// domain; otherwise doit is set false and the edit is dropped.
					VerifyText vt = new VerifyText();
					//check for matches of the menu code domain
					e.doit = vt.matchesDomain(txtMenuCode.getText() + e.text,
							IFourglStudioDomain.menuCode);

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
					//checks to see menu exists
					checkMenuExists();
					// Revalidates at once, so a found duplicate is reported as soon as focus
					// leaves the field.
					setPageComplete(NewMenuPage.this.validatePage());
				}
    		};
    	}
    	return fc;
    }
    
	/**
	 * Stops at the first failing check and returns false; the name and description reach the
	 * wizard before any check, so it sees the current values. The length rule needs at least eight
	 * characters: "abcdefg" fails with a message, while "abcdefgh" continues to the duplicate
	 * check.
	 */
	private boolean validatePage() {
		setErrorMessage(null);

		// set component name to wizard
		getWizardPage().setComponentName(txtMenuCode.getText());
		getWizardPage().setComponentDescription(txtMenuDesc.getText());
		// validate component name
		if (!isValidComponentName(txtMenuCode.getText())){
			return false;
		}
		
		if (!isValidPackage(txtMenuCode.getText())){
			return false;
		}
		
		if (!isValidModule(txtMenuCode.getText())){
			return false;
		}
		
		if (txtMenuCode.getText().length() <= 7){
			setErrorMessage("The length of Menu Name is not valid.");

			return false;
		}
		
		if (isMenuRead() && !isValidMenu()){
			setErrorMessage("Menu " + txtMenuCode.getText() + " already exists");
			return false;	
		}
		// An empty description is rejected here with its own message before the shared description
		// check, which this page calls with false where the library page passes true.
		if (txtMenuDesc.getText().equals("")){
			setErrorMessage("Menu should have a description");
			return false;		
		}
		if (!isValidComponentDescription(txtMenuDesc.getText(), false)){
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
	
	private void checkMenuExists() {
		//CM read the menu
        setValidMenu(true);

		// Sets the read flag before querying, so validatePage takes the validMenu result into
		// account from now on.
		setMenuRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Menu, txtMenuCode.getText(), true)) {
			setValidMenu(true);
		} else {

			setValidMenu(false);		
		}			
	}
	
	public boolean isValidMenu() {
		return validMenu;
	}
	public void setValidMenu(boolean validMenu) {
		this.validMenu = validMenu;
	}

	public boolean isMenuRead() {
		return menuRead;
	}
	public void setMenuRead(boolean menuRead) {
		this.menuRead = menuRead;
	}	
}
