/*
 * Shows the session's script settings. These come from the DR_Module attached to the
 * DR_Controller, and the documentation, library and license sections share that module. initPage
 * copies the module's fields into the widgets while the listener flag is off, or blanks them when
 * the session has no module. It then sets what can be edited. Choosing a standard script detaches
 * the module, and going back to an own script reattaches the kept module or creates a new UI
 * script after asking the user. Name, description and compile flags are written on every edit. The
 * Tools Interface Version is written on focus loss, then revalidated and the problem markers are
 * refreshed.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.core.validation.ValidateController;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ComboBoxType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ScriptType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.StandardScript;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.dialogs.BrowseModulesDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.DocumentationSection;
import com.calravio.fourglstudio.ui.multipage.LibrarySection;
import com.calravio.fourglstudio.ui.multipage.LicenseSection;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Script page of the session editor: the standard script or the UI script of the session
 * (DR_Module) with its script type, compile flags, Tools Interface Version, documentation,
 * linked libraries and product IDs.
 */
public class ControllerEditorProgram extends AbstractComponentFormPage
{
	/**
	 * Scratch layout objects, overwritten by each create method.
	 */
	private GridLayout layout;
	/** Displays warning and error messages */
	private FormText programSectionMessage;
	private GridData gd;
	private CCombo cmbStandardScript;
	private CCombo cmbScriptType;
	private Text txtProgramScriptName;
	private Text txtProgramScriptDescription;
	private Button btnBrowseScript;
	private Text txtCompileFlags;
	private Text txtToolsInterfaceVersion;

	private LibrarySection librarySection;
	private LicenseSection licenseSection;
	private DocumentationSection documentationSection;

	/**
	 * Set once in the constructor; every listener reads the current module through this
	 * controller.
	 */
	private DR_Controller tdeController;
	/* The script module given to the sections; kept while the session uses a standard script */
	private DR_Module m_tdeModule;

	public ControllerEditorProgram(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
		tdeController = (DR_Controller)super.getTDE();
	}

	protected void addParts(Composite aParent, IManagedForm managedForm)
	{
		// The sections are created before initPage and setProblemMarkers because both use them;
		// setProblemMarkers reads librarySection without a null check.
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText("Script");
		createProgramSection(form.getBody());
		createDocumentationSection(form.getBody());
		createLibrariesSection(form.getBody());
		createLicenseSection(form.getBody());
		initPage();
		setProblemMarkers(getEditor().getProblems());
	}

	private void initPage()
	{
		setEnabledModifyListeners(false);
		// A null module means the session uses a standard script and has no UI script of its own.
		DR_Module module = tdeController.getDR_Module();

		if (null != cmbStandardScript)
			cmbStandardScript.setText(tdeController.getModuleType());
		if (null != module)
		{
			if (null != cmbScriptType)
				cmbScriptType.setText(nullToEmpty(module.getScriptType()));
			if (null != txtProgramScriptName)
				txtProgramScriptName.setText(module.getName());
			if (null != txtProgramScriptDescription)
				txtProgramScriptDescription.setText(module.getDescription());
			if (null != txtCompileFlags)
				txtCompileFlags.setText(module.getCompileFlags());
			if (null != txtToolsInterfaceVersion)
				txtToolsInterfaceVersion.setText(module.getToolsInterfaceVersion());
			if (null != licenseSection)
				licenseSection.setDefaults();
			if (null != documentationSection)
				documentationSection.setDefaults();
		}
		else
		{
			if (null != cmbScriptType)
				cmbScriptType.setText("");
			if (null != txtProgramScriptName)
				txtProgramScriptName.setText("");
			if (null != txtProgramScriptDescription)
				txtProgramScriptDescription.setText("");
			if (null != txtCompileFlags)
				txtCompileFlags.setText("");
			if (null != txtToolsInterfaceVersion)
				txtToolsInterfaceVersion.setText("");
		}

		if (null != librarySection)
		{
			// The relationship list is passed again because the module may have been swapped or
			// dropped since the section was built.
			librarySection.setModuleRelationships(getModuleRelationships());
			librarySection.addLibraries();
		}
		// Runs after the values are filled so enablement matches the module state just shown.
		setProgramScriptControls();
		setEnabledModifyListeners(true);
	}

