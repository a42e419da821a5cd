package com.calravio.fourglstudio.core.launchers;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Launches the 4GL sessions of an activity.
 */
public class LaunchConfigurationDelegate4GL
{
	/** Starts the session of the package, module and session code natively for the activity. */
	public void StartSession(IProject project, String packageCode, String moduleCode, String sessionCode)
		throws CoreException
	{
		new StartSession(project, packageCode, moduleCode, sessionCode).start();
	}
}
