/*
 * Asks the server whether an application's package has modified components. The constructor loads
 * the ApplicationHasModifiedComponents.xml template. The two setters fill its %name and
 * %applicationPackageName placeholders, and execute sends the template as a show call on the
 * Application object's PackageHasModifiedComponents method. Both setters should run before
 * execute, so that neither marker reaches the server unfilled.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * For Application Name and package, test if the package has modified components.
 */
public class ApplicationHasModifiedComponents extends FourGlConnection {
	
	private static final String NAME = "%name";
	private static final String APPLICATION_PACKAGE_NAME = "%applicationPackageName";
    private static final String OWTEMPLATE = "ApplicationHasModifiedComponents.xml";
	private static final String BUSINESSOBJECT = "Application";
	private static final String METHOD = "PackageHasModifiedComponents";
	
	public ApplicationHasModifiedComponents() {
        super(ProjectserverPlugin.getDefault(), OWTEMPLATE);
    }

    public ResponseMessage execute() {
        return super.executeShow(BUSINESSOBJECT, METHOD);
    }

    public void setName(String name) {
        super.replaceCode(NAME, name);
    }

    /**
     * Fills the package marker independently of setName, so the two setters can be called in
     * either order.
     */
    public void setApplicationPackageName(String appPackage) {
        super.replaceCode(APPLICATION_PACKAGE_NAME, appPackage);
    }
	
}
