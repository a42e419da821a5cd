/*
 * Extracts a source component's name and type from a reply. parseResponse looks up the name and
 * sourceType elements anywhere in the data area and stores their text. Unlike the other
 * subclasses, it does not check for a null or faulted response first.
 */
package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetSourceInfoResponse extends DebugResponse {
	private static final String COMPONENT_NAME = "name";
	private static final String COMPONENT_TYPE = "sourceType";
	
	private String componentName = null;
	private String componentType = null;


	public GetSourceInfoResponse(ResponseMessage response) {
		super(response);
		parseResponse();
	}
	
	/**
	 * Unlike the other subclasses, this parsing runs regardless of the result code or fault state.
	 */
	protected void parseResponse() {
		setComponentName(this.getNameFromResponse());
		setComponentType(this.getTypeFromResponse());
	}
	
	private String getTypeFromResponse() {
		return getDataFromResponse (COMPONENT_TYPE);
	}	
	
	private String getNameFromResponse() {
		return getDataFromResponse (COMPONENT_NAME);
	}
	
	/**
	 * Walks every element with the given tag and keeps the text of the last one that has a child.
	 * For example, two name elements holding "A" and "B" give "B". An empty element does not clear
	 * an earlier value, and no match returns null.
	 */
	private String getDataFromResponse (String tagName) {
		String result = null;

		Document doc = getResponse().getResponseMessageDataAreaAsDocument();
		NodeList list = doc.getElementsByTagName(tagName);
		Node node;
		for (int i = 0; i < list.getLength(); i++) {
			node = list.item(i).getFirstChild();
			if (node != null) {
				result = node.getNodeValue();
			}
		}
		return result;
	}

	public String getComponentName() {
		return componentName;
	}

	private void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getComponentType() {
		return componentType;
	}

	private void setComponentType(String componentType) {
		this.componentType = componentType;
	}
}
