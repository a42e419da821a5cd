/*
 * Base tree node holding child leaves and child containers in two separate lists. Add and remove
 * go through shared visitors, so each node's accept routes it to the matching list. Adding sets
 * the child's parent link, while removing only drops the child from the list and leaves that link
 * in place.
 */
package com.calravio.fourglcm.ui.views.model;

import com.calravio.fourglcm.ui.views.IModelVisitor;

import java.util.ArrayList;
import java.util.List;

public abstract class ContainerNode extends ModelNode {
	protected List<LeafNode> leafs = new ArrayList<LeafNode>();
	protected List<ContainerNode> containers = new ArrayList<ContainerNode>();

	/**
	 * Adder and Remover hold no state, so one static instance of each serves every container; the
	 * visit argument is the container being changed.
	 */
	private static IModelVisitor adder = new Adder();
	private static IModelVisitor remover = new Remover();

	private static class Adder implements IModelVisitor {
		public void visitLeaf(LeafNode leaf, Object argument) {
			((ContainerNode) argument).addLeaf(leaf);
		}

		public void visitContainer(ContainerNode container, Object argument) {
			((ContainerNode) argument).addContainer(container);
		}
	}

	private static class Remover implements IModelVisitor {
		public void visitLeaf(LeafNode leaf, Object argument) {
			((ContainerNode) argument).removeLeaf(leaf);
		}

		public void visitContainer(ContainerNode container, Object argument) {
			((ContainerNode) argument).removeContainer(container);
		}
	}

	public ContainerNode() {
		this("", "");
	}
	
	public ContainerNode(String name, String description) {
		super(name, description, "");
	}

	public List<ContainerNode> getContainers() {
		return containers;
	}

	protected void addContainer(ContainerNode container) {
		containers.add(container);
		container.m_parent = this;
	}

	protected void addLeaf(LeafNode leaf) {
		leafs.add(leaf);
		leaf.m_parent = this;
	}

	public void remove(ModelNode toRemove) {
		toRemove.accept(remover, this);
	}

	protected void removeLeaf(LeafNode leaf) {
		leafs.remove(leaf);
	}

	protected void removeContainer(ContainerNode container) {
		containers.remove(container);
	}

	public void add(ModelNode toAdd) {
		toAdd.accept(adder, this);
	}

	public List<LeafNode> getLeafs() {
		return leafs;
	}

	/**
	 * Counts through the getters, so in subclasses that override them, asking for the size can
	 * schedule a lazy load job.
	 */
	public int size() {
		return getContainers().size() + getLeafs().size();
	}

	public void accept(IModelVisitor visitor, Object passAlongArgument) {
		visitor.visitContainer(this, passAlongArgument);
	}

}
