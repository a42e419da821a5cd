/*
 * Holds a lock group's name, position and list of LockGroupColumn entries on a TDEParentNode;
 * position has a setter but no getter, and only getName maps null to an empty string.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.List;

public class LockGroup extends TDEParentNode {

	public String name = null;
	public String position = null;
	public List<LockGroupColumn> LockGroupColumn = null;

	public String getName() {
		return (null != name ? name : "");
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * Returns null while no list has been set.
	 */
	public List<LockGroupColumn> getLockGroupColumn() {
		return LockGroupColumn;
	}

	public void setLockGroupColumn(List<LockGroupColumn> lockGroupColumn) {
		LockGroupColumn = lockGroupColumn;
	}
}
