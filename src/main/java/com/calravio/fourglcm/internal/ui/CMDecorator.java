/*
 * Decorates workspace files in resource trees with configuration-management state read from a
 * local registry, and refreshes those decorations when the core plugin reports resource state
 * changes. decorate keeps only files present in the registry, then adds corner overlays, a gray
 * foreground for script files, and suffixes built from the file's own XML content via
 * DecoratorComponentData. That class parses with one lazily built DocumentBuilder shared by all
 * instances. stateChanged fires label-change events that make viewers call decorate again, and
 * refreshAll does this for the whole workspace. The constructor registers the instance as state
 * listener and dispose clears that registration.
 */
package com.calravio.fourglcm.internal.ui;

import com.calravio.fourglcm.core.IResourceStateListener;
import com.calravio.fourglcm.core.preferences.FourglcmPreferences;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CMDecorator extends LabelProvider implements ILightweightLabelDecorator, IResourceStateListener
{
	private Display m_display = Display.getDefault();
	// SWT.COLOR_DARK_GRAY; the decorator is made off the display's thread
	private Color m_gray      = new Color(m_display, 128, 128, 128);
	/**
	 * Fetched once in the constructor; its getters are queried anew on each decorate call.
	 */
	private FourglcmPreferences m_preferences = null;

	/**
	 * sets self up to listen to resource changes
	 */
	public CMDecorator()
	{
		// Registering here routes the state changes the core plugin reports to stateChanged;
		// dispose undoes it by passing null.
		FourglstudioCorePlugin.getDefault().setDecoratorResourceStateListener(this);
		m_preferences = FourglcmPreferences.getCMPreferences();
	}

	/* (non-Javadoc)
	 * @see ILightweightLabelDecorator#decorate(java.lang.Object, IDecoration)
	 */
	public void decorate(Object element, IDecoration decoration)
	{
		// Any exception is caught below and printed, so a failure midway leaves whatever overlays
		// and suffixes were already added on the decoration.
		try
		{
			if(element == null || decoration == null)
				return;
			// Elements that are neither resources nor adaptable to one come back null and stay
			// undecorated; folders and projects are skipped too, as only IFile passes.
			IResource resource = getResource(element);
			if(resource ==null || !(resource instanceof IFile))
				return;
		    // Only used for the VSC check near the end of the method.
		    ProjectProperties l_properties = new ProjectProperties(resource);
		    
			// Created for the resource on each call; nothing is kept between calls.
			ICMLocalRegistry cmRegistry = CMFactory.createCMLocalRegistry(resource);
			
			if(cmRegistry.isPresent((IFile) resource)) // don't decorate if not in registry
			{
				// put the expired overlay if expired
				if(cmRegistry.isExpired((IFile)resource))
				{
					ImageDescriptor imageExp = CMViewerImages.expiredDescriptor;
					decoration.addOverlay(imageExp,IDecoration.TOP_LEFT);
				}
				// do this step only if we're not decorating in 4GLStudio Script File
				if (!FourglStudioFileExtensions.ScriptFileType.isSupportedFile((IFile)resource))
				{				
					// Reads and parses the file's contents on every decoration of a non-script
					// file; tags not found leave their fields null.
					DecoratorComponentData dcd = new DecoratorComponentData((IFile) resource);
					
					// if there is a description reference, try to use it
					if (dcd.descriptionReference != null && dcd.descriptionReference.length() != 0)
					{
						LabelDescriptionProvider LDP = LabelDescriptionProvider.getLabelDescriptionProvider(resource.getProject());
						String descr = LDP.addLabelDescription(dcd.descriptionReference, dcd.description);
						decoration.addSuffix(" ["+descr+"]");
					}
					else// add the description
						decoration.addSuffix(" ["+dcd.description+"]");
						
					// Example: versionID "4.2" with the preference on yields a second suffix "
					// [4.2]" after the description suffix.
					if (m_preferences.getAppendVersionInformation())
						decoration.addSuffix(" [" + dcd.versionID +"]");
				}
				// if scripts, gray out in project explorer:
				else 
				{
					decoration.setForegroundColor(m_gray);
				}
				
				// put the dirty/checked out/changed/shared overlay

				// Add Dirty Resource prepend character if in use:
				if(cmRegistry.isDirty(resource) && m_preferences.getDirtyIcons())
				{
					String sDirtyResourcePrependChar = m_preferences.getDirtyResourcePrepend();
					// Only a single-character setting is used as prefix; null, empty or longer
					// strings are ignored, but the dirty overlay is still added.
					if (sDirtyResourcePrependChar != null && sDirtyResourcePrependChar.length() == 1)
						decoration.addPrefix(sDirtyResourcePrependChar);

					ImageDescriptor image = CMViewerImages.dirtyDescriptor;
					decoration.addOverlay(image,IDecoration.BOTTOM_RIGHT);					
				}
				else if(cmRegistry.isCheckedout(resource))
				{
					ImageDescriptor image = CMViewerImages.checkedOutDescriptor;
					decoration.addOverlay(image,IDecoration.BOTTOM_RIGHT);
				}
				else if (cmRegistry.isChanged(resource))
				{
					ImageDescriptor image = CMViewerImages.changedDescriptor;
					decoration.addOverlay(image,IDecoration.BOTTOM_RIGHT);
				}
				else
				{
					ImageDescriptor image = CMViewerImages.sharedDescriptor;
					decoration.addOverlay(image,IDecoration.BOTTOM_RIGHT);
				}
				// The TOP_RIGHT overlay needs both the project's VSC setting and a changed file,
				// whichever BOTTOM_RIGHT overlay was picked above.
				if(l_properties.isVSCEnabled() && cmRegistry.isChanged(resource))
				{
					if(cmRegistry.isVSCHappy(resource))
					{
						ImageDescriptor image = CMViewerImages.vscHappyDescriptor;
						decoration.addOverlay(image,IDecoration.TOP_RIGHT);
					}
					else
					{
						ImageDescriptor image = CMViewerImages.vscUnhappyDescriptor;
						decoration.addOverlay(image,IDecoration.TOP_RIGHT);					
					}
				}
				
			}
		}
		catch(Exception e)
		{
			// Errors go to standard output only; the element keeps a partial decoration or none.
			System.out.println(e);
		}
	}

	// 	----------------------------------------------------------------------------------------
	private IResource getResource(Object object)
	{
		// Plain resources are returned as they are; other elements, such as model objects in
		// views, are asked for an IResource adapter, which may give null.
		if(object instanceof IResource)
		{
			return (IResource) object;
		}
		if(object instanceof IAdaptable)
		{
			return (IResource) ((IAdaptable) object).getAdapter(IResource.class);
		}
		return null;
	}
	// 	----------------------------------------------------------------------------------------
	public void stateChanged(IResource resource, boolean includingChildren, boolean includingParent)
	{
		// Holds only this resource: children are handled by recursive calls, each of which fires
		// its own event.
		List<IResource> resources = new ArrayList<IResource>();
		if(resource!=null)
		{
			resources.add(resource);

			// Recursion passes includingChildren true, so the whole subtree below a container is
			// visited. Example: a project holding one folder with two files fires four events, for
			// the two files first, then the folder, then the project.
			if(includingChildren && resource instanceof IContainer)
			{
				try
				{
					IResource[] children = ((IContainer) resource).members();
					if( children!=null && children.length>0 ) 
					{
						for(int i=0;i< children.length;i++)
							stateChanged(children[i],true, false);
					}
				}
				catch(Exception e)
				{
					// A failure to list members is logged, and the event for the resource itself
					// is still fired afterwards.
					FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, 
							Messages.getString("CMDecorator.UnableToDecorateChildren") + resource.getName(), e)); //$NON-NLS-1$
				}
			}
			LabelProviderChangedEvent event = new LabelProviderChangedEvent(this, resources.toArray());
			fireLabelProviderChanged(event);
		}
	}
	// 	----------------------------------------------------------------------------------------
	public void dispose()    
	{
		// Clears the registration made in the constructor before the superclass dispose runs.
		FourglstudioCorePlugin.getDefault().setDecoratorResourceStateListener(null);
		super.dispose();
	}
	// 	----------------------------------------------------------------------------------------
	public void refreshAll()	// flush all project explorer views
	{	
		try
		{
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			// Starting from the workspace root fires one event per resource in the workspace; the
			// catch below keeps any exception from the walk away from the caller.
			stateChanged(root, true, false);
		}
		catch(Exception e)
		{
			;// must not throw
		}
	}
	// 	----------------------------------------------------------------------------------------
	static private DocumentBuilder m_documentBuilder = null;

	static private DocumentBuilder getXMLBuilder()
	{
		if( m_documentBuilder == null) 
		{
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			// Coalescing off keeps CDATA sections as separate nodes; comments are dropped from the
			// tree, so they never show up as a tag's first child.
			domFactory.setCoalescing(false);
			domFactory.setIgnoringComments(true);
			// don't resolve external entities or DTDs
			try
			{
				// All three calls share one try, so if one feature is unsupported the ones after
				// it are not set.
				domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			}
			catch (ParserConfigurationException e)
			{
				;// feature not supported by this parser
			}
			try 
			{
				m_documentBuilder = domFactory.newDocumentBuilder();
			} 
			catch (ParserConfigurationException e) 
			{
				;// don't handle , will throw null pointer exception ...
			}
		}
		// Returns null when creation failed; DecoratorComponentData's catch then absorbs the
		// resulting exception and leaves its fields null.
		return m_documentBuilder;
	}
		
	// 	----------------------------------------------------------------------------------------	 
	class DecoratorComponentData 
	{
		private static final String DESCRIPTION    = "description";			 //$NON-NLS-1$
		private static final String DESCRIPTION_REF    = "descriptionReference";			 //$NON-NLS-1$
		private static final String VERSIONID = "versionID";	 			     //$NON-NLS-1$

		public String versionID; 
		public String description;
		public String descriptionReference;
		
		
		/**
		 * Scans only the direct child elements of the root, and the first occurrence of each tag
		 * name is kept. Only the first child node's value is used, so text followed by a CDATA
		 * section gives just the leading text. Example:
		 * <c><description>Orders</description><versionID/></c> yields description "Orders",
		 * versionID "" and descriptionReference null.
		 */
		DecoratorComponentData( IFile file ) 
		{
			try
			{
				// Passing true reads the contents even when the workspace is out of sync with the
				// file system.
				Document documentTDE = CMDecorator.getXMLBuilder().parse(file.getContents(true));
				Element eTDE = documentTDE.getDocumentElement();

				NodeList nlTDERoot = eTDE.getChildNodes();
				for(int i =0;i<nlTDERoot.getLength();i++)
				{
					if (!(nlTDERoot.item(i) instanceof Element))
						continue;
					Element eRootTag = (Element) nlTDERoot.item(i);
					String sRootTagName = eRootTag.getNodeName();

					if ( description == null  && DESCRIPTION.equals(sRootTagName) ) 
					{
						if ( eRootTag.getFirstChild() != null )
							description = eRootTag.getFirstChild().getNodeValue();
						else
							description = "";
					}
					if ( versionID == null  && VERSIONID.equals(sRootTagName) ) 
					{
						if ( eRootTag.getFirstChild() != null )
							versionID = eRootTag.getFirstChild().getNodeValue();
						else
							versionID = "";						
					}
					if ( descriptionReference == null  && DESCRIPTION_REF.equals(sRootTagName) ) 
					{
						if ( eRootTag.getFirstChild() != null )
							descriptionReference = eRootTag.getFirstChild().getNodeValue();
						else
							descriptionReference = "";
					}
					
					// Stops as soon as all three are set, skipping the rest of the root's
					// children.
					if ( descriptionReference != null && versionID != null && description != null ) 
						 return;
				}
			}
			catch(Exception e1)
			{
				;// local exceptions, not relevant as long as something is decorated, otherwise no user action available.
			}
		}
	 }
	// 	----------------------------------------------------------------------------------------
}
