/*
 * Sends a List request for the Queries business object through the inherited executeList. The
 * server's response is returned unchanged.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

public class ListQueries extends FourglStudioRequestMessage 
{
	private static final String BUSINESSOBJECT = "Queries";
	private static final String METHOD = "List";     

	public ListQueries()
	{
		super(ProjectserverPlugin.getDefault(),null);
	}

	/**
	 * Executes the constructed SOAP message (com.calravio.fourglstudio.proxy.FourglStudioRequestMessage)
	 * @return ResponseMessage
	 * @see com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage        
	 */
	public ResponseMessage execute()
	{
		return super.executeList(BUSINESSOBJECT,METHOD);
	}    

}
