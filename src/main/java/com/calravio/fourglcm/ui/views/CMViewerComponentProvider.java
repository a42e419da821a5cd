/*
 * Background job that fills a ComponentContainerNode with the components the ICMStore returns for
 * its container, adding one ComponentNode per component. Each new node checks its nearest
 * ComponentTypeNode ancestor to decide whether its name and description are swapped. A load
 * failure becomes a ProblemNode child instead. Phantom placeholders are then removed, and the
 * viewer update is run on the UI thread. The job returns an OK status in every case.
 */
package com.calravio.fourglcm.ui.views;

import com.calravio.fourglcm.core.model.IComponent;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.ui.views.model.ComponentContainerNode;
import com.calravio.fourglcm.ui.views.model.ComponentNode;
import com.calravio.fourglcm.ui.views.model.ComponentTypeNode;
import com.calravio.fourglcm.ui.views.model.ContainerNode;
import com.calravio.fourglcm.ui.views.model.ProblemNode;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public class CMViewerComponentProvider extends Job
{
	private static final String LOADING = "Loading ..."; //$NON-NLS-1$

	private CMViewer viewer = null;
	private ICMStore m_cmStore = null;
	private ComponentContainerNode componentContainerNode = null;

	public CMViewerComponentProvider(CMViewer viewer, ICMStore a_cmStore, ComponentContainerNode componentContainerNode)
	{
		super(Messages.getString("CMViewerComponentProvider.LoadingCMInformation"));//$NON-NLS-1$

		setViewer(viewer);
		m_cmStore = a_cmStore;
		setComponentContainerNode(componentContainerNode);
	}

	protected IStatus run(IProgressMonitor monitor)
	{
		// Two work units are declared, but only one is reported before done() is called.
		monitor.beginTask(LOADING, 2);
		try
		{
			List components = m_cmStore.getComponents(getComponentContainerNode().getComponentContainer());
			monitor.worked(1);

			if(components!=null)
			{
				for(int i=0;i<components.size();i++)
				{
					IComponent component = (IComponent)components.get(i);
					ComponentNode node = new ComponentNode(component);
					getComponentContainerNode().add(node);

					// Walks up from the new node's parent to the nearest ComponentTypeNode. If no
					// such ancestor exists, the loop ends at null and the name is left as is.
					ContainerNode parent = node.getParent();
					while(parent!=null && parent instanceof ComponentTypeNode==false)
					{
						parent = parent.getParent();
					}
					if(parent!=null && ((ComponentTypeNode)parent).isFlipLeafCodeAndDesc())
					{
						node.flipNameAndDesc();
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception, including one thrown partway through the loop, leaves the nodes
			// already added in place. A ProblemNode carrying the exception message is appended
			// after them.
			ProblemNode problemNode = new ProblemNode(Messages.getString("CMViewerComponentProvider.FailureRetrieving"), e.getMessage());//$NON-NLS-1$
			getComponentContainerNode().add(problemNode);
		}

		// Runs after both success and failure, so the placeholder never stays next to loaded or
		// problem nodes.
		getComponentContainerNode().removePhantomNodes();

		monitor.done();

		CMViewerProviderUpdater updater = new CMViewerProviderUpdater(getViewer(), getComponentContainerNode());
		// syncExec blocks this job thread until the updater has finished on the UI thread.
		Display.getDefault().syncExec(updater);

		return new Status(IStatus.OK,"com.calravio.fourglstudio.ui", IStatus.OK, "", null);//$NON-NLS-1$
	}

	private ComponentContainerNode getComponentContainerNode()
	{
		return this.componentContainerNode;
	}

	private void setComponentContainerNode(ComponentContainerNode componentContainerNode)
	{
		this.componentContainerNode = componentContainerNode;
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
