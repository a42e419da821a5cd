/*
 * Builds the tree model that the CM viewer shows for one project, as an Eclipse background job.
 * getTree asks CMFactory for a CM store for the project. It then builds either a quick placeholder
 * tree (a server node with one loading child) or the full tree of server, packages, component
 * types, and modules or components. Failures become trees holding a problem node instead of
 * propagating. run builds the full tree off the UI thread and hands it to a
 * CMViewerProviderUpdater, which runs synchronously on the display thread.
 */
package com.calravio.fourglcm.ui.views;

import com.calravio.fourglcm.core.model.ApplicationServer;
import com.calravio.fourglcm.core.model.Component;
import com.calravio.fourglcm.core.model.IApplicationServer;
import com.calravio.fourglcm.core.model.IComponent;
import com.calravio.fourglcm.core.model.IComponentType;
import com.calravio.fourglcm.core.model.IModule;
import com.calravio.fourglcm.core.model.IPackage;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglcm.ui.views.model.ComponentPhantomNode;
import com.calravio.fourglcm.ui.views.model.ComponentTypeNode;
import com.calravio.fourglcm.ui.views.model.ContainerPhantomNode;
import com.calravio.fourglcm.ui.views.model.ModuleNode;
import com.calravio.fourglcm.ui.views.model.PackageNode;
import com.calravio.fourglcm.ui.views.model.ProblemNode;
import com.calravio.fourglcm.ui.views.model.RootNode;
import com.calravio.fourglcm.ui.views.model.ServerNode;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public class CMViewerProvider extends Job
{
	private CMViewer m_viewer = null;
	private IProject m_project = null;
	
	public CMViewerProvider(CMViewer viewer, IProject project)
	{
		super(Messages.getString("CMViewerProvider.LoadingCMInformation")); //$NON-NLS-1$
		m_viewer = viewer;
		m_project = project;
	}
	
	public IProject getProject()
	{
		return m_project;
	}
	

	
	/**
	 * Passes a null monitor; the busy-indicator branch of getTree never uses it.
	 */
	public RootNode getTreeBusyLoading()
	{
		return getTree(true, null);
	}
	
	/**
	 * Shared shape of the error trees: root, then an inactive server node, then one problem node
	 * with the problem text and a suggested solution (empty when there is none).
	 */
	private RootNode getProblemNode(IApplicationServer server, String problemDesc, String solutionDesc)
	{
		RootNode root = new RootNode();
		ServerNode inactiveServer = new ServerNode(server);
		inactiveServer.setActive(false);
		ProblemNode problem = new ProblemNode(problemDesc, 
											  solutionDesc);
		inactiveServer.add(problem);
		root.add(inactiveServer);
		return root;
	}
	
	private RootNode getNoActiveProjectNode()
	{
		try
		{
			RootNode root = new RootNode();
			ProblemNode problem = new ProblemNode(Messages.getString("CMViewerProvider.ActiveProjectNotFound"),  //$NON-NLS-1$
												  Messages.getString("CMViewerProvider.NoProjectSelected")); //$NON-NLS-1$
			root.add(problem);
			return root;
		}
		catch (Exception e)
		{
			// Yields null instead of a tree if building the nodes throws, so getTree can return
			// null on this path.
			return null;
		}
	}
	
	private RootNode getUncontrolledProjectNode()
	{
		IApplicationServer server = new ApplicationServer(getProject(), Messages.getString("CMViewerProvider.Server"), "");			 //$NON-NLS-1$ //$NON-NLS-2$
		return getProblemNode(server, 
							  Messages.getString("CMViewerProvider.Project") + getProject().getName() + Messages.getString("CMViewerProvider.IsNotController"), //$NON-NLS-1$ //$NON-NLS-2$
		  				      ""); //$NON-NLS-1$
	}
	
	private RootNode getFailureRetrievingInformation()
	{
		IApplicationServer server = new ApplicationServer(getProject(), Messages.getString("CMViewerProvider.Server"), "");			 //$NON-NLS-1$ //$NON-NLS-2$
		return getProblemNode(server, 
							  Messages.getString("CMViewerProvider.FailureRetrievingPackages"), ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private RootNode getExceptionOccurredNode(Exception e)
	{
		return getExceptionOccurredNode(null, e);
	}
	
	/**
	 * When a store exists, its server's name labels the error; otherwise the generic localized
	 * server label is used, as for a failure inside createCMStore.
	 */
	private RootNode getExceptionOccurredNode(ICMStore cmProvider, Exception e)
	{
		String serverName = Messages.getString("CMViewerProvider.Server"); //$NON-NLS-1$
		if (cmProvider != null)
		{
			serverName = cmProvider.getApplicationServer().getName();
		}
		IApplicationServer server = new ApplicationServer(getProject(), serverName, "");			 //$NON-NLS-1$
		String hint = ""; //$NON-NLS-1$
		// The hint is added only when the exception message equals this localized text, ignoring
		// case; a null message never matches.
		if (Messages.getString("base vrc not found").equalsIgnoreCase(e.getMessage())) //$NON-NLS-1$
		{
			hint = Messages.getString("CMViewerProvider.CheckProjectServer"); //$NON-NLS-1$
		}
		return getProblemNode(server, 
							  e.getMessage(), hint);
	}
		
		
	/**
	 * The outcomes are: no project gives the no-active-project tree; a throwing createCMStore
	 * gives an exception tree without a server name; a null store gives the uncontrolled-project
	 * tree; an exception while building gives an exception tree named after the store's server.
	 */
	private RootNode getTree(boolean busyIndicator, IProgressMonitor monitor)
	{
		ICMStore l_cmStore = null;
		RootNode root = new RootNode();
		
		if (getProject() != null)
		{
			try
			{
				l_cmStore = CMFactory.createCMStore(getProject());
			}
			catch (Exception e)
			{
				return getExceptionOccurredNode(e);
			}
			
			try
			{
				if (l_cmStore != null)
				{
					if (busyIndicator)
					{
						root = getBusyIndicatorNode(l_cmStore);
					}
					else
					{
						root = getFullTree(monitor, l_cmStore);
					}
				}
				else
				{	
					root = getUncontrolledProjectNode();
				}
			}
			catch (Exception e)
			{
				root = getExceptionOccurredNode(l_cmStore, e);
			}
		}
		else
		{
			root = getNoActiveProjectNode();
		}
		
		return root;
	}
	
	
	/**
	 * Progress counts one unit per package, so 3 packages give beginTask(..., 3) and three
	 * worked(1) calls. A null or empty package list yields the failure-retrieving tree. An
	 * exception anywhere replaces the partial tree with an exception tree.
	 */
	private RootNode getFullTree(IProgressMonitor monitor, ICMStore a_cmStore)	
	{
		RootNode root = new RootNode();
		
		try
		{
			List packages = a_cmStore.getPackagesAndModules(true);
			if ((packages != null) && (packages.size() > 0))
			{
				ServerNode server = new ServerNode(a_cmStore.getApplicationServer());   
				server.setViewer(m_viewer);				
				root.add(server);
			
				monitor.beginTask(Messages.getString("CMViewerProvider.LoadingCMInformation"), packages.size()); //$NON-NLS-1$
			
				for (int i=0; i < packages.size(); i++)
				{
					IPackage pack = (IPackage) packages.get(i);
					
					PackageNode packNode = new PackageNode(pack);
					server.add(packNode);
				
					List compTypes = a_cmStore.getComponentTypes(pack);
					if (compTypes != null)
					{
						for (int j = 0; j < compTypes.size(); j++)
						{
							IComponentType compType = (IComponentType) compTypes.get(j);
							ComponentTypeNode compTypeNode = new ComponentTypeNode(compType);
							// Only a type named exactly "label", compared case-sensitively, gets
							// the flip flag set.
							if (compType.getName().equals("label")) //$NON-NLS-1$
							{
								compTypeNode.setFlipLeafCodeAndDesc(true);
							}
							packNode.add(compTypeNode);
						
							if (compType.supportsModules())
							{
								List modules = a_cmStore.getModules(compType);
							
								if ((modules != null) && (modules.size() > 0))
								{
									for (int k = 0; k < modules.size(); k++)
									{
										IModule module = (IModule) modules.get(k);
										ModuleNode moduleNode = new ModuleNode(module);
										compTypeNode.add(moduleNode);
										//add phantom node to get expansion arrow to display (which allows for getResolvedcomponents to not be passed null later)
										//put it any added nodes that contain phantom, when finally irrelevant (refresh or getResolvedcomponents given results) then just remove phantom
										module.removeComponents();
										// The module's components are cleared just before this
										// check; a module whose list is then null or empty gets
										// the placeholder child.
										if ((module != null) && ((module.getComponents() == null) || 
																 (module.getComponents().size() == 0)))
										{
											ComponentPhantomNode phantomNode = new ComponentPhantomNode("Phantom", "Retrieving information ..."); //$NON-NLS-1$ //$NON-NLS-2$
											moduleNode.add(phantomNode);
										}
									}
								}
								else
								{
									// A module-supporting type with no modules is left out. Its
									// package is dropped only when this is the last type in the
									// list and no containers remain. For example, a package whose
									// two types both lack modules is removed at j == 1.
									packNode.remove(compTypeNode);
									if ((j == compTypes.size() - 1) && (packNode.getContainers().size() <= 0))
									{
										server.remove(packNode);
									}
								}
							}
							else
							{
								// For types without modules, modules and components are cleared.
								// If the component list is then null or empty, one placeholder
								// component is added, and the loop below turns it into a phantom
								// node.
								compType.removeModules();
								compType.removeComponents();
								
								//add phantom node to get expansion arrow to display (which allows for getResolvedcomponents to not be passed null later)
									//put it any added nodes that contain phantom, when finally irrelevant (refresh or getResolvedcomponents given results) then just remove phantom
									if ((compType != null) && ((compType.getComponents() == null) || 
															   (compType.getComponents().size() == 0)))
									{
										Component component = new Component("Phantom", "Retrieving information ..."); //$NON-NLS-1$ //$NON-NLS-2$
										compType.addComponent(component);
									}								
								
								List components = compType.getComponents();
								if (components != null)
								{
									for (int l = 0; l < components.size(); l++)
									{
										IComponent component = (IComponent) components.get(l); 
										ComponentPhantomNode phantomNode = new ComponentPhantomNode(component.getName(), component.getDescription());
										compTypeNode.add(phantomNode);
									}
								}
							}
						}
					}
					monitor.worked(1);
				}
			}
			else
			{
				root = getFailureRetrievingInformation();
			}
		}
		catch (Exception e)
		{
			root = getExceptionOccurredNode(a_cmStore, e);
		}

		// Reached after success, an empty result or a caught exception. The monitor is non-null
		// here because only run takes this path, passing its job monitor.
		monitor.done();
	
		return root;
	}
	
	private RootNode getBusyIndicatorNode(ICMStore cmStore)
	{
		RootNode root = new RootNode();
		
		ServerNode server = new ServerNode(cmStore.getApplicationServer());
		root.add(server);
		
		ContainerPhantomNode status = new ContainerPhantomNode(Messages.getString("CMViewerProvider.LoadingInformationIndicator"), //$NON-NLS-1$
															   ""); //$NON-NLS-1$
		server.add(status);
		
		return root;
	}
	

	/**
	 * syncExec blocks this worker thread until the updater has installed the tree on the UI
	 * thread, where SWT widgets must be touched. OK is returned in every case, since failures show
	 * up as problem nodes in the tree.
	 */
	protected IStatus run(IProgressMonitor monitor)
	{
		RootNode root = getTree(false, monitor);
		
		CMViewerProviderUpdater updater = new CMViewerProviderUpdater(m_viewer, m_project, root);    
		Display.getDefault().syncExec(updater);
		
		return new Status(IStatus.OK, "com.calravio.fourglstudio.ui", IStatus.OK, "", null); //$NON-NLS-1$ //$NON-NLS-2$
	} 
}
