/*
 * Declares one connection configuration: six string settings with their accessors, the preference
 * store they are bound to, and storeAsPreference, which writes the settings into that store under
 * a numbered slot.
 */
package com.calravio.fourglstudio.proxy.preferences;

import org.eclipse.core.runtime.Preferences;

public interface IConnectionConfig {
	public String getBaseVRC();
	public void setBaseVRC(String baseVRC);
	public String getApplication();
	public void setApplication(String application);
	public String getLaunchInWebTop();
	public void setLaunchInWebTop(String launchInWebTop);
	public String getWebTopServer();
	public void setWebTopServer(String webTopServer);
	public String getWebTopEnvironment();
	public void setWebTopEnvironment(String webTopEnvironment);
	public String getWebTopContext();
	public void setWebTopContext(String webTopContext);
	public void storeAsPreference(int index);
	public Preferences getCorePreferences();
	public void setCorePreferences(Preferences corepreferences);
}
