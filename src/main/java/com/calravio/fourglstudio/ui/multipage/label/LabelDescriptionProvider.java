/*
 * Keeps one cache per Eclipse project of label descriptions shown in SWT widgets, and updates
 * their text from label files parsed through TDEContainer. getLabelDescriptionProvider builds each
 * provider once. The constructor subscribes it to post-change workspace events and creates the
 * project's local registry. Widgets join through addLabelDescription, and their dispose event
 * drops their entries. Changed label files seen in a resource delta push their variant
 * descriptions, on the UI thread, to cached entries with the same name and context.
 * refreshDescriptions re-reads files for every cached entry.
 */
package com.calravio.fourglstudio.ui.multipage.label;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.LabelVariant;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class LabelDescriptionProvider implements DisposeListener,IResourceChangeListener{
		
	public static String LABEL_EXTENSION = FourglStudioFileExtensions.ComponentFileType.Label.getItemExtension();
	public static String LABEL_TYPE = FourglStudioFileExtensions.ComponentFileType.Label.getItemType();
	
	private LabelDescriptionCache m_descriptionCache = null;
	private IProject m_projectContext;
	ICMLocalRegistry m_localRegistry = null;
	
    /**
     * Maps each project to its single provider; entries are added on first request and never
     * removed here.
     */
    private static Hashtable <IProject,LabelDescriptionProvider>m_labelDescriptionProviderPerProject = new Hashtable<IProject,LabelDescriptionProvider>(); 
    
    public static LabelDescriptionProvider getLabelDescriptionProvider(IProject a_project)
    {
        // Locking on the project serialises the lookup-then-create for the same project, so two
        // callers cannot each build a provider and listener for it.
        synchronized (a_project)
        {
            LabelDescriptionProvider l_provider  = (LabelDescriptionProvider) m_labelDescriptionProviderPerProject.get(a_project);                     
            if (l_provider == null)
            {
                l_provider = new LabelDescriptionProvider(a_project);
                m_labelDescriptionProviderPerProject.put(a_project, l_provider);
                
            }
            return l_provider;
        }                
    }
    
	private LabelDescriptionProvider(IProject projectContext) {
		m_projectContext = projectContext;
		m_descriptionCache = new LabelDescriptionCache();
		// The workspace listener stays registered until dispose is called; the dispose listeners
		// added per widget are separate.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
		m_localRegistry = CMFactory.createCMLocalRegistry(m_projectContext);
	}

	public void dispose() {
		 ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}
	
	// Caller can pass null as labelDescription and null as descriptionUpdater
	public void addLabelDescription(Widget widget, String labelCode, int labelContext, String labelDescription, DescriptionUpdater descriptionUpdater) {
		// A null code registers nothing, but a null widget would fail at addDisposeListener, so
		// widget must be non-null here.
		if (labelCode == null) {
			return;
		}
		// Surrounding spaces are removed before the code becomes the cache key, so the key matches
		// a label file name.
		labelCode = labelCode.trim();
		LabelDescription newLabelDescription = new LabelDescription(widget, labelCode, labelContext, labelDescription, descriptionUpdater);
		
		widget.addDisposeListener(this);
		
		// The cache entry is not filled from the label file here; it is only updated by
		// refreshDescriptions or by a later file change.
		m_descriptionCache.putInCache(newLabelDescription, widget, labelCode, labelContext);
	}	

	public void widgetDisposed(DisposeEvent e) {
		Widget widget = e.widget;
		removeAllLabelReferences(widget);

	}
	
	public void removeAllLabelReferences(Widget widget) {
		m_descriptionCache.removeLabelDescriptionsForWidget(widget);
	}

	public void updateLabelReference(Widget widget, String labelCode) {
		// The entry is fetched before removal because removal discards it; it is then stored again
		// under the new code with its old context.
		LabelDescription ld = m_descriptionCache.getLabelDescriptionforWidget(widget);
		m_descriptionCache.removeLabelDescriptionsForWidget(widget);
		ld.updateLabelCode(labelCode);
		m_descriptionCache.putInCache(ld, widget, labelCode, ld.getContext());
	}
	
	public String addLabelDescription(String labelCode, String orgDescription) {
		// Context 2 entries have no widget and act as a shared lookup for plain
		// code-to-description queries.
		Vector<LabelDescription> lds = m_descriptionCache.getLabelDescription(labelCode, 2);
		if (lds == null || lds.isEmpty()) {
			// On first request, the entry starts with orgDescription and is refreshed from the
			// file, so the returned text is the file's context-2 variant if one was read.
			LabelDescription newLabelDescription = new LabelDescription(null, labelCode, 2, orgDescription, null);
			m_descriptionCache.putInCache(newLabelDescription, null, labelCode, 2);
			refresh(newLabelDescription, null);
			return newLabelDescription.getDescription();
		}

		if (lds.size() > 0){
			// Later requests return the first cached entry without reading the file again.
			LabelDescription ld = (LabelDescription)lds.get(0);
			return ld.getDescription();
		}

		return orgDescription;
	}
	
	public void refreshDescriptions(){
		Vector<LabelDescription> vAllLDs = m_descriptionCache.getAllLabelDescriptions();
		
		DR_Label fLastFile = null;
		LabelDescription ld;
		// refresh hands back the label it matched, so consecutive entries with the same code parse
		// the file only once.
		Iterator<LabelDescription> iter = vAllLDs.iterator();
		while(iter.hasNext())
		{
			ld = iter.next();
			fLastFile = refresh(ld, fLastFile);
		}
	}
	
	private DR_Label getLabelTDE(String sLabelCode)
	{
		String sFileName = sLabelCode + "." + LABEL_EXTENSION;
		// The folder is the code's first two characters, so the code needs at least two. For
		// example, AB123 resolves to AB/<LABEL_TYPE>/AB123.<LABEL_EXTENSION>.
		IPath pLabel = new Path(sLabelCode.substring(0,2));
		pLabel = pLabel.append(LABEL_TYPE);
		pLabel = pLabel.append(sFileName);
		
		IFile fLabel = m_projectContext.getFile(pLabel);
		// The file is parsed only when it exists and the registry reports it changed. Otherwise,
		// or on a CoreException, null is returned and the entry keeps its text.
		if (fLabel.exists() && m_localRegistry.isChanged(fLabel))
		{			
			try
			{
				TDEContainer tdeContainer = new TDEContainer(fLabel);
				DR_Label label = (DR_Label)tdeContainer.getProperties();
				return label;
			}
			catch(CoreException ce)
			{
				return null;
			}
		}
		return null;
	}

	private DR_Label refresh(LabelDescription ld, DR_Label fLastFile)
	{
		String sLabelCode = ld.getLabelCode();
		if (sLabelCode.length() == 0)
		{
			return null;
		}
		
		DR_Label labelTDE = null;
		
		// The cached label is reused only when its name equals this code.
		if (fLastFile != null && fLastFile.getName().equals(sLabelCode)) 
		{
			labelTDE = fLastFile;
		} 
		else {		
			labelTDE = getLabelTDE(sLabelCode);
		}
		
		if (labelTDE != null)
		{
			Iterator<LabelVariant> iter = labelTDE.getLabelVariants().iterator();
			while(iter.hasNext())
			{
				LabelVariant variant = iter.next();
				// The int context is compared as text. Context 2 matches a variant whose context
				// is the string 2.
				if (("" + ld.getContext()).equals(variant.getContext()))
				{
					ld.refeshDescription(variant.getDescription());
					
					// The label is returned only when a variant matched; with no match the next
					// entry re-reads its file.
					return labelTDE;
				}
				
			}
		}
		
		return null;
	}

	
	public void resourceChanged(IResourceChangeEvent a_event)
	{
		if (a_event.getType() == IResourceChangeEvent.POST_CHANGE)
        {			

			IResourceDelta delta = a_event.getDelta();
			int iChangeType = delta.getKind();
			
			// Only a root delta of kind CHANGED is walked; added or removed roots are ignored.
			if (iChangeType == IResourceDelta.CHANGED)
			{
				checkDeltaRecursively(delta);
			}
        }
	}
	    
	private void checkDeltaRecursively(IResourceDelta delta)
	{
		// A delta whose flags are exactly SYNC is skipped with all its children.
		if (delta.getFlags() == IResourceDelta.SYNC)
		{
			return;
		}
		  
		if (delta.getResource() instanceof IFile)
        {       	
			IFile resource = (IFile)delta.getResource();
			String fileExtension = resource.getFileExtension();
            if (LabelDescriptionProvider.LABEL_EXTENSION.equals(fileExtension))
            {		                	
            	String sResourceName = resource.getName();
            	// The name is cut by four characters, a dot plus a three-character extension. For
            	// example, a file named AB123 plus such an extension gives AB123.
            	final String sLabelName = sResourceName.substring(0, sResourceName.length() - 4);
                // The file is parsed only if the registry reports a change and some cache entry
                // uses this label name.
                if (m_localRegistry.isChanged(resource) && m_descriptionCache.isRelevantLabelFile(sLabelName))
                {	        	                    
                    try
                    {
                        TDEContainer tdeContainer = new TDEContainer(resource);
                        final DR_Label label = (DR_Label)tdeContainer.getProperties();
                        
                        // the descriptions are shown in widgets, and kept, on the UI thread
                        Display.getDefault().asyncExec(new Runnable() {
                        	public void run() {
        				Iterator<LabelVariant> iter = label.getLabelVariants().iterator();
        				while(iter.hasNext())
        				{
        					LabelVariant variant = iter.next();
        					// Variant context must be numeric text, since it is parsed to match
        					// the int contexts used as cache keys.
        					int iContext = Integer.parseInt(variant.context);
    						Vector<LabelDescription> lDs = m_descriptionCache.getLabelDescription(sLabelName, iContext);
    						if (lDs == null) // its widgets were disposed since the change
    							continue;
        					Iterator<LabelDescription> iter_LD = lDs.iterator();
        					while(iter_LD.hasNext()){
        						LabelDescription ld = iter_LD.next();
        						ld.refeshDescription(variant.description);
        					}
        					
        				}
                        	}
                        });
        					
        				// This fires right after the update is queued with asyncExec, so listeners
        				// may run before the descriptions change.
        				FourglstudioCorePlugin.getDefault().fireResourceChanged(null); 
                    }
                    catch(CoreException ce){
                        
                    }
                }
            }
        } 
		else 
		{
            // Non-file resources recurse into their children; files with another extension end
            // that branch.
            IResourceDelta[] children = delta.getAffectedChildren();
            if ((children != null) && (children.length > 0)) {
                for (IResourceDelta child : children) {
                	checkDeltaRecursively(child);
                }
            }
        }
    }
}
