package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.internal.ui.ValidateComponent;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class NewSwComponentPage extends WizardPage implements Listener
{
	/**
	 * The WORKSPACE root
	 */
	private IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
	/**
	 * The selected project. If none selected, is null.
	 */
	private IProject selectedProject;
	/**
	 * The integer value of the component type that is selected.
	 */
	private int swComponentType;
	/**
	 * The combo box where the project resides
	 */
	private Combo projectName;
	/**
	 * The combo box where the component type resides
	 */
	private Combo componentType;
	/**
	 * The text field where the component name resides
	 */
	private Text componentText;
	/**
	 * The main composite of this page
	 */
	private Composite composite;
	/**
	 * The layout data of the combo boxes
	 */
	private GridData gridData;
	/**
	 * The component type text: ex: if Session is selected, it would be "Session"
	 */
	private String componentTypeText;

	private NewControllerPage newControllerPage;
	private NewReportManualPage manualReportPage;
	private NewReportGeneratePage newReportGeneratePage;
	private NewReportSelectionPage newReportSelectionPage;
	private NewLibraryPage newLibraryPage;
	private NewLabelPage newLabelPage;
	private NewFunctionPage newFunctionPage;
	private NewTablePage newTablePage;
	private NewDomainPage newDomainPage;
	private NewMenuPage newMenuPage;
	private NewQuestionPage newQuestionPage;
	private NewMessagePage newMessagePage;
	private NewAdditionalFilePage newAdditonalFilePage;
	
	private FourglStudioFileExtensions.ComponentFileType m_default_compType ;


	/**
	 * Constructor which initializes the project and component type. 
	 */
	protected NewSwComponentPage(IProject aProject, int aComponentType)
	{
		super("selectComponent");
		setTitle("ERP LN Studio Software Component");
		setDescription("Create a new ERP LN Studio Software Component in your Activity.");
		// An explicit project always wins. The workspace fallback is used only when none is
		// passed, and selectedProject stays null if it also finds none.
		if(null != aProject)
		{
			setSelectedProject(aProject);
		}
		else
		{
			//If there is exactly one ERP LN Studio Project in the workspace, default to it.
			IProject projFromWorkspace = getFirstProjectFromWorkspace();
			if(null != projFromWorkspace)
			{
				setSelectedProject(projFromWorkspace);
			}
		}
		swComponentType = aComponentType;
	}
	
	private IProject getFirstProjectFromWorkspace()
	{
		//Returns the ERP LN Studio Project only if it is the single one in the workspace.
		IProject[] taskList = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		int projCount = 0;
		IProject project = null;

		// Counting stops at 3 because any count above 1 already leads to a null result, so the
		// rest of the workspace need not be scanned.
		for (int i = 0; i < taskList.length && projCount < 3; i++) {
			try{
				if (taskList[i].hasNature("com.calravio.fourglstudio.core.fourglStudio")){
					project = taskList[i];
					projCount++;
				}
			}catch(CoreException e1)
			{
				// A project whose nature cannot be read is logged and treated as not being of this
				// nature, so it neither counts nor becomes the default.
				FourglstudioUiPlugin.log(e1);
			}
		}

		// Only a workspace with exactly one project of this nature yields a default. Two or more
		// give null, and so does none, because project is never assigned.
		if (projCount > 1) {
			project = null;
		}

		return project;	
	}

	/**
	 * Called by the framework to create the control (wizard form)
	 */
	public void createControl(Composite parent) {
		// initialize composite using the parent composite and two columns
		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		GridData compGridData = new GridData();
		compGridData.horizontalAlignment =
			GridData.FILL_HORIZONTAL; // fill the wizard area
		composite.setLayoutData(compGridData);

		addProjectName();
		addComponentType();

		// This runs only after both combos exist, because validatePage reads the component type
		// combo.
		setPageComplete(validatePage());

		setControl(composite);
		
		// Help is attached only when there is a parent to attach it to.
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(parent, "com.calravio.fourglstudio.help.NewSwComponentPage");
		}	
	}

	/**
	 * Records the selected component type and validates the page.
	 */
	private boolean validatePage() {

		// componentTypeText is refreshed first so it matches the current combo text when
		// ValidateComponent is built from this page.
		setComponentTypeText(componentType.getText());
		ValidateComponent vc = new ValidateComponent(this);
		if (!vc.isValid()) {
			return false;
		}

		return true;
	}

	/**
	 * Adds the Software Component Project Name pull down box.
	 */
	private void addProjectName() {
		(new Label(composite, SWT.NONE)).setText("&Activity:");

		projectName = new Combo(composite,SWT.BORDER | SWT.SHADOW_IN | SWT.READ_ONLY);

		addProjectsFromWorkspace();
		projectName.setToolTipText("Select an Activity to create the new Component in.");
		
		// A closed project is never listed, so the combo is preset only for an open project.
		// Otherwise focus goes to the combo so the user picks one.
		if(getSelectedProject() != null && getSelectedProject().isOpen()){
			projectName.setText(getSelectedProject().getName());
		}else{
			projectName.setFocus();
		}
		
		projectName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) 
			{
				setPageComplete(validatePage());
			}
		});
		gridData = new GridData();
		gridData.widthHint = 200;
		projectName.setLayoutData(gridData);

	}

	/**
	 * Retrieves all the projects from the workspace and populates the combo control.
	 */
	private void addProjectsFromWorkspace() {
		try 
		{
			IResource[] rootContents;
			rootContents = workspaceRoot.members();
			for (int i = 0; i < rootContents.length; i++) 
			{
				if (rootContents[i] instanceof IProject) 
				{
					IProject aProject = (IProject) rootContents[i];
					// Closed projects are left out. An open project is listed only if it allows
					// sharing activities or the current user has full permission on it.
					if ( aProject.isOpen() ) 
					{
						boolean l_isSharingAllowed = new ProjectProperties(aProject).isSharingActivitiesAllowed();
						boolean l_hasFullPermission= new ProjectProperties(aProject).hasFullPermission(ProjectserverPlugin.getCurrentUser()); 
						if ( l_isSharingAllowed || l_hasFullPermission ){
							projectName.add(aProject.getName());
						}
					}
				}
			}			 
		} 
		catch (CoreException e) 
		{
			// On failure the error is logged and the combo keeps whatever had been added so far,
			// which may be nothing.
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
					"com.calravio.fourglstudio.ui.wizards", IStatus.ERROR,
					"Unable to retrieve Workspace Root members", e));
		}
	}

	/**
	 * Adds the Software Component Type pull down box.
	 */
	private void addComponentType() {		
		(new Label(composite, SWT.NONE)).setText("Component T&ype:");

		FourglstudioComboBox fcb = new FourglstudioComboBox(composite, FourglstudioEnums.ComboBoxType.ComponentType, false, SWT.READ_ONLY);
		componentType = (Combo)fcb.getFourglStudioCombo();
		// 15 rows is more than the 11 component types, so the whole list shows without scrolling.
		componentType.setVisibleItemCount(15);
		componentType.setToolTipText("Select a Component Type.");
		// SWT ignores an index out of range, so reading the selection back keeps swComponentType
		// in step with what the combo actually shows, which may be -1.
		componentType.select(getSwComponentType());
		swComponentType = componentType.getSelectionIndex();
		componentType.addModifyListener(new ModifyListener() 
		{
			/**
			 * Validate any time something is modified
			 */
			public void modifyText(ModifyEvent e) 
			{
				// The order matters. The type's pages are added first, so setPagesComplete finds
				// them among the wizard's pages, and validation runs last on the new combo text.
				addComponentSpecificPage(componentType.getSelectionIndex());
				swComponentType = componentType.getSelectionIndex();
				setPagesComplete(componentType.getSelectionIndex());
				setPageComplete(validatePage());
			}
		});
		// A new GridData is made for each combo because SWT controls must not share one layout
		// data instance.
		gridData = new GridData();
		gridData.widthHint = 200;
		componentType.setLayoutData(gridData);
		
		//Set the default selected Component Type.
		if(m_default_compType!= null)
		{
			// These indices must match the order of the items in the combo and in
			// ComponentFileType. This block runs only if setDefaultSelectedType was called before
			// the control was created.
			switch(m_default_compType)
			{	
				case Session:
					componentType.select(0);
					break;
					
				case Report:
					componentType.select(1);
					break;
					
				case Table:
					componentType.select(2);
					break;
	
				case Domain:
					componentType.select(3);
					break;
					
				case Library:
					componentType.select(4);
					break;
					
				case Function:
					componentType.select(5);
					break;
					
				case Menu:
					componentType.select(6);
					break;
					
				case Label:
					componentType.select(7);
					break;
					
				case Message:
					componentType.select(8);
					break;
					
				case Question:
					componentType.select(9);
					break;
	
				case Additional:
					componentType.select(10);
					break;
			}
		}
	}

	public String getProjectName()
	{
		return projectName.getText();
	}
	
	public IProject getProject() {
		// An empty combo means no project was chosen. Otherwise a workspace handle for that name
		// is returned.
		if(projectName.getText().length()== 0)return null;
		IWorkspaceRoot currentWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IProject proj = currentWorkspaceRoot.getProject(projectName.getText());
		return proj;
	}
	/**
	 * Retrieves the software component's project documentation
	 * @return the software component's project documentation
	 */
	public String getProjectDocumentation() 
	{
		return componentText.getText();
	}

	/**
	 * Validates any field that changes
	 */
	public void handleEvent(Event event) {
		// Any field registered with this listener triggers a full revalidation of the page.
		setPageComplete(validatePage());
	}

	/**
	 * @return Returns the selectedProject.
	 */
	public IProject getSelectedProject() 
	{
		return selectedProject;
	}

	/**
	 * @param selectedProject The selectedProject to set.
	 */
	public void setSelectedProject(IProject selectedProject) 
	{
		this.selectedProject = selectedProject;
	}

	/**
	 * @return Returns the componentTypeText.
	 */
	public String getComponentTypeText() {
		return componentTypeText;
	}

	/**
	 * @param componentTypeText The componentTypeText to set.
	 */
	public void setComponentTypeText(String componentTypeText) {
		this.componentTypeText = componentTypeText;
	}
	/**
	 * @return Returns the int value of the component type selected.
	 */
	public int getSwComponentType() {
		return swComponentType;
	}
	/**
	 * 
	 * @param compType the default component type to be selected
	 */
	public void setDefaultSelectedType(FourglStudioFileExtensions.ComponentFileType compType)
	{
		m_default_compType = compType;
		return; 
	}
	/**
	 * The index must lie within ComponentFileType.values(), and the combo items must be in the
	 * same order as that enum. An index of -1 (nothing selected) throws here.
	 */
	private void addComponentSpecificPage(int swComponentType)
	{
		//We get the wizard.
		NewSwComponentWizard wzPage = (NewSwComponentWizard)this.getWizard();
		switch(FourglStudioFileExtensions.ComponentFileType.values()[swComponentType])
		{
			case Session:
			{
				// Each type's pages are created and added once per wizard, so switching back and
				// forth between types never adds the same page twice.
				if(wzPage.getNewControllerPage() == null)
				{
					// The page gets the project held in selectedProject at this moment. Choosing
					// another entry in the Activity combo does not change selectedProject.
					newControllerPage =
						new NewControllerPage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(newControllerPage);
					wzPage.setNewControllerPage(newControllerPage);
				}
				break;
			}
			case Report:
			{
				if(wzPage.getNewReportGeneratePage() == null)
				{
					newReportGeneratePage =
						new NewReportGeneratePage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(newReportGeneratePage);
					wzPage.setNewReportGeneratePage(newReportGeneratePage);
				}
				if(wzPage.getNewReportSelectionPage() == null)
				{
					newReportSelectionPage =
						new NewReportSelectionPage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(newReportSelectionPage);
					wzPage.setNewReportSelectionPage(newReportSelectionPage);
				}
				if(wzPage.getNewReportManualPage() == null)
				{
					manualReportPage =
						new NewReportManualPage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(manualReportPage);
					wzPage.setNewReportManualPage(manualReportPage);
				}
				break;
			}
			case Table:
			{
				if(wzPage.getNewTablePage() == null)
				{
					newTablePage =
						new NewTablePage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(newTablePage);
					wzPage.setNewTablePage(newTablePage);
				}
				break;
			}
			case Domain:
			{
				if(wzPage.getNewDomainPage() == null)
				{
					newDomainPage =
						new NewDomainPage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(newDomainPage);
					wzPage.setNewDomainPage(newDomainPage);
				}
				break;
			}
			case Library:
			{
				if(wzPage.getNewLibraryPage() == null)
				{
					newLibraryPage =
						new NewLibraryPage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(newLibraryPage);
					wzPage.setNewLibraryPage(newLibraryPage);
				}
				break;
			}
			case Function:
			{
				if(wzPage.getNewFunctionPage() == null)
				{
					newFunctionPage =
						new NewFunctionPage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(newFunctionPage);
					wzPage.setNewFunctionPage(newFunctionPage);
				}
				break;
			}
			case Menu:
			{
				if(wzPage.getNewMenuPage() == null)
				{
					newMenuPage =
						new NewMenuPage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(newMenuPage);
					wzPage.setNewMenuPage(newMenuPage);
				}
				break;
			}
			case Label:
			{
				if(wzPage.getNewLabelPage() == null)
				{
					newLabelPage =
						new NewLabelPage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(newLabelPage);
					wzPage.setNewLabelPage(newLabelPage);
				}
				break;
			}
			case Message:
			{
				if(wzPage.getNewMessagePage() == null)
				{
					newMessagePage =
						new NewMessagePage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(newMessagePage);
					wzPage.setNewMessagePage(newMessagePage);
				}
				break;
			}
			case Question:
			{
				if(wzPage.getNewQuestionPage() == null)
				{
					newQuestionPage =
						new NewQuestionPage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(newQuestionPage);
					wzPage.setNewQuestionPage(newQuestionPage);
				}
				break;
			}
			case Additional:
			{
				if(wzPage.getNewAdditionalFilePage() == null)
				{
					newAdditonalFilePage =
						new NewAdditionalFilePage(getSelectedProject());
					//Add the page and set it in the wizard.
					wzPage.addPage(newAdditonalFilePage);
					wzPage.setNewAdditionalFilePage(newAdditonalFilePage);
				}
				break;
			}
		}


	}
	/**
	 * Marks the pages of the selected type incomplete and every other page complete, so only the
	 * chosen type's pages hold back Finish. This page is skipped because its own state comes from
	 * validatePage.
	 */
	private void setPagesComplete(int swComponentType)
	{
		//We reset the completion state of the other pages for the selected type.
		IWizardPage [] pages = getWizardPage().getPages();
		for(int i = 0; i < pages.length; i++)
		{
			// Every page in this wizard is assumed to be a WizardPage. Any other IWizardPage would
			// cause a ClassCastException.
			WizardPage wp = (WizardPage)pages[i];
			if(!(wp instanceof NewSwComponentPage))
			{
				switch(FourglStudioFileExtensions.ComponentFileType.values()[swComponentType])
				{
					case Session:
					{
						if(wp instanceof NewControllerPage)wp.setPageComplete(false);
						else wp.setPageComplete(true);
						break;
					}
					case Report:
					{
						// For reports, the selection page counts as done, while the manual and
						// generate pages must still be completed.
						if(wp instanceof NewReportSelectionPage)wp.setPageComplete(true);
						else if(wp instanceof NewReportManualPage)wp.setPageComplete(false);
						else if(wp instanceof NewReportGeneratePage)wp.setPageComplete(false);
						else wp.setPageComplete(true);
						break;

					}
					case Table:
					{
						if(wp instanceof NewTablePage)wp.setPageComplete(false);
						else wp.setPageComplete(true);
						break;
					}
					case Domain:
					{
						if(wp instanceof NewDomainPage)wp.setPageComplete(false);
						else wp.setPageComplete(true);
						break;
					}
					case Library:
					{
						if(wp instanceof NewLibraryPage)wp.setPageComplete(false);
						else wp.setPageComplete(true);
						break;
					}
					case Function:
					{
						if(wp instanceof NewFunctionPage)wp.setPageComplete(false);
						else wp.setPageComplete(true);
						break;
					}
					case Menu:
					{
						if(wp instanceof NewMenuPage)wp.setPageComplete(false);
						else wp.setPageComplete(true);
						break;
					}
					case Label:
					{
						if(wp instanceof NewLabelPage)wp.setPageComplete(false);
						else wp.setPageComplete(true);
						break;
					}
					case Message:
					{
						if(wp instanceof NewMessagePage)wp.setPageComplete(false);
						else wp.setPageComplete(true);
						break;
					}
					case Question:
					{
						if(wp instanceof NewQuestionPage)wp.setPageComplete(false);
						else wp.setPageComplete(true);
						break;
					}
					case Additional:
					{
						if(wp instanceof NewAdditionalFilePage)wp.setPageComplete(false);
						else wp.setPageComplete(true);
						break;
					}
				}
			}
		}
	}
	/**
	 * @return Returns the wizard of this page.
	 */
	private NewSwComponentWizard getWizardPage() {
		return (NewSwComponentWizard)this.getWizard();
	}
	/**
	 * @return Returns the newReportSelectionPage.
	 */
	public NewReportSelectionPage getNewReportSelectionPage() {
		return newReportSelectionPage;
	}
	/**
	 * @param newReportSelectionPage The newReportSelectionPage to set.
	 */
	public void setNewReportSelectionPage(
			NewReportSelectionPage newReportSelectionPage) {
		this.newReportSelectionPage = newReportSelectionPage;
	}	
}
