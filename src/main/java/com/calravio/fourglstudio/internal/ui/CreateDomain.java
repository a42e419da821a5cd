/*
 * Turns the wizard's domain page into a new domain definition. createComponent collects the
 * project, name, description, native data type and length. createNew fills a DR_Domain from them,
 * and the result goes to the inherited createInWorkspaceAndCM, whose IFile is returned.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.datatype;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class CreateDomain extends AbstractCreateComponent
{
	public CreateDomain(NewSwComponentWizard cw)
	{
		super(cw);
	}

	protected IFile createComponent() throws CoreException
	{
		String projectName = getComponentWizard().getProjectName();
		ProjectProperties projProp = new ProjectProperties(projectName);
		String compName = getComponentWizard().getComponentName();
		String compDescription = getComponentWizard().getComponentDescription();
		String nativeType = getComponentWizard().getNewDomainPage().getDataType();
		String length = getComponentWizard().getNewDomainPage().getLength();
		
		TDEProperties newDomain = createNew(projProp, compName, compDescription, nativeType, length);
		
		return createInWorkspaceAndCM(newDomain, projProp.getProject());
	}

	public  TDEProperties createNew(ProjectProperties projProp, String componentName, String componentDescription, String nativeType, String length)
	{
		DR_Domain domain = new DR_Domain();

		String baseVRC = projProp.getApplicationBaseVRC();

		String domainName = componentName;
		// Only the name is lowercased, so "Amount" is stored as "amount" while the description
		// keeps its case.
		domain.name = domainName.toLowerCase();
		domain.description = componentDescription;
		domain.type = "domain";
		domain.versionID = baseVRC;
		// Version is set to null explicitly, while versionID carries the project's base VRC.
		domain.Version = null;
		//DataType
		domain.datatype = new datatype();
		domain.datatype.nativeDatatype =nativeType;

		domain.setLength(length);
		
		// Called last, after nativeDatatype and length are set, so it works on the values taken
		// from the wizard.
		domain.handleDataTypeChange();
		return domain;
	}
}
