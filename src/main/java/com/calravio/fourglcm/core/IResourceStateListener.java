package com.calravio.fourglcm.core;

import org.eclipse.core.resources.IResource;

/**
 * Listener told when the configuration management state of a resource changed.
 */
public interface IResourceStateListener
{
	public void stateChanged(IResource resource, boolean includingChildren, boolean includingParent);
}
