/*
 * Holds a table message's reason, text, description, documentation and version data as public
 * fields; only reason and message have accessors, and both return the field unchanged, null
 * included.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class TableMessage extends TDEParentNode {
	public String reason = null;
	public String message = null;
	public String description = null;
	public String documentation = null;
	// Version
	public String versionID = null;
	public Version Version = null;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
