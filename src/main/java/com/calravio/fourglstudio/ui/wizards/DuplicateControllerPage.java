/*
 * Wizard page that shows a controller read from the selected file and collects a target name and
 * description for its duplicate. The constructor loads the controller before createControl runs.
 * If loading fails, the page shows only the project and type rows and can't be completed. Edits
 * are written straight into tdeController. tdeSavedController keeps the source's session reference
 * and module, so the two radio buttons can switch between copying the program script and referring
 * to the source session. Each edit re-runs validatePage, which also applies the radio choice to
 * the controller. When the target name field loses focus, the CM store is checked for an existing
 * Session, Table or Library of that name, and that result counts only until the next edit.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class DuplicateControllerPage extends AbstractNewComponentPage implements Listener {

	private IResource selectedResource;
	private ComponentFileType swComponentType;
	private Text projectName;
	private Text componentType;
	private Text txtSourceComponentCode;
	private Text txtSourceComponentDesc;
	private Text txtTargetComponentCode;
	private Text txtTargetComponentDesc;
	private Button rdbDuplScript;
	private Button rdbCreateRef;
	private Composite composite;
	private GridData gridData;
	/**
	 * Holds the edited duplicate; stays null when the source file could not be read.
	 */
	private DR_Controller tdeController = null;
	/**
	 * Holds only the source's session reference and module, used to restore them when the radio
	 * choice changes.
	 */
	private DR_Controller tdeSavedController = null;
	private VerifyListener vf;
	private FocusListener fc;
	/**
	 * Result of the last existence check; true means no clash was found.
	 */
	private boolean validSession = false;
	/**
	 * Set only by the existence checks on focus loss and cleared on every edit of the target name,
	 * so a stale result is never applied.
	 */
	private boolean sessionRead = false;
	/**
	 * Names the kind of component the last clash was found as, used in the error message.
	 */
	private String m_messageDuplicate = "";
	
	/**
	 * Constructor.
	 * @param aResource
	 * @param aComponentType
	 */

	protected DuplicateControllerPage(IResource aResource, ComponentFileType aComponentType ) {
		super("selectComponent", "ERP LN Studio Software Component",
				"Duplicate a ERP LN Studio Software Component.", aResource.getProject() );
		setSelectedResource(aResource);
		setSwComponentType(aComponentType);
		// Runs before any control exists, so createControl can tell from tdeController whether the
		// source could be read.
		setTde();
	}

	/**
	 * This method contains all the logic to create and add
	 * a contents to the wizard page.
	 */
	public void createControl(Composite parent) {
		// create the composite
		composite = new Composite(parent, SWT.NONE);

		// set the layout of the composite
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		// set the layoutData of the composite
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);

		addProjectName();
		addComponentType();
		// The rows added after this point read fields of tdeController, so building stops here
		// when it is null.
		if (tdeController == null) {
			setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read. Duplication not allowed.");
			setPageComplete(false);
			setControl(composite);
			return;
		}
		addSourceComponentCode();
		addSourceDescription();
		addTargetComponentCode();
		addTargetDescription();

		addReferenceOptions();
		
		// Validates the prefilled target name, which equals the source name. No clash is reported
		// yet, because sessionRead stays false until the field first loses focus.
		setPageComplete(validatePage());

		setControl(composite);

		if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();

			hs.setHelp(composite, "com.calravio.fourglstudio.help.DuplicateControllerPage");
		}

	}

	/**
	 * Controls user interface interaction.
	 * @return boolean
	 */
	private boolean validatePage() {
		// Cleared first so an old message doesn't remain once the page becomes valid.
		setErrorMessage(null);
		
		//check if the source component has validation errors
		if(!super.sourceIsValid(getTdeController())) {
			setErrorMessage("Source component " + this.txtSourceComponentCode.getText() + " has validation errors. Duplication not allowed. ");
			return false;
		}

		// The limits are applied again on every validation, from the lengths of the controller
		// code and description domains.
		txtTargetComponentCode.setTextLimit(IFourglStudioDomain.controllerCode.getLength());
		txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.controllerDescription.getLength());

		if (!isValidComponentName(txtTargetComponentCode.getText())) {
			return false;
		}
		//Check if the name of the package is valid
		if (!isValidPackage(txtTargetComponentCode.getText())) {
				return false;
		}
		//Check if the name of the module is valid
		if (!isValidModule(txtTargetComponentCode.getText())) {
			return false;
		}
		//The name must be longer than five characters
		if (txtTargetComponentCode.getText().length() <= 5) {
			return false;
		}
		// A clash is counted only once a focus-loss check has run since the last edit of the name.
		if (isSessionRead()) {
			if (!isValidSession()) {
				setErrorMessage("Component " + this.txtTargetComponentCode.getText() + " already exists as "+m_messageDuplicate);
				return false;	
			}
		}
		
		if (!isValidComponentDescription(txtTargetComponentDesc.getText(), false)) {
			return false;
		}

		// Runs only when every check passes, and writes the radio choice into the controller.
		setSessionReference();
		
		return true;
	}

	/**
	 * @return true if the project has a development license, false otherwise
	 */
	private boolean hasDevelopLicense() {
		boolean hasDevLicense = false;
		ProjectProperties projProps = new ProjectProperties(getProject());
		hasDevLicense = projProps.hasDevelopmentLicense();
		return hasDevLicense;
	}
	
	/**
	 * Check the setting of the RadioButtons to set the session reference
	 * and module text
	 */
	private void setSessionReference() {
		
		//if the user has no develop rights or the source controller has no session reference
		if (!hasDevelopLicense()) {
			this.rdbDuplScript.setEnabled(false);
			this.rdbCreateRef.setSelection(true);
			this.tdeController.setSessionReference(this.txtTargetComponentCode.getText());
		} else if (this.tdeSavedController.getSessionReference().trim().equalsIgnoreCase("")) {
			this.rdbCreateRef.setEnabled(false);
			this.rdbDuplScript.setSelection(true);
			this.tdeController.setSessionReference(this.txtTargetComponentCode.getText());
		} else if (this.rdbCreateRef.getSelection()) {
				//keep the old script name as UI script when none is set
				if (null != this.tdeController.DR_Module && null!= this.tdeController.DR_Module.name && this.tdeController.UIScript.equalsIgnoreCase("")) {
					this.tdeController.setUIScript(this.tdeController.DR_Module.name);
				}
				this.tdeController.setDR_Module(null);
				this.tdeController.setSessionReference(this.tdeSavedController.getSessionReference());
		} else if (this.rdbDuplScript.getSelection()) {
				this.tdeController.setDR_Module(this.tdeSavedController.getDR_Module());
				this.tdeController.setSessionReference(this.txtTargetComponentCode.getText());
				
				//keep the old script name as UI script when none is set
				if (null != this.tdeController.DR_Module && null!= this.tdeController.DR_Module.name && this.tdeController.UIScript.equalsIgnoreCase("")) {
					this.tdeController.setUIScript(this.tdeController.DR_Module.name);
				}
		}
	}

	private void addProjectName() {

		Label projectLabel = new Label(composite, SWT.NONE);
		projectLabel.setText("Project:");

		// Read-only display of the project name.
		projectName = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		projectName.setText(getSelectedResource().getProject().getName());

		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		projectName.setLayoutData(gridData);

	}

	private void addComponentType() {

		Label typeLabel = new Label(composite, SWT.NONE);
		typeLabel.setText("Component Type:");

		componentType = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		componentType.setText(getSwComponentType().getItemName());

		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		componentType.setLayoutData(gridData);

	}

	private void addSourceComponentCode() {

		Label sourceIdLabel = new Label(composite, SWT.NONE);
		sourceIdLabel.setText("Source Name:");

		txtSourceComponentCode = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		txtSourceComponentCode.setText(this.tdeController.name);

		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtSourceComponentCode.setLayoutData(gridData);

	}

	private void addSourceDescription() {

		Label sourceIdLabel = new Label(composite, SWT.NONE);
		sourceIdLabel.setText("Source Description:");

		txtSourceComponentDesc = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		txtSourceComponentDesc.setText(this.tdeController.description);

		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtSourceComponentDesc.setLayoutData(gridData);

	}

	private void addTargetComponentCode() {

		Label typeLabel = new Label(composite, SWT.NONE);
		typeLabel.setText("Target &Name:");

		txtTargetComponentCode = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// Prefilled with the source name, so the user edits a copy of it.
		txtTargetComponentCode.setText(this.tdeController.name); 
		txtTargetComponentCode.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Any edit invalidates the earlier existence check. Validation runs before the
				// name is copied into the controller, so it reads the text field directly.
				setValidSession(false);
				setSessionRead(false);
				setPageComplete(validatePage());
				tdeController.name = txtTargetComponentCode.getText();
			}

		});

		txtTargetComponentCode.setFocus();
		// Guards typed input; the focus listener checks the CM store for name clashes.
		txtTargetComponentCode.addVerifyListener(getVerifyListener());
		txtTargetComponentCode.addFocusListener(getFocusListener());
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtTargetComponentCode.setLayoutData(gridData);

	}

	/**
	 * @return the listener that restricts the target name to the controller code domain
	 */
	private VerifyListener getVerifyListener() {
		// Created once and reused, so repeated calls return the same listener instance.
		if (vf == null ){
			vf = new VerifyListener () {
				public void verifyText(VerifyEvent e){
					VerifyText vt = new VerifyText();
					
					//revalidate in VerifyEvent so user can't input invalid characters
					e.doit = vt.matchesDomain(
							txtTargetComponentCode.getText()+ e.text,
							IFourglStudioDomain.controllerCode);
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
					// Checks run in order: Session, then Table, then Library. A later check runs
					// only if the earlier ones found no clash, so m_messageDuplicate names the
					// first kind found. The page is then re-validated.
					checkSessionExists();	
					if (isValidSession()) {
						checkSessionExistsAsTable();	
					}
					if (isValidSession()) {
						checkSessionExistsAsLibrary();	
					}
					setPageComplete(validatePage());
				}
			};
		}
		return fc;
	}

	
	private void addTargetDescription() {

		Label typeLabel = new Label(composite, SWT.NONE);
		typeLabel.setText("Target &Description:");

		txtTargetComponentDesc = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtTargetComponentDesc.setText(this.tdeController.description);
		txtTargetComponentDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Validation runs before the new description is copied into the controller.
				setPageComplete(validatePage());
				tdeController.description = txtTargetComponentDesc.getText();
			}
		});

		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtTargetComponentDesc.setLayoutData(gridData);

	}

	private void addReferenceOptions() {
		Group group = new Group(composite, SWT.NONE);

		group.setText("&Program script");
		GridLayout groupAppLayout = new GridLayout();
		groupAppLayout.numColumns = 1;
		group.setLayout(groupAppLayout);
		GridData groupAppData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// The group spans both columns of the two-column grid.
		groupAppData.horizontalSpan = 2;
		group.setLayoutData(groupAppData);
		
		addRadioDuplicateScript(group);
		addRadioSetSessionReference(group);
	}

	/**
	 * @param group
	 */
	private void addRadioDuplicateScript(Group group) {
		rdbDuplScript = new Button(group, SWT.RADIO);
		rdbDuplScript.setText("Dupli&cate Script");
		// Script duplication is the initial choice.
		rdbDuplScript.setSelection(true);

		rdbDuplScript.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Applies the choice right away, using the saved module and the current target
				// name.
				tdeController.setDR_Module(tdeSavedController.getDR_Module());
				tdeController.setSessionReference(txtTargetComponentCode.getText());
			}
		});
		
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		gridData.horizontalSpan = 2;
		rdbDuplScript.setLayoutData(gridData);
	}

	/**
	 * @param group
	 */
	private void addRadioSetSessionReference(Group group) {

		rdbCreateRef = new Button(group, SWT.RADIO);
		rdbCreateRef.setText("Create &Reference to Source Session");
		rdbCreateRef.setSelection(false);

		rdbCreateRef.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Drops the module and takes over the source's session reference.
				tdeController.setDR_Module(null);
				tdeController.setSessionReference(tdeSavedController.getSessionReference());
			}
		});
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		gridData.horizontalSpan = 2;
		rdbCreateRef.setLayoutData(gridData);
	}

	/**
	 * Manages user interaction with the wizard page.
	 */
	public void handleEvent(Event event) {
		setPageComplete(validatePage());
	}

	private void setTde() {
		TDEFactory t = new TDEFactory();
		// The selected resource is cast to IFile. On failure the trace is printed and
		// tdeController stays null, which createControl reports on the page.
		IFile file = (IFile) getSelectedResource();
		try {
			setTdeController((DR_Controller) t.getTDEProperties(file));
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * @return Returns the selectedResource.
	 */
	private IResource getSelectedResource() {
		return selectedResource;
	}

	/**
	 * @param selectedProject
	 *            The selectedResource to set.
	 */
	private void setSelectedResource(IResource selectedProject) {
		this.selectedResource = selectedProject;
	}

	/**
	 * @return Returns the swComponentType.
	 */
	private ComponentFileType getSwComponentType() {
		return swComponentType;
	}

	/**
	 * @param swComponentType
	 *            The swComponentType to set.
	 */
	private void setSwComponentType(ComponentFileType swComponentType) {
		this.swComponentType = swComponentType;
	}

	/**
	 * @return Returns the tdeController.
	 */
	public DR_Controller getTdeController() {
		return tdeController;
	}
	
	/**
	 * Checks whether a session with the target name already exists.
	 */
	private void checkSessionExists(){
		// Marks the check as run and assumes no clash until the CM store reports one.
		setValidSession(true);
		setSessionRead(true);
		
		//get the CM Store instance for the project
		ICMStore cmStore = CMFactory.createCMStore(getProject());

		//check Session by the name entered
		if (!cmStore.exists(ComponentFileType.Session, this.txtTargetComponentCode.getText(), true)) {
			setValidSession(true);
		} else {
			// Records the kind found for the error message in validatePage.
			m_messageDuplicate = "Session.";
			setValidSession(false);
		}				
	}

	/**
	 * Checks whether a table with the target name already exists.
	 */
	private void checkSessionExistsAsTable(){
		// Runs only after no Session clash was found, and uses the same pattern for tables.
		setValidSession(true);
		setSessionRead(true);
		
		//get the CM Store instance for the project
		ICMStore cmStore = CMFactory.createCMStore(getProject());

		//check Table by the name entered
		if (!cmStore.exists(ComponentFileType.Table, this.txtTargetComponentCode.getText(), true)) {
			setValidSession(true);
		} else {
			m_messageDuplicate = "Table.";
			setValidSession(false);
		}				
	}

	/**
	 * Checks whether a library with the target name already exists.
	 */
	private void checkSessionExistsAsLibrary(){
		// Runs only after no Session or Table clash was found.
		setValidSession(true);
		setSessionRead(true);
		
		//get the CM Store instance for the project
		ICMStore cmStore = CMFactory.createCMStore(getProject());

		//check Library by the name entered
		if (!cmStore.exists(ComponentFileType.Library, this.txtTargetComponentCode.getText(), true)) {
			setValidSession(true);
		} else {
			m_messageDuplicate = "Library.";
			setValidSession(false);
		}		
	}

	/**
	 * @param tdeController The tde controller to set.
	 */
	public void setTdeController(DR_Controller tdeController) {
		this.tdeController = tdeController;
		// Captures the session reference and module as they are now, before the page edits the
		// controller, so the radio buttons can restore them later.
		this.tdeSavedController = new DR_Controller();
		this.tdeSavedController.setSessionReference(tdeController.getSessionReference());
		this.tdeSavedController.setDR_Module(tdeController.getDR_Module());
	}
	
	/**
	 * @return Returns the validSession.
	 */
	public boolean isValidSession() {
		return validSession;
	}
	
	/**
	 * @param validSession The validSession to set.
	 */
	public void setValidSession(boolean validSession) {
		this.validSession = validSession;
	}
	
	/**
	 * @return Returns the sessionRead.
	 */
	public boolean isSessionRead() {
		return sessionRead;
	}
	
	/**
	 * @param sessionRead The sessionRead to set.
	 */
	public void setSessionRead(boolean sessionRead) {
		this.sessionRead = sessionRead;
	}
}
