/*
 * Lists software projects by running List on the SoftwareProject business object, with no
 * template. Callers may narrow the result with addSelection before calling execute.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * List Software Project records.
 */
public class ListSoftwareProject extends ProjectServerConnection {
	
	private static final String BUSINESSOBJECT = "SoftwareProject";
	private static final String METHOD = "List";
	
	/**
	 * Constructor
	 */
	public ListSoftwareProject(){
		// The null template fits a list call, which takes no template placeholders.
		super(ProjectserverPlugin.getDefault(), null);
	}
	
	/**
	 * This override forwards unchanged to the superclass.
	 */
	@Override
	public void addSelection(String selection){
        super.addSelection(selection);
    }
	
	/**
	 * Execute the BDE for getting all the Projects 
	 */
	public ResponseMessage execute() {
		return super.executeList(BUSINESSOBJECT, METHOD);
    }
	
}
