package com.calravio.fourglstudio.proxy.fglstudio;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Request message that shows a format of a business object.
 */
public class ShowFormat extends FourglStudioRequestMessage {

	/**
	 * Constructor
	 */
	public ShowFormat() {
		super(FourglstudioProxyPlugin.getDefault(), REQUESTTEMPLATE);
	}

	/**
	 * Sets the TdeName Parameter and replaces the value inside the template
	 * @param tdeName
	 */
	public void setTdeName(String tdeName){
		super.replaceCode(TDENAME, tdeName);
		// Kept as the business object that execute sends to. setTdeName must be called before
		// execute, otherwise null is passed.
		businessObject = tdeName;
	}
	
	/**
	 * Sets the FormatName Parameter and replaces the value inside the template
	 * @param formatName
	 */
	public void setFormatName(String formatName){
		super.replaceCode(NAME, formatName);
	}
	

	/**
	 * Sends the request xml document.
	 * @see com.calravio.fourglstudio.proxy.FourglStudioRequestMessage#execute()
	 */
	public ResponseMessage execute() {
		
		// Only the tdeName selects the target. The format name travels inside the request body.
		return super.executeBde(businessObject, METHOD);
	}
	
	private static final String METHOD = "Show";
	private static final String REQUESTTEMPLATE = "@<%tdeName><name>%name</name></%tdeName>";
	private static final String TDENAME = "%tdeName";
	private static final String NAME = "%name";

	private String businessObject;
}
