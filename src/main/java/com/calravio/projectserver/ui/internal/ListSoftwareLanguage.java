/*
 * Lists registered software languages by running List on the SoftwareLanguage business object. No
 * request template is used.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Retrieves registered Software Languages.
 */
public class ListSoftwareLanguage extends FourGlConnection {

    private static final String BUSINESSOBJECT = "SoftwareLanguage";
    private static final String METHOD = "List";

    public ListSoftwareLanguage() {
        // The null template means this request is built entirely by executeList from the object
        // and method names.
        super(ProjectserverPlugin.getDefault(), null);
    }
    public ResponseMessage execute() {
        return super.executeList(BUSINESSOBJECT, METHOD);
    }
}
