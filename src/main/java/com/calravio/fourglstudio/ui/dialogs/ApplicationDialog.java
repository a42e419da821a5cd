/*
 * Builds and runs a modal dialog that either creates a new application or edits an existing one. A
 * top group holds name, description, release, base and an SCM check box, and three tabs hold
 * package rows, language rows and documentation text. Each field edit and grid callback re-runs
 * validation, which shows the first failing rule's message and enables or disables OK. Pressing OK
 * copies every field and each row's data object into a MaintainApplication request and closes only
 * if the server reports no fault. The two MovableItemGrid instances call back into this dialog,
 * told apart by an origin number, and the dialog keeps each row's data object in step with its
 * cells.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.internal.ui.ApplicationLayout;
import com.calravio.fourglstudio.internal.ui.ApplicationList;
import com.calravio.fourglstudio.internal.ui.ApplicationValidate;
import com.calravio.fourglstudio.internal.ui.LanguageList;
import com.calravio.fourglstudio.internal.ui.MaintainApplication;
import com.calravio.fourglstudio.internal.ui.PackageList;
import com.calravio.fourglstudio.internal.ui.ReleaseList;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.fourglstudio.ui.views.AdministratorView;
import com.calravio.projectserver.ui.ComboAutocomplete;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.ApplicationAllowSCM;
import com.calravio.projectserver.ui.internal.ApplicationHasModifiedComponents;
import com.calravio.projectserver.ui.internal.ApplicationLanguage;
import com.calravio.projectserver.ui.internal.ApplicationPackage;
import com.calravio.projectserver.ui.internal.SoftwareApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Serves as the listener for both grids; each callback receives the origin set through setOrigin,
 * and switches on GRID_PACKAGES or GRID_LANGUAGES.
 */
public class ApplicationDialog extends Dialog implements IMovableGridItemListener {
	
	private Composite		composite;
	private Group			appGroup;
	/**
	 * An objStatus equal to this value marks a new application; any other value, including the
	 * default 0, means an existing one is being edited.
	 */
	private static final int newObj=1;//for new Application Status=1
	private int 			objStatus = 0;
	/**
	 * Set only by the editing constructor; it is the key used to load the stored values, and
	 * getApplicationName returns it instead of the text field when not new.
	 */
	private String 			applicationName;
	private String 			dialogLabel;
	private Button 			chkUseSCM;
	private Label 			messageLabel;
	private Label 			imageLabel;
	private Text 			appName;
	private Text 			appDesc;
	private Text 			fullText;
	/**
	 * Both trees come from their grids; each row's data object (an ApplicationPackage or
	 * ApplicationLanguage) is what validation and saving read, not the cell text.
	 */
	private Tree 			tblPackages;
	private Tree 			tblLanguages;
	private Combo			cmbRelease;
	private Combo			cmbBase;
	/**
	 * Choice lists for the in-line name combos, copied from packageListArray and languageListArray
	 * by setPackages and setLanguages.
	 */
	private List<String> 	lstPackages = new ArrayList<String>();
	private List<String> 	lstLanguages = new ArrayList<String>();
	private CTabFolder 		tabFolder;
	/**
	 * Column indexes shared by row text, the grid's static check box column and the TreeEditor
	 * data key read in setIsPrimaryToNo.
	 */
	private static final int PACKAGE_NAME=0;
	private static final int PACKAGE_DESCRIPTION=1;
	private static final int PACKAGE_ISACTIVE=2;
	private static final int LANGUAGE_NAME=0;
	private static final int LANGUAGE_DESCRIPTION=1;
	private static final int LANGUAGE_ISPRIMARY=2;	
	private ApplicationValidate applicationValid = new ApplicationValidate();
	private ApplicationLayout appLayout = new ApplicationLayout();
	/**
	 * Raw lists filled from the server-backed lists at the start of createDialogArea, before any
	 * widget that reads them is built.
	 */
	private List 			appListArray = new ArrayList();
	private List			appUsedReleases = new ArrayList();
	private List 			releaseListArray = new ArrayList();
	private List 			packageListArray = new ArrayList();
	private List 			languageListArray = new ArrayList();
	private ApplicationList appList	= new ApplicationList();
	private LanguageList	languageList = new LanguageList();
	private ReleaseList		releaseList = new ReleaseList();
	private PackageList		packageList = new PackageList();
    /**
     * Origin numbers given to the grids, so callbacks can tell which grid raised them.
     */
    private static final int		GRID_PACKAGES = 1;
    private static final int		GRID_LANGUAGES = 2;	
    private MovableItemGrid    migPackages   = new MovableItemGrid(false);
    private MovableItemGrid    migLanguages   = new MovableItemGrid(false);
    /**
     * Set true by logAndViewErrorMessage and false after a successful request; buttonPressed
     * closes the dialog only while it is false.
     */
    private boolean        m_erroneous = false;
    
	CommonFunctions cf = new CommonFunctions();	
		
			
	/**
	 * Dialog for Maintaining Application
	 */
	public ApplicationDialog(Shell parentShell, String iApplicationName) {
		super(parentShell);
		// The name is later passed to SoftwareApplication.show in setDefaultValues to load the
		// stored record.
		this.applicationName = iApplicationName;
		this.setDialogLabel("Application properties");
		
	}
	
	/**
	 * Dialog for Maintaining Application, new Application
	 */	
	public ApplicationDialog(Shell parentShell) {
		super(parentShell);
		// Marking the object new makes the name editable and validated, and makes OK send a create
		// request.
		this.setObjStatus(newObj);//status NEW object
		this.setDialogLabel("New Application");

	}
	protected void configureShell(Shell shell) {
		super.configureShell(shell);		
		// Title comes from the label chosen by the constructor that was used.
		shell.setText(this.getDialogLabel());
		
	}
	
