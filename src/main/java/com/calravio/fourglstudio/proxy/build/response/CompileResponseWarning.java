/*
 * A warning entry that also keeps the level attribute, read after the base constructor has taken
 * the message, line and source.
 */
package com.calravio.fourglstudio.proxy.build.response;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CompileResponseWarning extends CompileResponseEntry
{
	private static final String COMPILE_WARNING_LEVEL_ATTR = "level";
	private String level = null;
	
	public CompileResponseWarning(Node warningEntry)
	{
		super(warningEntry);

		if (warningEntry != null)
		{
			NamedNodeMap attr = warningEntry.getAttributes();
			// A missing level attribute throws a NullPointerException, and CompileResponse then
			// drops this warning.
			level = attr.getNamedItem(COMPILE_WARNING_LEVEL_ATTR).getNodeValue();
		}
	}
	
	public String getLevel()
	{
		return this.level;
	}
}
