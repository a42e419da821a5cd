/*
 * Drives a JFace new-component wizard: a first page picks the project and component kind, and a
 * second, kind-specific page collects that component's details before finish creates it. The
 * second page is either fixed by the four-argument constructor or, in addPages, inferred from the
 * file or folder selected in the task explorer, with the controller page as the fallback. Each
 * page factory stores its page in a field and records the matching ComponentFileType, which
 * addPages then hands to the first page as its preselected kind. Navigation is worked out from the
 * current page's name and the first page's type text rather than from the order of the page list.
 * On finish, a created file is handed back to a waiting browse dialog when one was given, or
 * otherwise opened in an editor.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.internal.ui.CreateComponent;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.ui.dialogs.AbstractBrowseDialog;
import com.calravio.fourglstudio.ui.views.TaskExplorer;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.Workbench;

/**
 * Wizard for 4GL Studio component creation.
 */
public class NewSwComponentWizard extends Wizard implements INewWizard {

    /** Parent project of wizard */
    private IProject selectedProject;
    
    /**
     * Integer kind passed unchanged to the selection page's constructor in addPages; within this
     * class only setComponentType changes it.
     */
    private int componentType;
   
    /** Wizard page for selecting project and component type */
    private NewSwComponentPage newComponentPage;
    
    /** Wizard page for selecting controller object attributes, shows up just after "SelectTypePage", if user selected controller type*/
    private NewControllerPage  newControllerPage;
    
    /**
     * Report page reached from the report selection page. No code in this class creates it, so
     * getNextPage on the report page needs it and newReportGeneratePage set through their setters
     * first.
     */
    private NewReportManualPage newReportManualPage;
    
    /**
     * Chosen over newReportManualPage when the report selection page says generation is selected.
     */
    private NewReportGeneratePage newReportGeneratePage;
    
    private NewReportSelectionPage newReportSelectionPage;
    
    private NewFunctionPage newFunctionPage;
    
    private NewLibraryPage newLibraryPage;    
    
    private NewDomainPage newDomainPage;
    
    private NewLabelPage newLabelPage;
    
    /** Wizard page for selecting table object attributes, shows up just after "SelectTypePage", if user selected table type*/
    private NewTablePage newTablePage;
    
    private NewMenuPage newMenuPage;
    
    /** Wizard page for selecting generic additional file type */
    private NewAdditionalFilePage newAdditionalFilePage;
    
    private NewMessagePage newMessagePage;

	private NewQuestionPage newQuestionPage;
    
    /**
     * When set, finishing writes the new component's name and description into this dialog and
     * closes it instead of opening an editor; it also makes getDefaultPageImage move the wizard
     * past the selection page.
     */
    private AbstractBrowseDialog m_browseDialog = null;
  
    /**
     * Copied with componentDescription into the browse dialog's columns on finish; in this class
     * only the setters assign either field, so both stay null unless set before finishing.
     */
    private String componentName;
    
    private String componentDescription;
    
    /**
     * Kind of the most recently built kind-specific page, written by every page factory and used
     * as the preselected type on the selection page.
     */
    private ComponentFileType m_componentFileType;

	/**
	 * Kind-specific page fixed by the four-argument constructor; when it is null, addPages picks
	 * one from the task explorer selection.
	 */
	private AbstractNewComponentPage m_defaultPage = null;
    
    
    public NewSwComponentWizard() {
        super();
    }
                  
    public NewSwComponentWizard(IProject aProject) {
        super();         
        // A null project is skipped, which leaves selectedProject null as with the no-argument
        // constructor.
        if (null != aProject)
        	setSelectedProject(aProject);
    }
    
    public NewSwComponentWizard(IProject          aProject, 
                                ComponentFileType componentType,
                                AbstractBrowseDialog            browseDialog, 
                                String            context)
    {
        super();       
        // Unlike the one-argument constructor, a null project is stored as it is.
        setSelectedProject(aProject);
        
        m_browseDialog = browseDialog;
        
        // Builds the kind page and, as a side effect, sets m_componentFileType, which addPages
        // later passes to the selection page as the preselected kind.
        m_defaultPage = getDefaultPage(componentType);          
        
        m_defaultPage.setContext(context);
    }
        

