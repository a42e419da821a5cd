/*
 * Labels form command tree nodes with their toString text. Each node's icon comes from its
 * controller command's activation type (session, function, business method or menu), compared
 * case-insensitively with the enum item index. Images are created once per descriptor and kept in
 * a map, so nodes of the same kind share one SWT image, and dispose releases them all.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.TreeFormCommand;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FormCommandLabelProvider extends LabelProvider
{

	/**
	 * Maps each ImageDescriptor to the Image made from it; these images are owned here and freed
	 * in dispose, so callers must not dispose them.
	 */
	private Map imageCache = new HashMap();

	public String getText(Object obj)
	{
		return obj.toString();
	}

	public Image getImage(Object obj)
	{
		ImageDescriptor descriptor = null;
		if (obj instanceof TreeFormCommand)
		{
			TreeFormCommand fc = (TreeFormCommand) obj;

			// The activation checks run in this order and the first match picks the icon.
			if (fc
					.getControllerCommand()
					.getActivationType()
					.equalsIgnoreCase(
							FourglstudioEnums.FormCommandActivation.Session.getItemIndex()))
			{
				descriptor = FourglstudioUiPlugin
						.getImageDescriptor("obj16/session.gif");
			} else if (fc
					.getControllerCommand()
					.getActivationType()
					.equalsIgnoreCase(
							FourglstudioEnums.FormCommandActivation.Function.getItemIndex()))
			{
				descriptor = FourglstudioUiPlugin
						.getImageDescriptor("obj16/function.gif");
			} else if (fc
					.getControllerCommand()
					.getActivationType()
					.equalsIgnoreCase(
							FourglstudioEnums.FormCommandActivation.Method.getItemIndex()))
			{
				descriptor = FourglstudioUiPlugin
						.getImageDescriptor("obj16/businessmethod.gif");
			} else if (fc
					.getControllerCommand()
					.getActivationType()
					.equalsIgnoreCase(
							FourglstudioEnums.FormCommandActivation.Menu.getItemIndex()))
			{
				descriptor = FourglstudioUiPlugin
						.getImageDescriptor("obj16/menuItem.gif");
			}
		}
		// Looking up before creating keeps a single Image per descriptor, since every SWT image
		// holds a native resource.
		Image image = (Image) imageCache.get(descriptor);
		if (image == null)
		{
			image = descriptor.createImage();
			imageCache.put(descriptor, image);
		}
		return image;
	}

	public void dispose()
	{
		// Every cached image is disposed before the map is cleared, so native handles are released
		// when the viewer drops this provider.
		for (Iterator it = imageCache.values().iterator(); it.hasNext();)
		{
			((Image) it.next()).dispose();
		}
		imageCache.clear();
		super.dispose();
	}

}
