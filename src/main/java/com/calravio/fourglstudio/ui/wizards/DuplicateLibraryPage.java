/*
 * Wizard page for copying a library module. The constructor loads the selected file into a
 * DR_Module. createControl lays out a two-column form with read-only project, type, source name
 * and source description, then an editable target name and description, both prefilled from the
 * source. If loading failed, only the first two rows are built and the page is left incomplete
 * with an error. Edits to both target fields are written back into the loaded module after
 * revalidation. The name field's listeners share the validLibrary and libraryRead flags: edits
 * clear them, and losing focus looks the name up in the CM store as a library, then a table, then
 * a session, recording which kind clashed.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

@SuppressWarnings("restriction")
public class DuplicateLibraryPage extends AbstractNewComponentPage implements
		Listener {

	/** Reference to the selected resource. */
	private IResource selectedResource;

	private ComponentFileType swComponentType;

	private Text projectName;

	private Text componentType;

	private Text txtSourceComponentCode;

	private Text txtSourceComponentDesc;

	private Text txtTargetComponentCode;

	private Text txtTargetComponentDesc;

	private Composite composite;

	private GridData gridData;

	private VerifyListener vf;

	/**
	 * Loaded in the constructor; null means the source could not be read. Later it is edited in
	 * place with the target name and description.
	 */
	private DR_Module tdeLibrary = null;

	private FocusListener fc;

	/**
	 * Outcome of the last lookup chain; false once any lookup found the name.
	 */
	private boolean validLibrary = false;

	/**
	 * True once a lookup has run for the current target text; reset by each edit to the name.
	 */
	private boolean libraryRead = false;
	
	//Display message if library name exists as a library, table or session
	private String m_messageDuplicate="";

	protected DuplicateLibraryPage(IResource aResource,
			ComponentFileType aComponentType) {

		super("selectComponent", "ERP LN Studio Software Component",
				"Duplicate a ERP LN Studio Software Component.", aResource
						.getProject());
		this.setSelectedResource(aResource);
		this.setSwComponentType(aComponentType);
		// Must run before createControl, which checks tdeLibrary.
		setTde();
	}

	public void createControl(Composite parent) {

		// create the composite
		composite = new Composite(parent, SWT.NONE);

		// create the layout for this layout
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;

		composite.setLayoutData(compGridData);

		addProjectName();
		addComponentType();
		// Returning here skips validatePage and the rows that would dereference the null module.
		if (tdeLibrary == null) {
			setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read. Duplication not allowed.");
			setPageComplete(false);
			setControl(composite);
			return;
		}
		addSourceComponentCode();
		addSourceDescription();
		addTargetComponentCode();
		addTargetDescription();

		// verify page is complete
		setPageComplete(validatePage());

		setControl(composite);
		if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite,
					"com.calravio.fourglstudio.help.DuplicateLibraryPage");
		}
	} // end createControl

	private boolean validatePage() {
		// set the error message before we check anything
		setErrorMessage(null);
		// The license check comes first and fails with no message set here.
		if (!hasDevelopmentLicense())
			return false;
		if (!super.sourceIsValid(this.getTdeLibrary())) {
			setErrorMessage("Source component " + txtSourceComponentCode.getText() +
		  		  				" has validation errors. Duplication not allowed. ");
	    	return false;
		}

		// check the length
		this.txtTargetComponentCode.setTextLimit(IFourglStudioDomain.libraryCode.getLength());
		this.txtTargetComponentDesc
				.setTextLimit(IFourglStudioDomain.libraryDescription.getLength());

		if (!this.isValidComponentName(this.txtTargetComponentCode.getText())) {
			return false;
		}
		if (!this.isValidPackage(this.txtTargetComponentCode.getText()))
			return false;
		if (!this.isValidModule(this.txtTargetComponentCode.getText()))
			return false;
		// Names of up to five characters fail silently: "abcde" (5) fails, while "abcdef" (6) goes
		// on to the duplicate check.
		if (this.txtTargetComponentCode.getText().length() <= 5)
			return false;

		// The duplicate error is only reported once a lookup has run for the current text, which
		// happens when the name field loses focus.
		if (isLibraryRead())
			if (!isValidLibrary()) {
				setErrorMessage("Component " + txtTargetComponentCode.getText()
						+ " already exists as " + m_messageDuplicate);
				return false;
			}

		// The description is checked last, so a name problem hides any description problem.
		if (!this.isValidComponentDescription(this.txtTargetComponentDesc
				.getText(), true))
			return false;

		return true;
	} // end validatePage()

	private void addProjectName() {
		// create the label
		new Label(composite, SWT.NONE).setText("Project:");

		projectName = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		projectName.setText(getSelectedResource().getProject().getName());

		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		projectName.setLayoutData(gridData);
	} // end addProjectName()

	private void addComponentType() {
		// create the label
		new Label(composite, SWT.NONE).setText("Component Type:");

		componentType = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		componentType.setText(getSwComponentType().getItemName());

		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		componentType.setLayoutData(gridData);

	} // end addComponentType()

	private void addSourceComponentCode() {
		// create the label
		new Label(composite, SWT.NONE).setText("Source Name:");

		txtSourceComponentCode = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		txtSourceComponentCode.setText(tdeLibrary.name);

		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		txtSourceComponentCode.setLayoutData(gridData);

	} // end addSourceComponentCode()

	private void addSourceDescription() {
		// create the label
		new Label(composite, SWT.NONE).setText("Source Description:");

		txtSourceComponentDesc = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		txtSourceComponentDesc.setText(tdeLibrary.description);

		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		txtSourceComponentDesc.setLayoutData(gridData);

	} // end addSourceDescription()

	private void addTargetComponentCode() {
		// create the label
		new Label(composite, SWT.NONE).setText("Target &Name:");

		// create the text item
		txtTargetComponentCode = new Text(composite, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		txtTargetComponentCode.setLayoutData(gridData);
		// Prefilled with the source name so the user edits the copy's name.
		txtTargetComponentCode.setText(tdeLibrary.name);
		txtTargetComponentCode.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Clearing both flags drops the earlier lookup result; it is recomputed at the
				// next focus loss.
				setValidLibrary(false);
				setLibraryRead(false);
				setPageComplete(validatePage());
				// The model name is updated after validation, so getTdeLibrary returns the module
				// with the target name.
				tdeLibrary.name = txtTargetComponentCode.getText();
			}
		});

		txtTargetComponentCode.setFocus();
		txtTargetComponentCode.addVerifyListener(getVerifyListener());
		txtTargetComponentCode.addFocusListener(getFocusListener());

	} // end addTargetComponentCode()

	private VerifyListener getVerifyListener() {
		if (vf == null) {
			vf = new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					// The current text with the inserted text appended must match the library code
					// domain, or the keystroke is rejected.
					e.doit = vt.matchesDomain(txtTargetComponentCode.getText()
							+ e.text, IFourglStudioDomain.libraryCode);

				}
			};
		}
		return vf;
	}

	private FocusListener getFocusListener() {
		if (fc == null) {
			fc = new FocusListener() {

				public void focusGained(FocusEvent e) {
					// Do nothing
				}

				public void focusLost(FocusEvent e) {
					// Each later lookup runs only while the name is still free, so
					// m_messageDuplicate names the first kind found. For a name that exists only
					// as a table, the library lookup passes, the table lookup fails with "Table.",
					// and the session lookup is skipped. validatePage then shows "Component NAME
					// already exists as Table.".
					checkLibraryExists();
					if (isValidLibrary()) {
						checkLibraryExistsAsTable();
					}
					if (isValidLibrary()) {
						checkLibraryExistsAsSession();
					}
					setPageComplete(validatePage());
				}
			};
		}
		return fc;
	}

	private void addTargetDescription() {
		// create the label
		new Label(composite, SWT.NONE).setText("Target &Description:");

		// create the text item
		txtTargetComponentDesc = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtTargetComponentDesc.setText(tdeLibrary.description);
		txtTargetComponentDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
				// Description edits are written straight into the loaded module and need no store
				// lookup.
				tdeLibrary.description = txtTargetComponentDesc.getText();
			}
		});
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		txtTargetComponentDesc.setLayoutData(gridData);

	} // end addTargetDescription()

	public void handleEvent(Event e) {
		// verify the page again for any errors
		setPageComplete(validatePage());
	} // end handleEvent()

	private void setTde() {

		TDEFactory t = new TDEFactory();
		IFile file = (IFile) getSelectedResource();
		try {
			// A failed read, or a result that is not a DR_Module (the cast failure is caught too),
			// leaves tdeLibrary null.
			setTdeLibrary((DR_Module) t.getTDEProperties(file));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private IResource getSelectedResource() {
		return this.selectedResource;
	}

	private void setSelectedResource(IResource selectedProject) {
		this.selectedResource = selectedProject;
	}

	private ComponentFileType getSwComponentType() {
		return this.swComponentType;
	} // end getSwComponentType()

	private void setSwComponentType(ComponentFileType swComponentType) {
		this.swComponentType = swComponentType;
	} // end setSwComponentType()

	public DR_Module getTdeLibrary() {
		return tdeLibrary;
	}

	public void setTdeLibrary(DR_Module tdeModule) {
		this.tdeLibrary = tdeModule;
	}

	private void checkLibraryExists() {
		// Marks a lookup as run before querying the store; both branches below then set
		// validLibrary explicitly.
		setValidLibrary(true);
		setLibraryRead(true);
		// All three lookups use the page's own project and pass true as the third argument.
		ICMStore cmStore = CMFactory.createCMStore(this.getProject());

		if (cmStore.exists(ComponentFileType.Library,
				txtTargetComponentCode.getText(), true) != true) {
			setValidLibrary(true);
		} else {
			m_messageDuplicate = "Library.";
			setValidLibrary(false);
		}

	}

	private void checkLibraryExistsAsSession() {
		// Only called after the earlier lookups passed; it sets validLibrary true or false
		// outright.
		setLibraryRead(true);
		ICMStore cmStore = CMFactory.createCMStore(this.getProject());

		if (cmStore.exists(ComponentFileType.Session,
				txtTargetComponentCode.getText(), true) != true) {
			setValidLibrary(true);
		} else {
			m_messageDuplicate = "Session.";
			setValidLibrary(false);
		}

	}

	private void checkLibraryExistsAsTable() {
		setLibraryRead(true);
		ICMStore cmStore = CMFactory.createCMStore(this.getProject());

		if (cmStore.exists(ComponentFileType.Table,
				txtTargetComponentCode.getText(), true) != true) {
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


} // end DuplicateLibraryPage
