/*
 * Holds a column and its position as strings on a TDEParentNode; both getters return an empty
 * string instead of null, so callers need no null check.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class ColumnRelationship extends TDEParentNode {

	public String column = null;
	public String position = null;

	public String getColumn() {
		return (null != column ? column : "");
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getPosition() {
		return (null != position ? position : "");
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
