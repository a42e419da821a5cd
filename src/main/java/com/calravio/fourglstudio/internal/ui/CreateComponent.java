package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.ui.wizards.NewSwComponentPage;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;

import org.eclipse.core.resources.IFile;

/**
 * Sends creation to the creator for the type chosen on the page. Creation only starts after the
 * page passes ValidateComponent.
 */
public class CreateComponent {

	/** The component page */
	NewSwComponentPage newComponentPage;
	
	// component type constants
	private final int CONTROLLER = 0;
	/**
	 * These codes must match the values getSwComponentType returns. As final fields with constant
	 * initializers they count as constants, which the case labels require.
	 */
	private final int REPORT = 1;
	private final int TABLE = 2;
	private final int DOMAIN = 3;
	private final int LIBRARY = 4;
	private final int FUNCTION = 5;
	private final int MENU = 6;
	private final int LABEL = 7;
	private final int MESSAGE = 8;
	private final int QUESTION = 9;
	private final int ADDITIONAL_FILE = 10;
	
	/**
	 * Flag to indicate if has been created in the backend
	 */
	private boolean mCreateOnBackend = false;
	
	/**
	 * Constructor
	 * @param cp the component page
	 */
	public CreateComponent(final NewSwComponentPage cp) {
		super();
		
		setNewComponentPage(cp);
	}

	/**
	 * Determines if the component has been created or not
	 * @param cw the wizard
	 * @return the file
	 */
	public IFile isCreated(final NewSwComponentWizard cw) {
		if (!isValid())
			return null;
		
		final int cpType = getNewComponentPage().getSwComponentType();
		// A type with no case falls out of the switch and returns null.
		switch (cpType) {
			case CONTROLLER:
				CreateController vc = new CreateController(cw);
				return vc.isCreated();
			case REPORT:
			    
				// Only report creation copies the backend flag out of its creator; other types
				// leave it unchanged.
				CreateReport rp = new CreateReport(cw);
				IFile file = rp.isCreated();
			    setCreatedOnBackend(rp.isCreatedOnBackend());
			    return file;
				
			case TABLE:
				CreateTable vt = new CreateTable(cw);
				return vt.isCreated();
			case DOMAIN:
				CreateDomain vd = new CreateDomain(cw);
				return vd.isCreated();
			case LIBRARY:
				CreateLibrary vl = new CreateLibrary(cw);
				return vl.isCreated();
			case FUNCTION:
				CreateFunction vf = new CreateFunction(cw);
				return vf.isCreated();
			case MENU:
				CreateMenu vu = new CreateMenu(cw);
				return vu.isCreated();
			case LABEL:
				CreateLabel vla = new CreateLabel(cw);
				return vla.isCreated();
			case MESSAGE:
				CreateMessage vm = new CreateMessage(cw);
				return vm.isCreated();
			case QUESTION:
				CreateQuestion vq = new CreateQuestion(cw);
				return vq.isCreated();
			case ADDITIONAL_FILE:
				CreateAdditionalFile va = new CreateAdditionalFile(cw);
				return va.isCreated();
		}
		
		return null;
	}
	
	/**
	 * Determines if the component can be created or not
	 * @return true if it can be created, false otherwise
	 */
	private boolean isValid() {
		// A page that fails validation makes isCreated return null before any creator is built.
		ValidateComponent vc = new ValidateComponent(getNewComponentPage());
		if (!vc.isValid())
			return false;
		
		return true;
	}
	
	/**
	 * @return the newComponentPage
	 */
	public NewSwComponentPage getNewComponentPage() {
		return newComponentPage;
	}

	/**
	 * @param newComponentPage the newComponentPage to set
	 */
	public void setNewComponentPage(NewSwComponentPage newComponentPage) {
		this.newComponentPage = newComponentPage;
	}
	
	/**
	 * Manage if the component has been created in the backend
	 */
	public boolean isCreatedOnBackend() {
		return mCreateOnBackend;
	}
	
	public void setCreatedOnBackend(final boolean aStatus) {
		mCreateOnBackend = aStatus;
	}
}
