/*
 * Supplies the outline tree's icons by choosing an image descriptor from each element's kind and
 * outline type, falling back to a folder icon. Each descriptor is turned into an SWT Image through
 * a per-instance cache. The label text is not overridden, so JFace's LabelProvider default
 * supplies it from the element's toString.
 */
package com.calravio.fourglstudio.ui.script.outline;

import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class OutLineLabelProvider extends LabelProvider
{

	/**
	 * Keyed by descriptor: the first request for a descriptor creates its Image and stores it, and
	 * later requests reuse that same Image instead of creating another.
	 */
	private Map<ImageDescriptor, Image> imageCache = new HashMap<ImageDescriptor, Image>(11);

	@Override
	public Image getImage(Object obj)
	{

		// Default for anything that matches none of the branches below, including null.
		ImageDescriptor descriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/fldr_obj.gif");

		if(obj instanceof FourglFunction)
		{
			// Only outline type 1 gets a variable icon, split by whether the function is external;
			// any other type keeps the folder icon.
			if(((FourglFunction) obj).getOutlineType() == 1)
			{
				if(((FourglFunction) obj).isExternalFunction())
				{
					descriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/var_global_obj.gif");
				}
				else
				{
					descriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/var_internal_obj.gif");
				}
			}
			else
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/fldr_obj.gif");
			}
		}
		else if(obj instanceof FourglSection)
		{
			// The section type picks the icon; types 0, 1 and 9 share the program icon, and a type
			// outside 0 to 9, such as 10, falls through to the environment-variable icon.
			int type = ((FourglSection) obj).getOutlineType();
			if(type == 0)
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("program_section.gif");
			}
			else if(type == 2)
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("choice_section.gif");
			}
			else if(type == 3)
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("field_section.gif");
			}
			else if(type == 4)
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("form_section.gif");
			}
			else if(type == 9)
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("program_section.gif");
			}
			else if(type == 5)
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("group_section.gif");
			}
			else if(type == 7)
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("report.gif");
			}
			else if(type == 6)
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("maintable_section.gif");
			}
			else if(type == 1)
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("program_section.gif");
			}
			else if(type == 8)
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("zoomfrom_section.gif");
			}
			else
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("envvar.gif");
			}
		}
		else if(obj instanceof ASTNode)
		{

			int type = -1;
			if(obj instanceof FourglSection)
			{
				type = ((FourglSection) obj).getOutlineType();

			}
			else if(obj instanceof FourglFunction)
			{
				type = ((FourglFunction) obj).getOutlineType();
			}
			if(type == 0)
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/fldr_obj.gif");
			}
			else
			{
				descriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/prj_obj.gif");
			}

		}

		Image image = imageCache.get(descriptor);
		if(image == null)
		{
			image = descriptor.createImage();
			imageCache.put(descriptor, image);
		}
		return image;
	}

}
