package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Question;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Prepares the TDE of a question (already renamed) as a duplicate with fresh version information.
 */
public class DuplicateQuestion {
	private final DR_Question tdeQuestion;
	private final IResource selectedResource;

	/**
	 * Constructor
	 * @param questionTde the TDE to duplicate, holding the new name and description
	 * @param resource the file of the original question
	 */
	public DuplicateQuestion(DR_Question questionTde, IResource resource) {
		this.tdeQuestion = questionTde;
		this.selectedResource = resource;
	}

	/**
	 * Prepares the question as a duplicate; severity, domain, default answer and translations are copied as they are.
	 * @return the prepared question, or null on failure
	 */
	public TDEProperties isCreated() {
		try {
			DR_Question newQuestion = tdeQuestion;
			ProjectProperties projProp = new ProjectProperties(selectedResource.getProject());
			newQuestion.Version = null;
			newQuestion.type = ComponentFileType.Question.getItemType();
			newQuestion.versionID = projProp.getApplicationBaseVRC();
			return newQuestion;
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
					"DuplicateQuestion: " + e.getMessage(), e));
			return null;
		}
	}
}