	protected Control createDialogArea(Composite parent) 
	{		
		// The lists load first because addRelease and addBase fill their combos from them while
		// the group is being built.
		appUsedReleases = appList.getUsedReleases();
		appListArray = appList.getAllApplications();
		releaseListArray = releaseList.getAllReleases();
		packageListArray = packageList.getAllPackagesWithNames();
		languageListArray = languageList.getAllLanguages();
		composite = (Composite) super.createDialogArea(parent);
		GridLayout compositeLayOut = new GridLayout();
		// Two columns: a narrow 15-pixel cell for the error icon and a 300-pixel message cell
		// beside it.
		compositeLayOut.numColumns = 2;
		compositeLayOut.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayOut);
		imageLabel = new Label(composite, SWT.NONE);
		GridData imageLabelGridData = new GridData();
		imageLabelGridData.widthHint=15;
		imageLabel.setLayoutData(imageLabelGridData);		
		
		messageLabel = new Label(composite, SWT.NONE);
		GridData messageLabelGridData = new GridData();
		messageLabelGridData.widthHint=300;
		messageLabel.setLayoutData(messageLabelGridData);
			
		// The group must come before the tab folder in the layout, and both must exist before
		// setDefaultValues fills the text fields, tables and documentation.
		addApplicationGroup();
		createTabFolder();
		
		// A new application starts empty; only an existing one is loaded from the server.
		if (!(isNew()) )
		{			
			setDefaultValues();
		}
		
