/*
 * Sends the SCMAllowed show request on the Application business object for one application. The
 * constructor loads the ApplicationSCMAllowed.xml template, setName fills its %name placeholder,
 * and execute sends the filled template and returns the server's response. Call setName before
 * execute.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * For Application Name, Test if SCM and/or processing is allowed.
 */
public class ApplicationAllowSCM extends FourGlConnection {
	
	private static final String NAME = "%name";
	private static final String OWTEMPLATE = "ApplicationSCMAllowed.xml";
	private static final String BUSINESSOBJECT = "Application";
	private static final String METHOD = "SCMAllowed";
	
	public ApplicationAllowSCM() {
        super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
        
    }

    public ResponseMessage execute() {
        return super.executeShow(BUSINESSOBJECT, METHOD);
    }

    public void setName(String name) {
        // The value goes in through replaceCode at the %name marker. A name set after execute does
        // not affect a request that was already sent.
        super.replaceCode(NAME, name);
    }
	
}
