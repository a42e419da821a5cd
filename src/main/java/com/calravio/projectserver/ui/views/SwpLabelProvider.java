/*
 * Supplies the text and icon for each node of the project-server tree. Projects and tasks get a
 * bracketed status prefix from their model, and any other node falls back to toString. Each node
 * kind maps to an icon key, and the image for it is created once and then cached. The cached
 * images belong to this provider and are disposed together in dispose, so the viewer must call
 * dispose when it is done.
 */
package com.calravio.projectserver.ui.views;

import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.wizards.ProjectModel;
import com.calravio.projectserver.ui.wizards.TaskModel;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SwpLabelProvider extends LabelProvider
{

	/**
	 * Keyed by descriptor, so each distinct descriptor produces at most one Image; the initial
	 * capacity of 11 is only a sizing hint.
	 */
	private Map<ImageDescriptor, Image> imageCache = new HashMap<ImageDescriptor, Image>(11);

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object obj)
	{

		if (obj instanceof SwpTask)
		{
			TaskModel l_task = ((SwpTask) obj).getTaskModel();
			// For status S, assignee A and name N the label is "[S, A ] N".
			return "[" + l_task.getTaskStatus() + ", " + l_task.getAssignee() + " ] " + l_task.getTaskName();

		}
		else if (obj instanceof SwpProject)
		{
			ProjectModel l_project = ((SwpProject) obj).getProjectModel();
			return "[" + l_project.getProjectStatus() + "] " + l_project.getProjectName();
		}
		return obj.toString();
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object obj)
	{
		ImageDescriptor descriptor = null;

		if (obj instanceof SwpProject)
		{
			descriptor = ProjectserverPlugin.getImageDescriptorFromType("project");
		}
		else if (obj instanceof SwpTask)
		{
			descriptor = ProjectserverPlugin.getImageDescriptorFromType("activity");
		}
		else if (obj instanceof SwpModifiedComponent)
		{
			String sType = ((SwpModifiedComponent) obj).getType();
			descriptor = ProjectserverPlugin.getImageDescriptorFromType(sType);
		}
		else if (obj instanceof SwpPhantomNode)
		{
			descriptor = ProjectserverPlugin.getImageDescriptorFromType("progress");
		}
		else
		{
			// Any other node, such as a plain SwpTreeObject, gets the folder icon.
			descriptor = ProjectserverPlugin.getImageDescriptorFromType("folder");
		}

		//obtain the cached image corresponding to the descriptor
		Image image = imageCache.get(descriptor);
		if (image == null)
		{
			image = descriptor.createImage();
			imageCache.put(descriptor, image);
		}
		return image;

	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose()
	{
		for (Image image : imageCache.values())
		{
			image.dispose();
		}
		imageCache.clear();
		super.dispose();
	}
}
