/*
 * Tree container tied to an IModule whose components load lazily, with a ComponentPhantomNode
 * among the leaves marking that they have not been fetched yet. Reading the leaves while a phantom
 * is present walks up the parent chain to a ServerNode. It then schedules a
 * CMViewerComponentProvider job with that server's viewer, store and this node, and optionally
 * waits for it. removePhantomNodes takes the placeholder out once real contents exist.
 */
package com.calravio.fourglcm.ui.views.model;

import com.calravio.fourglcm.core.model.IModule;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.ui.views.CMViewerComponentProvider;

import java.util.List;

import org.eclipse.core.runtime.jobs.Job;

public class ComponentContainerNode extends ContainerNode {
	private IModule componentContainer = null;
	
	public ComponentContainerNode(String name, String description, IModule componentContainer) {
		super(name, description);
		setComponentContainer(componentContainer);
	}

	private void setComponentContainer(IModule componentContainer) {
		this.componentContainer = componentContainer;
	}
	
	public IModule getComponentContainer() {
		return componentContainer;
	}
	
	/**
	 * Returns the Leaf Phantom Node used for lazy loading
	 */
	protected ComponentPhantomNode getPhantomNode() {
		// The loop keeps overwriting the match, so with several phantoms the last one in list
		// order is returned; null means no placeholder is left.
		ComponentPhantomNode phantomNode = null;
		if (leafs != null && leafs.size() > 0) {
			for (int i = 0; i < leafs.size(); i++) {
				LeafNode component = leafs.get(i);
				if (component instanceof ComponentPhantomNode) {
					phantomNode = (ComponentPhantomNode) component;
				}
			}
		}
		return phantomNode;
	}
	
	public void removePhantomNodes() {
		List children = leafs;
		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				LeafNode child = (LeafNode) children.get(i);
				if (child instanceof ComponentPhantomNode) {
					removeLeaf(child);
					// stay on the same index, the next element has shifted into it
					i--;
				}
			}
		}
	}
	
	public List<LeafNode> getLeafs() {
		return getLeafs(false);
	}
	
	/**
	 * The live leaf list is returned at once and the job fills it later, unless synchronous is
	 * true, in which case the caller blocks in join until the job ends. Each call made while a
	 * phantom remains schedules another job.
	 */
	public List<LeafNode> getLeafs(boolean synchronous) {
		// If there is no phantom node, don't run
		ComponentPhantomNode phantomNode = null;
		ServerNode serverNode = null;
		if (leafs != null) {
			phantomNode = getPhantomNode();
		} else {
			return leafs;
		}
		if (phantomNode != null) {
			// iterate up tree to get to ServerNode
			ContainerNode parent = m_parent;
			// The walk does not stop at the first match, so the ServerNode highest up the chain is
			// the one used.
			while (parent != null) {
				if (parent instanceof ServerNode) {
					serverNode = (ServerNode) parent;
				}
				parent = parent.m_parent;
			}
			// execute thread only if we have a parent installation
			if (serverNode != null && getComponentContainer() != null) {
				ICMStore cmProvider = serverNode.getCMProvider();
				if (cmProvider != null) {
					Job thread = new CMViewerComponentProvider(serverNode.getViewer(), cmProvider, this);
					thread.setSystem(true);
					thread.schedule();
					if (synchronous) {
						try {
							// On interruption the stack trace is printed and the list is returned,
							// possibly still unfilled.
							thread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return leafs;
	}
	
}
