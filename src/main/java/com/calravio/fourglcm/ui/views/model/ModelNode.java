/*
 * Common state of every tree node: name, description, version and the parent container, which
 * ContainerNode sets when the node is added.
 */
package com.calravio.fourglcm.ui.views.model;

import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.ui.views.IModelVisitor;

/**
 * Encapsulation of a node element in the model.
 */
public abstract class ModelNode {
	protected ContainerNode m_parent;
	protected String m_name, m_description;
	private String m_version;

	public ModelNode(String title, String description, String version) {
		m_name = title;
		m_description = description;
		m_version = version;
	}

	public String getName() {
		return m_name;
	}

	public ContainerNode getParent() {
		return m_parent;
	}

	public abstract void accept(IModelVisitor visitor, Object passAlongArgument);

	public String getDescription() {
		return m_description;
	}
	
	public String getVersion() {
		return m_version;
	}
	
	/**
	 * Delegates up the parent chain until a node overriding it, such as ServerNode, answers;
	 * reaching a node without a parent throws NullPointerException.
	 */
	public ICMStore getCMProvider() {
		return getParent().getCMProvider();
	}
}
