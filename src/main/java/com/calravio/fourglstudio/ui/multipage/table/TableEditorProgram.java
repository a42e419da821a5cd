/*
 * Builds the "Script" page of a table editor, where the table's DAL script module is chosen and
 * described, and keeps the page's widgets and the table's DR_Module in step. addParts creates the
 * general-information, documentation, library and license sections, then initPage copies the
 * module into the widgets and setProblemMarkers shows the editor's problems. Widget listeners
 * write edits back into the module. Choosing a script type other than None enables the dependent
 * controls and may offer to create the DAL file, while None detaches the module and clears and
 * disables those controls. All sections share one DR_Table taken at construction, and each
 * section-building method creates a DR_Module first when none exists.
 */
package com.calravio.fourglstudio.ui.multipage.table;

import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.core.validation.ValidateTable;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ComboBoxType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DalType;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.DocumentationSection;
import com.calravio.fourglstudio.ui.multipage.LibrarySection;
import com.calravio.fourglstudio.ui.multipage.LicenseSection;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

public class TableEditorProgram extends AbstractComponentFormPage
{
	private GridLayout layout;
	/** Displays warning and error messages */
	private FormText programSectionMessage;
	/**
	 * Scratch layout data, replaced for each control as it is laid out; only the last assignment
	 * stays in the field.
	 */
	private GridData gd;
	private Text txtProgramScriptName;
	private Text txtProgramScriptDescription;
	private Text txtCompileFlags;
	private Text txtToolsInterfaceVersion;

	private LibrarySection librarySection;
	private LicenseSection licenseSection;
	private DocumentationSection documentationSection;

	private CCombo cmbScriptType;
	
	/**
	 * The table model this page edits; its DR_Module is set to null when the script type becomes
	 * None and recreated by the set-up methods.
	 */
	private DR_Table tdeTable;
	
	public TableEditorProgram(FormEditor editor, String id, String title) 
	{
		super(editor, id, title);			
		// The base page's TDE is cast to DR_Table, so this page only works for editors whose model
		// is a table.
		tdeTable = (DR_Table)super.getTDE();
	}
	
	protected void addParts(Composite aParent,IManagedForm managedForm) 
	{
		setForm( managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText("Script");
		// The program section is built first because later steps reach its widgets; all sections
		// exist before initPage so it can set their defaults.
		createProgramSection(form.getBody());
		createDocumentationSection(form.getBody());
		createLibrariesSection(form.getBody());
		createLicenseSection(form.getBody());		
		initPage();
		// Runs only after the library section exists, since it reads that section's message
		// widget.
		setProblemMarkers(getEditor().getProblems());
	}
	
    private void initPage()
    {
    	// The copy from the model into the widgets sits between the two setEnabledModifyListeners
    	// calls, so loading values is kept apart from user edits such as the name listener marking
    	// the page dirty.
    	setEnabledModifyListeners(false);
    	// With a module, each widget that exists is filled from it; the null checks let initPage
    	// run whatever subset of widgets has been created.
    	if (null != tdeTable.getDR_Module())
    	{
	    	if (null != txtProgramScriptName)
	    		txtProgramScriptName.setText(tdeTable.getDR_Module().getName());
	    	
	    	if (null != txtProgramScriptDescription)
	    		txtProgramScriptDescription.setText(tdeTable.getDR_Module().getDescription());
	    	if (null != cmbScriptType)
	    		updateScriptTypeCombo();
	    	if (null != txtCompileFlags)
	    		txtCompileFlags.setText(tdeTable.getDR_Module().getCompileFlags());
	    	if (null != txtToolsInterfaceVersion) 
	    		txtToolsInterfaceVersion.setText(tdeTable.getDR_Module().getToolsInterfaceVersion());
	    	if (null != licenseSection)
	    		licenseSection.setDefaults();
	    	if (null != documentationSection)
	    		documentationSection.setDefaults();
	    	// Sets the dependent controls for the loaded script type, which may prompt to create
	    	// the DAL when no name is set.
	    	setProgramScriptControls();
    	}
    	else if (null != cmbScriptType)
    	{
	    	cmbScriptType.setText(DalType.None.getItemName());
	    	setDalTypeNoneValues();
    	}
    	
    	// Recreates a module and an empty relationship list if needed, so the library section
    	// always gets a non-null list, even after None detached the module.
    	setModuleRelationship();
    	if (null != librarySection)
    	{
    		librarySection.setModuleRelationships(tdeTable.DR_Module.ModuleRelationship);
    		librarySection.addLibraries();
    	}
    	setEnabledModifyListeners(true);
    }
    
    private void updateScriptTypeCombo()
    {
    	// Shows the module's DAL type and, unless it is None, removes the None entry so a table
    	// that has a DAL is not offered None again.
    	cmbScriptType.setText(tdeTable.getDR_Module().getDalType());
		// Remove the <None> DAL Type, if the table has a DAL now
		if (!cmbScriptType.getText().equalsIgnoreCase(DalType.None.getItemName()))
		{
			String[] items = cmbScriptType.getItems();
			if (items.length > 0)
			{
				// Each item equal to the None name, ignoring case, leads to removal of the None
				// entry by its exact name.
				for (int i = 0; i < items.length; i ++)
				{
					String item = items [i];
					if (item.equalsIgnoreCase(DalType.None.getItemName()))
						cmbScriptType.remove (DalType.None.getItemName());
		    	}
	    	}
	    }
	}
    
    /* Shows the warning and error messages of the program and library sections */
    private void setProblemMarkers(List<Problem> problems)
    {
    	/* Clear the program section message */
    	super.setErrorMessage(programSectionMessage, null);
    	/* Clear the libraries section message */
    	super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), null);
    	