    /**
     * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
     *      org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.setWindowTitle("Create a New ERP LN Studio Software Component");
        this.setDefaultPageImageDescriptor(getImageDescriptor("wizban/open_task.gif")); //$NON-NLS-1$
        // Unconditionally replaces any project given to a constructor with the project of the task
        // explorer's first selected resource, which is null when the view is absent or the first
        // element is not a resource.
        setSelectedProject(getProjectFromTaskExplorer());
    }

    /**
     * Adds the component selection page and the page of the default component type.
     * 
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
    	// Reads selectedProject and componentType, so both must be settled before the container
    	// calls addPages.
    	newComponentPage = new NewSwComponentPage(getSelectedProject(),getComponentType());
        addPage(newComponentPage);               
        
        if ( null != m_defaultPage )
        {   
            // m_componentFileType was set when the constructor built m_defaultPage, so the
            // selection page highlights the same kind as the page added next.
            newComponentPage.setDefaultSelectedType(m_componentFileType);
            addPage(m_defaultPage);
        }
        else{
        	// we don't yet know of which type of component is being created so the default new file wizard is invoked here.
        	addDefaultPage(newComponentPage);
        }

    }

    /**
     * Besides returning the banner image, when a browse dialog is attached and the container is on
     * the selection page, this shows the page named by the selection page's type text, moving the
     * wizard on to the kind page whenever the image is requested.
     */
    public Image getDefaultPageImage()
    {
        if (null != m_browseDialog)                  
            if (super.getContainer().getCurrentPage() instanceof NewSwComponentPage) 
            {
                getContainer().showPage(super.getPage(newComponentPage.getComponentTypeText()));            
            }            
        
        return super.getDefaultPageImage() ;
    }
    /**
     * @see org.eclipse.jface.wizard.IWizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
     */

     public IWizardPage getNextPage(IWizardPage page) {
    	// Branches on the container's current page name, compared ignoring case, not on the
    	// argument; the argument only matters while the selection page is current.
    	IWizardPage lCurrentPage = this.getContainer().getCurrentPage();

    	//handling for newComponentPage
    	if (lCurrentPage.getName().equalsIgnoreCase("selectComponent")) {
    		// Any of these page classes leads to the page whose name equals the kind text on the
    		// selection page; the lookup finds a page only if one was added under exactly that
    		// name.
    		if (page instanceof NewControllerPage
    			|| page instanceof NewLabelPage
    			|| page instanceof NewTablePage
    			|| page instanceof NewFunctionPage
    			|| page instanceof NewReportSelectionPage
    			|| page instanceof NewDomainPage
    			|| page instanceof NewLibraryPage
    			|| page instanceof NewMenuPage
    			|| page instanceof NewAdditionalFilePage
    			|| page instanceof NewMessagePage
    			|| page instanceof NewQuestionPage
    			|| page instanceof NewSwComponentPage)    			  			
    			return super.getPage(newComponentPage.getComponentTypeText());    	
    		else
    			return super.getPage(null);    		
    	}
    	//the report selection page leads to the generate or manual report page
    	else if (lCurrentPage.getName().equalsIgnoreCase("Report")) { 
    		// The page named Report is cast to the report selection page, so a different page
    		// class under that name would throw ClassCastException. Its generate option decides
    		// between the generated and the manual report page.
    		if ( ((NewReportSelectionPage)lCurrentPage).isGenerateReportSelected() ) 
    			return super.getPage(newReportGeneratePage.getName());
    		else
    			return super.getPage(newReportManualPage.getName());
    	}
    	//other pages have no next
    	else
    		return super.getPage(null);
    }

    
    public IWizardPage getPreviousPage(IWizardPage page) {
    	// As in getNextPage, the current page name decides: the two report sub-pages lead back to
    	// the report selection page, and every page other than the selection page goes to the page
    	// named by the selection page's type text.
    	IWizardPage lCurrentPage = getContainer().getCurrentPage();
	    		
    	if (lCurrentPage.getName().equalsIgnoreCase("selectComponent")) {
    		return super.getPage(null);    		 
    	}
    	else if( lCurrentPage.getName().equalsIgnoreCase("ReportGenerate") 
    			|| lCurrentPage.getName().equalsIgnoreCase("ReportManual") ) {
    		return super.getPage(newReportSelectionPage.getName());
    	}
    	else {
    		return super.getPage(newComponentPage.getComponentTypeText());
    	}
    }

    
    

