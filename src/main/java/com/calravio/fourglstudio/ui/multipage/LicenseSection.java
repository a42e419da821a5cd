package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.core.validation.IValidateTDE;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.ui.dialogs.BrowseProductIDsDialog;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Represents the License section.
 * <p>The License section contains two (2) Product ID text fields, each with
 * a description and a Browse button.</p>
 */
public class LicenseSection
{

	/**
	 * Passed to getBrowseProductIDlistener so openBrowseProductIDDialog knows which field to fill.
	 */
	private final static int TYPE_SOURCE_ID = 0;
	private final static int TYPE_OBJECT_ID = 1;

    private Button btnBrowseProdID;
    private Button btnBrowseSourceID;
    private FormText txtSourceIDDesc;
    private FormText txtObjectIDDesc;
    
    /**
     * <p>Represents the Source ID.</p>
     */
    private Text txtSourceID;
    
    /**
     * <p>Represents the Object ID.</p>
     */
    private Text txtObjectID;
    
    private AbstractComponentFormPage m_formPage;
    private DR_Module m_tdeModule;
	private Section m_licenseSection;
	private FormText m_licenseSectionMessage;
	private IValidateTDE m_validateTDE;
	
	
	/**
	 * Creates an instance of LicenseSection.
	 * @param p_composite The Composite that owns the License Section.
	 * @param p_tdeModule The 4GL Studio module object.
	 * @param p_formPage The AbstractComponentFormPage that owns this License section.
	 */
	public LicenseSection(Composite p_composite,DR_Module p_tdeModule,
							AbstractComponentFormPage p_formPage)
	{
		this.m_tdeModule = p_tdeModule;
		this.m_formPage = p_formPage;
		AbstractFourglEditor l_editor = p_formPage.getEditor();
		IValidateTDE validateTDE = l_editor.getTdeValidationFactory();
		m_validateTDE = validateTDE; 
		// Widgets are built only on a dev machine. Otherwise every widget field stays null, so
		// setDefaults checks this again and the getters may return null.
		if(m_formPage.isDevMachine())
			this.createLicenseSection(p_composite);
	}

    /**
     * Creates the License section.
     * <p>A four column grid layout is defined for this section.  The two
     * rows represent the two Product ID fields.<br> Users are allowed to enter
     * their own Product IDs or select one from the Browse popup window.</p>
     * @param aComposite
     */
    private void createLicenseSection(Composite aComposite) 
    {    	
    	m_licenseSection = m_formPage.toolkit.createSection(aComposite,ExpandableComposite.TITLE_BAR);
    	GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true);
    	m_licenseSection.setLayoutData(gd);
    	m_licenseSection.setText("License");
    	Composite sectionClient = m_formPage.toolkit.createComposite(m_licenseSection);
    	GridLayout layout = new GridLayout();
    	// Each product ID row adds its text box, description and Browse button to this grid. The
    	// column count must match the cells those calls add, or rows wrap.
    	layout.numColumns = 4;
    	sectionClient.setLayout(layout);

    	// Created before the ID rows so the message sits above them.
    	m_licenseSectionMessage = m_formPage.createFormText(sectionClient);
    	createSourceProductID(sectionClient);
    	createObjectProductID(sectionClient);
    
