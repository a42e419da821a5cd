/*
 * Base for childless nodes: the version defaults to an empty string, and accept calls visitLeaf,
 * which puts the node in a container's leaf list.
 */
package com.calravio.fourglcm.ui.views.model;

import com.calravio.fourglcm.ui.views.IModelVisitor;

/**
 * Base class for all leaf nodes.
 */
public abstract class LeafNode extends ModelNode {
	public LeafNode(String name, String description) {
		this(name, description, "");
	}
	
	public LeafNode(String name, String description, String version) {
		super(name, description, version);
	}
	
	public void accept(IModelVisitor visitor, Object passAlongArgument) {
		visitor.visitLeaf(this, passAlongArgument);
	}
}
