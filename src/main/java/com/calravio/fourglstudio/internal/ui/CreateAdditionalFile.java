package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class CreateAdditionalFile extends AbstractCreateComponent {
	
	/**
	 * Constructor
	 * @param cw the component wizard
	 */
	public CreateAdditionalFile(final NewSwComponentWizard cw) {
		super(cw);
	}

	protected IFile createComponent() throws CoreException {
		final ProjectProperties projProp = new ProjectProperties(getComponentWizard().getProjectName());
	
		final String l_compName = getComponentWizard().getComponentName();
		final String l_compDescription = getComponentWizard().getComponentDescription();
		// The value the page returns as its file name is what becomes the file content.
		final String fileContent = getComponentWizard().getNewAdditionalFilePage().getFileName();
		
		TDEProperties newAdd = createNew(projProp, l_compName, l_compDescription, fileContent);
		return createInWorkspaceAndCM(newAdd, projProp.getProject());
	}
		
	/**
	 * Builds the properties of a new additional file.
	 * 
	 * @param projProp the properties of the project
	 * @param componentName the component name
	 * @param componentDescription the component description
	 * @param fileContent the file content
	 * @return the new additional file properties
	 */
	public TDEProperties createNew(ProjectProperties projProp, String componentName, String componentDescription,
								   String fileContent) {
		
		final DR_AdditionalFile l_addFile = new DR_AdditionalFile();
		
		// The name is lowercased in the default locale, so "MyFile" becomes "myfile".
		l_addFile.name = componentName.toLowerCase();
		l_addFile.description = componentDescription;
		l_addFile.type = "additional";
		// Additional files are marked as not editable.
		l_addFile.setIsEditable(false);
		l_addFile.setFileContent(fileContent);
		// Uses the application base VRC of the project, the same value getScript puts into
		// templates.
		l_addFile.versionID = projProp.getApplicationBaseVRC();
		
		return l_addFile;
	}
}
