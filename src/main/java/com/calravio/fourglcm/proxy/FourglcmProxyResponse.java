/*
 * Base for typed views of a ResponseMessage: the constructor stores the response and then
 * immediately calls the subclass's parseResponse, which reads it through getResponse.
 */
package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

public abstract class FourglcmProxyResponse 
{
	private ResponseMessage response = null;
	
	public FourglcmProxyResponse(ResponseMessage response) {
		setResponse(response);
		// This runs before the subclass constructor body and field initializers, so any value
		// parseResponse stores in an initialized subclass field is overwritten afterwards.
		parseResponse();
	}

	protected abstract void parseResponse();

	protected ResponseMessage getResponse() {
		return response;
	}

	private void setResponse(ResponseMessage response) {
		this.response = response;
	}
}
