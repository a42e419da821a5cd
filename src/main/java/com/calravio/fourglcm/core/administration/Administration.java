/*
 * Keeps a per-project record of version-control state for files (checked out, created, dirty, ever
 * checked in, expired, VSC happy) and persists it by Java serialization to a .admin file in the
 * project root. getAdministration caches one instance per project in a static table; the
 * constructor reads the file and then drops entries whose resources no longer exist. Entries are
 * keyed by the project-relative path of each file's .properties companion, so callers pass the
 * main file and the lookup methods map it. Each mutator changes a component while holding the
 * m_components lock and then rewrites the whole map with save, and changes to the checked-out
 * state also set the read-only attribute of the file and its source file.
 */
package com.calravio.fourglcm.core.administration;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Acts as bridge between data stored in the administration file
 * kept with a given project, and the application in memory.
 */
public class Administration implements IAdministration 
{
    /**
     * Name of the administration file, resolved against the project root by m_project.getFile.
     */
    private static final String ADMIN_FILE = ".admin";

    private IProject m_project = null;
    /**
     * Project-relative path of a .properties file, for example "src/a/b.properties", mapped to its
     * state; also used as the lock object for every read and write of the map.
     */
    private HashMap<String, AdministrationComponent> m_components = null; 
    /**
     * Cache used by getAdministration so repeated calls for the same project return the same
     * instance.
     */
    private static Hashtable<IProject, Administration> m_AdministrationsPerProject = new Hashtable<IProject, Administration>();

    private Administration(IProject project)
    {
        m_project = project;
        read();
        // Each stale entry is removed through remove(String), which saves, so the file is
        // rewritten once per stale entry found here.
        removeObsoleteComponents();  // keep administration file up to date when it's retrieved for first time
        m_AdministrationsPerProject.put(project, this);
    }

    /**
     * Factory method for access to the objects.
     * @param project IProject containing the relevant administration file.
     * @return Administration for interaction with the administration file.
     */
    public static IAdministration getAdministration(IProject project)
    {
    	// Locking on the project means two threads asking for the same project handle cannot both
    	// construct and read an instance.
    	synchronized(project)
    	{
	    	Administration projectAdmin = m_AdministrationsPerProject.get(project);
	    	if (projectAdmin == null)
	    	{
	    	    projectAdmin = new Administration(project);
	    	    // The constructor has already stored this instance, so this put replaces it with
	    	    // the same object.
	    	    m_AdministrationsPerProject.put(project, projectAdmin);
	    	}
	    	return projectAdmin;
    	}
    }

    /**
     * Remove files that no longer exist
     */
    private void removeObsoleteComponents()
    {
        // Keys are collected first and removed after the loop, because removing from the map while
        // iterating its key set would throw ConcurrentModificationException.
        List<String> componentsToRemove = new ArrayList<String>();
        Iterator<String> iter = m_components.keySet().iterator();
        while (iter.hasNext())
        {
            String filePath = iter.next();
            IResource resource = getResource(m_project, filePath);
            // A key whose path cannot be walked, or that names a folder, gives null here and is
            // removed as well.
            if (resource == null || resource.exists() == false)
            {
                componentsToRemove.add(filePath);
            }
        }
        if (componentsToRemove != null && componentsToRemove.size() > 0)
        {
            for (int i=0; i < componentsToRemove.size(); i++)
            {
                remove(componentsToRemove.get(i));
            }
        }
    }
    
    /**
     * Returns the IResource given the path relative to the project.
     * @param project IProject for file to resolve against
     * @param filePath String path to get File for (relative to project).
     * @return IResource
     */
    private IResource getResource(IProject project, String filePath)
    {
        // Walks the path one segment at a time from the project, e.g. "src/a/b.properties" finds
        // folder "src", then folder "a", then returns file "b.properties".
        String[] parts = filePath.split("/");
        Object o = project;
        for (int i = 0; i < parts.length; i++)
        {
            IResource child = ((IContainer)o).findMember(parts[i]);
            if (child == null)
                return null;
            // The first member that is not a container is returned even if segments remain after
            // it.
            if ( !(child instanceof IContainer))
                return child;
            o = (IContainer)child;
        }
        // Reached only when every segment named a container, so a folder path yields null.
        return null;
    }

