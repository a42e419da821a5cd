/*
 * Creates a new question component. createComponent gathers the name, description and the question
 * page's severity, domain and default answer. createNew copies them into a DR_Question with the
 * project's base VRC, and the result is passed to the inherited createInWorkspaceAndCM.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Question;
import com.calravio.fourglstudio.proxy.tde.concrete.QuestionTranslation;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class CreateQuestion extends AbstractCreateComponent
{
	public CreateQuestion(NewSwComponentWizard cw)
	{
		super(cw);
	}

	protected IFile createComponent() throws CoreException
	{
		String projectName = getComponentWizard().getProjectName();
		ProjectProperties projProp = new ProjectProperties(projectName);
		String compName = getComponentWizard().getComponentName();
		String compDescription = getComponentWizard().getComponentDescription();
		String severity = getComponentWizard().getNewQuestionPage().getQuestionSeverity();
		String domain = getComponentWizard().getNewQuestionPage().getQuestionDomain();
		String defaultAnswer = getComponentWizard().getNewQuestionPage().getQuestionDefaultAnswer();

		TDEProperties newQuestion = createNew(projProp, compName, compDescription, severity, domain, defaultAnswer);

		return createInWorkspaceAndCM(newQuestion, projProp.getProject());
	}

	public  TDEProperties createNew(ProjectProperties projProp, String componentName, String componentDescription, String severity, String domain, String defaultAnswer)
	{
		DR_Question question = new DR_Question();
		question.type = "question";
		question.name = componentName;
		question.description = componentDescription;
		question.versionID = projProp.getApplicationBaseVRC();
		question.severity =severity;
		// Domain and default answer are stored as the plain strings from the wizard page, without
		// any conversion.
		question.domain =domain;
		question.defaultAnswer =defaultAnswer;
		// One translation is created with its description copied from the question description, so
		// the new question starts with a single translation text that matches its description.
		question.QuestionTranslation=new ArrayList<QuestionTranslation>();
		QuestionTranslation qst = new QuestionTranslation();
		qst.setDescription(question.description);
		question.QuestionTranslation.add(qst);

		return question;
	}
}
