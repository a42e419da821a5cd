/*
 * Plain holder for a license's type, description, id and documentation, plus its version as both
 * an id string and a Version object.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class License extends TDEParentNode {

	public String type = null;
	public String description = null;
	public String id = null;
	
	public String documentation = null;
	// Version
	public String versionID = null;
	public Version Version = null;
	
}
