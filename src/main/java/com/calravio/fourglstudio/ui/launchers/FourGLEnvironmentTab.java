/*
 * Uses Eclipse's standard environment-variable launch tab unchanged for 4GL launches.
 */
package com.calravio.fourglstudio.ui.launchers;

import org.eclipse.debug.ui.EnvironmentTab;

public class FourGLEnvironmentTab extends EnvironmentTab
{
	public FourGLEnvironmentTab()
	{
	}
}
