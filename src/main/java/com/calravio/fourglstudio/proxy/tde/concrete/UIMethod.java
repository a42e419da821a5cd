/*
 * Holds a UI method's name and status on a TDEParentNode; getName maps null to an empty string,
 * and getStatus returns the field unchanged.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class UIMethod extends TDEParentNode {

	public String name = null;		// "webtop" or "workflow"
	public String status = null;

	public String getName() {
		return (null != name ? name : "");
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
