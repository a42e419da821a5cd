package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportGroup;
import com.calravio.fourglstudio.proxy.tde.concrete.ReportRelation;
import com.calravio.fourglstudio.ui.multipage.label.DescriptionUpdater;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;

import java.util.Hashtable;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Widget;

/**
 * The content provider class is responsible for
 * providing objects to the view. It can wrap
 * existing objects in adapters or simply return
 * objects as-is. These objects may be sensitive
 * to the current input of the view, or ignore
 * it and always show the same content 
 * (like Task List, for example).
 */
 
public class ReportRelationContentProvider implements IStructuredContentProvider, ITreeContentProvider
{
	private ReportGroup invisibleRoot;

	//Map between a report relation node and an integer key to generate a label
	private Hashtable<ControllerTree,Integer> m_labelDescriptions = new Hashtable<ControllerTree,Integer>();
	private LabelDescriptionProvider m_provider;
	private Widget m_widget;
	private TreeViewer m_treeView;

	public ReportRelationContentProvider(Widget a_widget, LabelDescriptionProvider a_provider, TreeViewer a_treeView)
	{
		m_treeView = a_treeView;
		m_widget = a_widget;
		m_provider = a_provider;
	}

	/**
	 * 	@see IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput)
	{
	}

	/**
	 * 	@see IContentProvider#dispose()
	 */ 
	public void dispose()
	{
	}
	
	/**
	 * 	@see IStructuredContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object parent)
	{
		// Top-level elements use the same logic, so the viewer input must be a ReportGroup. Any
		// other input gives an empty tree.
		return getChildren(parent);
	}

	/**
	 * 	@see ITreeContentProvider#getParent(Object)
	 */ 
	public Object getParent(Object child)
	{
		if (child instanceof ControllerTree)
		{
			return ((ControllerTree) child).getParent();
		}
		return null;
	}

	/**
	 * 	@see ITreeContentProvider#getChildren(Object)
	 */ 
	public Object[] getChildren(Object parent)
	{
		if (parent instanceof ReportGroup)
		{
			ControllerTree[]  l_children = ((ReportGroup) parent).getChildren();
			for (int i = 0; i < l_children.length; i++)
			{
				if (l_children[i] instanceof ReportRelation)
				{
					//label not yet added, so add it
					if (!m_labelDescriptions.containsKey(l_children[i]))
					{
						final ReportRelation l_reportRelation = (ReportRelation) l_children[i];
						// Each ReportRelation is registered with the description provider only
						// once. The map below guards this, because the viewer calls getChildren
						// again on every expand and refresh.
						m_provider.addLabelDescription(m_widget, l_reportRelation.getDescriptionReference(), 2, l_reportRelation.getDescription(), new DescriptionUpdater() {
							/* (non-Javadoc)
							 * @see com.calravio.fourglstudio.ui.multipage.label.DescriptionUpdater#updateDescription(java.lang.String)
							 */
							public void updateDescription(String a_newDescription)
							{
								// Called when the description changes: stores the new text on the
								// relation, then repaints only that item. A null property list
								// makes the viewer update the whole label.
								l_reportRelation.setDescription(a_newDescription);
								// Update the tree, so that the tree gets repaint
								m_treeView.update(l_reportRelation, null);
							}
						});
						// The value 0 is never read. Only the key's presence matters, as the
						// "already registered" mark.
						m_labelDescriptions.put(l_reportRelation, 0);
					}
				}
			}
			// Runs on every getChildren call for a group, even when no new relation was
			// registered.
			m_provider.refreshDescriptions();
			return l_children;
		}
		// Relations and any other elements have no children here, whatever their hasChildren
		// reports.
		return new Object[0];
	}

	/**
	 *  @see ITreeContentProvider#hasChildren(Object)
	 */ 
	public boolean hasChildren(Object parent)
	{
		if (parent instanceof ReportGroup)
		{
			return ((ReportGroup) parent).hasChildren();
		}
		if (parent instanceof ReportRelation)
		{
			return ((ReportRelation) parent).hasChildren();
		}
		return false;
	}

	public ControllerTree initialize()
	{
		// Each call replaces the root with a new, empty-named group. The returned root is meant as
		// the viewer input.
		setInvisibleRoot(new ReportGroup(""));
		return (ControllerTree) getInvisibleRoot();
	}
	public ReportGroup getInvisibleRoot()
	{
		return invisibleRoot;
	}

	public void setInvisibleRoot(ReportGroup invisibleRoot)
	{
		this.invisibleRoot = invisibleRoot;
	}
}