    /**
     * @param newControllerPage The newControllerPage to set.
     */
    public void setNewControllerPage(NewControllerPage newControllerPage) {
        this.newControllerPage = newControllerPage;
    }
    
    /**
     * Chooses the kind page when none was preset. If the task explorer exists, its first selected
     * element decides: a file maps through its component file type, and a folder through its own
     * or its parent's name. Anything else, or no match, falls back to the controller page.
     */
    private void addDefaultPage(NewSwComponentPage firstPage)
    {        
    	AbstractNewComponentPage selectPage = null;
        TaskExplorer te = TaskExplorer.getTaskExplorerIfExist();
        if(te != null){
            ISelection s = te.getViewer().getSelection();
            if(s instanceof StructuredSelection){
                StructuredSelection ss = (StructuredSelection)s;
                Object o = ss.getFirstElement();
                if(o instanceof IFile)
                    selectPage = getDefaultBasedOnFile((IFile)o);
                else if(o instanceof IFolder)
                    selectPage = getDefaultBasedOnFolder((IFolder)o);
            }
        }
        if(selectPage == null)
            selectPage = getControllerPage();
        addPage(selectPage);
        // Runs after the chosen factory has set m_componentFileType, so the preselected kind
        // matches the page just added. Example: a selected file whose type resolves to Table adds
        // the table page and preselects Table.
        firstPage.setDefaultSelectedType(m_componentFileType);
    }
    
    private AbstractNewComponentPage getDefaultBasedOnFile(IFile selectedFile)
    {
    	AbstractNewComponentPage defaultPage = null;
        ComponentFileType cft = null;
        // When the file's kind is unknown this is null, and no page is chosen here, so
        // addDefaultPage falls back to the controller page.
        cft = ComponentFileType.getType(selectedFile);
        if(cft != null)
            defaultPage = getDefaultPage(cft);
        return defaultPage;
    }
       
    private AbstractNewComponentPage getDefaultBasedOnFolder(IFolder selectedFolder)
    {
    	AbstractNewComponentPage defaultPage = null;
        // Enum values are tried in declaration order, and the first match wins. Both names are
        // trimmed and compared with each item type ignoring case. Example: a folder whose own name
        // matches nothing, but whose parent's name matches one item type, selects that type's
        // page.
        for (ComponentFileType cft : ComponentFileType.values()) {
            if(selectedFolder.getName().trim().equalsIgnoreCase(cft.getItemType()) || 
               selectedFolder.getParent().getName().trim().equalsIgnoreCase(cft.getItemType())){
                defaultPage = getDefaultPage(cft);
                break;
            }
        }   
        return defaultPage;
    }
    
    /**
     * Maps a kind to a new instance of its page. Each factory called here also overwrites its page
     * field and m_componentFileType, so a second call discards the earlier page object. A kind
     * with no case returns null.
     */
    private AbstractNewComponentPage getDefaultPage(ComponentFileType sct)
    {
        AbstractNewComponentPage defaultPage = null;
        switch(sct)
        {
            case Session:
                defaultPage = getControllerPage();
                break;
            case Report:
                defaultPage = getReportPage();
                break;
            case Table:
                defaultPage = getTablePage();
                break;
            case Domain:
                defaultPage = getDomainPage();
                break;
            case Library:
                defaultPage = getLibraryPage();
                break;
            case Function:
                defaultPage = getFunctionPage();
                break;
            case Menu:
                defaultPage = getMenuPage();
                break;
            case Label: 
                defaultPage = getLabelPage();
                break;
            case Message: 
                defaultPage = getMessagePage();
                break;
            case Question: 
                defaultPage = getQuestionPage();
                break;
            case Additional: 
                defaultPage = getAdditionalFilePage();
                break;        	
        }
        return defaultPage;
    }
     
