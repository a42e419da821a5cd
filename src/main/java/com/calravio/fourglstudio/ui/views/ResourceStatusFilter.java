/*
 * Narrows a resource tree to items that are checked out or modified. One ResourceStatus object is
 * reused for every file: select first points it at the file and then asks for its state, so those
 * two calls must stay in that order. Folders and projects pass only if the status object reports
 * such components beneath them. Any other kind of element is always shown.
 */
package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ResourceStatusFilter extends ViewerFilter 
{

	/**
	 * Shared by all select calls. It holds whichever file was set last and keeps no state per
	 * element from one call to the next.
	 */
	private ResourceStatus m_resourceStatus = new ResourceStatus();

	public ResourceStatusFilter()
	{
	}

	public boolean select(Viewer aviewer, Object parentElement, Object element) 
	{
        {	// Accept regular files...
            if (element instanceof org.eclipse.core.resources.IFile)
            {
                org.eclipse.core.resources.IFile l_resource = (org.eclipse.core.resources.IFile)element;
                if ( l_resource.getFileExtension() == null  ) // ProjectServer  - Folders
                { 
                    return false;
                } 
                else      
                {       
                        // Only supported component types have a status to check. Every other file
                        // with an extension is hidden.
                        if (FourglStudioFileExtensions.ComponentFileType.isSupportedFile(l_resource))
                    {
                                
                        // If reading the status fails for any reason, the file is hidden instead
                        // of the exception reaching the viewer.
                        try
                        {
                            m_resourceStatus.setResource(l_resource);
                            return m_resourceStatus.isResourceCheckedOut() || m_resourceStatus.isResourceModified();
                        }
                        catch(Exception e)
                        {
                            return false;
                        }
                    }
                    else 
                    {
                        return false;
                    }
                }
            }
    		
	        // Only allow folders that have checked out or modified resources.
	        if (element instanceof IFolder)
	        {
	            IFolder folder = (IFolder) element;
	            return m_resourceStatus.hasCheckedOutOrModifiedComponents(folder);
	        }
     
	        // Only allow projects that have checked out or modified resources.
	        if (element instanceof IProject)
	        {
	            IProject project = (IProject) element;
	            return m_resourceStatus.hasCheckedOutOrModifiedComponents(project);
	        }

       }    
        // Elements that are neither files, folders nor projects are never filtered out.
        return true;
    }

}