    /**
     * Deletes the administration file from the hard drive.
     */
    public void destroy()
    {
    	synchronized(m_components)
    	{
            try
	        {
	            // Delete the local copy <proj>/.admin
                IFile file = m_project.getFile(ADMIN_FILE);
                // The file is refreshed first because save writes it through java.io, so the
                // workspace may not yet know it exists.
                synchronizeAdministration(file);
	            if (file != null && file.exists())
	            {
	            	// The read-only flag is cleared before deleting so that the flag does not
	            	// block the delete.
	            	if (file.isReadOnly())
	            	{
		            	ResourceAttributes fileAttributes = file.getResourceAttributes();
				        // Update attribute
	    		        fileAttributes.setReadOnly(false);
	    		        file.setResourceAttributes(fileAttributes);
	            	}
	                file.delete(true, null);
	            }
	        }
            catch(Exception e)
	        {
	            // Failures are only logged; the in-memory components are left as they are.
	            FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy",0, "Administration.UnableToDelete", e));
	        }
    	}
    }

    /**
     * Adds the resource to the Administration file.
     * This will also write the administration data to <worksapce>\<proj>\.admin
     * @param resource IFile to add to the administration file.
     */
    public void add(IFile resource, boolean isNewfile)
    {
        if (resource != null)
        {
        	// Use the .properties file:
        	IFile propertiesFile= FourglStudioFileExtensions.getPropertiesFile(resource);
            // getFullPath starts with the project name, so a file at "/proj/src/x.properties"
            // gives a component path of "proj/src/x.properties".
            String filePath = getFilePath(propertiesFile.getFullPath());
            AdministrationComponent ac = new AdministrationComponent(filePath);
            ac.setCreated(isNewfile);
            synchronized(m_components)
            {
            	// The key omits the project name, e.g. "src/x.properties"; an existing entry under
            	// the same key is replaced by this new component.
            	m_components.put(getFilePath(propertiesFile), ac);
                save();
            }
            // A newly administered file is made writable; updateComponent may then set it back to
            // read-only.
            setReadOnlyState(resource, false);
        }
    }

    // Path of the file relative to its project, segments separated by "/"
    private String getFilePath(IResource resource)
    {
        // Only an IFile yields a path; any other resource, or null, gives the empty string.
        String path = "";
        if (resource != null && resource instanceof IFile)
        {
            path = resource.getName();
            IResource parent = resource.getParent();
            while(parent != null && parent.getType() != IResource.PROJECT)
            {
                // Prepends each parent below the project, e.g. "b.properties" becomes
                // "a/b.properties" and then "src/a/b.properties".
                path = parent.getName() + "/" + path;
                parent = parent.getParent();
            }   
        }
        return path;
    }

    private String getFilePath(IPath resourcePath)
    {
        String path = "";
        if (resourcePath != null)
        {
            String[] segements = resourcePath.segments();
            for (int i=0; i < resourcePath.segmentCount(); i++)
            {
                String s = segements[i];
                // Each segment is joined with a leading "/", e.g. [proj, src, x] gives
                // "/proj/src/x", and the first slash is dropped below.
                path = path + "/" + s;
            }
        }
        path = path.substring(1);
        return path;
    }
    
    /**
     * Removes the resource from the Administrtion file.
     * @param resource IFile to remove from administration.
     */
    public void remove(IFile resource)
    {
        if (resource != null)
        {
        	// Use the .properties file:
        	IFile propertiesFile= FourglStudioFileExtensions.getPropertiesFile(resource);
            remove(getFilePath(propertiesFile));
        }
    }

    /**
     * Remove the resource with the given file path.
     * @param filePath String file path of resource to remove from administration.
     */
    public void remove(String filePath)
    {
        // Null or empty paths are ignored; an absent key still leads to a save of the unchanged
        // map.
        if (filePath != null && !filePath.equals(""))
        {
            synchronized(m_components)
            {
                m_components.remove(filePath);
                save();
            }
        }
    }

