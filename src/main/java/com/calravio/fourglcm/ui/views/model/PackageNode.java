/*
 * Container for an IPackage. getComponentTypes returns a fresh list of the child containers that
 * are ComponentTypeNode, in child order, skipping every other kind of container.
 */
package com.calravio.fourglcm.ui.views.model;

import com.calravio.fourglcm.core.model.IPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Container node representing Packages.
 */
public class PackageNode extends ContainerNode {
	private IPackage pack;

	public PackageNode(IPackage pack) {
		super(pack.getName(), pack.getDescription());
		setPackage(pack);
	}

	public IPackage getPackage() {
		return pack;
	}

	private void setPackage(IPackage pack) {
		this.pack = pack;
	}

	public List<ComponentTypeNode> getComponentTypes() {
		List<ComponentTypeNode> compTypeNodes = new ArrayList<ComponentTypeNode>();
		List<ContainerNode> nodes = getContainers();
		// If there are no children, or the getter returns null, the result is an empty list, never
		// null.
		if (nodes != null && nodes.size() > 0) {
			for (ContainerNode node : nodes) {
				if (node instanceof ComponentTypeNode) {
					compTypeNodes.add((ComponentTypeNode) node);
				}
			}
		}
		return compTypeNodes;
	}
}
