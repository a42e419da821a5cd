/*
 * Shows a tree of administration menus and software applications in a workbench view and lets the
 * user create, inspect, delete and refresh applications. createPartControl builds the viewer on
 * AdminContentProvider and then wires filters, actions, menus and listeners. Menu nodes
 * (AdminMenu) are filled lazily: expanding, double-clicking, Properties and New Application all
 * route through handleDoubleClick, which asks the server for the application list and adds one
 * SwApplication per returned Application element. Deleting sends a request through
 * MaintainApplication and removes the node only when the response has no fault; faults are logged
 * and shown by logAndViewError.
 */
package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.internal.ui.MaintainApplication;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.ApplicationDialog;
import com.calravio.projectserver.ui.internal.ListSoftwareApplication;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdministratorView extends ViewPart {

	/**
	 * Created in createPartControl, so it is null before the view's controls exist; also returned
	 * by getViewer.
	 */
	public TreeViewer viewer;
	private DrillDownAdapter drillDownAdapter;
	private Action newApplicationAction;
	private Action deleteAction;
	private Action propertiesAction;
	private Action refreshAction;
	private Action doubleClickAction;
	
	/**
	 * Holds the most recently created SwApplication; addNewBusinessObject and each loop pass of
	 * listBusinessObject overwrite it.
	 */
	public SwApplication swApp;
	public AdminMenu admMenu;
	
	/**
	 * Kept so its initialize() result can be set as input again by refreshContent and its
	 * invisible root searched by addNewBusinessObject.
	 */
	private AdminContentProvider adminCP;

	protected AdminMenu root;

	/**
	 * Created by createFilters and added to the viewer in createPartControl, so PhantomItem nodes
	 * never show in this tree.
	 */
	protected ViewerFilter phantomFilter;
	
	/**
	 * The AdministratorView constructor.
	 */
	public AdministratorView() {

	}

	/**
	 * Implementation of the <code>IWorkbenchPart</code> method
	 * <code>createPartControl</code> Creates the SWT contorols for this
	 * workbench part, plus the Action instances used by the plugin.
	 * 
	 * @param theParent
	 *            the parent for the control
	 */
	public void createPartControl(Composite theParent) {
		// SWT.MULTI permits several selected rows, but every action in this view uses only the
		// first selected element.
		viewer = new TreeViewer(theParent, (SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL));
		
		// Supplies the drill-down navigation actions (go into, back, home) added to both the
		// context menu and the toolbar.
		drillDownAdapter = new DrillDownAdapter(viewer);

		adminCP = new AdminContentProvider();
		viewer.setContentProvider(adminCP);
		viewer.setLabelProvider(new AdminLabelProvider());
		viewer.setSorter(new NameSorter());
		// The tree model comes from initialize(); the same call is repeated by refreshContent.
		viewer.setInput(adminCP.initialize());
		
		// Actions must exist before createMenus, hookDoubleClickAction and contributeToActionBars
		// reference them, so this order has to be kept.
		createFilters();
		createActions();
		createMenus();
		hookDoubleClickAction();
		contributeToActionBars();

		// Adding a filter makes JFace refresh the viewer, so phantom nodes already in the input
		// disappear at once.
		viewer.addFilter(phantomFilter);
		
		/*
		 * Added to customize the expand node behaviour, ie. to list the BOs
		 * added by now.
		 */
		viewer.addTreeListener(new ITreeViewerListener() {
			public void treeCollapsed(TreeExpansionEvent event) {
			}

			public void treeExpanded(TreeExpansionEvent event) {
				Object element = event.getElement();
				handleDoubleClick(element);
			}
		});
		
		// Registers the help context id on the parent composite so workbench help requests in this
		// view resolve to that id.
		if (theParent!=null)
		{
			IWorkbench wb=PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs =wb.getHelpSystem();
			hs.setHelp(theParent, "com.calravio.fourglstudio.help.AdministratorView");
		}
	}

	/**
	 * Creates the view filters used by the Administrator view.
	 */
	private void createFilters() {
		
		/**
		 * add a phantom filter to remove the PhantomItems from the Administrator view
		 */
		phantomFilter = new PhantomFilter();
		
	}

	/**
	 * setRemoveAllWhenShown empties the menu before each display and the listener refills it
	 * through fillContextMenu, so the context menu is rebuilt every time it opens;
	 * registerContextMenu lets extensions contribute into it.
	 */
	private void createMenus() {
		// Create menu manager.
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});

		// Create menu.
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);

		// Register menu for extension.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(newApplicationAction);
		manager.add(new Separator());
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(newApplicationAction);
		manager.add(propertiesAction);
		manager.add(new Separator());
		manager.add(deleteAction);
		drillDownAdapter.addNavigationActions(manager);
		// Other plug-ins can contribute there actions here
		manager.add(new Separator("additions"));
	}

	/**
	 * Refresh is offered only here on the toolbar, not in the context menu or pull-down.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(newApplicationAction);
		manager.add(new Separator());
		manager.add(deleteAction);
		manager.add(new Separator());
		manager.add(refreshAction);
		manager.add(new Separator());
		drillDownAdapter.addNavigationActions(manager);
	}

	private void createActions() {
		createNewApplicationAction();
		createDeleteAction();
		createPropertiesAction();
		createDoubleClickAction();
		createRefreshAction();
	} // createActions

	/**
	 * When a menu node is selected it is first populated or toggled through handleDoubleClick; the
	 * dialog opens whatever is selected.
	 */
	private void createNewApplicationAction() {
		newApplicationAction = new Action() {
			public void run() {
				ISelection selection = viewer.getSelection();
				// A TreeViewer selection is always structured; getFirstElement yields null when
				// nothing is selected, which the instanceof test rejects.
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				if (obj != null && obj instanceof AdminMenu) {
					handleDoubleClick(obj);
				}			
				ApplicationDialog newAppDialog = new ApplicationDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell());
				newAppDialog.open();
			}
		};
		newApplicationAction.setText("New Application");
		newApplicationAction.setToolTipText("New Application");
		newApplicationAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("tools_add.gif"));
		newApplicationAction.setEnabled(true);
	}

	private void createDeleteAction() {

		// No enablement rule is set; deleteSelectedItem itself ignores an empty selection and menu
		// nodes.
		deleteAction = new Action() {
			public void run() {
				deleteSelectedItem();
			}
		};

		deleteAction.setText("Delete");
		deleteAction.setToolTipText("Delete selected item");
		deleteAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("delete.gif"));
	} // createDeleteAction

	private void createPropertiesAction() {
		propertiesAction = new Action() {
			public void run() {
				ISelection selection = viewer.getSelection();
				// Any first element, including null, is passed on; handleDoubleClick acts only on
				// AdminMenu and SwApplication.
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				handleDoubleClick(obj);

			}
		};
		propertiesAction.setText("Properties");
		propertiesAction.setToolTipText("Properties");
		propertiesAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
	} // createPropertiesAction

	private void createDoubleClickAction() {
		doubleClickAction = new Action() {
			public void run() {
				// Reads the viewer's current selection rather than the double-click event, so it
				// behaves exactly like Properties.
				ISelection selection = viewer.getSelection();
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				handleDoubleClick(obj);
			}
		};
	} // createDoubleClickAction

	private void createRefreshAction() {
		refreshAction = new Action() {
			public void run() {
				refreshContent();
			}
		};
		// Only a tooltip and image are set, so the toolbar button shows no text.
		refreshAction.setToolTipText("Refresh contents");
		refreshAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("refresh.gif"));
	}

	/**
	 * This methods deletes the selected Application on the server and, on success, removes it
	 * from the Administrator Viewer
	 */
	private void deleteSelectedItem() {
		ISelection selection = viewer.getSelection();
		// Only the first selected element is deleted; after the null and AdminMenu checks any
		// remaining element is treated as an SwApplication.
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj == null || obj instanceof AdminMenu) {
			return;
		}
		// Asks for confirmation using the node's toString as the application name; answering No
		// leaves server and tree untouched.
		if (!MessageDialog.openQuestion(new Shell(), "Delete Application", "This will delete the Application "
				+ obj.toString() + ". \n" + "Are you sure ?")) {
			return;
		}
		// The request is built from the DeleteApplication.xml template with action type "delete"
		// and the application name, then sent by execute.
		MaintainApplication deleteApp = new MaintainApplication("DeleteApplication.xml");
		deleteApp.setApplicationActionType("delete");
		deleteApp.setApplicationName(obj.toString());
		ResponseMessage rspMessage = deleteApp.execute("Delete");
		// On a fault the node stays in the tree; only a successful response removes it from its
		// parent menu.
		if (rspMessage.hasFault()) {
			logAndViewError(rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
		} else {
			AdminMenu projectNode = ((SwApplication) obj).getParent();
			projectNode.removeChild((SwApplication) obj);
		}
		// Refresh runs in both branches so the tree shows the removal when it happened.
		viewer.refresh();
	} // deleteSelectedItem

	/**
	 * Log the error and present a message dialog
	 * 
	 * @param aMessage
	 * @param anException
	 */
	private void logAndViewError(String aMessage, Throwable anException) {
		// Details go to the plug-in log with code 4, while the dialog shows a fixed
		// connection-failure text pointing to that log.
		IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.wizards", 4, aMessage, anException);
		FourglstudioUiPlugin.log(status);
		FourglstudioUiPlugin.viewErrorMessageDialog ("Error in ERP LN Studio Administrator Viewer",
				"Failed to connect with Server. Check runtime workspace log for details.", status);

	} // logAndViewError

	/**
	 * Only AdminMenu nodes can report children; every other object, including null, gives false.
	 */
	public boolean hasChildren(Object parent) {
		if (parent instanceof AdminMenu) {
			return ((AdminMenu) parent).hasChildren();
		}
		return false;
	}

	/**
	 * No methods are overridden, so ViewerSorter's default ordering by label text applies.
	 */
	class NameSorter extends ViewerSorter {
	}

	/**
	 * Add the software application to the folders node business object (used by a wizard when a component is created)
	 * 
	 * @param menuItemName
	 * @param taskName
	 */
	public void addNewBusinessObject(String menuItemName, String taskName) {
		swApp = new SwApplication(taskName);

		AdminMenu rootNode = adminCP.getInvisibleRoot();
		// menuItemName must name an existing AdminMenu in the tree; getProjectFromTree returns
		// null when nothing matches.
		AdminMenu menuItem = getProjectFromTree(rootNode, menuItemName);

		// Check if this type of business object is already present
		if (!menuItem.hasChildren()) {
			// Not present, Fill up the FolderNode
			String businessObject = menuItem.getBusinessObject();
			// In this branch the SwApplication built above is not added; listBusinessObject
			// overwrites swApp with each listed application, so the last one listed is what gets
			// revealed and selected below.
			listBusinessObject(menuItem, businessObject);

		} else {
			menuItem.addChild(swApp);
		}

		// Level 0 expands only the ancestors, making the new node visible without opening it.
		viewer.expandToLevel(swApp, 0);
		Object[] objNewTask = new Object[] { swApp };
		viewer.setSelection(new StructuredSelection(objNewTask), true);
		viewer.refresh(true);

	}

	/**
	 * Get the node to the passed Project
	 * 
	 * @param rootNode
	 * @param parentProject
	 * @return
	 */
	public AdminMenu getProjectFromTree(AdminMenu rootNode, String parentProject) {
		// Depth-first: a menu's children are searched before its own name is compared, so a nested
		// menu named parentProject wins over an ancestor with the same name; matching uses
		// toString equality and the found node is revealed.
		SwTreeObject[] treeObj = rootNode.getChildren();
		for (int i = 0; i < treeObj.length; i++) {
			if (treeObj[i] instanceof AdminMenu) {
				if (hasChildren(treeObj[i])) {
					AdminMenu spProject = getProjectFromTree((AdminMenu) treeObj[i], parentProject);
					if (null != spProject) {
						return spProject;
					}
				}
				if (treeObj[i].toString().equals(parentProject)) {
					AdminMenu treeObject = (AdminMenu) treeObj[i];
					viewer.expandToLevel(treeObject, 0);
					return treeObject;
				}
			}
		}

		return null;
	}

	/**
	 * Refresh the tree contents
	 */
	public void refreshContent() {		
		// Replaces the viewer input with a fresh initialize() result and refreshes all labels.
		viewer.setInput(adminCP.initialize());
		viewer.refresh(true);		
	}

	/**
	 * Handles the expansion function Calls the list<BO> method as needed
	 * 
	 * @param obj
	 */
	private void handleDoubleClick(Object obj) {

		if (obj instanceof AdminMenu) {

			AdminMenu menuItem = (AdminMenu) obj;
			// A menu with exactly one child is filled from the server; with zero or two or more
			// children its expansion is toggled by one level, e.g. an expanded menu of three
			// children collapses.
			if (menuItem.getChildren().length == 1) {
				// This is only the child expanded node. No need to expand this
				// now
				String businessObject = menuItem.getBusinessObject();
				listBusinessObject(menuItem, businessObject);
			} else {
				if (viewer.getExpandedState(menuItem)) {
					viewer.collapseToLevel(menuItem, 1);
				} else {
					viewer.expandToLevel(menuItem, 1);
				}
			}
		} else if (obj instanceof SwApplication) {
			// An application node opens ApplicationDialog with that application's name; anything
			// else, including null, is ignored.
			ApplicationDialog newAppDialog = new ApplicationDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), obj.toString());
			newAppDialog.open();
		}

	} // handleDoubleClick

	/**
	 * Builds the tree hierarchy for the business objects of the given menu item
	 * 
	 * @param aMenuItem
	 * @param aBusinessObject
	 */
	private void listBusinessObject(AdminMenu aMenuItem, String aBusinessObject) {

		// Only the "Application" business object (case-insensitive) is handled; any other value
		// adds nothing.
		if (aBusinessObject.equalsIgnoreCase("Application")) {
			ResponseMessage listApp = listApplication();
			Document docApplications = listApp.getResponseMessageDataAreaAsDocument();
			NodeList swAppNodeList = docApplications.getElementsByTagName("Application");
			for (int i = 0; i < swAppNodeList.getLength(); i++) {
				Element devElement = (Element) swAppNodeList.item(i);
				// The node label is the text of the first name element inside each Application
				// element, e.g. an Application containing a name element with text Sales becomes
				// node "Sales".
				Node node = devElement.getElementsByTagName("name").item(0).getFirstChild();
				swApp = new SwApplication(node.getNodeValue());
				aMenuItem.addChild(swApp);
				// Each new node is revealed and the whole viewer refreshed inside the loop, once
				// per listed application.
				viewer.expandToLevel(swApp, 0);
				viewer.refresh(true);
			}
		}

	}

	/**
	 * Lists all the applications from the backend server
	 * 
	 * @return
	 */
	private ResponseMessage listApplication() {
		ResponseMessage rspMessage = null;
		ListSoftwareApplication list = new ListSoftwareApplication();

		rspMessage = list.execute();
		// The response is returned even after a fault has been logged and shown, so the caller
		// still reads its data area.
		if (rspMessage.hasFault()) {
			logAndViewError(rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
		}
		return rspMessage;
	} // listApplication

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// The event itself is not used; doubleClickAction reads the current selection.
				doubleClickAction.run();
			}
		});
	} // hookDoubleClickAction

	protected void hookListeners() {
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public void setFocus() {
	}

}
