/*
 * Holds a lock group column's name, description, documentation and version through public fields
 * and matching accessors.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class LockGroupColumn extends TDEParentNode {

	public String column = null;
	public String description = null;
	
	public String documentation = null;
	// Version
	public String versionID = null;
	/**
	 * Public field named after its type; getVersion and setVersion read and write it directly.
	 */
	public Version Version = null;
	
	/**
	 * Column and description getters turn null into "". The documentation and version getters
	 * return the raw field, null included.
	 */
	public String getColumn() {
		return (null != column ? column : "");
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getDescription() {
		return (null != description ? description : "");	
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDocumentation() {
		return documentation;
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public Version getVersion() {
		return Version;
	}

	public void setVersion(Version version) {
		Version = version;
	}

	public String getVersionID() {
		return versionID;
	}

	public void setVersionID(String versionID) {
		this.versionID = versionID;
	}
	
}