    private AbstractNewComponentPage getControllerPage()
    {   
        // Each factory builds its page for the current selectedProject, so the project must be
        // settled before the factory runs.
        setNewControllerPage( new NewControllerPage(getSelectedProject()));
        m_componentFileType = ComponentFileType.Session; 
        
        return getNewControllerPage();        
    }

    private AbstractNewComponentPage getReportPage()
    {   
        // Only the selection page is created for reports; the generate and manual pages follow it
        // in navigation but are assigned through their setters.
        setNewReportSelectionPage(new NewReportSelectionPage(getSelectedProject()));
        m_componentFileType = ComponentFileType.Report;
        
        return getNewReportSelectionPage();      
    }
    
    private AbstractNewComponentPage getTablePage()
    {   
        setNewTablePage(new NewTablePage(getSelectedProject()));
        m_componentFileType = ComponentFileType.Table;
        
        return getNewTablePage();        
    }

    private AbstractNewComponentPage getDomainPage()
    {   
        setNewDomainPage(new NewDomainPage(getSelectedProject()));
        m_componentFileType = ComponentFileType.Domain;
        
        return getNewDomainPage();        
    }

    private AbstractNewComponentPage getLibraryPage()
    {   
        setNewLibraryPage(new NewLibraryPage(getSelectedProject()));
        m_componentFileType = ComponentFileType.Library;
        
        return getNewLibraryPage();        
    }
    
    private AbstractNewComponentPage getFunctionPage()
    {   
        setNewFunctionPage(new NewFunctionPage(getSelectedProject()));
        m_componentFileType = ComponentFileType.Function;
        
        return getNewFunctionPage();        
    }
    
    private AbstractNewComponentPage getLabelPage()
    {   
        setNewLabelPage(new NewLabelPage(getSelectedProject()));
        m_componentFileType = ComponentFileType.Label;
        
        return getNewLabelPage();        
    }

    private AbstractNewComponentPage getMenuPage()
    {   
        setNewMenuPage(new NewMenuPage(getSelectedProject()));
        m_componentFileType = ComponentFileType.Menu;
        
        return getNewMenuPage();        
    }
    
    private AbstractNewComponentPage getAdditionalFilePage()
    {   
        setNewAdditionalFilePage(new NewAdditionalFilePage(getSelectedProject()));
        m_componentFileType = ComponentFileType.Additional;
        
        return getNewAdditionalFilePage();        
    }
    private AbstractNewComponentPage getMessagePage()
    {   
        setNewMessagePage(new NewMessagePage(getSelectedProject()));
        m_componentFileType = ComponentFileType.Message;
        
        return getNewMessagePage();        
    }
    private AbstractNewComponentPage getQuestionPage()
    {   
        setNewQuestionPage(new NewQuestionPage(getSelectedProject()));
        m_componentFileType = ComponentFileType.Question;
        
        return getNewQuestionPage();        
    }
    

    /**
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish() {
        
        // The creator works from the selection page's entries and is given this wizard; a non-null
        // file means a local file was created.
        CreateComponent cc = new CreateComponent(newComponentPage);
        IFile newComponent = cc.isCreated(this);
                
        if(newComponent != null){
            // With a browse dialog attached, the dialog receives the name and description as its
            // selected columns and is closed, and no editor opens.
            if (null != m_browseDialog){
            	String l_compName = getComponentName();
            	String l_compDescription = getComponentDescription();
                m_browseDialog.setSelectedColumns(new String[] {l_compName, l_compDescription});            	
                m_browseDialog.close();
                return true;
            }else
                try {                    
                    // Opens the new file in the active page. A PartInitException is ignored, so
                    // finish still returns true and closes the wizard even when no editor opens.
                    IDE.openEditor(Workbench.getInstance().getActiveWorkbenchWindow().getActivePage(), newComponent, true);
                } catch (PartInitException e) {
                }                
              return true;
        }else if(cc.isCreatedOnBackend()){

            // Creation that yielded no local file but succeeded on the backend still closes the
            // wizard.
            return true;
        }else {            
            // Returning false keeps the JFace wizard open with its entries intact.
            return false;
        }
    }

    /**
     * @return Returns the projectName.
     */
    public String getProjectName() {
        // Delegates to the selection page, so it works only after addPages has created that page.
        return newComponentPage.getProjectName();
    }
    
     
    /**
     * Returns the selected project.
     */
    public IProject getProject() {
        // Also delegates to the selection page, which may hold a different project from
        // selectedProject if the user changed it there.
        return newComponentPage.getProject();
    }
       