    	// Runs after all children exist so every field gets its border, and before setClient hands
    	// the composite to the section.
    	m_formPage.getToolkit().paintBordersFor(sectionClient);
    	m_licenseSection.setClient(sectionClient);
    	
}

	/**
     * Creates the Object product ID line.
     * @param aComposite
     */
	private void createObjectProductID(Composite aComposite)
	{
        // ----- Object --------------------------------------------------------
        this.txtObjectID = m_formPage.createTextBox(aComposite,"Product ID Object:",
        										   IFourglStudioDomain.slmProductID);
        GridData gd = new GridData(SWT.FILL,SWT.CENTER,false,false);
        txtObjectID.setLayoutData(gd);
        // Fires on every change, including setText from setDefaults and the browse dialog, so the
        // module always holds the current text.
        txtObjectID.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				m_tdeModule.setObjectID(txtObjectID.getText());
			}});
        
       
        txtObjectID.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				// nothing to do
				
			}

			// Validation runs only here, not on each keystroke; the value is written again first
			// so the validator sees it.
			public void focusLost(FocusEvent e) {
				m_tdeModule.setObjectID(txtObjectID.getText());
				
				// txtObjectIDDesc is assigned below; this listener only runs after construction,
				// so the field is set by then.
				txtObjectIDDesc.setText(m_validateTDE.validateObjectID(), false, false);
				setProblemMarkers(m_validateTDE.getProblems());
				
			}});
        
        this.txtObjectIDDesc = m_formPage.createFormText(aComposite,"");
        gd = new GridData(SWT.FILL,SWT.CENTER,true,false);
        gd.grabExcessHorizontalSpace = true;
        txtObjectIDDesc.setLayoutData(gd);

        this.btnBrowseProdID = m_formPage.toolkit.createButton(aComposite,
        															"Browse...",SWT.PUSH);
        // 1 equals TYPE_OBJECT_ID; the switch in openBrowseProductIDDialog depends on this value.
        btnBrowseProdID.addSelectionListener(getBrowseProductIDlistener(1));		
        
		
	}
	
	/**
	 * Creates the Source Product ID Line.
	 * @param aComposite
	 */
	private void createSourceProductID(Composite aComposite)
	{
        this.txtSourceID = m_formPage.createTextBox(aComposite,
        		"Product ID Source:",IFourglStudioDomain.slmProductID);
        GridData gd = new GridData(SWT.FILL,SWT.CENTER,false,false);
        txtSourceID.setLayoutData(gd);
		txtSourceID.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
					m_tdeModule.setSourceID(txtSourceID.getText());
			}});
		
        txtSourceID.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				// nothing to do
				
			}

			public void focusLost(FocusEvent e) {
				m_tdeModule.setSourceID(txtSourceID.getText());
				// txtSourceIDDesc is assigned below, before this listener can fire.
				txtSourceIDDesc.setText(m_validateTDE.validateSourceID(), false, false);
				setProblemMarkers(m_validateTDE.getProblems());
			}});
        this.txtSourceIDDesc = m_formPage.createFormText(aComposite,"");
        gd = new GridData(SWT.FILL,SWT.CENTER,true,false);
        gd.grabExcessHorizontalSpace = true;
        txtSourceIDDesc.setLayoutData(gd);
        this.btnBrowseSourceID = m_formPage.toolkit.createButton(aComposite,
        															"Browse...",SWT.PUSH);
        // 0 equals TYPE_SOURCE_ID.
        btnBrowseSourceID.addSelectionListener(getBrowseProductIDlistener(0));
        
		
	}
	
	/**
	 * Set initial values into the section
	 */
	public void setDefaults()
	{
		if(m_formPage.isDevMachine())
		{
			// Each text is set before its description, because the description step reads the text
			// box.
			setSourceID();	
			setSourceIdDescription();
			setObjectID();
			setObjectIdDescription();	
		}
	}
	
	/** 
	 * Sets the initial value and if the module contains data the value will be
	 * overriden by the value set in the TDE. 
	 */
	private void setSourceID()
	{
		 txtSourceID.setText(m_tdeModule.getSourceID());
	}
	
	/**
	 * Sets the initial value and if the module contains data the value will be
	 * overriden by the value set in the TDE.  
	 */
	private void setSourceIdDescription()
	{
		// An empty ID is not validated here, so no problem is shown for a field the user has not
		// filled.
		if(!this.txtSourceID.getText().equalsIgnoreCase(""))
		{
			this.txtSourceIDDesc.setText(m_validateTDE.validateSourceID(), false, false);
			setProblemMarkers(m_validateTDE.getProblems());
		}
	}
	
	/**
	 * Sets the initial value and if the module contains data the value will be
	 * overriden by the value set in the TDE.
	 *
	 */
	private void setObjectID()
	{
		 txtObjectID.setText(m_tdeModule.getObjectID());
	}
	
	/** 
	 * Sets the initial value and if the module contains data the value will be
	 * overriden by the value set in the TDE.  
	 */
	private void setObjectIdDescription()
	{
		if(!this.txtObjectID.getText().equalsIgnoreCase(""))
		{
			this.txtObjectIDDesc.setText(m_validateTDE.validateObjectID(), false, false);
			setProblemMarkers(m_validateTDE.getProblems());
		}
	}
	
	

	/**
	 * Creates the selection listener that opens the browse dialog.
	 */
	private SelectionListener getBrowseProductIDlistener(final int type)
	{
		SelectionListener sl = new SelectionListener() {
		public void widgetDefaultSelected(SelectionEvent e) {}
		public void widgetSelected(SelectionEvent e){
		// The dialog opens only when the module may be modified.
		if(m_formPage.isAllowedToModifyTDE())
			openBrowseProductIDDialog(type);
		}};
		return sl;
	}
	
	
	/**
	 * Initiates the browse dialog for ProductIDs.
	 */
	private void openBrowseProductIDDialog(int type) 
	{
		BrowseProductIDsDialog brwProdIdDialog = new BrowseProductIDsDialog(m_formPage.getFile());
		if(brwProdIdDialog.open()==Window.OK)
		{		
			// Expected to hold the ID at index 0 and its description at index 1. Null means
			// nothing was picked.
			List selectedItem = (List)brwProdIdDialog.getReturnObject();
			// Permission is checked again after the dialog closes; when refused, nothing is
			// written.
			if(selectedItem!=null && m_formPage.isAllowedToModifyTDE())
			{
				switch(type) 
				{
					case TYPE_SOURCE_ID:
						// setText triggers the modify listener, which stores the ID in the module.
						// The description comes from the dialog, not the validator.
						txtSourceID.setText(selectedItem.get(0).toString().trim());
						txtSourceIDDesc.setText(selectedItem.get(1).toString().trim(), false, false);
						// A picked ID replaces the one that was validated, so earlier problems of
						// this origin are dropped.
						m_validateTDE.removeProblems(ProblemOrigin.PidSource);
						break;
					case TYPE_OBJECT_ID:
						txtObjectID.setText(selectedItem.get(0).toString().trim());
						txtObjectIDDesc.setText(selectedItem.get(1).toString().trim(), false, false);
						m_validateTDE.removeProblems(ProblemOrigin.PidObject);
						break;
				}
			}
			// Markers are refreshed from the editor's problem list even when nothing was picked.
			setProblemMarkers(m_formPage.getEditor().getProblems());
		}
	}
	
	/**
	 * Populates the problem markers for the problem text.
	 * @param problems List<Problem> aProblems
	 */
	public void setProblemMarkers(List<Problem> problems)
	{
		// The message is cleared first. Each product ID problem then overwrites it, so only the
		// last one in the list is shown. Problems of other origins are ignored.
		m_formPage.setErrorMessage(getLicenseSectionMessage(), null);
		// problems must not be null.
		Iterator it = problems.listIterator();
		while(it.hasNext())
		{
			Problem problem = (Problem)it.next();
			String problemText = problem.getProblemText();
			switch(problem.getProblemOrigin())
			{
			case PidObject:
				// Set problem marker for Object Product ID
				m_formPage.setErrorMessage(getLicenseSectionMessage(), problemText);
				break;
			case PidSource:
				// Set problem marker for Source Product ID
				m_formPage.setErrorMessage(getLicenseSectionMessage(), problemText);
				break;
			}		
			
		}
		// The message length can change, so the form is laid out again.
		m_formPage.getForm().reflow(true);
	}

	/**
	 * @return  the btnBrowseProdID
	 * @uml.property  name="btnBrowseProdID"
	 */
	public Button getButtonBrowseProduct() {
		return btnBrowseProdID;
	}

	/**
	 * @return  the btnBrowseSourceID
	 * @uml.property  name="btnBrowseSourceID"
	 */
	public Button getButtonBrowseSource() {
		return btnBrowseSourceID;
	}

	/**
	 * @return  the licenseSectionMessage
	 * @uml.property  name="m_licenseSectionMessage"
	 */
	public FormText getLicenseSectionMessage() {
		return m_licenseSectionMessage;
	}

	/**
	 * @param licenseSectionMessage  the licenseSectionMessage to set
	 * @uml.property  name="m_licenseSectionMessage"
	 */
	public void setLicenseSectionMessage(FormText a_licenseSectionMessage) {
		this.m_licenseSectionMessage = a_licenseSectionMessage;
	}

	/**
	 * @return  the txtObjectID
	 * @uml.property  name="txtObjectID"
	 */
	public Text getTxtObjectID() {
		return txtObjectID;
	}

	/**
	 * @return  the txtSourceID
	 * @uml.property  name="txtSourceID"
	 */
	public Text getTxtSourceID() {
		return txtSourceID;
	}

	/**
	 * @return  the licenseSection
	 * @uml.property  name="m_licenseSection"
	 */
	public Section getLicenseSection() {
		return m_licenseSection;
	}

	/**
	 * @param licenseSection  the licenseSection to set
	 * @uml.property  name="m_licenseSection"
	 */
	public void setLicenseSection(Section a_licenseSection) {
		this.m_licenseSection = a_licenseSection;
	}

	/**
	 * @return  the txtObjectIDDesc
	 * @uml.property  name="txtObjectIDDesc"
	 */
	public FormText getTxtObjectIDDesc() {
		return txtObjectIDDesc;
	}

	/**
	 * @return  the txtSourceIDDesc
	 * @uml.property  name="txtSourceIDDesc"
	 */
	public FormText getTxtSourceIDDesc() {
		return txtSourceIDDesc;
	}
}
