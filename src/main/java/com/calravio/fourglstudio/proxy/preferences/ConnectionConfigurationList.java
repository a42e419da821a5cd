/*
 * Reads connection configurations back out of the plugin's preference store. Each configuration is
 * kept as six string values under keys made of a setting name plus a slot number, counting from 0
 * up to the stored ConfigurationCount. Callers can rebuild every slot as a ConnectionConfig list
 * or look up one WebTop setting by application name. Every read catches its own failure, logs it
 * and falls back to 0 or an empty string, so broken entries show up as blanks instead of
 * exceptions.
 */
package com.calravio.fourglstudio.proxy.preferences;

import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;

public class ConnectionConfigurationList implements IConnectionConfiguration {
	
    public ConnectionConfigurationList()
    {
        setCorePreferences(FourglstudioProxyPlugin.getDefault().getPluginPreferences());
    }

    /**
     * Builds one ConnectionConfig per slot in order, so list position equals slot index. Each new
     * ConnectionConfig also binds itself to the plugin preferences. A count of 0 gives an empty
     * list.
     */
    public List getConfigurationPreferences()
    {
    	List cfList = new ArrayList();
        int confPrefs = getConfigPrefCount(); 
        
        for (int index = 0; index < confPrefs; index++)
        {
            ConnectionConfig cfPref = new ConnectionConfig();
            cfPref.setBaseVRC(getBaseVRC(index));
            cfPref.setApplication(getApplication(index));
            cfPref.setLaunchInWebTop(getLaunchInWebTop(index));
            cfPref.setWebTopServer(getWebTopServer(index));
            cfPref.setWebTopEnvironment(getWebTopEnvironment(index));
            cfPref.setWebTopContext(getWebTopContext(index));
            cfList.add(cfPref);            
        }        
        return cfList;
    }

    /**
     * The count is the only bound on the slot indices used in this class. Preferences.getInt
     * returns 0 for an unset key, so a store without configurations reads as empty.
     */
    public int getConfigPrefCount()
    {
        try
        {
            return getCorePreferences().getInt("ConfigurationCount");
        }
        catch (Exception e)
        {
        	FourglstudioProxyPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.proxy", 0, "Could not retrieve the Configuration Counter from the Connectivity preference page.", e));
            return 0;
        }
    }

    /**
     * The key is the name plus the decimal index, so pointer 2 reads BaseVRC2.
     * Preferences.getString returns an empty string for an unset key, so a slot with no stored
     * value reads as blank rather than failing.
     */
    public String getBaseVRC(int pointer)
    {
        try
        {
            //Add the counter to the key
        	String strPointer = String.valueOf(pointer);
            return getCorePreferences().getString("BaseVRC"+strPointer).toString();
        }
        catch (Exception e)
        {
        	FourglstudioProxyPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.proxy", 0, "Could not retrieve the Base VRC from the Connectivity preference page.", e));
            return "";
        }
    }

    public String getApplication(int pointer)
    {
        try
        {
            //Add the counter to the key
        	String strPointer = String.valueOf(pointer);
            return getCorePreferences().getString("Application"+strPointer).toString();
        }
        catch (Exception e)
        {
        	FourglstudioProxyPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.proxy", 0, "Could not retrieve the Application from the Connectivity preference page.", e));
            return "";
        }
    }
    /**
     * The WebTop getters are private; outside code reaches them only through
     * getConfigurationPreferences or the ForApplication lookups below.
     */
    private String getLaunchInWebTop(int pointer)
    {
        try
        {
            //Add the counter to the key
        	String strPointer = String.valueOf(pointer);
            return getCorePreferences().getString("LaunchInWebTop"+strPointer).toString();
        }
        catch (Exception e)
        {
        	FourglstudioProxyPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.proxy", 0, "Could not retrieve the WebTop Launch indicator from the Connectivity preference page.", e));
            return "";
        }
    }

    
    private String getWebTopServer(int pointer)
    {
        try
        {
            //Add the counter to the key
        	String strPointer = String.valueOf(pointer);
            return getCorePreferences().getString("WebTopServer"+strPointer).toString();
        }
        catch (Exception e)
        {
        	FourglstudioProxyPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.proxy", 0, "Could not retrieve the WebTop Server from the Connectivity preference page.", e));
            return "";
        }
    }
    
    private String getWebTopEnvironment(int pointer)
    {
        try
        {
            //Add the counter to the key
        	String strPointer = String.valueOf(pointer);
            return getCorePreferences().getString("WebTopEnvironment"+strPointer).toString();
        }
        catch (Exception e)
        {
        	FourglstudioProxyPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.proxy", 0, "Could not retrieve the WebTop Environment from the Connectivity preference page.", e));
            return "";
        }
    }
    
    private String getWebTopContext(int pointer)
    {
        try
        {
            //Add the counter to the key
        	String strPointer = String.valueOf(pointer);
            return getCorePreferences().getString("WebTopContext"+strPointer).toString();
        }
        catch (Exception e)
        {
        	FourglstudioProxyPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.proxy", 0, "Could not retrieve the WebTop Context from the Connectivity preference page.", e));
            return "";
        }
    }

	public void setCorePreferences(Preferences preferences) {
        this.corePreferences = preferences;		
	}
	public Preferences getCorePreferences() {
		return corePreferences;
	}
	/**
	 * Scans slots from 0 and stops at the first one whose application matches, ignoring case. With
	 * Payroll in slot 1 and PAYROLL in slot 3, slot 1 wins. If no slot matches, the loop ends with
	 * index equal to the count and the result is empty. The count and each application name are
	 * read again from the store on every call. anApplication must be non-null whenever any slot
	 * exists.
	 */
	public String getLaunchInWebTopForApplication(String anApplication)
	{
		int index = 0;
		int confPrefs = getConfigPrefCount();
		while(index < confPrefs)
		{
			if (anApplication.equalsIgnoreCase(getApplication(index)))
				break;
			else
				index++;	
		}
		if (index < confPrefs)
		{
			return getLaunchInWebTop(index);
		}
		else
			return "";
	}
	/**
	 * Uses the same first-match, case-insensitive search, returning that slot's WebTop server or
	 * an empty string.
	 */
	public String getWebTopServerForApplication(String anApplication)
	{
		int index = 0;
		int confPrefs = getConfigPrefCount();
		while(index < confPrefs)
		{
			if (anApplication.equalsIgnoreCase(getApplication(index)))
				break;
			else
				index++;	
		}
		if (index < confPrefs)
		{
			return getWebTopServer(index);
		}
		else
			return "";
	}
	/**
	 * Uses the same search and returns the matched slot's WebTop environment, or an empty string
	 * when no name matches.
	 */
	public String getWebTopEnvironmentForApplication(String anApplication)
	{
		int index = 0;
		int confPrefs = getConfigPrefCount();
		while(index < confPrefs)
		{
			if (anApplication.equalsIgnoreCase(getApplication(index)))
				break;
			else
				index++;	
		}
		if (index < confPrefs)
		{
			return getWebTopEnvironment(index);
		}
		else
			return "";
	}
	/**
	 * Uses the same search and returns the matched slot's WebTop context, or an empty string when
	 * no name matches.
	 */
	public String getWebTopContextForApplication(String anApplication)
	{
		
		int index = 0;
		int confPrefs = getConfigPrefCount();
		while(index < confPrefs)
		{
			if (anApplication.equalsIgnoreCase(getApplication(index)))
				break;
			else
				index++;	
		}
		if (index < confPrefs)
		{
			return getWebTopContext(index);
		}
		else
			return "";
	}
	private Preferences corePreferences;
}
