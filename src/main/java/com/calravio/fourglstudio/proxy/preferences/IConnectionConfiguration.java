/*
 * Declares read access to the stored connection configurations: the slot count, each slot's
 * application and base VRC, the full list, and WebTop settings looked up by application name.
 */
package com.calravio.fourglstudio.proxy.preferences;

import java.util.List;

public interface IConnectionConfiguration {
    public List getConfigurationPreferences();
    public String getLaunchInWebTopForApplication(String anApplication);
    public String getWebTopServerForApplication(String anApplication);
    public String getWebTopEnvironmentForApplication(String anApplication);
    public String getWebTopContextForApplication(String anApplication);
    public int getConfigPrefCount();
    public String getApplication(int pointer);
    public String getBaseVRC(int pointer);
}
