/*
 * Creates a new library module. createComponent reads the name, description and library type from
 * the wizard, and createNew builds a DR_Module of type "library" with its script code. The module
 * then goes to the inherited createInWorkspaceAndCM.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class CreateLibrary extends AbstractCreateComponent
{
	public CreateLibrary(NewSwComponentWizard cw)
	{
		super(cw);
	}

	protected IFile createComponent() throws CoreException
	{		
		ProjectProperties projProp = new ProjectProperties(getComponentWizard().getProjectName());
		String l_compName           =  getComponentWizard().getComponentName();
		String l_compDescription    =  getComponentWizard().getComponentDescription();
		String l_libraryType        =  getComponentWizard().getNewLibraryPage().getLibraryType();
		TDEProperties newModule= createNew(projProp, l_compName,l_compDescription,l_libraryType);
		return createInWorkspaceAndCM(newModule, projProp.getProject());
	}

	public TDEProperties createNew(ProjectProperties projProp, String componentName, String componentDescription,
			String libraryType) {
		DR_Module module = new DR_Module();
		String baseVrc = projProp.getApplicationBaseVRC();
		// The stored name is lowercased, but getScript below receives the name as typed, so
		// "MyLib" is saved as "mylib" while the template is filled with "MyLib".
		module.name = componentName.toLowerCase();
		module.description = componentDescription;
		module.type = "library";
		module.versionID = baseVrc;
		module.Source = new Source();
		// The library type is used twice: it is recorded on the new Source, and it selects the
		// script template through getScriptTemplateType.
		module.Source.setLibraryTypeName(libraryType);
		module.setScriptCode(getScript(getScriptTemplateType(libraryType), projProp,
				componentName, componentDescription));

		return module;
	}

}
