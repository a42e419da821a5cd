package com.calravio.fourglstudio.ui.views;

/**
 * A node of the Administrator view's tree: the applications menu, an application, or the
 * phantom node shown while the applications are loaded.
 */
class SwTreeObject {
	private String name;
	private AdminMenu parent;

	public SwTreeObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setParent(AdminMenu parent) {
		this.parent = parent;
	}

	public AdminMenu getParent() {
		return parent;
	}

	public SwTreeObject[] getChildren() {
		return new SwTreeObject[0];
	}

	public boolean hasChildren() {
		return false;
	}

	public String toString() {
		return getName();
	}
}