    /**
     * Gets the Administration component for the given resource
     * @param resource IFile resource.
     * @return AdministrationComponent for the given resource.
     */
    private AdministrationComponent getAdministrationComponent(IFile resource)
    {
        AdministrationComponent ac = null;
        try 
        {
            if (resource != null)
            {
            	// Use the .properties file:
            	IFile propertiesFile= FourglStudioFileExtensions.getPropertiesFile(resource);
            	
                // Same key form as add uses, so lookups for a main file find the entry stored for
                // its .properties file.
                String sFilePath = getFilePath(propertiesFile);
                synchronized(m_components)
                {
                    ac = m_components.get(sFilePath);
                }
            }
        }
        catch(Exception e)
        {
            // Any failure is logged and null is returned, which the callers treat as "not in
            // administration".
            FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy",0, "Administration, Failure getting "+ resource.getName() + " from Administration", e));
        }
        return ac;
    }

    /**
     * Refreshes the parent folder of the administration file when the file
     * is out of sync with the file system.
     * @param file the administration data file in the workspace location.
     * @throws CoreException when there's problems accessing the file.
     */
    private void synchronizeAdministration(IFile file) throws CoreException
    {
        if (file != null)
        {
            // isSynchronized(0) checks only this file; refreshing the parent one level deep makes
            // exists() and getContents() reflect what is on disk.
            if ( ! file.isSynchronized(0))
            {
                file.getParent().refreshLocal(IResource.DEPTH_ONE, null);
            }
        }
    }

    /**
     * Read the contents of the co-located Administration file as needed.
     */
    private void read()
    {
        ObjectInputStream in = null;
        IFile file = m_project.getFile(ADMIN_FILE);
        if (file != null)
        {
            try 
            {
                synchronizeAdministration(file);
                if (file.exists())
                {
                    in = openAdministrationStream(file.getContents());
                    // The stream is restricted by openAdministrationStream, so a file holding
                    // other classes fails here and is logged.
                    m_components = (HashMap)(in.readObject());
                    in.close();
                    in = null;
                }
            }
            catch(Exception e)
            {
            	FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy",0, "Administration.FailureReading", e));
            }
            finally
            {
	            if (in != null)
	            {
		            try 
		            {
		                in.close();
		                in = null;
		            }
		            catch(Exception e)
		            {
		                FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Administration.FailureClosing", e));
		            }
	            }
            }
        }

        // Reached when the file is absent or failed to read; the map starts empty in both cases.
        if (m_components == null)
        {
            m_components = new HashMap<String, AdministrationComponent>();
            // a file that could not be read is kept
            if (!file.exists())
                save();
        }
    }
    
