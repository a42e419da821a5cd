/*
 * Converts one array element node from the data area into an index and a list of formatted values.
 * The constructor hands the node to parseResponse. That method reads the index attribute and wraps
 * each value descendant in a GetSymbolsResponseSymbolValue, keeping only those that report
 * themselves valid.
 */
package com.calravio.fourglstudio.proxy.debug.response;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetArrayValuesResponseElement {
	private static final String ELEMENT_INDEX_ATTR = "index";
	private static final String ELEMENT_VALUE_TAG = "value";

	/**
	 * Stays 0 when the node has no index attribute.
	 */
	private int index = 0;

	/**
	 * Null when no valid value was found, never an empty array.
	 */
	private GetSymbolsResponseSymbolValue[] formattedValues = null;
	
	public GetArrayValuesResponseElement(Node elementNode) {
		parseResponse(elementNode);
	}
	
	/**
	 * Parse the element node and retrieves the element index and
	 * values
	 * @param elementNode
	 */
	private void parseResponse(Node elementNode) {
		NamedNodeMap map = elementNode.getAttributes();
		if (map.getNamedItem(ELEMENT_INDEX_ATTR) != null) {
			setIndex(map.getNamedItem(ELEMENT_INDEX_ATTR).getNodeValue());
		}
		
		// The cast requires the node to be a DOM Element, which holds for nodes returned by
		// getElementsByTagName.
		Element element = (Element) elementNode;
		// This matches value elements at any depth below this element, not only direct children.
		NodeList valueList = element.getElementsByTagName(ELEMENT_VALUE_TAG);
		if(valueList != null) {
			List<GetSymbolsResponseSymbolValue> values = new ArrayList<GetSymbolsResponseSymbolValue>();
			for(int i = 0; i < valueList.getLength(); i++) {
				Node value = valueList.item(i);
				GetSymbolsResponseSymbolValue symbolValue = new GetSymbolsResponseSymbolValue(value);
				// Invalid values are dropped, so the array can be shorter than the number of value
				// tags.
				if(symbolValue.isValid()) {
					values.add(symbolValue);
				}
			}
			setFormattedValues(values);
		}
	}
	
	/**
	 * Sets the index based on a string
	 * @param index
	 */
	private void setIndex(String index) {
		this.index = 0;
		if(index != null) {
			// For example, "3" gives 3, while a non-numeric string makes Integer.valueOf throw
			// NumberFormatException.
			this.index = Integer.valueOf(index).intValue();
		}
	}
	
	public int getIndex() {
		return index;
	}

	
	/**
	 * Sets the formatted values based on a list
	 * @param valueList
	 */
	private void setFormattedValues(List valueList) {
		this.formattedValues = null;
		if(valueList != null && valueList.size() > 0) {
			this.formattedValues = new GetSymbolsResponseSymbolValue[valueList.size()];
			for(int i = 0; i < valueList.size(); i++) {
				this.formattedValues[i] = (GetSymbolsResponseSymbolValue)valueList.get(i);
			}
		}
	}
	
	public GetSymbolsResponseSymbolValue[] getFormattedValues() { 
		return this.formattedValues;
	}
}
