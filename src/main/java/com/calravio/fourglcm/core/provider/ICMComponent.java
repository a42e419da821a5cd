package com.calravio.fourglcm.core.provider;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * The configuration management operations on the components of an activity.
 */
public interface ICMComponent
{
	public void checkout(IResource resource) throws CoreException;

	public void checkin(IResource resource, String comment) throws CoreException;

	public void uncheckout(IResource resource) throws CoreException;

	public void remove(IResource resource) throws CoreException;

	/** Replaces the workspace copy by the server's. */
	public IFile updateComponent(IResource resource) throws CoreException;

	/** Puts the workspace copy on the server. */
	public void copyToCMStore(IFile file) throws CoreException;

	/** Gets the server's copy into the workspace. */
	public IFile copyToWorkspace(String name, String type) throws CoreException;

	public IFile create(TDEProperties tde) throws CoreException;

	/**
	 * @return <code>null</code> when allowed, "" when not, else the reason why not
	 */
	public String isExpireAllowed(IFile file) throws CoreException;

	public boolean isCheckedout(IResource resource);

	public boolean isExpired(IFile file);

	public ICMStore getCMStore();
}
