package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Prepares the TDE of an additional file (already renamed) as a duplicate with fresh version information.
 */
public class DuplicateAdditionalFile {
	private final DR_AdditionalFile tdeAdditionalFile;
	private final IResource selectedResource;

	/**
	 * Constructor
	 * @param additionalFileTde the TDE to duplicate, holding the new name and description
	 * @param resource the file of the original additional file
	 */
	public DuplicateAdditionalFile(DR_AdditionalFile additionalFileTde, IResource resource) {
		this.tdeAdditionalFile = additionalFileTde;
		this.selectedResource = resource;
	}

	/**
	 * Prepares the additional file as a duplicate; the file content is copied as it is.
	 * @return the prepared additional file, or null on failure
	 */
	public TDEProperties isCreated() {
		try {
			DR_AdditionalFile newAdditionalFile = tdeAdditionalFile;
			ProjectProperties projProp = new ProjectProperties(selectedResource.getProject());
			newAdditionalFile.Version = null;
			newAdditionalFile.type = ComponentFileType.Additional.getItemType();
			newAdditionalFile.versionID = projProp.getApplicationBaseVRC();
			return newAdditionalFile;
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
					"DuplicateAdditionalFile: " + e.getMessage(), e));
			return null;
		}
	}
}
