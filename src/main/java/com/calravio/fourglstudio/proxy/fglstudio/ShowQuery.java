package com.calravio.fourglstudio.proxy.fglstudio;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Request message that shows a query of a business object.
 */
public class ShowQuery extends FourglStudioRequestMessage {

	/**
	 * Constructor
	 */
	public ShowQuery() {
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}

	/**
	 * Sets the TdeName Parameter and replaces the value inside the template
	 * @param tdeName
	 */
	public void setTdeName(String tdeName){
		super.replaceCode(TDENAME, tdeName);
		// Kept for execute, which targets this business object. Without a prior setTdeName call,
		// execute passes null.
		businessObject = tdeName;
	}
	
	/**
	 * Sets the QueryName Parameter and replaces the value inside the template
	 * @param queryName
	 */
	public void setQueryName(String queryName){
		super.replaceCode(NAME, queryName);
	}
	

	/**
	 * Sends the request xml document.
	 * @see com.calravio.fourglstudio.proxy.FourglStudioRequestMessage#execute()
	 */
	public ResponseMessage execute() {
		
		// The query name is carried only in the request body, not in the target.
		return super.executeBde(businessObject, METHOD);
	}
	
	private static final String METHOD = "Show";
	private static final String REQUESTTEMPLATE = "@<%tdeName><name>%name</name></%tdeName>";
	private static final String TDENAME = "%tdeName";
	private static final String NAME = "%name";

	private String businessObject;
}
