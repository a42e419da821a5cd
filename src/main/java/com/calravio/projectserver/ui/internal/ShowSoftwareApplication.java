/*
 * Wraps one request template so a caller can ask the server to show a single application. The
 * caller sets the name and then calls execute, which sends the request as the Application business
 * object's Show method and returns the response.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.DynamicProjectConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

public class ShowSoftwareApplication
    extends DynamicProjectConnection
{

    private static final String NAME = "%name";

    private static final String OWTEMPLATE = "ShowSoftwareApplication.xml";

    private static final String BUSINESSOBJECT = "Application";

    private static final String METHOD = "Show";

    public ShowSoftwareApplication() {
        super( ProjectserverPlugin.getDefault(), OWTEMPLATE );
    }

    /**
     * Unlike the no-argument constructor, this one also calls startDynamicConnection with the
     * given connection point before returning, and any exception from that call reaches the
     * caller.
     */
    public ShowSoftwareApplication(String connectionPointID) throws Exception {

        super( ProjectserverPlugin.getDefault(), OWTEMPLATE );
        startDynamicConnection( connectionPointID );
    }

    public ResponseMessage execute() {

        return super.executeShow( BUSINESSOBJECT, METHOD );

    }

    /**
     * Method replaces token(name) with string value.
     * 
     * @param name
     */
    public void setName( String name ) {

        super.replaceCode( NAME, name );

    }
}
