/*
 * Wraps the ShowSoftwareProject.xml template to fetch one software project: setProjectName fills
 * the project name, then execute sends it as the SoftwareProject Show method.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

public class ShowSoftwareProject
    extends ProjectServerConnection
{

    private static final String PROJECTNAME = "%projectName";

    private static final String OWTEMPLATE = "ShowSoftwareProject.xml";

    private static final String BUSINESSOBJECT = "SoftwareProject";

    private static final String METHOD = "Show";

    /**
     * This is the only constructor, so unlike ShowSoftwareApplication no connection point is taken
     * and no dynamic connection is started here.
     */
    public ShowSoftwareProject() {
        super( ProjectserverPlugin.getDefault(), OWTEMPLATE );
    }

    public ResponseMessage execute() {
        return super.executeShow( BUSINESSOBJECT, METHOD );
    }

    /**
     * Method replaces token(projectName) with string value.
     * 
     * @param projectName
     */
    public void setProjectName( String projectName ) {
        super.replaceCode( PROJECTNAME, projectName );
    }
}
