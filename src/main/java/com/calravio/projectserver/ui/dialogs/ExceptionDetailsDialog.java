package com.calravio.projectserver.ui.dialogs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * The error dialog of every failure path: the message, with the status and its exception as
 * details.
 */
public class ExceptionDetailsDialog extends ErrorDialog
{
	private Image image;

	public ExceptionDetailsDialog(Shell parentShell, String title, Image image, String message, IStatus status)
	{
		super(parentShell, title, message, status, IStatus.OK | IStatus.INFO | IStatus.WARNING | IStatus.ERROR);
		this.image = image;
	}

	public Image getImage()
	{
		return image != null ? image : super.getImage();
	}
}
