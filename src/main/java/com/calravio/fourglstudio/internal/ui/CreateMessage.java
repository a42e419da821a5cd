/*
 * Creates a new message component. createComponent reads the name, description and severity from
 * the wizard's message page, and createNew fills a DR_Message with them and the project's base
 * VRC. The result goes to the inherited createInWorkspaceAndCM.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Message;
import com.calravio.fourglstudio.proxy.tde.concrete.MessageTranslation;
import com.calravio.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class CreateMessage extends AbstractCreateComponent
{
	public CreateMessage(NewSwComponentWizard cw)
	{
		super(cw);
	}

	protected IFile createComponent() throws CoreException
	{
		String projectName = getComponentWizard().getProjectName();
		ProjectProperties projProp = new ProjectProperties(projectName);
		String compName = getComponentWizard().getComponentName();
		String compDescription = getComponentWizard().getComponentDescription();
		// Severity is taken as the page's string and stored unchanged on the message.
		String severity = getComponentWizard().getNewMessagePage().getMessageSeverity();

		TDEProperties newMessage = createNew(projProp, compName, compDescription, severity);

		return createInWorkspaceAndCM(newMessage, projProp.getProject());
	}

	public  TDEProperties createNew(ProjectProperties projProp, String  componentName, String componentDescription, String severity)
	{
		DR_Message message = new DR_Message();
		message.type = "message";
		message.name = componentName;
		message.description = componentDescription;
		message.versionID = projProp.getApplicationBaseVRC();
		message.severity =severity;
		// The translation list starts with exactly one entry, whose description is copied from the
		// message description, so a new message begins with one translation text.
		message.MessageTranslation = new ArrayList<MessageTranslation>();
		MessageTranslation qst = new MessageTranslation();
		// Reads message.description, which is assigned above, so this line must stay after that
		// assignment.
		qst.setDescription(message.description);
		
		message.MessageTranslation.add(qst);
		
		return message;
	}
}
