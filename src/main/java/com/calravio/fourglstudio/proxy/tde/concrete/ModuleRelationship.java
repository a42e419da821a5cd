/*
 * Holds a module relationship's module name, position, description, documentation and version,
 * with getters and setters that pass values through unchanged.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class ModuleRelationship extends TDEParentNode {
	public String moduleName = null;
	public String position = null;
	public String description = null;
	
	public String documentation = null;
	// Version
	public String versionID = null;
	/**
	 * The version fields have no accessors in this class and are used directly as public fields.
	 */
	public Version Version = null;

	public String getDocumentation() {
		return documentation;
	}

	public void setDocumentation(String p_documentation) {
		this.documentation = p_documentation;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String p_moduleName) {
		this.moduleName = p_moduleName;
	}

	/**
	 * Position is kept as a string, with no parsing or check.
	 */
	public String getPosition() {
		return position;
	}

	public void setPosition(String p_position) {
		this.position = p_position;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
}
