/*
 * Shows a software project narrowed to one activity. setProjectName fills the %projectName
 * placeholder of the ShowSoftwareProject.xml template, setTaskName adds a filter, and execute then
 * sends the Show method of the SoftwareProject business object.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import com.infor.erpln.jca.bdeclient.BdeFilter;

/**
 * Shows a software project with only the given activity.
 */
public class ShowSoftwareTask
    extends ProjectServerConnection
{

    private static final String PROJECTNAME = "%projectName";

    private static final String OWTEMPLATE = "ShowSoftwareProject.xml";

    private static final String BUSINESSOBJECT = "SoftwareProject";

    private static final String METHOD = "Show";

    public ShowSoftwareTask() {
        super( ProjectserverPlugin.getDefault(), OWTEMPLATE );
    }

    public ResponseMessage execute() {
        return super.executeShow( BUSINESSOBJECT, METHOD );
    }

    public void setProjectName( String projectName ) {
        super.replaceCode( PROJECTNAME, projectName );
    }

    public void setTaskName( String taskName ) {
        // The equality filter on taskName is added only when a BdeFilter is available; without one
        // the call does nothing and the request carries no activity filter.
        BdeFilter filter = getBdeFilter();
        if( filter != null )
            addFilter( filter.createComparisonEqual( "taskName", taskName ) );
    }
}
