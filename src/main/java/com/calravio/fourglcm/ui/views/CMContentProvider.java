package com.calravio.fourglcm.ui.views;

import com.calravio.fourglcm.ui.views.model.ComponentContainerNode;
import com.calravio.fourglcm.ui.views.model.ContainerNode;
import com.calravio.fourglcm.ui.views.model.ModelNode;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider of the CM Viewer tree: the children of a container node are its containers
 * followed by its leafs. The input is a RootNode.
 * 
 * Asking a module or component type node for its containers or leafs starts loading them in the
 * background (phantom nodes stand in until the load job refreshes the node). So that a node is
 * loaded once, these nodes are asked once; afterwards the lists they returned (which the load job
 * fills) are read again.
 */
public class CMContentProvider implements ITreeContentProvider
{
	private static final Object[] NO_CHILDREN = new Object[0];

	/**
	 * The containers and leafs lists of the lazily loaded nodes asked so far
	 */
	private Map<ContainerNode, List[]> m_requestedNodes = new IdentityHashMap<ContainerNode, List[]>();

	public Object[] getElements(Object inputElement)
	{
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement)
	{
		if (!(parentElement instanceof ContainerNode))
		{
			return NO_CHILDREN;
		}
		ContainerNode node = (ContainerNode) parentElement;

		List containers;
		List leafs;
		if (node instanceof ComponentContainerNode)
		{
			List[] lists = m_requestedNodes.get(node);
			if (lists == null)
			{
				// the overrides of ComponentTypeNode and ComponentContainerNode start the lazy loading
				lists = new List[] { node.getContainers(), node.getLeafs() };
				m_requestedNodes.put(node, lists);
			}
			containers = lists[0];
			leafs = lists[1];
		}
		else
		{
			containers = node.getContainers();
			leafs = node.getLeafs();
		}

		List<Object> children = new ArrayList<Object>();
		addNodes(children, containers);
		addNodes(children, leafs);
		return children.toArray();
	}

	/**
	 * Adds a copy of the nodes (a load job may be adding to the list meanwhile)
	 */
	private void addNodes(List<Object> children, List nodes)
	{
		if (nodes != null)
		{
			Object[] copy = nodes.toArray();
			for (int i = 0; i < copy.length; i++)
			{
				if (copy[i] != null)
				{
					children.add(copy[i]);
				}
			}
		}
	}

	public Object getParent(Object element)
	{
		if (element instanceof ModelNode)
		{
			return ((ModelNode) element).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element)
	{
		if (!(element instanceof ContainerNode))
		{
			return false;
		}
		if (element instanceof ComponentContainerNode && !m_requestedNodes.containsKey(element))
		{
			// not loaded yet: expanding it loads it
			return true;
		}
		return getChildren(element).length > 0;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		// drilling down or back stays in the same tree; another tree has its own nodes
		if (getRoot(oldInput) != getRoot(newInput))
		{
			m_requestedNodes.clear();
		}
	}

	private Object getRoot(Object element)
	{
		Object root = element;
		while (root instanceof ModelNode && ((ModelNode) root).getParent() != null)
		{
			root = ((ModelNode) root).getParent();
		}
		return root;
	}

	public void dispose()
	{
		m_requestedNodes.clear();
	}
}
