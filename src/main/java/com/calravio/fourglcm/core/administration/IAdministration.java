package com.calravio.fourglcm.core.administration;

import org.eclipse.core.resources.IFile;

public interface IAdministration
{

    /**
     * Deletes the administration file from disk. In-memory entries remain.
     */
    public abstract void destroy ();

    /**
     * Returns whether the given resource is CheckedOut, Created or was ever CheckedIn.
     * @param aFile
     * @return boolean, whether the given file is in a CheckedOut, Created, or CheckedIn state.
     */
    public abstract boolean isChangedInProject (IFile aFile);

    /**
     * Returns whether the given resource is a Created or a CheckedIn file.
     * @param aFile
     * @return boolean, whether the given file is in a Created or CheckedIn state.
     */
    public abstract boolean isCreatedOrCheckedIn (IFile aFile);

    public abstract boolean isInAdministration (IFile resource);

    public abstract boolean isCheckedout (IFile resource);

    public abstract boolean isCreated (IFile resource);

    public abstract boolean isDirty (IFile resource);

    /**
     * Does nothing unless the file is checked out. Setting dirty also clears the happy flag.
     */
    public abstract void setDirtyOnlyIfCheckedOut (IFile resource, boolean isDirty);

    /**
     * Registers the file's .properties companion and makes the given file writable.
     */
    public abstract void add (IFile resource, boolean isNewfile);

    public abstract void remove (IFile resource);

    /**
     * Takes the project-relative map key, for example "src/a.properties". Null or "" does nothing.
     */
    public abstract void remove (String filePath);

    public abstract boolean containsCheckOutComponent ();

    public abstract void updateComponent (IFile resource, boolean checkedOut, boolean dirty, boolean everCheckedIn);

    /**
     * Returns the stored paths, which include the project name.
     */
    public abstract String[] listAllComponents ();

    /**
     * Clears memory only. Nothing is written until the next save.
     */
    public abstract void removeAllComponents ();

    public abstract void setVSCHappy (IFile resource, boolean happy);

    public abstract boolean isVSCHappy (IFile resource);

    /**
     * Set whether the file has expired.
     * @param resource
     * @param expired
     */
    public abstract void setExpired (IFile resource, boolean expired);

    /**
     * Get whether the file has expired.
     * @param resource
     * @return boolean, whether the file has expired.
     */
    public abstract boolean isExpired (IFile resource);
    
	/**
	 * Returns true if one of the components in this administration is dirty
	 * @return boolean
	 */
	public abstract boolean containsDirtyComponents ();
	
}
