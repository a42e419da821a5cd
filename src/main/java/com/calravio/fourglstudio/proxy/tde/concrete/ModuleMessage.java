/*
 * Plain data holder for a module message: reason, message text, description, documentation, and
 * its version as both id and object.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class ModuleMessage extends TDEParentNode {
	public String reason = null;
	public String message = null;
	public String description = null;
	public String documentation = null;
	// Version
	public String versionID = null;
	public Version Version = null;
}
