/*
 * Supplies the four launch-dialog tabs: session, profiling, environment and common.
 */
package com.calravio.fourglstudio.ui.launchers;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class FourGLTabGroup extends AbstractLaunchConfigurationTabGroup {
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog, java.lang.String)
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		ILaunchConfigurationTab[] tabs = 
			new ILaunchConfigurationTab[] { 
				new FourGLSessionTab(),
				new FourGLProfileTab(),
				new FourGLEnvironmentTab(),
				new FourGLCommonTab() 
			};
		// The array order is the order in which the dialog shows the tabs.
		setTabs(tabs);
	}

}
