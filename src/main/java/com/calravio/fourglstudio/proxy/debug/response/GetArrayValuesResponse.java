/*
 * Parses a reply to an array-values request. After the base class has read dbgResult,
 * parseResponse checks the result code and turns every element node in the data area into a
 * GetArrayValuesResponseElement. These are collected in order into an array that getElements
 * returns.
 */
package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetArrayValuesResponse extends DebugResponse {
	private static final String ELEMENT_TAG = "element";
	
	private GetArrayValuesResponseElement[] elements = null;
	
	public GetArrayValuesResponse(ResponseMessage response) {
		super(response);
		parseResponse();
	}

	/**
	 * Parses the response message data area and creates an array of
	 * GetArrayValuesResponseElement(s)
	 */
	protected void parseResponse() {
		if (getResponse() != null && !getResponse().hasFault()) {
			// Parsing happens only for a result of "0"; any other code leaves elements null.
			if(this.getResult().equals("0")) {
				Document doc = getResponse().getResponseMessageDataAreaAsDocument();

				// The document-wide lookup matches element tags at any depth, in document order.
				NodeList elementList = doc.getElementsByTagName(ELEMENT_TAG);
				// With no element nodes, setElements is never called and the field stays null.
				if (elementList != null && elementList.getLength() > 0) {
					List<GetArrayValuesResponseElement> elements = new ArrayList<GetArrayValuesResponseElement>();
					for (int i = 0; i < elementList.getLength(); i++) {
						Node elementNode = elementList.item(i);
						GetArrayValuesResponseElement element = new GetArrayValuesResponseElement(elementNode);
						elements.add(element);
					}
					setElements(elements);
				}
			}
		}
	}
	
	public GetArrayValuesResponseElement[] getElements() {
		return this.elements;
	}
	
	/**
	 * Set the elements based on a list
	 * @param elements
	 */
	private void setElements(List elements) {
		// The reset means an empty list gives null rather than an empty array.
		this.elements = null;
		if(elements != null && elements.size() > 0) {
			this.elements = new GetArrayValuesResponseElement[elements.size()];
			for(int i = 0; i < elements.size(); i++) {
				this.elements[i] = (GetArrayValuesResponseElement)elements.get(i);
			}
		}
	}
}
