/*
 * Top-level container for an application server, holding its project, the viewer that load jobs
 * report to, and an active flag. It ends the getCMProvider chain that child nodes walk. On each
 * call it asks CMFactory for a store built from the project.
 */
package com.calravio.fourglcm.ui.views.model;

import com.calravio.fourglcm.core.model.IApplicationServer;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.ui.views.CMViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Top level container node representing an Application Server in the model.
 */
public class ServerNode extends ContainerNode {
	private boolean active = false; // is this server connected to a CMStore?
	private IProject project = null;
	private CMViewer viewer = null;

	public ServerNode(IApplicationServer server) {
		super(server.getName(), server.getDescription());
		setProject(server.getProject());
	}

	private void setProject(IProject project) {
		this.project = project;
		// Active is computed once, here in the constructor, from the project and a store lookup;
		// later changes need an explicit setActive.
		setActive(project != null && (getCMProvider() != null));
	}

	public IProject getProject() {
		return project;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Every call makes a fresh factory call, so callers needing the store repeatedly may keep the
	 * result.
	 */
	public ICMStore getCMProvider() {
		return CMFactory.createCMStore(getProject());
	}

	public List<PackageNode> getPackages() {
		List<PackageNode> packageNodes = new ArrayList<PackageNode>();
		List<ContainerNode> nodes = getContainers();
		if (nodes != null && nodes.size() > 0) {
			for (ContainerNode node : nodes) {
				if (node instanceof PackageNode) {
					packageNodes.add((PackageNode) node);
				}
			}
		}
		return packageNodes;
	}

	/**
	 * @return the viewer
	 */
	public CMViewer getViewer() {
		return viewer;
	}

	/**
	 * @param viewer the viewer to set
	 */
	public void setViewer(CMViewer viewer) {
		// Descendants pass this viewer to the load jobs they schedule; until it is set, they pass
		// null.
		this.viewer = viewer;
	}
}
