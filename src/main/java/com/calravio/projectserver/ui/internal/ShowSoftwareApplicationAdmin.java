/*
 * Shows one software application by sending the Show method of the Application business object.
 * The request is built from the ShowSoftwareApplication.xml template and goes over the
 * FourGlConnection base rather than a project server connection.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Shows a software application through the Administrator connection
 * (ShowSoftwareApplication does it through an activity's connection).
 */
public class ShowSoftwareApplicationAdmin
    extends FourGlConnection
{

    private static final String NAME = "%name";

    private static final String OWTEMPLATE = "ShowSoftwareApplication.xml";

    private static final String BUSINESSOBJECT = "Application";

    private static final String METHOD = "Show";

    public ShowSoftwareApplicationAdmin() {
        super( ProjectserverPlugin.getDefault(), OWTEMPLATE );
    }

    public ResponseMessage execute() {
        return super.executeShow( BUSINESSOBJECT, METHOD );
    }

    /**
     * The name reaches the request only through replaceCode on the %name placeholder, so call this
     * before execute.
     */
    public void setName( String name ) {
        super.replaceCode( NAME, name );
    }
}
