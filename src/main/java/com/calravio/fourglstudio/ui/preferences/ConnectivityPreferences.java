/*
 * Reads the indexed connection configurations through ConnectionConfigurationList and returns
 * either their base VRC values or their application names as lists. Each getter asks for the
 * stored configuration count, reads indexes 0 to count minus one, and appends the values to a list
 * field that it then returns.
 */
package com.calravio.fourglstudio.ui.preferences;

import com.calravio.fourglstudio.connectivity.proxy.IFourglStudioPreference;
import com.calravio.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.calravio.fourglstudio.proxy.preferences.IConnectionConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityPreferences implements IFourglStudioPreference {

    private List<String> registeredBaseVrc = new ArrayList<String>();
    private List<String> registeredApplications = new ArrayList<String>();
    public List getRegisteredBaseVrc() {
        IConnectionConfiguration conConfList = new ConnectionConfigurationList();
        // With a count of 3, indexes 0, 1 and 2 are read. A count of 0 adds nothing.
        int confPrefs = conConfList.getConfigPrefCount();
        for (int index = 0; index < confPrefs; index++)
            registeredBaseVrc.add(conConfList.getBaseVRC(index));
        return registeredBaseVrc;

    }
    public List getRegisteredApplications() {
        IConnectionConfiguration conConfList = new ConnectionConfigurationList();
        int confPrefs = conConfList.getConfigPrefCount();
        for (int index = 0; index < confPrefs; index++)
            registeredApplications.add(conConfList.getApplication(index));
        return registeredApplications;
    }

}
