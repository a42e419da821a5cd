/*
 * Holds an attachment's name, type and contents as public fields of a TDEParentNode; getType alone
 * turns a missing value into an empty string, while getName and getContents may return null.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class Attachment extends TDEParentNode {

	public String name = null;
	public String type = null;		// "techdoc" or "relnotes"
	public String contents = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return (null != type ? type : "");
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
