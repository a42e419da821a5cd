/*
 * Builds a new function component from the wizard's name and description. createComponent reads
 * them together with the project, createNew returns a DR_Module of type "function", and the module
 * is handed to the inherited createInWorkspaceAndCM.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class CreateFunction extends AbstractCreateComponent
{
	public CreateFunction(NewSwComponentWizard cw)
	{
		super(cw);
	}

	protected IFile createComponent() throws CoreException
	{
		String projectName = getComponentWizard().getProjectName();
		ProjectProperties projProp = new ProjectProperties(projectName);
		String compName = getComponentWizard().getComponentName();
		String compDescription = getComponentWizard().getComponentDescription();
		TDEProperties newFunction = createNew(projProp, compName, compDescription);
		return createInWorkspaceAndCM(newFunction, projProp.getProject());
	}

	public  TDEProperties createNew(ProjectProperties projProp, String componentName, String componentDescription)
	{
		DR_Module module = new DR_Module();
		String vrc = projProp.getApplicationBaseVRC();
		// The name is kept exactly as typed, unlike the library and domain creators, which
		// lowercase it.
		module.name = componentName;
		module.description = componentDescription;
		module.type = "function";
		module.versionID = vrc;
		module.Source=new Source();
		// The initial code comes from the Function script template, filled with the project, name
		// and description; Source is created on the line before, so the module already has one
		// when the code is set.
		module.setScriptCode(getScript(FourglstudioEnums.ScriptTemplateType.Function, projProp,componentName,componentDescription));
		
		return module;
	}
}
