/*
 * An error entry with no fields beyond those of the base class.
 */
package com.calravio.fourglstudio.proxy.build.response;

import org.w3c.dom.Node;

public class CompileResponseError extends CompileResponseEntry 
{
	public CompileResponseError(Node errorEntry)
	{
		super(errorEntry);
	}

}
