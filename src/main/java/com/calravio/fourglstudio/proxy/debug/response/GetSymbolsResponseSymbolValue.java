/*
 * Parses one value element of a symbol into a format and a text value, or wraps a format and value
 * given directly. The format comes from the format attribute and defaults to "string"; utc, date,
 * local and time are all reported as long. The value is the first child's text, or a
 * pretty-printed copy of that child for XML values, and isValid lets callers drop entries whose
 * value could not be read.
 */
package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class GetSymbolsResponseSymbolValue {
	private static final String SYMBOL_VALUE_FORMAT = "format";
    
 
    private String format = "string";
    private String value = null;

	public GetSymbolsResponseSymbolValue(Node valueNode) {
		parseResponse(valueNode);
	}

	public GetSymbolsResponseSymbolValue(String format, String value) {
		this.format = format;
		this.value = value;
		
	}

	private void parseResponse(Node valueNode) {
		try{

			NamedNodeMap valueMap = valueNode.getAttributes();
			if(valueMap.getNamedItem(SYMBOL_VALUE_FORMAT) != null) {
				format = valueMap.getNamedItem(SYMBOL_VALUE_FORMAT).getNodeValue();
				/*
				 * 'utc', 'date', 'local' and 'time' formats are forced to 'long' for ease of display.
				 */
				if (format.equalsIgnoreCase(IVariableType.TYPE_UTC) || format.equalsIgnoreCase("date") //$NON-NLS-1$
						|| format.equalsIgnoreCase("local") || format.equalsIgnoreCase("time")) { //$NON-NLS-1$ //$NON-NLS-2$
					format = IVariableType.TYPE_LONG;
				}
			}
			if(valueNode.getFirstChild() != null)
			{
				if(valueNode.getFirstChild().getNodeValue() != null)
				{
					value = valueNode.getFirstChild().getNodeValue();
				}
				else
				{
					// This checks the format after the mapping above, so only an exact "xml"
					// format takes this path; any other element child leaves value null.
					if (getFormat().equals(IVariableType.TYPE_XML))
					{
						value = ResponseMessage.NodeToPrettyString(valueNode.getFirstChild());
					}
				}
			}
		}
		catch (Exception ignore)
		{}
	}
	
	
	public boolean isValid() {
		// Format is null only when the two-argument constructor is given null.
		return (format != null) && (value != null);
	}
	public String getFormat() {
		return format;
	}
	public String getValue() {
		return value;
	}

}
