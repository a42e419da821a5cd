package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglstudio.core.bseruntime.VSCWarning;
import com.calravio.fourglstudio.help.IContextID;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.ViewPart;

/**
 * The view of the warnings of the component verification (VSC): a table of the markers of type
 * {@link VSCWarning#MARKER_TYPE} in the workspace, which follows marker changes.
 * <p>
 * A {@link VscViewFilter}, set in the {@link VSCFilterDialog} ("Filters..."), can limit the table
 * to some priority levels, to blocking warnings, to warnings not accepted, and to the project or
 * the resource selected in the workbench (Activity Explorer or editor). A double-click opens the
 * {@link VSCMarkerDetails} of the warning, where it can be accepted or un-accepted; "Go to File"
 * opens the component file at the warning.
 */
public class VSCMarkerView extends ViewPart {

	private static final String TASK_EXPLORER_ID = "com.calravio.fourglstudio.ui.views.TaskExplorer";

	// The VSC priority levels, as the marker's IMarker.PRIORITY keeps them.
	private static final int PRIORITY_HIGH = 1;
	private static final int PRIORITY_NORMAL = 2;
	private static final int PRIORITY_SUSPICIOUS = 3;
	private static final int PRIORITY_LOW = 4;

	// The columns of the table.
	private static final int COLUMN_MESSAGE = 0;
	private static final int COLUMN_RESOURCE = 1;
	private static final int COLUMN_PROJECT = 2;
	private static final int COLUMN_PRIORITY = 3;
	private static final int COLUMN_BLOCKING = 4;
	private static final int COLUMN_ACCEPTED = 5;
	private static final String[] COLUMN_TITLES = { "Message", "Resource", "Project", "Priority", "Blocking", "Accepted" };
	private static final int[] COLUMN_WIDTHS = { 400, 150, 120, 90, 70, 70 };

	/**
	 * Which VSC warnings the view shows. The {@link VSCFilterDialog} reads and sets the fields; when
	 * the filter is not enabled every warning is shown.
	 */
	public static class VscViewFilter {

		/** Whether the filter applies at all. */
		public boolean enabled = false;
		/** Show the warnings of level High (1). */
		public boolean level_high = true;
		/** Show the warnings of level Normal (2). */
		public boolean level_normal = true;
		/** Show the warnings of level Suspicious (3). */
		public boolean level_suspicious = true;
		/** Show the warnings of level Low (4). */
		public boolean level_low = true;
		/** Show only the blocking warnings. */
		public boolean status_blocking = false;
		/** Leave out the accepted warnings. */
		public boolean status_exclude_accepted = false;
		/** 0: on any resource, 1: on any resource of the project (activity) of the selected resource, 2: on the selected resource only. */
		public int resource = 0;

		/**
		 * Whether a VSC marker passes the filter. A warning without one of the four levels passes
		 * the level check. The resource scopes 1 and 2 pass nothing while no resource is selected.
		 *
		 * @param marker a marker of type {@link VSCWarning#MARKER_TYPE}
		 * @param selectedResource the resource selected in the workbench, or <code>null</code>
		 * @return <code>true</code> if the view shows the marker
		 */
		public boolean select(IMarker marker, IResource selectedResource) {
			if (!enabled) {
				return true;
			}
			VSCWarning warning = new VSCWarning(marker);

			switch (warning.int_priority) {
			case PRIORITY_HIGH:
				if (!level_high) {
					return false;
				}
				break;
			case PRIORITY_NORMAL:
				if (!level_normal) {
					return false;
				}
				break;
			case PRIORITY_SUSPICIOUS:
				if (!level_suspicious) {
					return false;
				}
				break;
			case PRIORITY_LOW:
				if (!level_low) {
					return false;
				}
				break;
			default:
				break;
			}

			if (status_blocking && !warning.blocking) {
				return false;
			}
			if (status_exclude_accepted && warning.accepted) {
				return false;
			}

			IResource markerResource = marker.getResource();
			if (resource == 1) {
				return selectedResource != null && selectedResource.getProject() != null
						&& selectedResource.getProject().equals(markerResource.getProject());
			}
			if (resource == 2) {
				return selectedResource != null && selectedResource.equals(markerResource);
			}
			return true;
		}
	}

