package com.calravio.fourglcm.ui.views.model;

import com.calravio.fourglcm.core.model.IComponent;

/**
 * Represents an IComponent in the Component Managere view.
 */
public class ComponentNode extends LeafNode {
	private IComponent m_component;

	/**
	 * Constructor
	 * 
	 * @param component
	 */
	public ComponentNode(IComponent component) {
		// component must be non-null. Name, description and version are copied once here.
		super(component.getName(), component.getDescription(), component.getVersion());
		setComponent(component);
	}

	/**
	 * Flip the name and the description
	 */
	public void flipNameAndDesc() {
		// Swaps only the displayed texts. Calling it twice restores the original order.
		String temp = m_name;
		m_name = m_description;
		m_description = temp;
	}

	/**
	 * Is this component expired?
	 */
	public boolean isExpired() {
		// The state queries answer false when no component is set.
		if (getComponent() != null) {
			return getComponent().isExpired();
		} else
			return false;
	}

	/**
	 * Is this component currently checked out?
	 */
	public boolean isCheckedOut() {
		if (getComponent() != null) {
			return getComponent().isCheckedOut();
		} else
			return false;
	}

	/**
	 * Is this component currently locked?
	 */
	public boolean isLocked() {
		if (m_component != null) {
			return m_component.isLocked();
		} else {
			return false;
		}
	}

	/**
	 * Is this component changed (edited)?
	 */
	public boolean isChanged() {
		if (m_component != null) {
			return m_component.isChanged();
		} else {
			return false;
		}
	}

	public IComponent getComponent() {
		return m_component;
	}
	
	public String getType() {
		return m_component.getType();
	}

	private void setComponent(IComponent component) {
		m_component = component;
	}
}
