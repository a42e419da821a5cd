package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * Lists the SLM product IDs (business object ProductIDs, method List); each ProductIDs element of
 * the response holds a product ID and its description.
 */
public class BrowseProductIDs extends FourglStudioRequestMessage
{
	private static final String BUSINESSOBJECT = "ProductIDs";
	private static final String METHOD = "List";

	public BrowseProductIDs()
	{
		super(ProjectserverPlugin.getDefault(), null);
	}

	/**
	 * Executes the constructed SOAP message (com.calravio.fourglstudio.proxy.FourglStudioRequestMessage)
	 * @return ResponseMessage
	 * @see com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage
	 */
	public ResponseMessage execute()
	{
		return super.executeList(BUSINESSOBJECT, METHOD);
	}
}
