/*
 * Runnable that applies a result to the CM viewer on the UI thread, either as a project's new root
 * or as a refresh of one component container node.
 */
package com.calravio.fourglcm.ui.views;

import com.calravio.fourglcm.ui.views.model.ComponentContainerNode;
import com.calravio.fourglcm.ui.views.model.ContainerNode;

import org.eclipse.core.resources.IProject;

public class CMViewerProviderUpdater implements Runnable
{
	private CMViewer m_viewer = null;
	private IProject m_project = null;
	private ContainerNode m_root = null;
	private ComponentContainerNode m_componentContainerNode = null;
	
	public CMViewerProviderUpdater(CMViewer viewer, ComponentContainerNode node)
	{
		m_viewer = viewer;
		m_componentContainerNode = node;
	}
	
	
	public CMViewerProviderUpdater(CMViewer viewer, IProject project, ContainerNode root)
	{
		m_viewer = viewer;
		m_project = project;
		m_root = root;
	}
	
	
	public void run()
	{
		// A non-null project marks the three-argument constructor; otherwise only the container
		// node is refreshed.
		if (m_project != null)
		{
			m_viewer.updateActiveProject(m_project, m_root);
		}
		else
		{
			m_viewer.getViewer().refresh(m_componentContainerNode);
		}
	}
}
