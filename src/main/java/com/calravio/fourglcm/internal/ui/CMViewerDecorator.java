/*
 * Decorates nodes of the component explorer tree. decorateImage swaps a component node's base
 * image for one of seven shared state images, and decorateText appends bracketed descriptions,
 * project names and versions, or replaces the label for phantom and type nodes. The images are
 * created once when the class loads and are shared by all instances, and
 * CMViewerLabelAndDecoratorProvider pairs this decorator with CMViewerLabelProvider.
 */
package com.calravio.fourglcm.internal.ui;

import com.calravio.fourglcm.core.preferences.FourglcmPreferences;
import com.calravio.fourglcm.ui.views.model.ComponentNode;
import com.calravio.fourglcm.ui.views.model.ComponentPhantomNode;
import com.calravio.fourglcm.ui.views.model.ComponentTypeNode;
import com.calravio.fourglcm.ui.views.model.ContainerNode;
import com.calravio.fourglcm.ui.views.model.ContainerPhantomNode;
import com.calravio.fourglcm.ui.views.model.ProblemNode;
import com.calravio.fourglcm.ui.views.model.ServerNode;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CMViewerDecorator extends LabelProvider implements ILabelDecorator 
{
	private static final String LOADING = "Loading ...";
	private static final String OPEN_BRACKET = " [";
	private static final String CLOSE_BRACKET = "]";
	/**
	 * Default description suffix: elements with no description still get an empty pair of
	 * brackets, e.g. "comp []".
	 */
	private static final String BRACKETS = " []";
	
	/**
	 * Created at class initialisation from the descriptors in CMViewerImages, so that class must
	 * be loadable then.
	 */
	private static Image BASE = CMViewerImages.COMPONENT_EXPLORER_BLANC.createImage();
	private static Image BASE_EXPIRED = CMViewerImages.COMPONENT_EXPLORER_EXPIRED.createImage();
	private static Image LOCKED = CMViewerImages.COMPONENT_EXPLORER_LOCKED.createImage();
	private static Image LOCKED_EXPIRED = CMViewerImages.COMPONENT_EXPLORER_LOCKED_EXPIRED.createImage();
	private static Image CHANGED = CMViewerImages.COMPONENT_EXPLORER_CHANGED.createImage();
	private static Image CHANGED_EXPIRED = CMViewerImages.COMPONENT_EXPLORER_CHANGED_EXPIRED.createImage();
	private static Image CHECKEDOUT = CMViewerImages.COMPONENT_EXPLORER_CHECKEDOUT.createImage();
	
	/**
	 * Priority runs checked out, changed, locked, expired, then base; checked out ignores expiry,
	 * while changed and locked have expired variants. Example: a node both locked and expired, but
	 * not changed or checked out, gets LOCKED_EXPIRED. Any element that is not a ComponentNode
	 * keeps the image it came with.
	 */
	public Image decorateImage(Image image, Object element) 
	{
		if ( element instanceof ComponentNode )
		{
			ComponentNode componentNode = (ComponentNode)element;
			boolean l_expired = componentNode.isExpired();
			
			//return CHECKEDOUT if applicable
			if ( componentNode.isCheckedOut() )
				return CHECKEDOUT;
			//return CHANGED if applicable
			else if ( componentNode.isChanged() )
			{
				if ( l_expired )
					return CHANGED_EXPIRED;
				return CHANGED;
			}
			//return LOCKED if applicable
			else if ( componentNode.isLocked() )
			{
				if ( l_expired )
					return LOCKED_EXPIRED;
				return LOCKED;
			}
			//return BASE_EXPIRED if applicable
			else if ( componentNode.isExpired() )
				return BASE_EXPIRED;
			else
				return BASE;
		}
		return image;
	}
	
	/**
	 * The first matching type returns. Null or unmatched elements return null, which
	 * DecoratingLabelProvider treats as leaving the text undecorated.
	 */
	public String decorateText(String text, Object element) 
	{
		String description = BRACKETS;
		String version = "";
		String prefix = "";
		
		if ( element != null )
		{
			if ( element instanceof ServerNode )
			{
				ServerNode serverNode = (ServerNode)element;
				
				if ( serverNode.getDescription() != null && !serverNode.getDescription().equals("") )
					description = OPEN_BRACKET + serverNode.getDescription().trim() + CLOSE_BRACKET;
				
				// Example: text "srv", description " Prod " and project "p1" give "srv [Prod]
				// [p1]"; without a description it becomes "srv [] [p1]".
				if ( serverNode.getProject() != null && !FourglstudioUiPlugin.isEmpty(serverNode.getProject().getName()))
					description += OPEN_BRACKET + serverNode.getProject().getName() + CLOSE_BRACKET;
				
				return text + description;
			}
			else if ( element instanceof ComponentPhantomNode ||
					  element instanceof ContainerPhantomNode )
			{
				// Placeholders for children still being fetched show only the loading text,
				// dropping their own label.
				return LOADING;
			}
			else if (element instanceof ComponentTypeNode )
			{
				ComponentTypeNode compTypeNode = (ComponentTypeNode)element;
				if ( !FourglstudioUiPlugin.isEmpty(compTypeNode.getDescription()) )
					return compTypeNode.getDescription().trim();
				else
					return text;
			}
			// A container without a description falls through to the checks below and, unless it
			// is also a component or problem node, gets null.
			if ( element instanceof ContainerNode )
			{
				ContainerNode containerNode = (ContainerNode)element;
				if ( !FourglstudioUiPlugin.isEmpty(containerNode.getDescription()) )
				{
					description = OPEN_BRACKET + containerNode.getDescription().trim() + CLOSE_BRACKET;
					return text + description;
				}
			}
			
			if ( element instanceof ComponentNode )
			{
				ComponentNode componentNode = (ComponentNode)element;
				if ( !FourglstudioUiPlugin.isEmpty(componentNode.getDescription()) )
					description = OPEN_BRACKET + componentNode.getDescription().trim() + CLOSE_BRACKET;

				FourglcmPreferences preferences = FourglcmPreferences.getCMPreferences();
				
				// The version is appended only when the preference is on, e.g. "comp [Orders]
				// [1.0]".
				if ( preferences.getAppendVersionInformation() && !FourglstudioUiPlugin.isEmpty(componentNode.getVersion()))
					version = OPEN_BRACKET + componentNode.getVersion().trim() + CLOSE_BRACKET;
				return prefix + text + description + version;
			}
			
			if ( element instanceof ProblemNode )
			{
				ProblemNode problemNode = (ProblemNode)element;
				
				if ( !FourglstudioUiPlugin.isEmpty(problemNode.getDescription()))
					description = OPEN_BRACKET + problemNode.getDescription().trim() + CLOSE_BRACKET;
				
				return text + description;				
			}
		}
		return null;
	}
}
