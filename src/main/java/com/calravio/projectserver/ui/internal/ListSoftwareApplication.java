/*
 * Lists registered software applications by running the List method on the Application business
 * object. No request template is loaded. Selections added through addSelection before execute go
 * with the list request.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Retrieves registered Software Applications
 */
public class ListSoftwareApplication extends FourGlConnection {

    private static final String BUSINESSOBJECT = "Application";
    private static final String METHOD = "List";

    public ListSoftwareApplication() {
        super(ProjectserverPlugin.getDefault(), null);
    }

    /**
     * This override only forwards to the superclass, with no added behaviour.
     */
    @Override
    public void addSelection(String selection) {
        super.addSelection(selection);
    }

    public ResponseMessage execute() {
        return super.executeList(BUSINESSOBJECT, METHOD);
    }
    
}
