package com.calravio.fourglstudio.core;

import org.eclipse.core.resources.IResource;

/**
 * Listener told when the problem markers of a resource changed.
 */
public interface IProblemsChangedListener
{
	public void problemsChanged(IResource resource, boolean includingParent, boolean includingChildren);
}
