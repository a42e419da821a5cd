/*
 * Container for an IComponentType that fetches its modules lazily. When the type supports dynamic
 * modules and the container list is still empty, it walks up to the ServerNode and schedules a
 * CMViewerDynamicModuleProvider job to fill it, optionally waiting. Types supporting modules keep
 * their leaf list as is, and only the others fall back to the phantom-driven component load. A
 * flag records whether leaf code and description should be shown swapped.
 */
package com.calravio.fourglcm.ui.views.model;

import com.calravio.fourglcm.core.model.IComponentType;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.ui.views.CMViewerDynamicModuleProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;

public class ComponentTypeNode extends ComponentContainerNode {
	private boolean flipLeafCodeAndDesc = false;

	public ComponentTypeNode(IComponentType compType) {
		super(compType.getName(), compType.getDescription(), compType);
	}

	public IComponentType getComponentType() {
		return (IComponentType) super.getComponentContainer();
	}

	/**
	 * Goes through the non-blocking getContainers, so the first call may return an empty list
	 * while the module job is still running.
	 */
	public List<ModuleNode> getModules() {
		List<ModuleNode> moduleNodes = new ArrayList<ModuleNode>();
		List<ContainerNode> nodes = getContainers();
		if (nodes != null && nodes.size() > 0) {
			for (ContainerNode node : nodes) {
				if (node instanceof ModuleNode) {
					moduleNodes.add((ModuleNode) node);
				}
			}
		}
		return moduleNodes;
	}

	public List<ContainerNode> getContainers() {
		return getContainers(false);
	}

	public List<ContainerNode> getContainers(boolean synchronous) {
		ServerNode serverNode = null;
		// An empty list is the only "not loaded" signal here, so a type whose dynamic modules are
		// truly empty schedules a new job on every call.
		if ((containers != null) && (containers.size() == 0) && (getComponentType().supportsDynamicModules())) {
			// iterate up tree to get to ServerNode
			ContainerNode parent = m_parent;
			while (parent != null) {
				if (parent instanceof ServerNode) {
					serverNode = (ServerNode) parent;
				}
				parent = parent.m_parent;
			}
			// execute thread only if we have a parent installation
			if ((serverNode != null) && (getComponentContainer() != null)) {
				ICMStore cmProvider = serverNode.getCMProvider();
				if (cmProvider != null) {
					Job thread = new CMViewerDynamicModuleProvider(serverNode.getViewer(), cmProvider,
							this);
					thread.setSystem(true);
					thread.schedule();
					if (synchronous) {
						try {
							thread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return containers;
	}
	
	public List<LeafNode> getLeafs(boolean synchronous) {
		// No load job is scheduled on this path; the leaf list is returned exactly as it currently
		// stands.
		if (getComponentType().supportsModules() || getComponentType().supportsDynamicModules()) {
			return leafs;
		} else {
			return super.getLeafs(synchronous);
		}
		
	}
	
	public boolean isFlipLeafCodeAndDesc() {
		return flipLeafCodeAndDesc;
	}

	/**
	 * Only stored here; nothing in this class reads it to swap any names.
	 */
	public void setFlipLeafCodeAndDesc(boolean flipLeafCodeAndDesc) {
		this.flipLeafCodeAndDesc = flipLeafCodeAndDesc;
	}
}
