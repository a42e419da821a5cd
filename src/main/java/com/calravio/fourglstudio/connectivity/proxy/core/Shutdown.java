/*
 * Sends a fixed request that calls the Shutdown method of the FglStudio business object, using the
 * template and execution inherited from RequestMessage, and returns the resulting ResponseMessage.
 */
package com.calravio.fourglstudio.connectivity.proxy.core;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import org.w3c.dom.Element;

public class Shutdown extends RequestMessage {

	private static final String BUSINESSOBJECT = "FglStudio";

	private static final String METHOD = "Shutdown";

	private static final String OWTEMPLATE = "@<FglStudio><Shutdown></Shutdown></FglStudio>";

	@Override
	public void setBdeManager(BdeManager manager, Element element) {
		super.setBdeManager(manager, element);
	}

	public Shutdown() {
		super(ConnectivityProxyPlugin.getDefault(), OWTEMPLATE);
	}

	public ResponseMessage execute() {
		// The ResponseMessage from executeBde is returned unchanged; nothing is checked here.
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}

}