	/* Shows the warning and error messages of the program, library and license sections */
	private void setProblemMarkers(List<Problem> problems)
	{
		/* Clear the program section message */
		super.setErrorMessage(programSectionMessage, null);
		/* Clear the libraries section message */
		super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), null);

		Iterator<Problem> it = problems.listIterator();
		while (it.hasNext())
		{
			Problem problem = it.next();
			String problemText = problem.getProblemText();

			switch(problem.getProblemOrigin())
			{
				// Tools Interface Version problems are errors in the program section, module
				// relationship and library name problems are errors in the libraries section, and
				// ComponentSource problems are warnings in the program section; other origins are
				// not shown here.
				case TIV:
					super.setErrorMessage(programSectionMessage, problemText);
					break;
				case ModuleRel:
				case LibraryName:
					super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), problemText);
					break;
				case ComponentSource:
					super.setWarningMessage(programSectionMessage, problemText);
					break;
				default:
					break;
			}
		}
		// The license section gets the problems only on a development machine, matching the check
		// in setProgramScriptControls.
		if (null != licenseSection && isDevMachine())
			licenseSection.setProblemMarkers(problems);
		form.reflow(true);
	}

	private void createProgramSection(Composite aComposite)
	{
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR|Section.EXPANDED);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("General Information");
		section.setClient(getProgramSection(section));
	}

	/* Initializes the Product sources and documentation sources section */
	private void createLicenseSection(Composite aComposite)
	{
		// These sections are given getSectionModule, so they hold a module object even while the
		// session has none.
		licenseSection = new LicenseSection(aComposite, getSectionModule(), this);
	}

	/* Initializes the Library Section */
	private void createLibrariesSection(Composite aComposite)
	{
		librarySection = new LibrarySection(aComposite, getModuleRelationships(), this);
	}

	/* Initializes the Documentation Sources Section */
	private void createDocumentationSection(Composite aComposite)
	{
		documentationSection = new DocumentationSection(aComposite, getSectionModule(), this);
	}

	/**
	 * Returns the script module of the session, or, while the session uses a standard
	 * script, the module that is kept for it.
	 */
	private DR_Module getSectionModule()
	{
		// Cached on the first call and never reset. As a result the sections, the relationship
		// list and createUIScript all work on this one object. A session without a module gets a
		// new DR_Module built for its controller.
		if (null == m_tdeModule)
		{
			if (null != tdeController.getDR_Module())
				m_tdeModule = tdeController.getDR_Module();
			else
				m_tdeModule = new DR_Module(tdeController);
		}
		return m_tdeModule;
	}

	/* Makes sure that the Module Relationship list of the module has been created */
	private List<ModuleRelationship> getModuleRelationships()
	{
		// Prefers the module attached to the controller and falls back to the kept one, so the
		// result is never null.
		DR_Module module = tdeController.getDR_Module();
		if (null == module)
			module = getSectionModule();
		// A missing list is replaced by an empty one, so the library section always gets a list.
		if (null == module.getModuleRelationship())
			module.setModuleRelationship(new ArrayList<ModuleRelationship>());
		return module.getModuleRelationship();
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
		layout.numColumns = 4;
		sectionClient.setLayout(layout);

		// Label at top of this section to display errors
		programSectionMessage = super.createFormText(sectionClient);
		createStandardScript(sectionClient);
		createScriptType(sectionClient);
		createProgramScriptName(sectionClient);
		createProgramScriptDescription(sectionClient);
		createCompileFlags(sectionClient);
		createToolsInterfaceVersion(sectionClient);
		section.setClient(sectionClient);

		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private void createStandardScript(Composite aComposite)
	{
		// Every selection goes through handleStandardScript, which decides whether the module is
		// kept or detached.
		cmbStandardScript = super.createComboBox(aComposite, "Standard Script:", ComboBoxType.StandardScript, SWT.READ_ONLY);
		cmbStandardScript.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleStandardScript();
			}
		});
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 3;
		cmbStandardScript.setLayoutData(gd);
	}

	private void createScriptType(Composite aComposite)
	{
		cmbScriptType = super.createComboBox(aComposite, "Script Type:", ComboBoxType.ScriptType, SWT.READ_ONLY);
		cmbScriptType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleScriptType();
			}
		});
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 3;
		cmbScriptType.setLayoutData(gd);
	}

	private void createProgramScriptName(Composite aComposite)
	{
		txtProgramScriptName = super.createTextBox(aComposite, "UI Script:", IFourglStudioDomain.libraryCode);
		txtProgramScriptName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Runs on every keystroke: while the flag is on and a module exists, a name that
				// differs ignoring case renames the module and updates the controller's UI script.
				DR_Module module = ControllerEditorProgram.this.tdeController.getDR_Module();
				if (isEnabledModifyListeners() && null != module &&
					!module.getName().equalsIgnoreCase(txtProgramScriptName.getText()))
				{
					module.setName(txtProgramScriptName.getText());
					ControllerEditorProgram.this.tdeController.setUIScript(txtProgramScriptName.getText());
				}
			}
		});

		txtProgramScriptName.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				// Look up the 3GL script and fill in its description.
				if (txtProgramScriptName.getEditable() && !txtProgramScriptName.getText().equals(""))
					readProgramScriptName();
			}
		});

		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtProgramScriptName.setLayoutData(gd);
	}

	/**
	 * Loads the library component named in the UI Script field and fills in its description
	 */
	private void readProgramScriptName()
	{
		// Looks the name up as a Library component in the context of the session file.
		TDEProperties moduleTDE = new GetComponentData(
				FourglStudioFileExtensions.ComponentFileType.Library.getItemType(),
				txtProgramScriptName.getText(), getFile()).getComponentTDE();

		//clear description,previous addition could be incorrect.
		txtProgramScriptDescription.setText("");
		if ((moduleTDE instanceof DR_Module) && (null != moduleTDE.description))
		{
			// Setting the text fires the description field's modify listener, which stores the
			// description in the module when the flag is on.
			txtProgramScriptDescription.setText(moduleTDE.description);
		}
	}

	private void createProgramScriptDescription(Composite aComposite)
	{
		txtProgramScriptDescription = toolkit.createText(aComposite, "", SWT.SINGLE | SWT.READ_ONLY);
		txtProgramScriptDescription.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Writes the description into the module only when it differs ignoring case, so
				// reloading the same text does not modify the module.
				DR_Module module = ControllerEditorProgram.this.tdeController.getDR_Module();
				if (isEnabledModifyListeners() && null != module &&
					!module.getDescription().equalsIgnoreCase(txtProgramScriptDescription.getText()))
				{
					module.setDescription(txtProgramScriptDescription.getText());
				}
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtProgramScriptDescription.setLayoutData(gd);

		btnBrowseScript = toolkit.createButton(aComposite, "Browse...", SWT.PUSH);
		btnBrowseScript.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isAllowedToModifyTDE())
					openBrowseScriptDialog();
			}
		});
	}

	private void createCompileFlags(Composite aComposite)
	{
		txtCompileFlags = super.createTextBox(aComposite, "Compile Flags:", IFourglStudioDomain.compileFlags);
		txtCompileFlags.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				DR_Module module = ControllerEditorProgram.this.tdeController.getDR_Module();
				// Unlike the other fields, compile flags are written on every modify event without
				// comparing them with the stored value first.
				if (isEnabledModifyListeners() && null != module)
					module.setCompileFlags(txtCompileFlags.getText());
			}
		});
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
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
		txtToolsInterfaceVersion = super.createTextBox(aComposite, "Tools Interface Version:", IFourglStudioDomain.toolsInterfaceVersion);

		// Store and validate the TIV when the field loses focus
		txtToolsInterfaceVersion.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				// A session without its own module has no version to store, so nothing is
				// validated.
				DR_Module module = ControllerEditorProgram.this.tdeController.getDR_Module();
				if (null == module)
					return;
				// Compared case-sensitively, but validation and the marker refresh run on every
				// focus loss even when nothing changed.
				if (!module.getToolsInterfaceVersion().equals(txtToolsInterfaceVersion.getText()))
					module.setToolsInterfaceVersion(txtToolsInterfaceVersion.getText());
				getValidateController().validateTIV();
				setProblemMarkers(getEditor().getProblems());
			}
		});

		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 3;
		txtToolsInterfaceVersion.setLayoutData(gd);
	}

	private void openBrowseScriptDialog()
	{
		BrowseModulesDialog brwScriptsDialog = new BrowseModulesDialog(getFile());
		// The first two characters of the session file name are passed as the package, which
		// requires a file name at least two characters long.
		brwScriptsDialog.setErpPackage(getFile().getName().substring(0, 2));
		brwScriptsDialog.setSearchPattern(txtProgramScriptName.getText());
		// Only scripts of the NoEngine source type are offered.
		String[] allowedSourceTypeList = { ScriptType.NoEngine.getItemIndex() };
		brwScriptsDialog.setAllowedSourceTypeList(allowedSourceTypeList);

		if (brwScriptsDialog.open() == Window.OK)
		{
			List<String> selectedItem = brwScriptsDialog.getReturnObject();
			if (null != selectedItem)
			{
				// Setting these fields fires their modify listeners, which store the name, UI
				// script and description in the module while the flag is on.
				txtProgramScriptName.setText(selectedItem.get(0).toString());
				txtProgramScriptDescription.setText(selectedItem.get(1).toString());
			}
		}
	}

	/**
	 * A session either uses a standard script or has its own UI script; the UI script is
	 * created when the session gets one.
	 */
	private void handleStandardScript()
	{
		// Ignores selections made while initPage is filling the combo, and selections equal to the
		// stored module type.
		if (!isEnabledModifyListeners())
			return;
		String standardScript = cmbStandardScript.getText();
		if (standardScript.equalsIgnoreCase(tdeController.getModuleType()))
			return;

		// Choosing No means the session gets its own UI script. If it has no module and
		// createUIScript returns false, the combo is set back to the stored type with the flag off
		// and nothing changes.
		if (standardScript.equalsIgnoreCase(StandardScript.No.getItemName()))
		{
			if (null == tdeController.getDR_Module() && !createUIScript())
			{
				setEnabledModifyListeners(false);
				cmbStandardScript.setText(tdeController.getModuleType());
				setEnabledModifyListeners(true);
				return;
			}
		}
		else
		{
			// Any other standard script detaches the module and clears the UI script name;
			// m_tdeModule still holds the old module so it can be reattached later.
			tdeController.setDR_Module(null);
			tdeController.setUIScript("");
		}
		// The new type is stored only after the module change succeeded, and initPage then redraws
		// every field and its enablement.
		tdeController.setModuleType(standardScript);
		initPage();
	}

	/**
	 * Gives the session its UI script again, or creates it after asking the user.
	 *
	 * @return false if the user does not want the script to be created
	 */
	private boolean createUIScript()
	{
		DR_Module module = getSectionModule();
		// A kept module that already has a name is reattached without asking: a script named
		// before the switch to a standard script comes back unchanged.
		if (null != module.name && !module.name.equals(""))
		{
			// the script the session had before it got a standard script
			tdeController.setDR_Module(module);
			tdeController.setUIScript(module.name);
			return true;
		}

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Answering No returns false, and handleStandardScript then restores the combo.
		if (!MessageDialog.openQuestion(shell, "Session Editor", "Create UI Script?"))
			return false;

		// The kept module is attached before createUIScriptFile creates the file for the current
		// user. Its Tools Interface Version is then set to the decimal string of getMaxTiv for the
		// module's name.
		tdeController.setDR_Module(module);
		tdeController.createUIScriptFile(getFile(), ProjectserverPlugin.getCurrentUser());
		module.setToolsInterfaceVersion(String.valueOf(getMaxTiv(module.getName())));
		return true;
	}

	private void handleScriptType()
	{
		DR_Module module = tdeController.getDR_Module();
		// Script type changes are ignored while the flag is off or when the session has no module.
		if (!isEnabledModifyListeners() || null == module)
			return;
		// A null script type counts as "", so an empty selection against an unset type is not a
		// change.
		if (!cmbScriptType.getText().equalsIgnoreCase(nullToEmpty(module.getScriptType())))
		{
			tdeController.setScriptType(cmbScriptType.getText());
			setProgramScriptControls();
		}
	}

	/**
	 * Enables the script controls when the session has its own script; the name of the script
	 * can only be changed for a 3GL script (without 4GL engine).
	 */
	private void setProgramScriptControls()
	{
		boolean hasScript = (null != tdeController.getDR_Module());
		// The script name and Browse button are usable only when a module exists and
		// isEnabledForThreeGLScriptType returns false for this controller.
		boolean threeGLScript = hasScript && !((ControllerEditor)getEditor()).isEnabledForThreeGLScriptType(tdeController);

		if (null != cmbScriptType)
			cmbScriptType.setEnabled(hasScript);
		if (null != txtProgramScriptName)
			txtProgramScriptName.setEditable(threeGLScript);
		if (null != btnBrowseScript)
			btnBrowseScript.setEnabled(threeGLScript);
		if (null != txtCompileFlags)
			txtCompileFlags.setEditable(hasScript);
		if (null != txtToolsInterfaceVersion)
			txtToolsInterfaceVersion.setEditable(hasScript);
		// The library section and its Add button follow whether there is a module; the license
		// section is handled only on a development machine.
		if (null != librarySection && null != librarySection.getLibrarySection())
		{
			librarySection.getLibrarySection().setEnabled(hasScript);
			librarySection.getButtonAdd().setEnabled(hasScript);
		}
		if (null != licenseSection && isDevMachine())
		{
			licenseSection.getLicenseSection().setEnabled(hasScript);
			licenseSection.getButtonBrowseProduct().setEnabled(hasScript);
			licenseSection.getButtonBrowseSource().setEnabled(hasScript);
		}
		if (null != documentationSection)
			documentationSection.getDocumentationSection().setEnabled(hasScript);
	}

	private String nullToEmpty(String text)
	{
		return (null == text) ? "" : text;
	}

	public void fileChanged() {
		initPage();
	}

	private ValidateController getValidateController () {
		// Casts the editor's validation factory to ValidateController so the Tools Interface
		// Version can be revalidated on focus loss.
		return (ValidateController)getEditor().getTdeValidationFactory();
	}
}
