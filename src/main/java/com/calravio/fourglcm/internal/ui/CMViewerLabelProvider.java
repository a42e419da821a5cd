/*
 * Gives base images and text for component explorer nodes, which CMViewerDecorator then decorates.
 * Images are created from CMViewerImages descriptors on first use, cached per descriptor and
 * disposed together in dispose. Elements of types it does not handle make both getImage and
 * getText throw a RuntimeException.
 */
package com.calravio.fourglcm.internal.ui;

import com.calravio.fourglcm.ui.views.model.ComponentPhantomNode;
import com.calravio.fourglcm.ui.views.model.ContainerNode;
import com.calravio.fourglcm.ui.views.model.ContainerPhantomNode;
import com.calravio.fourglcm.ui.views.model.LeafNode;
import com.calravio.fourglcm.ui.views.model.ProblemNode;
import com.calravio.fourglcm.ui.views.model.ServerNode;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CMViewerLabelProvider extends LabelProvider implements ILabelProvider 
{

	/**
	 * One Image per descriptor, owned here and shared by all elements that use the same
	 * descriptor.
	 */
	private Map<ImageDescriptor, Image> imageCache = new HashMap<ImageDescriptor, Image>(11);

	public Image getImage(Object element)
	{
	
		ImageDescriptor imageDescriptor = null;
		// Checks run in order and the first matching type decides.
		if(element instanceof ServerNode)
		{
			if(((ServerNode) element).isActive())
			{
				imageDescriptor =  CMViewerImages.activeServerDescriptor;
			}
			else
			{
				imageDescriptor = CMViewerImages.inactiveServerDescriptor;
			}
		}
		else if(element instanceof ContainerPhantomNode || element instanceof ComponentPhantomNode)
		{
			imageDescriptor = CMViewerImages.progressDescriptor;
		}
		else if(element instanceof ProblemNode)
		{
			imageDescriptor =  CMViewerImages.problemDescriptor;
		}
		else if(element instanceof ContainerNode)
		{
		    imageDescriptor = CMViewerImages.folderDescriptor;
		}
		else if(element instanceof LeafNode)
		{
			imageDescriptor = CMViewerImages.COMPONENT_EXPLORER_BLANC;
		}
		else
		{
			throw unknownElement(element); 
		}
		
		// Example: the second active server reuses the image created for the first instead of
		// making a new one.
		Image image = imageCache.get(imageDescriptor); 
		if(image==null)
		{
			image =imageDescriptor.createImage();
			imageCache.put(imageDescriptor, image);
		}
		return image;
	}
	
	public String getText(Object element)
	{
		if (element instanceof ContainerNode)
		{
			if (((ContainerNode) element).getName() == null)
				return Messages.getString("CMViewerLabelProvider.Container"); //$NON-NLS-1$
			return ((ContainerNode) element).getName();
		}
		else if(element instanceof LeafNode)
		{
			// Falls back to the description when the name is empty; the result may itself be empty
			// or null.
			String text = ((LeafNode) element).getName();
			// If the script friendly name is empty, then use the description.
			if(FourglstudioUiPlugin.isEmpty(text))
				text = ((LeafNode) element).getDescription();
			return text;
		}
		else
		{
			throw unknownElement(element); 
		}
	}

public void dispose() 
{
	// Disposes every cached image; images previously returned to viewers must not be used after
	// this.
	Iterator i = imageCache.values().iterator();
	while(i.hasNext())
	{
		((Image) i.next()).dispose();
	}
	imageCache.clear();	
}
	protected RuntimeException unknownElement(Object element) 
	{
		// Calls getClass on the element, so a null element ends in a NullPointerException instead
		// of this exception.
		return new RuntimeException(Messages.getString("CMViewerLabelProvider.UnknownType")+element.getClass().getName()); //$NON-NLS-1$
	}

}
