/*
 * Keeps the CM viewer in step with the workbench. Selecting a single resource in the resource
 * navigator makes its project active. A workspace change to a project whose delta flags are
 * exactly OPEN, or a removed project, triggers a connection refresh and reload of that project.
 * Each resource event is searched depth-first for the first project-level delta, and the work is
 * posted to the UI thread.
 */
package com.calravio.fourglcm.ui.views;

import com.calravio.fourglcm.core.provider.CMFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.navigator.ResourceNavigator;

public class TaskExplorerSelectionListener implements ISelectionListener, IResourceChangeListener {

	CMViewer m_cmViewer;

	public TaskExplorerSelectionListener(CMViewer cmViewer) {
		super();
		int mask = IResourceChangeEvent.POST_CHANGE;
		// Registration happens before m_cmViewer is assigned, and only post-change events are
		// delivered.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, mask);
		m_cmViewer = cmViewer;
	}

	/*
	 * @see ISelectionListener#selectionChanged(IWorkbenchPart, ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
		if(part instanceof ResourceNavigator) {
			
			IStructuredSelection structSelection = null;
	
			if(selection instanceof IStructuredSelection) {
				
				structSelection = (IStructuredSelection)selection;
				
				// Acts only on a selection of exactly one element; multi-selections are ignored.
				if(structSelection.size() != 0 && structSelection.size() == 1) {
					
					Object selectedObj = structSelection.getFirstElement();
					if(selectedObj instanceof IResource) {
						
						IResource selected = (IResource)selectedObj;
						
						IProject project = selected.getProject();
						m_cmViewer.setActiveProject(project, false);
					}
				}
			}
		}
	}

	private void refreshCmViewer(final IProject project) {
		
		if(m_cmViewer != null) {
			Viewer viewer = m_cmViewer.getViewer();
			Display display = viewer.getControl().getDisplay();
			// Resource events may arrive off the UI thread, so the work is posted asynchronously
			// unless the display is disposed. The connection is refreshed before the project is
			// set active with true.
			if (display.isDisposed()) return;
			display.asyncExec(new Runnable() {
				public void run() {
					CMFactory.refreshConnection(project);
					m_cmViewer.setActiveProject(project, true);
				}
			});
		}
	}

	/*
	 * @see IResourceChangeListener#resourceChanged(IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
	
		IResourceDelta delta = checkDelta(event.getDelta());
		
		if(delta != null) {
	
			// The flags must equal OPEN exactly; OPEN combined with other flags does not match.
			if(delta.getFlags() == IResourceDelta.OPEN) {
				IProject project = (IProject)delta.getResource();
				refreshCmViewer(project);
			}
		}
		
		if(delta != null) {
			if(delta.getKind() == IResourceDelta.REMOVED) {
				
					IProject project = (IProject)delta.getResource();
					refreshCmViewer(project);
			}
		}
	}
		
	private IResourceDelta checkDelta(IResourceDelta delta) {

		if(delta != null) {
			
			// For example, a workspace-root delta is not a project, so its children are searched.
			// A CHANGED project child whose flags are not exactly MARKERS is returned, so
			// marker-only changes are skipped.
			if((delta.getKind() == IResourceDelta.CHANGED || delta.getKind() == IResourceDelta.REMOVED) && 
				delta.getFlags() != IResourceDelta.MARKERS && 
				delta.getResource() instanceof IProject) {
				
				return delta;
			}
			else {
				
				IResourceDelta[] children = delta.getAffectedChildren();
	
				if(children != null && children.length > 0) {
				
					for (int i = 0; i < children.length; i++) {
						
						if(checkDelta(children[i]) != null) {
					
							return checkDelta(children[i]);
						}
					}
				}
			}
		}

		return null;
	}
}
