package com.calravio.fourglcm.core.provider;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;

import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * The local configuration management state of an activity's component files: the .admin
 * file of the project (Administration). Folders and projects have no state of their own.
 */
class CMLocalRegistry implements ICMLocalRegistry
{
	private IAdministration m_administration;

	CMLocalRegistry(IResource resource)
	{
		m_administration = Administration.getAdministration(resource.getProject());
	}

	public boolean isCheckedout(IResource resource)
	{
		return resource instanceof IFile && m_administration.isCheckedout((IFile) resource);
	}

	public boolean isDirty(IResource resource)
	{
		return resource instanceof IFile && m_administration.isDirty((IFile) resource);
	}

	public boolean isExpired(IResource resource)
	{
		return resource instanceof IFile && m_administration.isExpired((IFile) resource);
	}

	public boolean isChanged(IResource resource)
	{
		return resource instanceof IFile && m_administration.isChangedInProject((IFile) resource);
	}

	public boolean isVSCHappy(IResource resource)
	{
		// without verification (VSC) on the activity's server nothing waits for it
		return !(resource instanceof IFile) || !new ProjectProperties(resource).isVSCEnabled()
			|| m_administration.isVSCHappy((IFile) resource);
	}

	public boolean isPresent(IFile file)
	{
		return m_administration.isInAdministration(file);
	}
}
