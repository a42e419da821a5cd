package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

/**
 * Lists the records of the business object set through setTdeName, using the "List" method.
 */
public class BrowseFormats extends FourglStudioRequestMessage {

	// internal variables
	private static final String METHOD = "List";
	
	// fields
	private String businessObject;
	
	/**
	 * Create a new instance of a message that will browse format references
	 */
	public BrowseFormats() {
		super(FourglstudioUiPlugin.getDefault(), null);
	}

	/**
	 * Execute the browse format references
	 */
	public ResponseMessage execute() {
		// setTdeName must be called first, or the business object is null.
		return super.executeList(businessObject, METHOD);
	}
	
	/**
	 * @param tdeName the businessObject to set
	 */
	public void setTdeName(String tdeName) {
		this.businessObject = tdeName;
	}
	
}
