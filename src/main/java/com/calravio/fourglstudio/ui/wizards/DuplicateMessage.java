package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Message;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Prepares the TDE of a message (already renamed) as a duplicate with fresh version information.
 */
public class DuplicateMessage {
	private final DR_Message tdeMessage;
	private final IResource selectedResource;

	/**
	 * Constructor
	 * @param messageTde the TDE to duplicate, holding the new name and description
	 * @param resource the file of the original message
	 */
	public DuplicateMessage(DR_Message messageTde, IResource resource) {
		this.tdeMessage = messageTde;
		this.selectedResource = resource;
	}

	/**
	 * Prepares the message as a duplicate; severity and translations are copied as they are.
	 * @return the prepared message, or null on failure
	 */
	public TDEProperties isCreated() {
		try {
			DR_Message newMessage = tdeMessage;
			ProjectProperties projProp = new ProjectProperties(selectedResource.getProject());
			newMessage.Version = null;
			newMessage.type = ComponentFileType.Message.getItemType();
			newMessage.versionID = projProp.getApplicationBaseVRC();
			return newMessage;
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
					"DuplicateMessage: " + e.getMessage(), e));
			return null;
		}
	}
}
