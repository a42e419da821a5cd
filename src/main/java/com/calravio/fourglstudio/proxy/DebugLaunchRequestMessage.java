/*
 * Debug-launch request message that keeps the base request behaviour but overrides
 * startServerOWConnection, so the dynamic connection opens on the project's runtime repository
 * address instead of its development-time address.
 */
package com.calravio.fourglstudio.proxy;

import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Plugin;

public abstract class DebugLaunchRequestMessage extends FourglStudioRequestMessage {
	
	public DebugLaunchRequestMessage(Plugin plugin, String strPathToTemplateXml)
	{
		super(plugin, strPathToTemplateXml);
	}
	
	public void startServerOWConnection(IResource selectedProject)
	{
		IProjectProperties projectPropertiesLoader = new ProjectProperties(selectedProject);
		String owString = projectPropertiesLoader.getRunTimeRepositoryAddress();
		startDynamicConnection(owString);
	}

}
