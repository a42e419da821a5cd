/*
 * Creates a new menu component whose description is also registered as a label. createNew sets the
 * name and description, then setMenuDescriptionReference asks LabelReference for a label in the
 * menus context and stores its name as the menu's description reference. createComponent passes
 * the result to the inherited createInWorkspaceAndCM.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class CreateMenu extends AbstractCreateComponent
{
	public CreateMenu(NewSwComponentWizard cw)
	{
		super(cw);
	}

	protected IFile createComponent() throws CoreException
	{		
		ProjectProperties projProp = new ProjectProperties(getComponentWizard().getProjectName());
		String l_compName           =  getComponentWizard().getComponentName();
		String l_compDescription    =  getComponentWizard().getComponentDescription();
		TDEProperties newComp             = createNew( projProp, l_compName,l_compDescription);
		return createInWorkspaceAndCM(newComp, projProp.getProject());
	}

	public  TDEProperties createNew(ProjectProperties projProp, String componentName,String componentDescription)
	{
		DR_Menu menu = new DR_Menu();
		menu.name 		   = componentName;
		menu.description  = componentDescription;
		// Must run after name and description are assigned, because the label is built from the
		// menu's description and name getters.
		setMenuDescriptionReference(menu,projProp.getProject());		
		menu.type          = "menu";
		return menu;
	}
	
	/**
	 * sets the descriptionReference of the Component from a label created through LabelReference
	 *  @param tdeMenu - the component for which descriptionReference is assigned
	 * @param project
	 * @see LabelReference
	 */
	private void setMenuDescriptionReference(DR_Menu tdeMenu, IProject project) {
		
		// A label is requested only while the reference is still empty; if LabelReference.create
		// returns null, the reference stays empty and no error is raised.
		if ( tdeMenu.getDescriptionReference().equalsIgnoreCase("") )
		{
			DR_Label menuLabel =LabelReference.create(project,FourglstudioEnums.LabelContextType.menus.getIndex() , tdeMenu.getMenuDescription(), tdeMenu.getMenuName(), "", 3);
			if (menuLabel != null)
			{
				tdeMenu.setDescriptionReference(menuLabel.getName());
			}
		}
	}
}
