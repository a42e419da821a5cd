/*
 * Holds a question's name, which has a setter but no getter.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class question extends TDEParentNode {

	public String name = null;

	public void setName(String name) {
		this.name = name;
	}
}
