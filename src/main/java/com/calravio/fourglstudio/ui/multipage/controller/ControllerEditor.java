/*
 * Builds the multi-page controller editor: addPages creates the overview, script, user interface,
 * form command and documentation pages, adds a source page and a TDE page, then picks the opening
 * page from the first validation problem. The satellite page is not created by addPages;
 * addSatellitePage inserts it at index 5 when called. The page id constants tie the choices in
 * setDefaultPage to the pages passed to addPage. doSave lets the script page take note of changes
 * before the inherited save runs.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.multipage.DocumentPage;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;

public class ControllerEditor extends AbstractFourglEditor {

	public ControllerEditor (){
		super("com.calravio.fourglstudio.help.SessionEditor"); //$NON-NLS-1$
	}
	
	private final String CLASS_NAME = "ControllerEditor"; //$NON-NLS-1$
	//Controller Editor Page Ids
	private final String CONTROLLER_OVERVIEW_ID = "OVERVIEW"; //$NON-NLS-1$
	private final String CONTROLLER_PROGRAM_ID = "PROGRAM"; //$NON-NLS-1$
	private final String CONTROLLER_UI_ID = "UI"; //$NON-NLS-1$
	private final String CONTROLLER_FORM_ID = "FORMCOMMANDS"; //$NON-NLS-1$
	private final String CONTROLLER_SATELLITE_ID = "SATELLITES"; //$NON-NLS-1$
	private final String CONTROLLER_DOC_ID = "DOCUMENTATION"; //$NON-NLS-1$
	//Controller Tab Names
	private final String CONTROLLER_OVERVIEW = "O&verview"; //$NON-NLS-1$
	private final String CONTROLLER_PROGRAM = "&Script"; //$NON-NLS-1$
	private final String CONTROLLER_UI = "User &Interface"; //$NON-NLS-1$
	private final String CONTROLLER_FORM_COMMANDS = "Form Co&mmands"; //$NON-NLS-1$
	private final String CONTROLLER_SATELLITES = "Sate&llite Sessions"; //$NON-NLS-1$
	private final String CONTROLLER_DOC = "Doc&umentation"; //$NON-NLS-1$
	
	private final int OVERVIEW_PAGE_INDEX = 0;
	private final int PROGRAM_PAGE_INDEX = 1;
	private final int SOURCE_PAGE_INDEX = 2;
	private final int UI_PAGE_INDEX = 3;
	private final int FORMCOMMANDS_PAGE_INDEX = 4;
	private final int SATELLITES_PAGE_INDEX = 5;
	private final int DOCUMENTATION_PAGE_INDEX = 6;
	private final int TECHDOC_PAGE_INDEX = 7;
	
	private ControllerEditorOverview overviewPage;
	private ControllerEditorProgram programPage;
	private ControllerEditorFormCommands formCommandsPage;
	/**
	 * Stays null until addSatellitePage runs.
	 */
	private ControllerEditorSatellites satellitesPage = null;
	private ControllerEditorUi uiPage;
	private DocumentPage documentPage;
    
    protected void addPages(){		
		// When checkSourceAndSetPage returns true, no pages are built and every page field stays
		// null, so the getters return null.
		if (checkSourceAndSetPage()) {
			return;
		}
		
		//Controller editor pages
		overviewPage = new ControllerEditorOverview (this, CONTROLLER_OVERVIEW_ID, CONTROLLER_OVERVIEW);
		programPage = new ControllerEditorProgram(this, CONTROLLER_PROGRAM_ID, CONTROLLER_PROGRAM);
		uiPage = new ControllerEditorUi(this, CONTROLLER_UI_ID, CONTROLLER_UI);
		formCommandsPage = new ControllerEditorFormCommands(this, CONTROLLER_FORM_ID, CONTROLLER_FORM_COMMANDS);
		documentPage = new DocumentPage(this, CONTROLLER_DOC_ID, CONTROLLER_DOC);
		// Call order sets tab order: overview 0, script 1, source 2, user interface 3, form
		// commands 4, documentation 5, then the TDE page.
		try {
            addPage (overviewPage);
			addPage (programPage);
			addSourcePage ();
			addPage (uiPage);
			addPage (formCommandsPage);
			addPage (documentPage);
            addTDEPage();
        }
		catch (CoreException e) {
			FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": " + e.getMessage(), e));	//$NON-NLS-1$
		}
		setDefaultPage ();
    }
	
    protected void setDefaultPage (){
		// Validation runs before the problem list is read, so the choice reflects this validation
		// pass.
		super.validateTDE();
        List<Problem> problems = super.getProblems();
        // An empty list leaves whichever page the base editor activates; otherwise only the first
        // problem decides, e.g. a first problem from QuestionName opens Form Commands.
        if(problems.size() > 0) {
        	Problem problem = problems.get(0);
            switch(problem.getProblemOrigin()) {
                case SessionName: 
                    setActivePage(CONTROLLER_OVERVIEW_ID);
                    break;
                case ReportName: 
                    setActivePage(CONTROLLER_UI_ID);
                    break;
                // TIV and LibraryName problems both open the script page.
                case TIV: 
                    setActivePage(CONTROLLER_PROGRAM_ID);
                    break;
                case LibraryName :
                	setActivePage(CONTROLLER_PROGRAM_ID);
                break;
                case QuestionName: 
                	setActivePage(CONTROLLER_FORM_ID);
                    break;
                case SatSession: 
                    setActivePage(CONTROLLER_SATELLITE_ID);
                    break;
                case SyncSession: 
                    setActivePage(CONTROLLER_OVERVIEW_ID);
                    break;
                default: 
                    break;
            }
        }
    }
    
    public void addSatellitePage() {
		try {
			satellitesPage = new ControllerEditorSatellites(this, CONTROLLER_SATELLITE_ID, CONTROLLER_SATELLITES);
            // Index 5 places the satellite tab after form commands (4), pushing documentation one
            // position later.
            addPage(5, satellitesPage);
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": " + e.getMessage(), e)); //$NON-NLS-1$
		}
	}
    
    public ControllerEditorOverview getOverviewPage() {
		return overviewPage;
	}

	public void setOverviewPage(ControllerEditorOverview overviewPage) {
		this.overviewPage = overviewPage;
	}

	public ControllerEditorUi getUiPage() {
		return uiPage;
	}
	
	public void setUiPage(ControllerEditorUi uiPage) {
		this.uiPage = uiPage;
	}
	
    public void setFormCommandsPage(ControllerEditorFormCommands formCommandsPage) {
        this.formCommandsPage = formCommandsPage;
    }
    
    public ControllerEditorFormCommands getFormCommandsPage() {
        return formCommandsPage;
    }
    
    public ControllerEditorSatellites getSatellitesPage() {
		return satellitesPage;
	}

	public void setSatellitesPage(ControllerEditorSatellites satellitesPage) {
		this.satellitesPage = satellitesPage;
	}
	
	/**
	 * @return the programPage
	 */
	public ControllerEditorProgram getProgramPage() {
		return this.programPage;
	}
	
	public void setProgramPage(ControllerEditorProgram programPage) {
		this.programPage = programPage;
	}
	
	/**
	 * Checks the script source type of the given DR_Controller object.
	 * 
	 * @param tdeController The DR_Controller object.
	 * @return boolean False if the source type is NoEngine, true otherwise.
	 */
	public boolean isEnabledForThreeGLScriptType(DR_Controller tdeController) {
		// Any null link in DR_Module.Source.sourceType counts as enabled; otherwise sourceType is
		// compared case-insensitively with the NoEngine item index, and only a match returns
		// false.
		if (null != tdeController.DR_Module && null != tdeController.DR_Module.Source && null != tdeController.DR_Module.Source.sourceType &&
				tdeController.DR_Module.Source.sourceType.equalsIgnoreCase(FourglstudioEnums.ScriptType.NoEngine.getItemIndex())) {
			return false;
		}
		return true;
	}

	@Override
	public void doSave(IProgressMonitor monitor){
	    // programPage is null when addPages returned early, so the save still goes ahead without
	    // it.
	    if (programPage != null) {
	        programPage.fileChanged();
	    }
	    super.doSave(monitor);
	}
}
