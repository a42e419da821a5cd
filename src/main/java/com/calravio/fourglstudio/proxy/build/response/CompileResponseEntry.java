/*
 * Base class for a single compiler message: it takes the text from the node's first child and the
 * line and source from its attributes, and a null node leaves all three fields null.
 */
package com.calravio.fourglstudio.proxy.build.response;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class CompileResponseEntry 
{
	private static final String COMPILE_LINE_ATTR = "line";
	private static final String COMPILE_SOURCE_ATTR = "source";
	
	
	private String line = null;
	private String sourceName = null;
	private String message = null;
	
	public CompileResponseEntry(Node entry)
	{
		if (entry != null)
		{
			// Needs a first child plus both attributes; if any is missing, a NullPointerException
			// is thrown.
			setMessage(entry.getFirstChild().getNodeValue());

			NamedNodeMap attr = entry.getAttributes();
			setLine(attr.getNamedItem(COMPILE_LINE_ATTR).getNodeValue());
			setSourceName(attr.getNamedItem(COMPILE_SOURCE_ATTR).getNodeValue());
		}
	}
	
	
	private void setMessage(String message)
	{
		this.message = message;
	}
	
	public String getMessage()
	{
		return this.message;
	}
	
	private void setLine(String line)
	{
		this.line = line;
	}
	
	public String getLine()
	{
		return this.line;
	}
	
	private void setSourceName(String sourceName)
	{
		this.sourceName = sourceName;
	}
	
	public String getSourceName()
	{
		return this.sourceName;
	}
}
