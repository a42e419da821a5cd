/*
 * Holds a message's description in one language on a TDEParentNode; getDescription maps null to an
 * empty string, while getLanguage returns the field as set, null included.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class MessageTranslation extends TDEParentNode {

	public String language = null;
	public String description = null;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDescription() {
		return (null != description ? description : "");
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
