package com.calravio.fourglcm.core.provider;

import com.calravio.fourglcm.core.CMRepositoryProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.team.core.RepositoryProvider;

/**
 * Hands out the configuration management of an activity's workspace project: one store per
 * project under the team provider com.calravio.fourglstudio.cmprovider.
 */
public class CMFactory
{
	private static Map<IProject, CMStore> sm_stores = new HashMap<IProject, CMStore>();

	/**
	 * @return the store, or <code>null</code> when the project is not under configuration management
	 */
	public static synchronized ICMStore createCMStore(IResource resource)
	{
		IProject project = resource.getProject();
		if (project == null || !project.isOpen() || RepositoryProvider.getProvider(project, CMRepositoryProvider.ID) == null)
			return null;
		CMStore store = sm_stores.get(project);
		if (store == null)
		{
			store = new CMStore(project);
			sm_stores.put(project, store);
		}
		return store;
	}

	public static ICMLocalRegistry createCMLocalRegistry(IResource resource)
	{
		return new CMLocalRegistry(resource);
	}

	public static ICMComponent createCMComponent(IResource resource)
	{
		ICMStore store = createCMStore(resource);
		return store == null ? null : store.getCMComponent();
	}

	/**
	 * Drops the project's store, so that the next use reads the activity's properties and
	 * connection again.
	 */
	public static synchronized void refreshConnection(IProject project)
	{
		sm_stores.remove(project);
	}
}