    	// Both messages were cleared first so problems fixed since the last call disappear; each
    	// problem is then routed by origin: TIV to an error in the program section, ModuleRel to
    	// an error in the library section, ComponentSource to a warning in the program section,
    	// and other origins are not shown.
    	Iterator it = problems.listIterator();
    	while (it.hasNext())
    	{
    		Problem problem = (Problem)it.next();
    		String problemText = problem.getProblemText();

    		switch(problem.getProblemOrigin())
    		{
    			case TIV:
    				super.setErrorMessage(programSectionMessage, problemText);
    				break;
    			case ModuleRel:
    				super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), problemText);
    				break;
    			case ComponentSource:
    				super.setWarningMessage(programSectionMessage, problemText);
    				break;
    		}
    	}
    	// The form is laid out again because the message texts, and with them the widgets' sizes,
    	// may have changed.
    	form.reflow(true);
    }
    
    private void createProgramSection(Composite aComposite)  
    {
		Section section = toolkit.createSection( aComposite, Section.TITLE_BAR|Section.EXPANDED);
		gd = new GridData(
				SWT.FILL, SWT.FILL,
				true, true );
		section.setLayoutData(gd);
		section.setText("General Information");
		// getProgramSection also sets the client itself; this sets the same composite again.
		section.setClient(getProgramSection(section));	
	}
    /* Initializes the Product sources and documentation sources section */
	private void createLicenseSection(Composite aComposite)
	{
		// The license section is bound to the module object, so one must exist before it is built.
		if (null == tdeTable.getDR_Module())
			tdeTable.setDR_Module(new DR_Module());
		licenseSection = new LicenseSection (aComposite, tdeTable.getDR_Module(), this);
	}
	
	/* Initializes the Library Section */
	private void createLibrariesSection(Composite aComposite)
	{
		/* Make sure the DR_Module.ModuleRelationship object has
		 * been created */
		setModuleRelationship();
		// Passes the relationship list that setModuleRelationship has just guaranteed.
		librarySection = new LibrarySection (aComposite, tdeTable.DR_Module.ModuleRelationship, this);
	}
	
	/* Initializes the Documentation Sources Section */
	private void createDocumentationSection(Composite aComposite)
	{
		// As with the license section, the documentation section is bound to the module, so one is
		// created first if missing.
		if (null == tdeTable.getDR_Module())
			tdeTable.setDR_Module(new DR_Module());
		documentationSection = new DocumentationSection(aComposite, tdeTable.getDR_Module(), this);
	}
	
	/* Makes sure that the Module Relationship object has been
	 * created and initialized */
	private void setModuleRelationship()
	{
		// Creates a module if needed, then an empty relationship list, so later code can read
		// DR_Module.ModuleRelationship without null checks; an existing list is kept as it is.
		if (null == tdeTable.getDR_Module())
			tdeTable.setDR_Module(new DR_Module());
		if (null == tdeTable.getDR_Module().getModuleRelationship())
		{
			List<ModuleRelationship> modRels = new ArrayList<ModuleRelationship>();
			tdeTable.getDR_Module().setModuleRelationship(modRels);
		}
	}
	
	/**
	 * initialise Program section
	 * 
	 * @param section
	 * @return Composite
	 */
	private Composite getProgramSection(Section section) 
	{
		Composite sectionClient = toolkit.createComposite(section);
		layout = new GridLayout();
		// Four columns: the DAL row is its label, the read-only name and a description spanning
		// two, which together fill one row; the combo, compile flags and TIV fields span three.
		layout.numColumns = 4;
		sectionClient.setLayout(layout);
		
		// Label at top of this section to display errors
		programSectionMessage = super.createFormText(sectionClient);
		createScriptType(sectionClient);
		createProgramScriptName(sectionClient);
		createProgramScriptDescription(sectionClient);
		createCompileFlags(sectionClient);
		createToolsInterfaceVersion(sectionClient);
		section.setClient(sectionClient);
		
		// Marks the read-only DAL field with the FormToolkit text-border key so paintBordersFor
		// draws a border around it like an input field.
		txtProgramScriptName.setData("FormWidgetFactory.drawBorder","textBorder");
		toolkit.paintBordersFor(sectionClient);
		
		return sectionClient;	
	}

	private void createProgramScriptName(Composite aComposite)
	{
		super.createLabel(aComposite, "DAL:");
		txtProgramScriptName = toolkit.createText(aComposite, "", SWT.SINGLE | SWT.READ_ONLY );

		txtProgramScriptName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
            	// Only a case-insensitive change counts: a new name marks the page dirty and is
            	// stored in the module, so changing MYDAL to mydal stores nothing; with no module
            	// nothing is stored, and getName must not return null.
            	if (null != TableEditorProgram.this.tdeTable.getDR_Module() && 
            		!TableEditorProgram.this.tdeTable.getDR_Module().getName().equalsIgnoreCase(TableEditorProgram.this.txtProgramScriptName.getText()))
            	{
            		TableEditorProgram.this.setPageDirty(true);
                	TableEditorProgram.this.tdeTable.getDR_Module().setName(TableEditorProgram.this.txtProgramScriptName.getText());
            	}
			}
		});

		txtProgramScriptName.addFocusListener(new FocusListener()		{
			
    		public void focusGained(FocusEvent e) {
    		}

    		public void focusLost(FocusEvent e) {
    			// Look up the component and fill in its description.
                 if(txtProgramScriptName.getText() != null && !txtProgramScriptName.getText().equals("") ){
             		readProgramScriptName();
                 }
    		}
		});
		
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtProgramScriptName.setLayoutData(gd);
	}
	
	
	
    /**
     * Loads the library component named in the DAL field and fills in its description
     */
	private void readProgramScriptName()
	{
        final String progName = txtProgramScriptName.getText();        
		// Looks the name up as a Library component, relative to the file being edited.
		GetComponentData gComData1 = new GetComponentData(
        		FourglStudioFileExtensions.ComponentFileType.Library.getItemType(),
        		progName, getSelectedFile());
		
		DR_Module moduleTDE = (DR_Module) gComData1.getComponentTDE();
       //clear description,previous addition could be incorrect.
        txtProgramScriptDescription.setText("");
		// The description stays empty when no component is found or its description is null or
		// empty; setting the field also stores the text in the module through the description
		// listener.
		if((null != moduleTDE) && (null != moduleTDE.description) && 
				!(moduleTDE.description.equalsIgnoreCase("")))
		{
			txtProgramScriptDescription.setText(moduleTDE.description);
		}
	}

	private void createProgramScriptDescription(Composite aComposite)
	{
		
		// Has no label of its own: it sits in the DAL row beside the name, spanning the last two
		// columns.
		txtProgramScriptDescription = toolkit.createText(aComposite, "", SWT.SINGLE | SWT.READ_ONLY );
		txtProgramScriptDescription.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
            	// Stores case-insensitive changes in the module without marking the page dirty;
            	// getDescription must not return null here.
            	if (null != TableEditorProgram.this.tdeTable.getDR_Module() && 
                    !TableEditorProgram.this.tdeTable.getDR_Module().getDescription().equalsIgnoreCase(TableEditorProgram.this.txtProgramScriptDescription.getText()))
            	{
	            	
            		TableEditorProgram.this.tdeTable.getDR_Module().setDescription(TableEditorProgram.this.txtProgramScriptDescription.getText());
            	}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		txtProgramScriptDescription.setLayoutData(gd);
	}
	
	private void createScriptType(Composite aComposite) 
	{
		// Read-only combo filled with the DalType items; a user selection goes through
		// handleScriptType.
		cmbScriptType = super.createComboBox(aComposite, "Script Type:", ComboBoxType.DalType, SWT.READ_ONLY);
		cmbScriptType.addSelectionListener(new SelectionAdapter()   {
		        public void widgetSelected(SelectionEvent e) {
		        	
		        	handleScriptType();
		        }
		});		
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 3;
		cmbScriptType.setLayoutData(gd);		
	}

	
	private void createCompileFlags(Composite aComposite)
	{
		txtCompileFlags = super.createTextBox(aComposite, "Compile Flags:", IFourglStudioDomain.controllerDescription);
		txtCompileFlags.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
            	// Writes each edit straight into the module with no null check, so a module must
            	// exist whenever this text changes while listeners run.
            	TableEditorProgram.this.tdeTable.getDR_Module().setCompileFlags(TableEditorProgram.this.txtCompileFlags.getText());
			}
		});
		gd = new GridData(SWT.FILL, SWT.NONE,
				true, false);
		gd.horizontalSpan = 3;
		txtCompileFlags.setLayoutData(gd);
	}
	
	/**
	 * Creates the Tools Interface Version text box, which is validated when it loses focus.
	 * 
	 * @param aComposite
	 */
	private void createToolsInterfaceVersion(Composite aComposite)
	{
		// Create a textbox
		txtToolsInterfaceVersion = super.createTextBox(aComposite, "Tools Interface Version:", IFourglStudioDomain.toolsInterfaceVersion);
    	
    	// Store and validate the TIV when the field loses focus
    	txtToolsInterfaceVersion.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e) {
            }
            
            public void focusLost(FocusEvent e) {
            	if (null != TableEditorProgram.this.tdeTable.getDR_Module())
            		TableEditorProgram.this.tdeTable.getDR_Module().setToolsInterfaceVersion(TableEditorProgram.this.txtToolsInterfaceVersion.getText());
            	// The validator's results come back through getEditor().getProblems(), so a bad
            	// TIV shows as an error in the program section.
            	getValidateTable().validateTIV();
            	setProblemMarkers(getEditor().getProblems());
            }
        });
    	
    	
    	
		// Define the layout for the text box
		gd = new GridData(SWT.FILL, SWT.NONE,
				true, false);
		gd.horizontalSpan = 3;
		txtToolsInterfaceVersion.setLayoutData(gd);
	}
	
	private IFile getSelectedFile()
	{
		return super.getFile();
	}
	
    public boolean isExpired()
    {
    	// Only the text yes, in any case, counts as expired; no, empty or any other text gives
    	// false.
    	if(this.tdeTable.getVersion().isExpired.equalsIgnoreCase("yes"))
    		return true;
    	else
    		return false;
    }
    
    public void setExpired(boolean expired)
    {
    	// Stored as the strings yes or no, the form isExpired reads back.
    	String expiredText = expired ? "yes" : "no";
    		
    		this.tdeTable.getVersion().isExpired = expiredText;
    }
	
	public String getSessionName()
	{
		// The session name is the table's own name field, read and written directly.
		return this.tdeTable.name;
	}
	
	public void setSessionName(String sessionName)
	{
		this.tdeTable.name = sessionName;
	}
	
	private void setProgramScriptControls()
	{
		// With no selection the index is negative and nothing changes. The index is used as a
		// position in DalType.values(), so the combo's items are taken to follow the enum's order.
		if (null != cmbScriptType && cmbScriptType.getSelectionIndex() >= 0)
		{
			int i = cmbScriptType.getSelectionIndex();
			switch (DalType.values()[i])
			{
				case None:
					setDalTypeNoneValues();
					setFDEHyperlink();
					break;
				// Any type other than None unlocks the script controls; license controls change
				// only on a dev machine, as in setDalTypeNoneValues.
				default:
					txtToolsInterfaceVersion.setEditable(true);
					txtCompileFlags.setEditable(true);
					librarySection.getLibrarySection().setEnabled(true);
					librarySection.getButtonAdd().setEnabled(true);
					if(isDevMachine())
					{
						licenseSection.getLicenseSection().setEnabled(true);
						licenseSection.getButtonBrowseProduct().setEnabled(true);
						licenseSection.getButtonBrowseSource().setEnabled(true);
					}
					documentationSection.getDocumentationSection().setEnabled(true);
					// Prompts to create the DAL when none is named yet.
					checkDalScriptExists();
					setFDEHyperlink();
					break;
			}
		}	
	}
	
	private void setFDEHyperlink()
	{
		// The editor must be a TableEditor for this cast; the fields page is checked for null
		// before its hyperlink is refreshed.
		TableEditor te = (TableEditor)getEditor();
		if (null != te && null != te.getTableFieldsPage())
			te.getTableFieldsPage().setFDEHyperlink();
	}	
	
	private void setDalTypeNoneValues()
	{
		// The TIV is cleared and locked; compile flags are locked but keep their text.
		if (null != txtToolsInterfaceVersion)
		{
			txtToolsInterfaceVersion.setEditable(false);
			txtToolsInterfaceVersion.setText("");
		}
		if (null != txtCompileFlags)
			txtCompileFlags.setEditable(false);
		if (null != librarySection && null != librarySection.getLibrarySection())
		{
			librarySection.getLibrarySection().setEnabled(false);
			librarySection.getButtonAdd().setEnabled(false);
		}
		
		// Clearing the name and description fires their listeners, which only write when a module
		// is attached.
		if (null != txtProgramScriptName)
        txtProgramScriptName.setText("");
		if (null != txtProgramScriptDescription)
		txtProgramScriptDescription.setText("");

		// Stores the now empty TIV in the module, if one is still attached.
		if (null != tdeTable.getDR_Module())
			tdeTable.getDR_Module().setToolsInterfaceVersion(txtToolsInterfaceVersion.getText());
		if(isDevMachine())
		{
			licenseSection.getLicenseSection().setEnabled(false);
			licenseSection.getButtonBrowseProduct().setEnabled(false);
			licenseSection.getButtonBrowseSource().setEnabled(false);
			licenseSection.getTxtObjectID().setText("");
			licenseSection.getTxtSourceID().setText("");
			licenseSection.getTxtObjectIDDesc().setText("", false, false);
			licenseSection.getTxtSourceIDDesc().setText("", false, false);
		}

		// Documentation sources are disabled whether or not this is a dev machine.
		documentationSection.getDocumentationSection().setEnabled(false);
			

	}
	
	private void checkDalScriptExists()
	{
		// Only an empty DAL name prompts; a table whose DAL is already named is left as it is.
		if (txtProgramScriptName.getText().equalsIgnoreCase(""))
		{
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

			if (MessageDialog.openQuestion(shell, "DAL Editor", "Create DAL?"))
			{
				// The page becomes dirty because a DAL file is about to be created for it.
				if (!isDirty())
					setPageDirty(true);
				// Name and description default to the table's; when modify listeners run, the name
				// listener copies the name into the module before getMaxTiv reads it.
				txtProgramScriptName.setText(this.tdeTable.name);
				txtProgramScriptDescription.setText(this.tdeTable.description);
				String userName = ProjectserverPlugin.getCurrentUser();
				
				// Creates the DAL script file for the edited file, recorded under the current
				// project-server user.
				this.tdeTable.createDalScriptFile(getFile(),userName);
					// The new TIV is the highest TIV found for the module name, stored as a string
					// and then shown in the field.
					tdeTable.getDR_Module().setToolsInterfaceVersion(String.valueOf(getMaxTiv(tdeTable.getDR_Module().getName())));
				txtToolsInterfaceVersion.setText(tdeTable.getDR_Module().getToolsInterfaceVersion());
				// Remove the <None> DAL Type, since the DAL has been created
				cmbScriptType.remove (DalType.None.getItemName());
			}
			else
			{
				// Declining reverts the combo to None, which detaches the module.
				restoreScriptType();
			}

		}
	}
	
	private void restoreScriptType()
	{
		// handleScriptType runs first so the module is already null when setProgramScriptControls
		// clears the fields, and the cleared name and TIV are not written back; the controls are
		// updated here because handleScriptType returns early for None.
		cmbScriptType.setText(DalType.None.getItemName());
		handleScriptType();
		setProgramScriptControls();
	}
	
	private void handleScriptType()
	{
    	// None detaches the module and returns without touching the controls, leaving that to
    	// callers such as restoreScriptType.
    	if (cmbScriptType.getText().equalsIgnoreCase(DalType.None.getItemName()))
	{
		tdeTable.setDR_Module(null);
		return;
	}
	if (null == tdeTable.getDR_Module())
		tdeTable.setDR_Module(new DR_Module());
        // Any other type keeps or creates a module and records the combo text as its DAL type,
        // then the controls follow the new selection.
        tdeTable.getDR_Module().setDalType(cmbScriptType.getText());
			    	
        setProgramScriptControls();	
	}

	public void fileChanged() {
		// Reloads the widgets from the model after the underlying file changes.
		initPage();
	}
	
	private ValidateTable getValidateTable () {
		// The editor's validation factory is cast to ValidateTable.
		return (ValidateTable)getEditor().getTdeValidationFactory();
	}
}
