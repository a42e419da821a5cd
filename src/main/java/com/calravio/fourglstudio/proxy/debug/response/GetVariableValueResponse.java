/*
 * Reads a debugger reply to a variable lookup by taking the type and value attributes of every
 * Variable element in the reply's data area. Values from several elements are joined with "<br>"
 * into one string, while type keeps only the last one seen. hasValue tells callers whether a known
 * value came back.
 */
package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetVariableValueResponse extends DebugResponse{

	private static final String TAG_VARIABLE = "Variable";
	private static final String ATTR_TYPE = "type";
	private static final String ATTR_VALUE = "value";
	private static final String UNKNOWN = "unknown";
	
	private String value = null;
	private String type = null;

	public GetVariableValueResponse(ResponseMessage response) {
		super(response);
		// Parsing happens once, here at construction, so the getters reflect only this reply.
		parseResponse();
	}

	@Override
	protected void parseResponse(){
		Document doc = getResponse().getResponseMessageDataAreaAsDocument();
		NodeList list = doc.getElementsByTagName(TAG_VARIABLE);
		if (list != null) {
			for (int i = 0; i < list.getLength(); i++) {
				Node variableNode = list.item(i);
				NamedNodeMap map = variableNode.getAttributes();
				if (map.getNamedItem(ATTR_VALUE) != null) {
					// setValue appends rather than replaces, so the order of Variable elements
					// sets the order of the joined text.
					setValue(map.getNamedItem(ATTR_VALUE).getNodeValue());
				}
				if (map.getNamedItem(ATTR_TYPE) != null) {
					setType(map.getNamedItem(ATTR_TYPE).getNodeValue());
				}
			}
		}
	}
	private void setValue(String value) {
		if (this.value == null) {
			this.value = value;
		}
		else {
			// Example: elements with values "1" and "2" give "1<br>2".
			this.value += "<br>" + value;
		}
	}
	public String getValue() {
		return value;
	}
	private void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public boolean hasValue() {
		// A joined value such as "unknown<br>unknown" no longer equals "unknown", so it counts as
		// a value.
		return (getType() != null) && (getType().equals(UNKNOWN) == false)
				&& (getValue() != null) && (getValue().equals(UNKNOWN) == false);
	}
	
	
}
