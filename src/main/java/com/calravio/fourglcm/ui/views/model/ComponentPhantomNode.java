/*
 * Placeholder leaf whose presence makes ComponentContainerNode load its components lazily.
 */
package com.calravio.fourglcm.ui.views.model;

public class ComponentPhantomNode extends LeafNode {
	public ComponentPhantomNode(String name, String description) {
		super(name, description);
	}
}