		// Combo choices are copied here; they are only read when a name cell's in-line combo is
		// created after the user starts editing.
		setPackages();
		setLanguages();
		
		
		return composite;	
	}
	/**
	 * The OK button exists only after the superclass call, so its initial state is set here: a
	 * loaded application is fully validated, and a new one starts disabled.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        if ( !isNew() )
        {
        	updatePageComplete();
        }
        else
        {
        	setPageComplete(false);
        }
		
	}
	
	private void addApplicationGroup() 
	{
		
		appGroup = appLayout.getApplicationGroup(composite);		
		addApplicationName();		
		addApplicationDescription();
		addRelease();
		addBase();
		addScmUsed();
	}
	private void addApplicationName()
	{
		// For an existing application the layout's label variant is used and no listener is added,
		// so the name is never re-validated while editing.
		if (this.getObjStatus() != newObj)
		{
			appName = appLayout.getApplicationNameAsLabel(appGroup);
		}
		else
		{
			appName = appLayout.getApplicationName(appGroup);
			appName.addModifyListener(new ModifyListener()
			{	public void modifyText(ModifyEvent e)
			{	updatePageCompleteName();
			}
			});
		}	
	}
	private void addApplicationDescription()
	{
		appDesc = appLayout.getApplicationDescription(appGroup);
		appDesc.addModifyListener(new ModifyListener()
		{	public void modifyText(ModifyEvent e)
		{	updatePageCompleteDesc();
		}
		});
		
	}
	private void addRelease()
	{
		cmbRelease = appLayout.getRelease(appGroup);	
		// Releases already used by some application are left out of the choices; setDefaultValues
		// adds the loaded application's own release back.
		Iterator li = releaseListArray.listIterator();
		while (li.hasNext())
		{
			String releaseCandidate = (String) li.next();
			//exclude releases that are already used
			if (!releaseAlreadyUsed(releaseCandidate))
			{
				cmbRelease.add(releaseCandidate);		
			}
		}
		cmbRelease.addModifyListener(new ModifyListener()
		{	public void modifyText(ModifyEvent e)
		{	updatePageCompleteRelease();
		}
		});
	}
	
	/**
	 * Compares trimmed values case-insensitively, so " R1 " matches "r1"; the loop checks every
	 * used release and the result is true if any matched.
	 */
	private boolean releaseAlreadyUsed(String release)
	{
		boolean exists = false;
		Iterator it = appUsedReleases.listIterator();
		while (it.hasNext())
		{
			String usedRelease = (String) it.next();
			if (usedRelease.trim().equalsIgnoreCase(release.trim()) )
			{
				exists = true;
			}
		}	
		return exists;
	}
	
	private void addBase()
	{
		cmbBase = appLayout.getBase(appGroup);	
		Iterator li = appListArray.listIterator();
		// The leading empty entry lets the user pick no base application.
		cmbBase.add("");
		while (li.hasNext())
		{
			cmbBase.add((String) li.next());
		}
		cmbBase.addModifyListener(new ModifyListener()
		{	public void modifyText(ModifyEvent e)
		{	updatePageCompleteBase();
		}
		});
	}
	private void addScmUsed()
	{	   
		chkUseSCM = appLayout.getUseSCM(appGroup);
	}
	private void createTabFolder() 
	{
		tabFolder = appLayout.getTabFolder(composite);
		addPackagesTab();
		addLanguagesTab();
		addDocumentationTab();
		// Index 0 is the Packages tab because it was added first.
		tabFolder.setSelection(0);
	}
	private void addDocumentationTab()
	{
		CTabItem tabPackages = createTabItem("Documentation");
		Composite pageComposite = createDocumentationTabContent();
		tabPackages.setControl(pageComposite);
	}
	private void addPackagesTab()
	{
		CTabItem tabPackages = createTabItem("Packages");
		Composite pageComposite = createPackagesTabContent();
		tabPackages.setControl(pageComposite);
	}
	private void addLanguagesTab()
	{
		CTabItem tabLanguages = createTabItem("Languages");
		Composite pageComposite = createLanguagesTabContent();
		tabLanguages.setControl(pageComposite);
	}

	
	/**
	 * Checks run in a fixed order and stop at the first failure; each check clears the message
	 * before testing, so the label ends up showing only that failure's message. The name is
	 * checked only for a new application. When all pass, OK is enabled and the last check has left
	 * the message blank.
	 */
	private void updatePageComplete()
	{		
		if(isNew() && !isApplicationNameValid()){ setPageComplete(false); }
		else if (!isApplicationDescValid()) { setPageComplete(false); }
		else if (!isReleaseValid()){ setPageComplete(false);}
		else if (!isBaseValid()){ setPageComplete(false);}
		else if (!isDocumentationValid()){ setPageComplete(false);}
		else if (!isPrimaryLanguageSet()){setPageComplete(false);}
		else if (packageHasDuplicates()){setPageComplete(false);}
		else if (languageHasDuplicates()){setPageComplete(false);}
		else { setPageComplete(true); }
	}
	/**
	 * Each per-field variant tests its own field first, so the message shown belongs to the field
	 * just edited; for example, a bad description shows the description error even if the release
	 * is also invalid. Only if that field passes does the full check run.
	 */
	private void updatePageCompleteName()
	{		
		if(!isApplicationNameValid()){ setPageComplete(false); }
		else {updatePageComplete();}
	}
	private void updatePageCompleteDesc()
	{		
		if (!isApplicationDescValid()) { setPageComplete(false); }
		else {updatePageComplete();}
	}
	private void updatePageCompleteRelease()
	{		
		if (!isReleaseValid()){ setPageComplete(false); }
		else {updatePageComplete();}
	}
	
	private void updatePageCompleteBase()
	{		
		if (!isBaseValid()){ setPageComplete(false); }
		else {updatePageComplete();}
	}
	private void updatePageCompleteDocumentation()
	{		
		if (!isDocumentationValid()){ setPageComplete(false); }
		else {updatePageComplete();}
	}
	private void updatePageCompletePrimaryLanguage()
	{		
		if (!isPrimaryLanguageSet()){ setPageComplete(false); }
		else {updatePageComplete();}		
	}
	private boolean isApplicationNameValid()
	{
		removeErrorMessage();	
		// The list of all existing application names is passed along with the typed name.
		if(!applicationValid.isValidApplicationName(appName.getText(),appListArray))
		{			
			setErrorMessage(applicationValid.getErrorMessage());
			return false;
		}
		return true;
	}
	private void updatePageCompleteDuplicatePackage()
	{		
		if (packageHasDuplicates()){setPageComplete(false);}
		else
		{ updatePageComplete();}
	}
	private void updatePageCompleteDuplicateLanguage()
	{		
		if (languageHasDuplicates()){setPageComplete(false);}
		else
		{ updatePageComplete();}
	}
	private boolean isApplicationDescValid()
	{
		removeErrorMessage();	
		if(!applicationValid.isValidApplicationDescription(appDesc.getText()))
		{
			setErrorMessage(applicationValid.getErrorMessage());
			return false;
		}
		return true;
	}
	private boolean isReleaseValid()
	{
		removeErrorMessage();	
		if(!applicationValid.isValidRelease(cmbRelease.getText()))
		{
			setErrorMessage(applicationValid.getErrorMessage());
			return false;
		}
		return true;
	}
	
	private boolean isBaseValid()
	{
		removeErrorMessage();	
		if(!applicationValid.isValidBase(cmbBase.getText()))
		{
			setErrorMessage(applicationValid.getErrorMessage());
			return false;
		}
		return true;
	}
	
	private boolean isDocumentationValid()
	{
		removeErrorMessage();	
		if(!applicationValid.isValidDocumentation(fullText.getText()))
		{
			setErrorMessage(applicationValid.getErrorMessage());
			return false;
		}
		return true;
	}
	
	private boolean isPrimaryLanguageSet()
	{
		removeErrorMessage();	
		if(!applicationValid.isPrimaryLanguageSet(getApplicationLanguages()))
		{
			setErrorMessage(applicationValid.getErrorMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Copies the rows, then counts for each row how many rows share its name case-insensitively;
	 * the row always matches itself once, so a count above one means a duplicate. With rows "AB",
	 * "ab", "CD", row 0 reaches a count of 2 and is flagged. Two freshly added rows both hold ""
	 * and so count as duplicates until named. The message keeps the last duplicate found.
	 */
	private boolean packageHasDuplicates()
	{
		boolean duplApp = false;
		List<ApplicationPackage> applicationPackage = new ArrayList();
		ApplicationPackage appPackage = null;
		for (int i = 0; i < tblPackages.getItemCount(); i++) {
			appPackage = (ApplicationPackage) tblPackages.getItem(i).getData();
			applicationPackage.add(appPackage);
		}
		int count=0;
		for (int i = 0; i < tblPackages.getItemCount(); i++) {
			ApplicationPackage tblPackage = (ApplicationPackage) tblPackages.getItem(i).getData();
			for (int j = 0; j < applicationPackage.size(); j++) {
				ApplicationPackage app = (ApplicationPackage) applicationPackage.get(j);				
				if (tblPackage.getApplicationPackageName().equalsIgnoreCase(app.getApplicationPackageName())) {
					count++;
					if(count>1)
					{
						setErrorMessage("Duplicate Package:" + tblPackage.getApplicationPackageName());
						duplApp = true;
					}
				}
			}
			// Reset so each row's count starts over.
			count = 0;
		}
		return duplApp;
	}
	/**
	 * Same counting as packageHasDuplicates, applied to language codes.
	 */
	private boolean languageHasDuplicates()
	{
		boolean duplLang = false;
		List<ApplicationLanguage> applicationLanguage = new ArrayList();
		ApplicationLanguage appLanguage = null;
		for (int i = 0; i < tblLanguages.getItemCount(); i++) {
			appLanguage = (ApplicationLanguage) tblLanguages.getItem(i).getData();
			applicationLanguage.add(appLanguage);
		}
		int count=0;
		for (int i = 0; i < tblLanguages.getItemCount(); i++) {
			ApplicationLanguage tblLanguage = (ApplicationLanguage) tblLanguages.getItem(i).getData();
			for (int j = 0; j < applicationLanguage.size(); j++) {
				ApplicationLanguage app = (ApplicationLanguage) applicationLanguage.get(j);				
				if (tblLanguage.getApplicationLanguage().equalsIgnoreCase(app.getApplicationLanguage())) {
					count++;
					if(count>1)
					{
						setErrorMessage("Duplicate Language:" + tblLanguage.getApplicationLanguage());
						duplLang = true;
					}
				}
			}
			count = 0;
		}
		return duplLang;
	}
	
	private String getApplicationName()
	{
		// For an existing application the constructor's name is used, not the field text.
		if (isNew())
		{
			return appName.getText();
		}
		else
		{
			return applicationName;
		}
	}
	
	private String getApplicationDescription()
	{
		return appDesc.getText();
	}
	private String getApplicationRelease()
	{
		return cmbRelease.getText();
	}
	private String getApplicationBase()
	{
		return cmbBase.getText();		
	}
	private String getApplicationDocumentation()
	{
		return fullText.getText();		
	}	
	private String getApplicationUseSCM()
	{
		// Stored as "yes" or "no", the same form setDefaultValues reads back with
		// equalsIgnoreCase("yes").
		return chkUseSCM.getSelection()?"yes":"no";		
	}
	private List<ApplicationLanguage> getApplicationLanguages()
	{
		// Rows are read in tree order, so the saved order matches the grid order.
		List<ApplicationLanguage> applicationLanguage = new ArrayList();
		ApplicationLanguage appLanguage = null;
		for (int i = 0; i < tblLanguages.getItemCount(); i++) {
			appLanguage = (ApplicationLanguage) tblLanguages.getItem(i).getData();
			applicationLanguage.add(appLanguage);
		}
		return applicationLanguage;
	}
	private List<ApplicationPackage> getApplicationPackages()
	{
		List<ApplicationPackage> applicationPackage = new ArrayList();
		ApplicationPackage appPackage = null;
		for (int i = 0; i < tblPackages.getItemCount(); i++) {
			appPackage = (ApplicationPackage) tblPackages.getItem(i).getData();
			applicationPackage.add(appPackage);
		}
		return applicationPackage;
	}
	private void setDefaultValues() 
	{
		// show loads the stored application by name; its getters then supply each field.
		SoftwareApplication swApp = new SoftwareApplication();				
		swApp.show(applicationName);
		appName.setText(swApp.getSoftwareApplicationName());
		appDesc.setText(swApp.getSoftwareApplicationDescription());		
		// The release is added as a choice before being set, since addRelease may have left it out
		// as already used.
		cmbRelease.add(swApp.getSoftwareApplicationRelease());
		cmbRelease.setText(swApp.getSoftwareApplicationRelease());
		cmbBase.setText(swApp.getSoftwareApplicationBase());
		this.chkUseSCM.setSelection(swApp.getSoftwareApplicationUseSCM().equalsIgnoreCase("yes")?true:false);
		fullText.setText(swApp.getSoftwareApplicationDocumentation());
		this.populatePackages(swApp.getAppPackages());
		this.populateLanguages(swApp.getAppLanguages());
		// Runs after the name is set because scmAllowed sends the name field's text to the server;
		// the check box stays disabled unless the server answers "yes".
		chkUseSCM.setEnabled(scmAllowed());
	}
		
	/**
	 * Clears the tree and rebuilds one row per package, setting the active check box from the data
	 * object right after creating it and attaching the object as row data for later reads.
	 */
	private void populatePackages(List<ApplicationPackage> appPackages)
	{
		tblPackages.removeAll();
		Iterator it = appPackages.iterator();
		while (it.hasNext()) {			
			ApplicationPackage appPackage = (ApplicationPackage) it.next();
			TreeItem row = new TreeItem(tblPackages, SWT.NONE);
			row.setText(PACKAGE_NAME, appPackage.getApplicationPackageName());
			row.setText(PACKAGE_DESCRIPTION, appPackage.getApplicationPackageDescription());
			migPackages.addStaticControl(row, tblPackages.getItemCount()-1, PACKAGE_ISACTIVE);
			migPackages.getStaticCheckBox().setSelection(appPackage.isActive());
			row.setData(appPackage);
		}
	}
	
	/**
	 * Same rebuild as populatePackages, with the primary flag driving the check box.
	 */
	private void populateLanguages(List<ApplicationLanguage> appLanguages)
	{
		tblLanguages.removeAll();
		Iterator it = appLanguages.iterator();
		while (it.hasNext()) {			
			ApplicationLanguage appLanguage = (ApplicationLanguage) it.next();
			TreeItem row = new TreeItem(tblLanguages, SWT.NONE);
			row.setText(LANGUAGE_NAME, appLanguage.getApplicationLanguage());
			row.setText(LANGUAGE_DESCRIPTION, appLanguage.getLanguageDescription());
			migLanguages.addStaticControl(row, tblLanguages.getItemCount()-1, LANGUAGE_ISPRIMARY);
			migLanguages.getStaticCheckBox().setSelection(appLanguage.isPrimary());
			row.setData(appLanguage);
		}
	}

	protected void buttonPressed(int buttonId) 
	{
        // OK sends the create or change request; the dialog closes through the superclass only
        // when no fault was flagged. Any other button is handled by the superclass directly.
        if (buttonId == IDialogConstants.OK_ID) {
    		if (isNew())
    		{
    			createApplication();
    		}
    		else
    		{
    			changeApplication();
    		}
            if (!m_erroneous)
            {
                super.buttonPressed(buttonId);
            }
        } 		
		else 
		{
			super.buttonPressed(buttonId);
		}	     
    }	
	
	private void createApplication() 
	{
		//method to set the new application		
		MaintainApplication createApp = new MaintainApplication("CreateApplication.xml");
		// All values are copied into the request object before it is executed.
		setNewApplicationValues(createApp);
		ResponseMessage rspMessage = createApp.execute("Create");
		if (rspMessage.hasFault()) 
		{
		// Logging the fault also sets m_erroneous, which keeps the dialog open so the user can
		// retry.
		logAndViewErrorMessage(rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
		} 
		else 
		{
			m_erroneous= false;
			// Only a successful create adds an entry to the administrator view; a change does not.
			updateAdministratorView();		
		}
	}
	
	private void changeApplication() 
	{
		//method to change the existing application		
		MaintainApplication changeApp = new MaintainApplication("ChangeApplication.xml");
		// The change request differs from create in its template, this action type and the "Put"
		// verb.
		changeApp.setApplicationActionType("change");
		setNewApplicationValues(changeApp);
		ResponseMessage rspMessage = changeApp.execute("Put");
		if (rspMessage.hasFault()) 
		{
		logAndViewErrorMessage(rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
		} 
		else 
		{
			m_erroneous= false;			
		}
	}
	
	private void setNewApplicationValues(MaintainApplication anApplication) 
	{
		anApplication.setApplicationName(getApplicationName());
		anApplication.setApplicationDescription(getApplicationDescription());
		anApplication.setApplicationRelease(getApplicationRelease());
		// The timestamp is taken at save time from CommonFunctions.
		anApplication.setApplicationTimeStamp(getTimeStamp());
		anApplication.setApplicationBase(getApplicationBase());
		anApplication.setIsSCM(getApplicationUseSCM());
		anApplication.setApplicationPackages(getApplicationPackages());
		anApplication.setApplicationLanguages(getApplicationLanguages());
		anApplication.setApplicationDocumentation(getApplicationDocumentation());
		
	}	
	
	
	
	
	private void setErrorMessage(String aMessage) 
	{ 		
		// Unlike removeErrorMessage there is no null check, so this must only run after
		// createDialogArea has built the labels.
		imageLabel.setImage(FourglstudioUiPlugin.getImage("error.gif"));
		messageLabel.setText(aMessage);
	}
	private void removeErrorMessage() 
	{
	 	// Makes clearing a no-op before the labels exist.
	 	if ( imageLabel != null )
	 	{
	 		imageLabel.setImage(null);
	 		messageLabel.setText("");
	 	}
	}

	private void setPageComplete(boolean enabled) 
	{		
		// getButton returns null before the buttons are created, so calls from listeners fired
		// while setDefaultValues fills fields throw here and are ignored;
		// createButtonsForButtonBar sets the real state afterwards.
		try
		{
			this.getOkButtonId().setEnabled(enabled);			
		}
		catch(Exception e) { /* ignored: the OK button may not exist yet */ }
	    		
	}
	
	private void updateAdministratorView() 
	{
		// The view is looked up by id in the active page; if it is not open, nothing is updated.
		IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.calravio.fourglstudio.ui.views.AdministratorView");
		if (viewPart != null && viewPart instanceof AdministratorView) 
		{
			((AdministratorView) viewPart).addNewBusinessObject("Application", getApplicationName());
		}
	}
	
	private void logAndViewErrorMessage(String aMessage, Throwable anException) 
	{
	    // The error is logged to the plugin log and m_erroneous is set before the dialog is shown.
	    IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.dialogs", IStatus.ERROR, aMessage, anException);
		FourglstudioUiPlugin.log(status);
		m_erroneous= true;
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
 
	    // The error box is parented to the active workbench window's shell.
	    MessageDialog.openError(window.getShell(), "Unable to write Application.", aMessage);
	}
	private CTabItem createTabItem(String name) 
	{
		CTabItem tabItem = new CTabItem(tabFolder, SWT.NULL);
		tabItem.setText( name );
		return tabItem;
	}

	private Composite createDocumentationTabContent() 
	{
		Composite pageComposite = new Composite(tabFolder, SWT.NULL);		
		GridLayout layout = new GridLayout();		
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;			
		pageComposite.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		pageComposite.setLayoutData(gd);		
		fullText = appLayout.getDocumentation(pageComposite);
		fullText.addModifyListener(new ModifyListener()
		{	public void modifyText(ModifyEvent e)
		{	updatePageCompleteDocumentation();
		}
		});		
		// keep Return inside the documentation text instead of closing the dialog
		fullText.addTraverseListener(new TraverseListener(){
			public void keyTraversed(TraverseEvent e){
			// Cancelling the traversal and clearing its detail stops Return from pressing the
			// dialog's default button, so the key goes to the text.
			if(e.detail == SWT.TRAVERSE_RETURN){
			e.doit = false;
			e.detail = SWT.TRAVERSE_NONE;
			}  
			}});
		
		return pageComposite;
	}	
	
	private Composite createPackagesTabContent() 
	{
		Composite pageComposite = new Composite(tabFolder, SWT.NULL);		
		GridLayout layout = new GridLayout();		
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;			
		pageComposite.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		pageComposite.setLayoutData(gd);  
	    // The listener and origin are set before the grid is created, so callbacks raised while
	    // building it are already routed here.
	    migPackages.addMovableGridItemListener(this); // listen for events
	    migPackages.setOrigin(GRID_PACKAGES);
	    migPackages.createGrid(pageComposite, true, false);
	    migPackages.addColumn("Package", 1, 70, 0, IFourglStudioDomain.tableFieldCode );
	    migPackages.addColumn("Description", 2, 100, 8, null );
	    migPackages.addColumn("Active", 3, 50, 0, null );
	    // The grid's tree is kept in a field because validation, saving and the callbacks all read
	    // rows from it.
	    tblPackages = migPackages.getGridMovableItems();
	    
	    GridData gridData = new GridData (SWT.FILL, SWT.FILL, true, true);  
	    tblPackages.setLayoutData (gridData);
	    return pageComposite;
	}	

	private Composite createLanguagesTabContent() 
	{
		Composite pageComposite = new Composite(tabFolder, SWT.NULL);		
		GridLayout layout = new GridLayout();		
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;			
		pageComposite.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		pageComposite.setLayoutData(gd);  
	    // Same grid setup as the packages tab, with the languages origin and a Primary column in
	    // third place.
	    migLanguages.addMovableGridItemListener(this); // listen for events
	    migLanguages.setOrigin(GRID_LANGUAGES);
	    migLanguages.createGrid(pageComposite, true, false);
	    migLanguages.addColumn("Language", 1, 70, 0, IFourglStudioDomain.tableFieldCode );
	    migLanguages.addColumn("Description", 2, 100, 8, null );
	    migLanguages.addColumn("Primary", 3, 50, 0, null );	    
	    tblLanguages = migLanguages.getGridMovableItems();
	    
	    GridData gridData = new GridData (SWT.FILL, SWT.FILL, true, true);  
	    tblLanguages.setLayoutData (gridData);
	    return pageComposite;
	}
	
	/**
	 * Clears the primary flag in every row except gridRow, both on the visible check box (found
	 * through the TreeEditor stored under "EDITOR" plus the column index) and on the row's data
	 * object. With rows 0 to 2 and row 1 checked, rows 0 and 2 are cleared.
	 */
	private void setIsPrimaryToNo(int gridRow)
	{
		for (int i = 0; i < tblLanguages.getItemCount(); i++) 
		{
			if (i != gridRow)
			{
				ApplicationLanguage appLanguage = (ApplicationLanguage) tblLanguages.getItem(i).getData();
				TreeEditor oldEditor = (TreeEditor)tblLanguages.getItem(i).getData("EDITOR" + String.valueOf(LANGUAGE_ISPRIMARY));
				if (null != oldEditor) 
				{
					Button oldButton = (Button)oldEditor.getEditor();
					oldButton.setSelection(false);
				}				
				appLanguage.setPrimary(false);
			}
		}
	}	
	
	/**
	 * Adds each stored package choice to the combo in list order.
	 */
	private void setPackageNameComboBoxValues(CCombo combo)
	{		
		Iterator iterator = lstPackages.listIterator();
		while(iterator.hasNext()) 
		{
			String tableField = (String) iterator.next();
			combo.add(tableField);
		}			
	}	
	private void setLanguageComboBoxValues(CCombo combo)
	{		
		Iterator iterator = lstLanguages.listIterator();
		while(iterator.hasNext()) 
		{
			String tableField = (String) iterator.next();
			combo.add(tableField);
		}			
	}
	
	private void setPackages()
	{						
		Iterator li = packageListArray.listIterator();
		while (li.hasNext())
		{
			lstPackages.add((String) li.next());
		}		
	}
	
	private void setLanguages()
	{						
		Iterator li = languageListArray.listIterator();
		while (li.hasNext())
		{
			lstLanguages.add((String) li.next());
		}		
	}
	/**
	 * Asks the server whether the package has modified components for the application named in the
	 * name field. The answer is the text of the first "hasModifiedComponents" element; "yes" in
	 * any case gives true. On a fault it logs, shows an error dialog, and the method returns
	 * false.
	 */
	private boolean packageHasModifiedComponents(ApplicationPackage appPack)
	{
		boolean hasModifiedComponents = false;
		ApplicationHasModifiedComponents appHasMod = new ApplicationHasModifiedComponents();
		appHasMod.setName(appName.getText());
		appHasMod.setApplicationPackageName(appPack.getApplicationPackageName());
		ResponseMessage rspMessage = appHasMod.execute();
		if (rspMessage.hasFault()) 
		{
		    IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
		    ProjectserverPlugin.log(status);
		    ProjectserverPlugin.viewErrorMessageDialog("Error in SoftwareApplication", "Failed to connect with Server.", status);
		} 
		else 
		{
			Document docSwpApp = rspMessage.getResponseMessageDataAreaAsDocument();
			Node node = docSwpApp.getElementsByTagName("hasModifiedComponents").item(0).getFirstChild();
			if (node != null && node.getNodeValue().equalsIgnoreCase("yes"))
			{
				hasModifiedComponents = true;				
			}			
		}
		return hasModifiedComponents;
	}
	
	/**
	 * Asks the server whether SCM may be used for the application. It returns true only if the
	 * response has a document, a "SCMAllowed" element exists and its text is "yes" in any case; a
	 * fault is logged and shown and gives false.
	 */
	private boolean scmAllowed()
	{
		boolean scmAllowed = false;
		ApplicationAllowSCM appScmAllowed = new ApplicationAllowSCM();
		appScmAllowed.setName(appName.getText());
		ResponseMessage rspMessage = appScmAllowed.execute();
		if (rspMessage.hasFault()) 
		{
		    IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
		    ProjectserverPlugin.log(status);
		    ProjectserverPlugin.viewErrorMessageDialog("Error in SoftwareApplication", "Failed to connect with Server.", status);
		} 
		else 
		{
			Document docSwpApp = rspMessage.getResponseMessageDataAreaAsDocument();
			if (null != docSwpApp)
			{				
			Node node = docSwpApp.getElementsByTagName("SCMAllowed").item(0);
				if (null != node) 
				{
					// The element is fetched again to step into its text child, which may be
					// absent for an empty element.
					node = docSwpApp.getElementsByTagName("SCMAllowed").item(0).getFirstChild();
					if (node != null && node.getNodeValue().equalsIgnoreCase("yes"))
					{
						scmAllowed = true;				
					}
				}
			}
		}
		return scmAllowed;
	}
	private Button getOkButtonId() 
	{
		return super.getButton(IDialogConstants.OK_ID);
	}
	public int getObjStatus() {
		return objStatus;
	}
	public void setObjStatus(int objStatus) {
		this.objStatus = objStatus;
	}
	public String getDialogLabel() {
		return dialogLabel;
	}
	public void setDialogLabel(String dialogLabel) {
		this.dialogLabel = dialogLabel;
	}
	/**
	 * New means objStatus equals newObj, set only by the constructor without a name.
	 */
	private boolean isNew()
	{
		return getObjStatus() == newObj;
	}
	
	public String getTimeStamp() {
		return cf.getTimeStamp();
	}
	
	/**
	 * After each key release the text is completed to the closest item; Backspace first moves the
	 * selection start one place left, clamped at 0, so the typed prefix shrinks by one.
	 */
	private void autoCompleteCombo(CCombo combo)
	{
		combo.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent keyEvent) 
			{
				CCombo cmb = (CCombo)keyEvent.getSource();
				setClosestMatch(cmb);
			}
			public void keyPressed(KeyEvent keyEvent) 
			{
				if (keyEvent.keyCode == SWT.BS)
				{
					CCombo cmb = (CCombo)keyEvent.getSource();
					Point pt = cmb.getSelection();
					cmb.setSelection(new Point(Math.max(0, pt.x-1),pt.y));
				}
			}
		});
	}
	
	/**
	 * binarySearch gives a meaningful index only if the combo items are in ascending order. A miss
	 * returns minus the insertion point minus one, which abs minus one turns back into the
	 * insertion point: with items "AA", "AB", "BC" and text "B", the result is -3, so index 2
	 * selects "BC". The selection then keeps the typed start and runs to the item's end.
	 */
	private void setClosestMatch(CCombo combo)
	{
		String str = combo.getText();
		String[] cItems = combo.getItems();
		int index = Arrays.binarySearch(cItems, str);
		if (index < 0)
			index = Math.abs(index)-1;
		// no item sorts at or after the typed text
		if (index >= cItems.length)
			return;
		Point pt = combo.getSelection();
		combo.select(index);
		combo.setText(cItems[index]);		
		combo.setSelection(new Point(pt.x,cItems[index].length()));
	}
	
	/**
	 * Selection and moves need no handling; moving is refused anyway by itemCanMove.
	 */
	public void itemSelected(int a_origin) {
		
	}

	public void itemMovedUp(int a_origin, TreeItem a_item) {
		
	}

	public void itemMovedDown(int a_origin, TreeItem a_item) {
		
	}

	/**
	 * Appends a blank row with a new data object; a new package defaults to active, and a new
	 * language to not primary. The name column gets an in-line editor and the flag column a check
	 * box set from the data object.
	 */
	public void itemAdd(int origin) {
	     switch(origin)
	     {
	     case GRID_PACKAGES:
		     // An empty array leaves every cell of the new row blank.
		     String[] packageRow = new String[0] ;
		     TreeItem packageItem = new TreeItem(tblPackages, SWT.NONE, tblPackages.getItemCount());
		     packageItem.setText(packageRow);
		     ApplicationPackage newPackage = new ApplicationPackage();
		     newPackage.setApplicationPackageName("");
		     newPackage.setApplicationPackageDescription("");
		     newPackage.setActive(true);
		     tblPackages.getItem(tblPackages.getItemCount()-1).setData(newPackage);

		     TreeItem trItem =  tblPackages.getItem(tblPackages.getItemCount()-1);
		     migPackages.addInLineControl(trItem, tblPackages.getItemCount()-1, PACKAGE_NAME);
		     migPackages.addStaticControl(trItem, tblPackages.getItemCount()-1, PACKAGE_ISACTIVE);
		     migPackages.getStaticCheckBox().setSelection(newPackage.isActive());

		  break;	
	     case GRID_LANGUAGES:
		     String[] languageRow = new String[0] ;
		     TreeItem languageItem = new TreeItem(tblLanguages, SWT.NONE, tblLanguages.getItemCount());
		     languageItem.setText(languageRow);
		     ApplicationLanguage newLanguage = new ApplicationLanguage();
		     newLanguage.setLanguage("");
		     newLanguage.setLanguageDescription("");
		     newLanguage.setPrimary(false);
		     tblLanguages.getItem(tblLanguages.getItemCount()-1).setData(newLanguage);
		     
		     TreeItem trItem1 =  tblLanguages.getItem(tblLanguages.getItemCount()-1);
		     migLanguages.addInLineControl(trItem1, tblLanguages.getItemCount()-1, LANGUAGE_NAME);
		     migLanguages.addStaticControl(trItem1, tblLanguages.getItemCount()-1, LANGUAGE_ISPRIMARY);
		     migLanguages.getStaticCheckBox().setSelection(newLanguage.isPrimary());
		  break;	              
	     }
	}

	/**
	 * All check boxes are disposed first because the rows are rebuilt afterwards and populate
	 * creates fresh ones for the rows that remain. For an existing application, a package with
	 * modified components is kept and an error is shown instead of removing it.
	 */
	public void itemRemove(int origin, TreeItem[] item) {
		switch(origin)
	     {
		  case GRID_PACKAGES:
			  migPackages.disposeAllCheckboxes();
			  for (int i = 0; i<item.length; i++)
			    {
				ApplicationPackage appPackage = (ApplicationPackage) item[i].getData();					
					if ( !isNew() && packageHasModifiedComponents(appPackage)) 
					{
						IWorkbench workbench = PlatformUI.getWorkbench();
						IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
						MessageDialog.openError(window.getShell(), "Not allowed to remove package.", "Package " + appPackage.getApplicationPackageName() + " has modified software components for Application " + applicationName + ".");						
					}
					else
					{
						if (null != migPackages.getInLineComboBox())
						{
							// The in-line combo is disposed before its row so no editor is left
							// over the removed row.
							migPackages.getInLineComboBox().dispose();
						}  
						item[i].dispose(); 
					}
			     }              
				  // Rebuilding from the remaining rows' data restores check boxes in their new
				  // positions, then duplicates are checked again.
				  populatePackages(getApplicationPackages());
				  updatePageCompleteDuplicatePackage();						
			break;
		  case GRID_LANGUAGES:
			  migLanguages.disposeAllCheckboxes();
			  for (int i = 0; i<item.length; i++)
			    {
					  item[i].dispose();         
				     }
				  // Removing a language can remove the primary one, so the primary rule is checked
				  // before the duplicate check.
				  populateLanguages(getApplicationLanguages());
				  updatePageCompletePrimaryLanguage();
				  updatePageCompleteDuplicateLanguage();
			break;
	     }

	}

	/**
	 * A chosen name entry holds the code followed by a space and its description. For packages the
	 * code is two characters and the description starts at index 3, so "AB Accounts" puts "AB" in
	 * the combo and "Accounts" in the description. For languages the code is one character and the
	 * description starts at index 2. The data object then takes the cell's text as read at that
	 * point.
	 */
	public void itemCellChanged(int origin, TreeItem item, int gridRow,
			int gridColumn) 
	{
	     switch(origin)
	     {
		  case GRID_PACKAGES:
			  
			  ApplicationPackage appPackage = (ApplicationPackage) item.getData();

			  switch (gridColumn)
			  {
			  	case PACKAGE_NAME: 
			  		// combo entries hold the code followed by its description
			    	String fullText = item.getText(gridColumn);
			    	if (fullText.length() > 2)
			    	{
				    	migPackages.getInLineComboBox().setText(fullText.substring(0,2));
				    } 
			    	if (fullText.length() > 3)
			    	{
		  				item.setText(PACKAGE_DESCRIPTION, fullText.substring(3));			    		
			    	} 	  				
		  			appPackage.setApplicationPackageName(item.getText(gridColumn)); 
			  		break;
			  	case PACKAGE_DESCRIPTION:
					appPackage.setApplicationPackageDescription(item.getText(gridColumn));
				  	break;
			  	// The active flag comes from the grid's last reported check box value.
			  	case PACKAGE_ISACTIVE: appPackage.setActive(migPackages.getCheckBoxValue()); 
			  		break;
			  }
		     break;  

		  case GRID_LANGUAGES:
			  
			  ApplicationLanguage appLanguage = (ApplicationLanguage) item.getData();			  
			  switch (gridColumn)
			  {
			  	case LANGUAGE_NAME: 
			    	String fullText = item.getText(gridColumn);
			    	if (fullText.length() > 1)
			    	{
				    	migLanguages.getInLineComboBox().setText(fullText.substring(0,1));	
				    } 
			    	if (fullText.length() > 2)
			    	{
		  				item.setText(LANGUAGE_DESCRIPTION, fullText.substring(2));			    		
			    	} 		  				
			    	appLanguage.setLanguage(item.getText(gridColumn));   
			  		break;
			  	case LANGUAGE_DESCRIPTION:
			  		appLanguage.setLanguageDescription(item.getText(gridColumn));
			  		break;	
			  	case LANGUAGE_ISPRIMARY: 
			  		// Checking a row first clears the flag on every other row, then stores the new
			  		// value and re-runs the primary check.
			  		if (migLanguages.getCheckBoxValue())
			  		{
			  			setIsPrimaryToNo(gridRow);
			  		}
			  		appLanguage.setPrimary(migLanguages.getCheckBoxValue()); 
			  		updatePageCompletePrimaryLanguage();
			  		break;
			  }
		     break; 		     
		  }		  
	}

	/**
	 * Escaping from a row whose name and description are both blank removes it, which drops a
	 * freshly added row the user abandoned.
	 */
	public void itemEscaped(int origin, TreeItem item, int gridRow,
			int gridColumn) {
		switch(origin)
	     {
			case GRID_PACKAGES:
				if ((item.getText(PACKAGE_NAME).trim().equalsIgnoreCase("")) && (item.getText(PACKAGE_DESCRIPTION).trim().equalsIgnoreCase("")))
				{
					item.dispose();
				}
				break;
			case GRID_LANGUAGES:
				if ((item.getText(LANGUAGE_NAME).trim().equalsIgnoreCase("")) && (item.getText(LANGUAGE_DESCRIPTION).trim().equalsIgnoreCase("")))
				{
					item.dispose();	
				}
				break;
	     }
	}

	/**
	 * When the name cell loses focus, a row with blank name and description is removed with its
	 * check boxes. Otherwise the name is cut to the code length, Math.min keeping shorter text
	 * whole ("A" stays "A"), and text past the separator becomes the description before duplicates
	 * are checked again.
	 */
	public void itemFocusLost(int origin, TreeItem item, int gridRow,
			int gridColumn) {
		switch(origin)
	     {
			case GRID_PACKAGES:
				switch (gridColumn)
				{
					case PACKAGE_NAME:
						String fullText = item.getText(gridColumn);
						if ((fullText.trim().equalsIgnoreCase("")) && (item.getText(PACKAGE_DESCRIPTION).trim().equalsIgnoreCase("")))
						{ 
							migPackages.disposeCheckboxes(item);
							item.dispose();
						}
						else
						{
							item.setText(PACKAGE_NAME, fullText.substring(0, Math.min(2, fullText.length())));
							if (fullText.length() > 3)
							{
								item.setText(PACKAGE_DESCRIPTION, fullText.substring(3));
							}
							updatePageCompleteDuplicatePackage();
						}
					break;
				}
			break;
			case GRID_LANGUAGES:
				switch (gridColumn)
				{
					case LANGUAGE_NAME:
						String fullText = item.getText(gridColumn);
						if ((fullText.trim().equalsIgnoreCase("")) && (item.getText(LANGUAGE_DESCRIPTION).trim().equalsIgnoreCase("")))
						{ 
							migLanguages.disposeCheckboxes(item);
							item.dispose();
						}
						else
						{
							item.setText(LANGUAGE_NAME, fullText.substring(0, Math.min(1, fullText.length())));
							if (fullText.length() > 2)
							{
								item.setText(LANGUAGE_DESCRIPTION, fullText.substring(2));
							}
							updatePageCompleteDuplicateLanguage();
						}
					break;
				}
			break;
	     }
		
	}

	public void itemCellHyperlinkActivated(int a_origin, TreeItem a_item,
			int a_gridColumn) {
		
	}

	public void beforeInLineControlAdded(int a_origin, int a_gridRow,
			int a_gridColumn) {

	}

	/**
	 * Only name cells get choices: the in-line combo is filled from the stored list and given
	 * auto-completion once it exists.
	 */
	public void afterInLineControlAdded(int origin, int gridRow, int gridColumn) {
		switch(origin)
	     {
		  case GRID_PACKAGES:
		        switch (gridColumn)
			     {
				 case PACKAGE_NAME: 
					 CCombo combo = migPackages.getInLineComboBox();					
					 setPackageNameComboBoxValues(combo);
					 ComboAutocomplete.autoCompleteCombo(combo);
				 break;
			     }
		     break;
		  case GRID_LANGUAGES:
		        switch (gridColumn)
			     {
			        case LANGUAGE_NAME: 
			      	CCombo combo = migLanguages.getInLineComboBox();					
			        setLanguageComboBoxValues(combo);
			      	ComboAutocomplete.autoCompleteCombo(combo);
			      break;
			     }
				
			break;
	     }
	}

	/**
	 * Rows can never be moved, while adding and removing are always allowed.
	 */
	public boolean itemCanMove(int a_origin, TreeItem[] a_item,
			FourglstudioEnums.Direction a_direction) {
		return false;
	}

	public boolean itemCanRemove(int a_origin, TreeItem[] a_item) {
		return true;
	}

	public boolean itemCanAdd(int a_origin) {
		return true;
	}

	public void registerShortKeys(int a_origin) {
		
	}

	public void setUpDownControls() {
		
	}

	public void executePaste(int a_origin, String a_clipboardData) {
		
	}

	/**
	 * The grids get no text form of the data from this dialog.
	 */
	public String getTdeAsString(int a_origin) {
		return null;
	}


}