	private ImageDescriptor getImageDescriptor(String relativePath) {
		String iconPath = "icons/"; //$NON-NLS-1$
		try {
			ProjectserverPlugin plugin = ProjectserverPlugin.getDefault();
			// Resolves the icon against the root of the ProjectserverPlugin bundle; for example,
			// wizban/open_task.gif becomes icons/wizban/open_task.gif under that root. A URL that
			// cannot be formed gives null.
			URL installURL = plugin.getBundle().getEntry("/"); //$NON-NLS-1$
			URL url = new URL(installURL, iconPath + relativePath);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			// should not get here
			return null;
		}
	}

    /**
     * @return Returns the selectedProject.
     */
    public IProject getSelectedProject() {
        return selectedProject;
    }

    /**
     * @param selectedProject The selectedProject to set.
     */
    public void setSelectedProject(IProject selectedProject) {
        this.selectedProject = selectedProject;
    }

    /**
     * @return Returns the newControllerPage.
     */
    public NewControllerPage getNewControllerPage() {
        return newControllerPage;
    }
    /**
     * @return Returns the newReportManualPage.
     */
    public NewReportManualPage getNewReportManualPage() {
        return newReportManualPage;
    }
    
	public void setNewReportManualPage(NewReportManualPage aManualReportPage){
		this.newReportManualPage = aManualReportPage;
	}
	
    /**
     * @return Returns the newFunctionPage.
     */
    public NewFunctionPage getNewFunctionPage() {
        return newFunctionPage;
    }

    /**
     * @param newFunctionPage The newFunctionPage to set.
     */
    public void setNewFunctionPage(NewFunctionPage newFunctionPage) {
        this.newFunctionPage = newFunctionPage;
    }

    /**
     * @return Returns the newLibraryPage.
     */
    public NewLibraryPage getNewLibraryPage() {
        return newLibraryPage;
    }

    /**
     * @param newLibraryPage The newLibraryPage to set.
     */
    public void setNewLibraryPage(NewLibraryPage newLibraryPage) {
        this.newLibraryPage = newLibraryPage;
    }

    /**
     * @return Returns the newDomainPage.
     */
    public NewDomainPage getNewDomainPage() {
        return newDomainPage;
    }

    /**
     * @param newDomainPage The newDomainPage to set.
     */
    public void setNewDomainPage(NewDomainPage newDomainPage) {
        this.newDomainPage = newDomainPage;
    }
        
    /**
     * @return Returns the newTablePage.
     */
    public NewTablePage getNewTablePage() {
        return newTablePage;
    }
    
    /**
     * @param newTablePage The newTablePage to set.
     */
    public void setNewTablePage(NewTablePage newTablePage) {
        this.newTablePage = newTablePage;
    }

     /**
     * @return Returns the newComponentPage.
     */
    public NewSwComponentPage getNewComponentPage() {
        return newComponentPage;
    }
    /**
     * @param newComponentPage The newComponentPage to set.
     */
    public void setNewComponentPage(NewSwComponentPage newComponentPage) {
        this.newComponentPage = newComponentPage;
    }
    /**
     * @return Returns the componentType.
     */
    public int getComponentType() {
        return componentType;
    }
    /**
     * @param componentType The componentType to set.
     */
    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

