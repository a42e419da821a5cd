package com.calravio.fourglcm.core.provider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * The configuration management state of the component files of an activity's workspace project.
 */
public interface ICMLocalRegistry
{
	public boolean isCheckedout(IResource resource);

	public boolean isDirty(IResource resource);

	public boolean isExpired(IResource resource);

	/** Created, checked in or checked out in the activity. */
	public boolean isChanged(IResource resource);

	public boolean isVSCHappy(IResource resource);

	public boolean isPresent(IFile file);
}
