/*
 * Base wrapper for a debugger reply. The constructor stores the ResponseMessage and, unless it is
 * null or a fault, copies the text of the first dbgResult element into result. The base
 * constructor runs only this generic step, so each subclass calls parseResponse from its own
 * constructor afterwards.
 */
package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DebugResponse {
	private ResponseMessage response = null;
	private String result = null;

	public DebugResponse(ResponseMessage response) {
		setResponse(response);
		parseGenericResponse();
	}

	protected void parseGenericResponse() {
		if (getResponse() != null && !getResponse().hasFault()) {
			Document doc = getResponse().getResponseMessageDataAreaAsDocument();
			
			NodeList list = doc.getElementsByTagName("dbgResult");
			// Only the first dbgResult element counts, and result stays null when there is none.
			if (list != null && list.getLength() > 0) {
				Node resultNode = list.item(0);
				String resultValue = resultNode.getFirstChild().getNodeValue();
				setResult(resultValue);
			}
		}
	}

	/**
	 * Empty hook that subclasses override; the base constructor does not call it.
	 */
	protected void parseResponse() {}

	protected void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}

	protected void setResponse(ResponseMessage response) {
		this.response = response;
	}

	protected ResponseMessage getResponse() {
		return response;
	}
}