	/** The table of the VSC markers. */
	public TableViewer viewer;

	private VscViewFilter m_filter = new VscViewFilter();
	private IResource m_selectedResource;
	private int m_markerCount;

	private Action filtersAction;
	private Action detailsAction;
	private Action openFileAction;

	private IResourceChangeListener m_markerListener;
	private ISelectionListener m_selectionListener;

	/**
	 * The VSCMarkerView constructor.
	 */
	public VSCMarkerView() {

	}

	/**
	 * Creates the table of the VSC markers, its actions, and the listeners on marker changes and on
	 * the workbench selection.
	 *
	 * @param theParent
	 *            the parent for the control
	 */
	public void createPartControl(Composite theParent) {
		viewer = new TableViewer(theParent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		createColumns();

		viewer.setContentProvider(new MarkerContentProvider());
		viewer.setLabelProvider(new MarkerLabelProvider());
		viewer.setComparator(new MarkerComparator());
		viewer.addFilter(new ViewerFilter() {
			public boolean select(Viewer aViewer, Object parentElement, Object element) {
				return m_filter.select((IMarker) element, m_selectedResource);
			}
		});

		m_selectedResource = findInitialSelectedResource();
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		getSite().setSelectionProvider(viewer);

		createActions();
		createMenus();
		hookDoubleClickAction();
		contributeToActionBars();
		hookListeners();
		updateStatus();

		if (theParent != null) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(theParent, IContextID.VSC_MARKER_VIEW);
		}
	}

