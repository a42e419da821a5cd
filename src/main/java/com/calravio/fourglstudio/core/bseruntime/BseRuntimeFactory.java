package com.calravio.fourglstudio.core.bseruntime;

import org.eclipse.core.resources.IResource;

/**
 * Gives the BSE runtime of the activity a resource (a component file or the activity's project) belongs to.
 */
public class BseRuntimeFactory
{
	public static IBseRuntime createBseRuntime(IResource resource)
	{
		return new BseRuntime(resource);
	}
}
