/*
 * Holds one connection configuration as six string settings and writes them into the plugin's
 * shared preference store. Each setting is stored under a key made of a fixed setting name
 * followed by a slot index. Each instance binds to the plugin's preferences at construction, so
 * the plugin must already be running. ConnectionConfigurationList reads the same keys back to
 * rebuild these objects.
 */
package com.calravio.fourglstudio.proxy.preferences;

import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;

public class ConnectionConfig implements IConnectionConfig {
	public ConnectionConfig()
	{
        setCorePreferences(FourglstudioProxyPlugin.getDefault().getPluginPreferences());
	}	
	public String getBaseVRC() {
		return baseVRC;
	}
	public void setBaseVRC(String baseVRC) {
		this.baseVRC = baseVRC;
	}
	public String getApplication() {
		return application;
	}
	public void setApplication(String application) {
		this.application = application;
	}
	public String getLaunchInWebTop() {
		return launchInWebTop;
	}
	public void setLaunchInWebTop(String launchWebTop) {
		this.launchInWebTop = launchWebTop;
	}
	public String getWebTopServer() {
		return webTopServer;
	}
	public void setWebTopServer(String webTopServer) {
		this.webTopServer = webTopServer;
	}
	public String getWebTopEnvironment() {
		return webTopEnvironment;
	}
	public void setWebTopEnvironment(String webTopEnvironment) {
		this.webTopEnvironment = webTopEnvironment;
	}
	public String getWebTopContext() {
		return webTopContext;
	}
	public void setWebTopContext(String webTopContext) {
		this.webTopContext = webTopContext;
	}
	/**
	 * Writes all six settings into the given slot; with index 3 the server value lands under
	 * WebTopServer3. Calling this for a slot that already holds values overwrites them.
	 */
	public void storeAsPreference(int index)
	{
		storeStringValue("BaseVRC",getBaseVRC(),index);
		storeStringValue("Application",getApplication(),index);
		storeStringValue("LaunchInWebTop",getLaunchInWebTop(),index);
		storeStringValue("WebTopServer",getWebTopServer(),index);
		storeStringValue("WebTopEnvironment",getWebTopEnvironment(),index);
		storeStringValue("WebTopContext",getWebTopContext(),index);
	}
	/**
	 * A failed store is logged through the plugin rather than thrown, so storeAsPreference still
	 * goes on to write the remaining settings.
	 */
	private void storeStringValue(String Key, String Value,int index)
	{
        String strPointer = String.valueOf(index);
        try 
        {
            getCorePreferences().setValue(Key+strPointer,Value);
        } 
        catch (Exception e) 
        {
        	FourglstudioProxyPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.proxy", 0, "Unable to update the preference store for: " + Key+strPointer, e));
        }
	}
	public Preferences getCorePreferences() {
		return corePreferences;
	}
	public void setCorePreferences(Preferences corePreferences) {
		this.corePreferences = corePreferences;
	}
    /**
     * baseVRC and application start as null, while the four WebTop fields start as empty strings.
     */
    private String baseVRC;    
    private String application;
    private String webTopServer = "";
    private String webTopEnvironment = "";
    private String webTopContext = "";
    private String launchInWebTop = "";
    private Preferences corePreferences;
}