	/**
	 * This function will get the project from task explorer's 
	 * selection. 
	 * 
	 * @return IProject selected project
	 */
	private IProject getProjectFromTaskExplorer() {
		IProject aProject = null;
		final String TASK_EXPLORER_VIEW_ID = "com.calravio.fourglstudio.ui.views.TaskExplorer";		
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage activePage = activeWindow.getActivePage();
		// Looks the view up by id without opening it; if the view is missing, the result stays
		// null.
		IViewPart viewPart = activePage.findView(TASK_EXPLORER_VIEW_ID);
		if (viewPart != null && viewPart instanceof TaskExplorer) {
			TaskExplorer taskBar = (TaskExplorer) viewPart;
			ISelection selection = taskBar.getViewer().getSelection();
			// The selection is cast to IStructuredSelection; an empty selection, or a first
			// element that is not a resource, returns null.
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj instanceof IResource) {
				IResource aResource = ((IResource) obj);
				aProject = aResource.getProject();
				return aProject;
			}
									
		}
		return aProject;
	}

	/**
	 * @return the newLabelPage
	 */
	public NewLabelPage getNewLabelPage() {
		return newLabelPage;
	}

	/**
	 * @param newLabelPage the newLabelPage to set
	 */
	public void setNewLabelPage(NewLabelPage newLabelPage) {
		this.newLabelPage = newLabelPage;
	}
	    
    /**
     * @return Returns the newQuestionPage.
     */
    public NewQuestionPage getNewQuestionPage() {
        return newQuestionPage;
    }

    /**
     * @param newQuestionPage The newQuestionPage to set.
     */
    public void setNewQuestionPage(NewQuestionPage newQuestionPage) {
        this.newQuestionPage = newQuestionPage;
    }

	/**
	 * @param newMessagePage the newMessagePage to set
	 */
	public void setNewMessagePage(NewMessagePage newMessagePage) {
		this.newMessagePage = newMessagePage;
	}

	/**
	 * @return the newMessagePage
	 */
	public NewMessagePage getNewMessagePage() {
		return newMessagePage;
	}

	/**
	 * @param newMenuPage the newMenuPage to set
	 */
	public void setNewMenuPage(NewMenuPage newMenuPage) {
		this.newMenuPage = newMenuPage;
	}

	/**
	 * @return the newMenuPage
	 */
	public NewMenuPage getNewMenuPage() {
		return newMenuPage;
	}
	
	/**
	 * @param newAdditionalPage the newAdditionalFilePage to set
	 */
	public void setNewAdditionalFilePage(NewAdditionalFilePage newAdditionalPage) {
		this.newAdditionalFilePage = newAdditionalPage;
	}

	/**
	 * @return the NewAdditionalFilePage
	 */
	public NewAdditionalFilePage getNewAdditionalFilePage() {
		return newAdditionalFilePage;
	}

	/**
	 * @return the componentDescription
	 */
	public String getComponentDescription() {
		return componentDescription;
	}

	/**
	 * @param componentDescription the componentDescription to set
	 */
	public void setComponentDescription(String componentDescription) {
		this.componentDescription = componentDescription;
	}

	/**
	 * @return the componentName
	 */
	public String getComponentName() {
		return componentName;
	}

	/**
	 * @param componentName the componentName to set
	 */
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	/**
	 * @param a_newReportGeneratePage the newReportGeneratePage to set
	 */
	public void setNewReportGeneratePage(NewReportGeneratePage a_newReportGeneratePage) {
		this.newReportGeneratePage = a_newReportGeneratePage;
	}

	/**
	 * @return the newReportGeneratePage
	 */
	public NewReportGeneratePage getNewReportGeneratePage() {
		return newReportGeneratePage;
	}

	/**
	 * @param a_newReportSelectionPage the newReportSelectionPage to set
	 */
	public void setNewReportSelectionPage(NewReportSelectionPage a_newReportSelectionPage) {
		this.newReportSelectionPage = a_newReportSelectionPage;
	}

	/**
	 * @return the newReportSelectionPage
	 */
	public NewReportSelectionPage getNewReportSelectionPage() {
		return newReportSelectionPage;
	}
	
}
