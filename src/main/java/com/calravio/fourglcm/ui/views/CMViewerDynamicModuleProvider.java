/*
 * Background job that loads the modules of one ComponentTypeNode from the ICMStore and adds a
 * ModuleNode for each of them. A module that arrives with a null or empty component list gets a
 * ComponentPhantomNode child. Load failures are added as a ProblemNode. The type node's own
 * phantom nodes are then removed. The viewer is refreshed on the UI thread only when the type node
 * had or now has leaves.
 */
package com.calravio.fourglcm.ui.views;

import com.calravio.fourglcm.core.model.IModule;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.ui.views.model.ComponentPhantomNode;
import com.calravio.fourglcm.ui.views.model.ComponentTypeNode;
import com.calravio.fourglcm.ui.views.model.ModuleNode;
import com.calravio.fourglcm.ui.views.model.ProblemNode;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public class CMViewerDynamicModuleProvider extends Job
{
	private static final String LOADING = "Loading ..."; //$NON-NLS-1$

	private CMViewer viewer = null;
	private ICMStore m_cmStore = null;
	private ComponentTypeNode m_componentTypeNode = null;
	
	public CMViewerDynamicModuleProvider(CMViewer viewer, ICMStore a_cmStore, ComponentTypeNode componentTypeNode)
	{
		super(Messages.getString("CMViewerComponentProvider.LoadingCMInformation"));//$NON-NLS-1$

		setViewer(viewer);
		m_cmStore = a_cmStore;
		setComponentTypeNode(componentTypeNode);
	}

	protected IStatus run(IProgressMonitor monitor)
	{
		monitor.beginTask(LOADING, 2);
		
		// Counted before loading, so it can be compared with the count after loading.
		int iSizeBefore = m_componentTypeNode.getLeafs().size();
	
		try
		{
			List dynamicModules = m_cmStore.getModules(m_componentTypeNode.getComponentType());
			monitor.worked(1);

			if(dynamicModules!=null)
			{
				for(int i=0;i<dynamicModules.size();i++)
				{
					IModule module = (IModule)dynamicModules.get(i);
					ModuleNode node = new ModuleNode(module);
					m_componentTypeNode.add(node);
					
					// A phantom child means an empty module still shows a "Retrieving
					// information..." entry.
					if (module.getComponents() == null || module.getComponents().size() == 0)
					{
						node.add(new ComponentPhantomNode("Phantom", "Retrieving information...")); //$NON-NLS-1$
					}
				}
			}
		}
		catch (Exception e)
		{
			ProblemNode problemNode = new ProblemNode(Messages.getString("CMViewerComponentProvider.FailureRetrieving"), e.getMessage());//$NON-NLS-1$
			m_componentTypeNode.add(problemNode);
		}

		m_componentTypeNode.removePhantomNodes();
		monitor.done();

		// Check to see if both lists are empty because if they are, we have no reason to
		// update the tree viewer
		int iSizeAfter = m_componentTypeNode.getLeafs().size();
		
		// For example, 0 leaves before and 0 after skips the UI update. 0 before and 3 after, or 2
		// before and 0 after, both run it.
		if (iSizeAfter != 0 || iSizeBefore != 0)
		{
			CMViewerProviderUpdater updater = new CMViewerProviderUpdater(getViewer(), m_componentTypeNode);
			Display.getDefault().syncExec(updater);
		}

		// Returns OK even when a ProblemNode was added for a failure.
		return new Status(IStatus.OK,"com.calravio.fourglstudio.ui", IStatus.OK, "", null);//$NON-NLS-1$
	}

	private void setComponentTypeNode(ComponentTypeNode componentTypeNode)
	{
		m_componentTypeNode = componentTypeNode;
	}

	private CMViewer getViewer()
	{
		return this.viewer;
	}

	private void setViewer(CMViewer viewer)
	{
		this.viewer = viewer;
	}
}