    /**
     * Opens a stream on the administration file that only resolves the classes
     * making up the administration structure.
     */
    private static ObjectInputStream openAdministrationStream(InputStream contents) throws IOException
    {
        return new ObjectInputStream(contents)
        {
            // Every class named in the stream must be HashMap, String or AdministrationComponent;
            // any other name ends the read with InvalidClassException before the class is loaded.
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                String name = desc.getName();
                if (!name.equals(HashMap.class.getName())
                        && !name.equals(String.class.getName())
                        && !name.equals(AdministrationComponent.class.getName()))
                {
                    throw new InvalidClassException(name, "Unexpected class in administration file");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Write the contents of host administration structure to the administration file.
     */
    private void save()
    {
        ObjectOutputStream out = null;
        try 
        {
            IFile file = m_project.getFile(ADMIN_FILE);
            // Writing straight to the raw file system location bypasses the workspace, so the
            // resource tree is not notified; read and destroy refresh it through
            // synchronizeAdministration.
            String filePath = file.getRawLocation().toString();
            out = new ObjectOutputStream(new FileOutputStream(filePath));
            // The whole map is written each time, replacing the previous file contents.
            out.writeObject(m_components);
            out.close();
            out = null;
        }
        catch(Exception e)
        {
            // Failures are only logged; the in-memory state keeps the change even when the file
            // was not written.
            FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy",0, "Administration.FailureSaving", e));
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                    out = null;
                }
            }
            catch(Exception e)
            {
                FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy",0, "Administration.FailureClosing", e));
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.calravio.fourglcm.core.administration.IAdministration#isCheckedout(org.eclipse.core.resources.IFile)
     */
    public boolean isCheckedout(IFile resource)
    {
        // A file without an entry reports false here and in the other state queries below.
        boolean checkedout = false;
        AdministrationComponent ac = getAdministrationComponent(resource);
        if (ac != null)
        {
            checkedout = ac.isCheckedOut();
        }
        return checkedout;
    }

    /**
     * Returns whether the given resource is a Created or a CheckedIn file.
     * @param aFile
     * @return boolean, whether the given file is in a Created or CheckedIn state.
     */
    public boolean isCreatedOrCheckedIn(IFile aFile)
    {
        AdministrationComponent ac = getAdministrationComponent(aFile);
        if (ac != null)
        {
            boolean isCreated = ac.isCreated();
            boolean isEverCheckedIn = ac.isEverCheckedIn();
            // True for a file added as new or one that has been checked in at least once.
            if (isCreated || isEverCheckedIn)
            	return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.calravio.fourglcm.core.administration.IAdministration#isInAdministration(org.eclipse.core.resources.IFile)
     */
    public boolean isInAdministration(IFile resource)
    {
        boolean remote = false;
        if (resource != null)
        {
            remote = getAdministrationComponent(resource) != null;
        }
        return remote;
    }

    /* (non-Javadoc)
     * @see com.calravio.fourglcm.core.administration.IAdministration#isDirty(org.eclipse.core.resources.IFile)
     */
    public boolean isDirty(IFile resource)
    {
        boolean dirty = false;
        AdministrationComponent ac = getAdministrationComponent(resource);
        if (ac != null)
        {
            dirty = ac.isDirty();
        }
        return dirty;
    }

    public boolean isChangedInProject(IFile aFile)
    {
        AdministrationComponent ac = getAdministrationComponent(aFile);
        if (ac != null)
        {
            boolean isCheckedOut = ac.isCheckedOut();
            boolean isCreated = ac.isCreated();
            boolean isEverCheckedIn = ac.isEverCheckedIn();
            // Like isCreatedOrCheckedIn, but a file that is currently checked out also counts as
            // changed.
            if (isCreated || isEverCheckedIn || isCheckedOut)
            	return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.calravio.fourglcm.core.administration.IAdministration#isCreated(org.eclipse.core.resources.IFile)
     */
    public boolean isCreated(IFile resource)
    {
        boolean created = false;
        AdministrationComponent ac = getAdministrationComponent(resource);
        if (ac != null)
        {
            created = ac.isCreated();
        }
        return created;
    }

    public void setDirtyOnlyIfCheckedOut(IFile resource, boolean isDirty)
    {
        AdministrationComponent ac = getAdministrationComponent(resource);
        if (ac != null)
        {
            synchronized(m_components)
            {
	            // Nothing changes or is saved unless the file is checked out.
	            if (ac.isCheckedOut())
	            {
	                ac.setDirty(isDirty);
	                // Marking dirty also clears the VSC happy flag; clearing dirty leaves that
	                // flag as it is.
	                if (isDirty) 
	                    ac.setVSCHappy(false);
	                save();
	            }
            }
        }
    }
    
    /**
     * The method also locks this instance, so two updates cannot both see no entry and both add
     * one.
     */
    public synchronized void updateComponent(IFile resource, boolean checkedOut, boolean dirty, boolean everCheckedIn)
    {
        AdministrationComponent ac = getAdministrationComponent(resource);
        if (ac == null)
        {
            // add saves, makes the file writable and stores the entry, which is then looked up
            // again through the same key mapping.
            add(resource, false);
            ac = getAdministrationComponent(resource);
        }
        // Overrides the writable state set by add, e.g. a new entry with checkedOut false ends
        // read-only.
        setReadOnlyState(resource, checkedOut);
        if (ac != null)
        {
            synchronized(m_components)
            {
	            ac.setCheckedOut(checkedOut);
	            ac.setDirty(dirty);
	            ac.setEvercheckedIn(everCheckedIn);
	            // All three flags are written together and saved in one write.
	            save();
            }
        }
    }

    private void setReadOnlyState(IFile resource, boolean checkedOut)
    {
        try
        {
            // the local file, and its source file if any, are read-only unless checked out
            ResourceAttributes fileAttributes = resource.getResourceAttributes();
            // The file is writable only while checked out.
            fileAttributes.setReadOnly(!checkedOut);
            resource.setResourceAttributes(fileAttributes);
            
            TDEContainer tdeContainer = new TDEContainer(resource);
            // When the container supports source, its source file gets the same read-only state.
            if(tdeContainer.getProperties().supportsSource())
            {	
                TDESourceCode tdeSourceCode = tdeContainer.getSourceCode();
                if(tdeSourceCode != null)
                {
                    IFile l_sourcefile = tdeSourceCode.getTDESourceCodeFile().getFile();
                    fileAttributes = l_sourcefile.getResourceAttributes();
                    fileAttributes.setReadOnly(!checkedOut);
                    l_sourcefile.setResourceAttributes(fileAttributes);
                }
            }
        }
        catch (CoreException e)
        {
        }
    }
    
    /**
     * Prints every component path to standard output, then the flags of p_ac when one is given;
     * the closing marker is printed only in that case.
     */
    void printstatus(AdministrationComponent p_ac)
    {
    	System.out.println("<----ADMIN STATUS-----");
    	
    	// List all administration's files
        System.out.println("files in admin:");
        
        Collection collection = m_components.values();
        Iterator iter = collection.iterator();
        while (iter.hasNext())
        {
            AdministrationComponent ac = (AdministrationComponent)iter.next();
            // Prints the stored component path, which includes the project name, not the map key.
            String filePath = ac.getPath();
            System.out.println("  - " + filePath);
        }
        System.out.println();
        
        if(p_ac != null)
        {
            System.out.println("  thisfile: " + p_ac.getPath());
        	
        	System.out.println("CheckedOut, Created, isDirty, isEverCheckedIn");
        	System.out.print("     " + p_ac.isCheckedOut());
            System.out.print(",      " + p_ac.isCreated());
        	System.out.print(",       " + p_ac.isDirty());
        	System.out.print(",      " + p_ac.isEverCheckedIn());
        	System.out.println();
        	
        	System.out.println("----ADMIN STATUS----/>");
        }
    }

	public boolean containsCheckOutComponent() 
	{
		// Stops at the first checked-out component found; an empty map gives false.
		synchronized(m_components)
		{
			boolean contains = false;
			Iterator components = m_components.values().iterator();
			while(components.hasNext())
			{
				AdministrationComponent ac = (AdministrationComponent)components.next();
				if ( ac.isCheckedOut())
				{
					contains = true;
					break;
				}
			}
			return contains;
		}
	}

	public void removeAllComponents() 
	{
		// The file on disk is not rewritten here; it keeps the old entries until the next save.
		m_components = new HashMap<String, AdministrationComponent>();
	}

	public String[] listAllComponents() 
	{
		synchronized(m_components)
		{
			String[] allComponents;
			Vector<String> vCs = new Vector<String>();
			
	        Iterator components = m_components.values().iterator();
	        while(components.hasNext())
	        {
	            AdministrationComponent ac = (AdministrationComponent)components.next();
	            // Collects component paths, which include the project name, in unspecified HashMap
	            // order.
	            vCs.add(ac.getPath());
	        }
	        allComponents = new String[vCs.size()];
	        vCs.copyInto(allComponents);
	    	return allComponents;
		}
	}
	
	public void setVSCHappy(IFile resource, boolean a_happy)
	{
		AdministrationComponent ac = getAdministrationComponent(resource);
	    if(ac != null)
	    {
	    	synchronized(m_components)
	    	{
	    		// The flag is persisted right away through save.
	    		ac.setVSCHappy(a_happy);
	    		save();
	    	}
	    }
	}
	
	public boolean isVSCHappy(IFile resource)
	{
	    AdministrationComponent ac = getAdministrationComponent(resource);
	    if(ac != null)
	    	return ac.isVSCHappy();
	    // A file without an entry is reported as not VSC happy.
	    return false;
	}
	
	public boolean isExpired(IFile a_file)
	{
		AdministrationComponent ac = getAdministrationComponent(a_file);
	    if(ac != null)
	    	return ac.isExpired();
	    // A file without an entry is reported as not expired.
	    return false;
	}
	
	public void setExpired(IFile a_file, boolean expired)
	{
	    AdministrationComponent ac = getAdministrationComponent(a_file);
	    if(ac != null)
	    {
	    	synchronized(m_components)
	    	{
	    		// Has no effect on files that have no entry.
	    		ac.setExpired(expired);
	    		save();
	    	}
	    }
	}

	public boolean containsDirtyComponents() 
	{
		synchronized(m_components)
		{
			boolean contains = false;
			Iterator components = m_components.values().iterator();
			while(components.hasNext())
			{
				AdministrationComponent ac = (AdministrationComponent)components.next();
				// Stops at the first dirty component found; an empty map gives false.
				if ( ac.isDirty())
				{
					contains = true;
					break;
				}
			}
			return contains;
		}
	}
}
