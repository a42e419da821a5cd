/*
 * Holds one stack frame: its source file, function name, line, object name and argument text. A
 * frame can be built directly from values or from a stackframe DOM node. The node constructor
 * copies whichever attributes are present and joins the argument children into one text.
 */
package com.calravio.fourglstudio.proxy.debug.response;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class GetStackFrameResponseFrame {
	private static final String ATTR_SOURCE = "sourcefile";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_OBJECT = "object";
	private static final String ATTR_LINE = "line";
	private static final String TAG_ARGUMENT = "argument";
	private static final String ATTR_VALUE = "value";

	private String source = null;
	private String functionName = null;
	private String line = null;
	private String objectName = null;
	private String arguments = null;

	/**
	 * Expects a non-null source, because setSource calls contains on it.
	 */
	public GetStackFrameResponseFrame(String source, String functionName, String line, String objectName) {
		setSource(source);
		setFunctionName(functionName);
		setLine(line);
		setObjectName(objectName);
	}
	
    /**
     * Attributes that are missing leave their fields null; all values stay as strings, including
     * line.
     */
    public GetStackFrameResponseFrame(Node frame) {
    	NamedNodeMap map = frame.getAttributes();
		if (map.getNamedItem(ATTR_SOURCE) != null) {
			setSource(map.getNamedItem(ATTR_SOURCE).getNodeValue());
		}
		if (map.getNamedItem(ATTR_NAME) != null) {
			setFunctionName(map.getNamedItem(ATTR_NAME).getNodeValue());
		}
		if (map.getNamedItem(ATTR_LINE) != null) {
			setLine(map.getNamedItem(ATTR_LINE).getNodeValue());
		}
		if (map.getNamedItem(ATTR_OBJECT) != null) {
			setObjectName(map.getNamedItem(ATTR_OBJECT).getNodeValue());
		}
		
		// Only direct children are scanned, so nested argument elements deeper down are ignored.
		Node child = frame.getFirstChild();
		String argList = "";
		boolean first = true;
		while (child != null) {
			// The tag name is lowercased before comparing, so "Argument" and "ARGUMENT" also
			// match.
			if (child.getNodeName().toLowerCase().equals(TAG_ARGUMENT)) {
				map = child.getAttributes();
				if (!first) {
					argList = argList + ",";
				}
				if (map.getNamedItem(ATTR_NAME) != null) {
					// For example, children with name a and value 1, then name b and value 2, give
					// "a=1,b=2". A missing name drops "name=", and a missing value leaves just
					// "name=".
					argList = argList + map.getNamedItem(ATTR_NAME).getNodeValue() + "=";
				}
				if (map.getNamedItem(ATTR_VALUE) != null) {
					argList = argList + map.getNamedItem(ATTR_VALUE).getNodeValue();
				}
				// only separate once something has been appended
				if(!argList.equals("")) {
					first = false;
				}
			}
			child = child.getNextSibling();
		}
		setArguments(argList.toString());
    }
	
	public String getSource() {
		return source;
	}
	
	public String getFunctionName() {
		return functionName;
	}

	public String getLine() {
		return line;
	}
	
	public String getObjectName() {
		return objectName;
	}
	
	public String getArguments() {
		return arguments;
	}
	
	private void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	private void setLine(String line) {
		this.line = line;
	}
	
	private void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	private void setArguments(String arguments) {
		this.arguments = arguments;
	}
	
	private void setSource(String source) {
		// A source without a slash is stored unchanged.
		if(!source.contains("/")) {
			this.source = source;
		}
		else {
			// Builds the source from the last two path segments. For example, "x/Yab/Cfoo1" gives
			// package code "ab" from characters 1 to 2 of "Yab", then "C" + "ab" + "foo", dropping
			// the final character of "Cfoo1". This requires at least two segments, a next-to-last
			// segment of at least 3 characters, and a last segment of at least 2.
			String[] l_parts = source.split("/");
			int l_length = l_parts.length;
			String l_packageCode = l_parts[l_length - 2].substring(1, 3);
			String l_sourceFile = l_parts[l_length -1];
			this.source = l_sourceFile.substring(0, 1) + l_packageCode + l_sourceFile.substring(1, l_sourceFile.length() - 1);
		}
	}
}