	private void createColumns() {
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for (int i = 0; i < COLUMN_TITLES.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(COLUMN_TITLES[i]);
			column.setWidth(COLUMN_WIDTHS[i]);
		}
	}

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
		manager.add(filtersAction);
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(detailsAction);
		manager.add(openFileAction);
		manager.add(new Separator());
		manager.add(filtersAction);
		// Other plug-ins can contribute there actions here
		manager.add(new Separator("additions"));
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(filtersAction);
	}

	private void createActions() {
		createFiltersAction();
		createDetailsAction();
		createOpenFileAction();
		updateActionEnablement();
	} // createActions

	private void createFiltersAction() {
		filtersAction = new Action() {
			public void run() {
				VSCFilterDialog filterDialog = new VSCFilterDialog(getSite().getShell(), m_filter);
				if (filterDialog.open() == Window.OK) {
					refresh();
				}
			}
		};
		filtersAction.setText("&Filters...");
		filtersAction.setToolTipText("Filters...");
		filtersAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("filter.gif"));
	} // createFiltersAction

	private void createDetailsAction() {
		detailsAction = new Action() {
			public void run() {
				IMarker marker = getSelectedMarker();
				if (marker == null || !marker.exists()) {
					return;
				}
				VSCMarkerDetails detailsDialog = new VSCMarkerDetails(getSite().getShell(), new VSCWarning(marker));
				if (detailsDialog.open() == Window.OK) {
					refresh();
				}
			}
		};
		detailsAction.setText("&Details...");
		detailsAction.setToolTipText("Details of the selected warning");
		detailsAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
	} // createDetailsAction

	private void createOpenFileAction() {
		openFileAction = new Action() {
			public void run() {
				IMarker marker = getSelectedMarker();
				if (marker == null || !marker.exists()) {
					return;
				}
				try {
					IDE.openEditor(getSite().getPage(), marker);
				} catch (PartInitException e) {
					FourglstudioUiPlugin.log(e);
				}
			}
		};
		openFileAction.setText("&Go to File");
		openFileAction.setToolTipText("Open the component file at the warning");
		openFileAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FILE));
	} // createOpenFileAction

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				detailsAction.run();
			}
		});
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateActionEnablement();
			}
		});
	} // hookDoubleClickAction

	/**
	 * Listens to the changes of VSC markers in the workspace and to the resource selected in the
	 * workbench.
	 */
	protected void hookListeners() {
		m_markerListener = new IResourceChangeListener() {
			public void resourceChanged(IResourceChangeEvent event) {
				IMarkerDelta[] deltas = event.findMarkerDeltas(VSCWarning.MARKER_TYPE, true);
				if (deltas.length > 0) {
					asyncRefresh();
				}
			}
		};
		ResourcesPlugin.getWorkspace().addResourceChangeListener(m_markerListener, IResourceChangeEvent.POST_CHANGE);

		m_selectionListener = new ISelectionListener() {
			public void selectionChanged(IWorkbenchPart part, ISelection selection) {
				if (part == VSCMarkerView.this) {
					return;
				}
				IResource resource = getResource(part, selection);
				if (resource != null) {
					setSelectedResource(resource);
				}
			}
		};
		getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(m_selectionListener);
	}

	/**
	 * The resource of the workbench selection when the view opens: the selection of the active
	 * part, else that of the Activity Explorer, else the file of the active editor.
	 */
	private IResource findInitialSelectedResource() {
		IWorkbenchPage page = getSite().getPage();
		ISelectionService selectionService = getSite().getWorkbenchWindow().getSelectionService();
		IResource resource = getResource(page.getActivePart(), selectionService.getSelection());
		if (resource == null) {
			resource = getResource(null, selectionService.getSelection(TASK_EXPLORER_ID));
		}
		if (resource == null) {
			resource = getResource(page.getActiveEditor(), null);
		}
		return resource;
	}

	/**
	 * The resource of a selection: the first selected element that is or adapts to a resource, else
	 * the file an editor part edits.
	 */
	private static IResource getResource(IWorkbenchPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			IResource resource = ResourceUtil.getResource(((IStructuredSelection) selection).getFirstElement());
			if (resource != null) {
				return resource;
			}
		}
		if (part instanceof IEditorPart && ((IEditorPart) part).getEditorInput() != null) {
			return ResourceUtil.getResource(((IEditorPart) part).getEditorInput());
		}
		return null;
	}

	private IMarker getSelectedMarker() {
		Object obj = viewer.getStructuredSelection().getFirstElement();
		return obj instanceof IMarker ? (IMarker) obj : null;
	}

	private void updateActionEnablement() {
		boolean selected = getSelectedMarker() != null;
		detailsAction.setEnabled(selected);
		openFileAction.setEnabled(selected);
	}

	/** Shows how many warnings the table lists. */
	private void updateStatus() {
		int shown = viewer.getTable().getItemCount();
		if (m_filter.enabled) {
			setContentDescription(shown + " of " + m_markerCount + " warnings shown (filter enabled)");
		} else {
			setContentDescription(shown + " warnings");
		}
	}

	private void asyncRefresh() {
		if (viewer == null || viewer.getControl().isDisposed()) {
			return;
		}
		Display display = viewer.getControl().getDisplay();
		display.asyncExec(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	/**
	 * Reads the VSC markers of the workspace again and applies the filter. Runs on the UI thread.
	 */
	public void refresh() {
		if (viewer == null || viewer.getControl().isDisposed()) {
			return;
		}
		viewer.refresh();
		updateActionEnablement();
		updateStatus();
	}

	/**
	 * @return the table of the VSC markers
	 */
	public TableViewer getViewer() {
		return viewer;
	}

	/**
	 * @return the filter of the view, which the {@link VSCFilterDialog} edits
	 */
	public VscViewFilter getFilter() {
		return m_filter;
	}

	/**
	 * Sets the resource the resource scope of the filter refers to, as a selection in the workbench
	 * does, and shows the warnings again when the scope depends on it.
	 *
	 * @param aResource the selected resource
	 */
	private void setSelectedResource(IResource aResource) {
		if (aResource == null ? m_selectedResource == null : aResource.equals(m_selectedResource)) {
			return;
		}
		m_selectedResource = aResource;
		if (m_filter.enabled && m_filter.resource != 0) {
			refresh();
		}
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void dispose() {
		if (m_markerListener != null) {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(m_markerListener);
		}
		if (m_selectionListener != null) {
			getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(m_selectionListener);
		}
		super.dispose();
	}

	/**
	 * The VSC markers of the resources under the input container.
	 */
	class MarkerContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object inputElement) {
			IMarker[] markers = new IMarker[0];
			if (inputElement instanceof IContainer && ((IContainer) inputElement).isAccessible()) {
				try {
					markers = ((IContainer) inputElement).findMarkers(VSCWarning.MARKER_TYPE, true, IResource.DEPTH_INFINITE);
				} catch (CoreException e) {
					FourglstudioUiPlugin.log(e);
				}
			}
			m_markerCount = markers.length;
			return markers;
		}
	}

	/**
	 * The columns of a VSC marker.
	 */
	class MarkerLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex != COLUMN_MESSAGE) {
				return null;
			}
			boolean blocking = new VSCWarning((IMarker) element).blocking;
			return PlatformUI.getWorkbench().getSharedImages().getImage(
					blocking ? ISharedImages.IMG_OBJS_ERROR_TSK : ISharedImages.IMG_OBJS_WARN_TSK);
		}

		public String getColumnText(Object element, int columnIndex) {
			IMarker marker = (IMarker) element;
			VSCWarning warning = new VSCWarning(marker);
			switch (columnIndex) {
			case COLUMN_MESSAGE:
				return marker.getAttribute(IMarker.MESSAGE, "");
			case COLUMN_RESOURCE:
				return marker.getResource().getName();
			case COLUMN_PROJECT:
				return marker.getResource().getProject() == null ? "" : marker.getResource().getProject().getName();
			case COLUMN_PRIORITY:
				return getPriorityText(warning.int_priority);
			case COLUMN_BLOCKING:
				return warning.blocking ? "Yes" : "No";
			case COLUMN_ACCEPTED:
				return warning.accepted ? "Yes" : "No";
			default:
				return "";
			}
		}
	}

	/** The name of a VSC priority level, as the filter dialog names them. */
	private static String getPriorityText(int priority) {
		switch (priority) {
		case PRIORITY_HIGH:
			return "High (1)";
		case PRIORITY_NORMAL:
			return "Normal (2)";
		case PRIORITY_SUSPICIOUS:
			return "Suspicious (3)";
		case PRIORITY_LOW:
			return "Low (4)";
		default:
			return String.valueOf(priority);
		}
	}

	/**
	 * Sorts the warnings by priority level (High first, warnings without a level last), then by
	 * resource and line.
	 */
	class MarkerComparator extends ViewerComparator {

		public int compare(Viewer aViewer, Object e1, Object e2) {
			IMarker m1 = (IMarker) e1;
			IMarker m2 = (IMarker) e2;
			int result = Integer.compare(getLevelRank(m1), getLevelRank(m2));
			if (result == 0) {
				result = m1.getResource().getFullPath().toString().compareTo(m2.getResource().getFullPath().toString());
			}
			if (result == 0) {
				result = Integer.compare(m1.getAttribute(IMarker.LINE_NUMBER, 0), m2.getAttribute(IMarker.LINE_NUMBER, 0));
			}
			return result;
		}

		private int getLevelRank(IMarker marker) {
			int priority = marker.getAttribute(IMarker.PRIORITY, 0);
			return priority >= PRIORITY_HIGH && priority <= PRIORITY_LOW ? priority : Integer.MAX_VALUE;
		}
	}
}
