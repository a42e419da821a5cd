/*
 * Shows a dialog that fetches the option sets for a project from the server and lets the user pick
 * one from a tree. Each top-level row holds an OptionSet, and its child rows are that set's
 * StandardCommand entries. create builds the widgets, disables OK and then runs executeBrowse,
 * which calls ListOptionSets and fills the tree from the response XML. Selecting any row stores
 * the owning OptionSet as the return object and enables OK; a double-click also closes the dialog.
 * The caller reads the choice through getReturnObject.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.internal.ui.ListOptionSets;
import com.calravio.fourglstudio.internal.ui.OptionSet;
import com.calravio.fourglstudio.proxy.tde.concrete.StandardCommand;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.views.TaskExplorer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ListOptionsDialog extends Dialog {
	protected final String title;

	/**
	 * Its column headers come from the XML, and each top-level item's data is an OptionSet.
	 */
	private Tree m_treeGrid;
	private ScrolledComposite scrolledComposite;
	public Composite m_composite;
	/**
	 * OptionSet of the current selection; it stays null until the user selects a row, and OK stays
	 * disabled until then.
	 */
	private OptionSet m_ReturnObject;
	private Document m_optionsDocument; // Document for the 'OptionSet /
										// Options' xml

	private static final String TASK_EXPLORER_VIEWER = "com.calravio.fourglstudio.ui.views.TaskExplorer";

	/**
	 * Taken from the constructor's resource; getProject falls back to the Task Explorer selection
	 * only while this is null.
	 */
	private IProject project;

	/**
	 * Next column insertion index; it is never reset, so columns are added only once, guarded by
	 * columNamesSet.
	 */
	private int treeColumnIndex = 0;
	/**
	 * Next row insertion index; populateTreeGrid resets it to 0 before refilling.
	 */
	private int treeRowIndex = 0;
	private boolean columNamesSet = false;
	/**
	 * Read only by addTreeGrid, so supportsMultiSelect must be called before the dialog is
	 * created.
	 */
	private boolean mMultiSelect = false;

	private static final String OPTIONSET_TAG = "OptionSet";
	private static final String OPTIONS_TAG = "Options";
	private static final String COMMANDS_TAG = "StandardCommand";
	private static final String NAME_TAG = "name";
	private static final String POSITION_TAG = "position";
	private static final String ACTIVE_TAG = "active";

	/**
	 * The parent shell is the active workbench window's shell, and the resource must be non-null
	 * because its project is read here.
	 */
	public ListOptionsDialog(IResource resource, String title) {
		super(getNewShell());
		this.title = title;
		setProject(resource.getProject());
		setShellStyle(SWT.DIALOG_TRIM | SWT.MODELESS | SWT.RESIZE
				| SWT.APPLICATION_MODAL);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		// Eight columns, of which the scrolled tree spans seven.
		layout.numColumns = 8;
		layout.makeColumnsEqualWidth = false;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL,
				0, true, false));
		applyDialogFont(composite);

		addTreeGrid(composite);

		// -- Add the context help for this dialog
		if (null != parent) {

			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite,
					"com.calravio.fourglstudio.help.BrowseOptionSetsDialog");

		}

		return composite;

	}

	/*
	 * Creates the dialog, disables the OK button and loads the option sets.
	 */
	@Override
	public void create() {
		super.create();
		// disable OK button till user select an item
		super.getButton(0).setEnabled(false);
		// Loading runs after super.create so that the tree and the OK button already exist.
		doBrowse();

	}

	/*
	 * Once mMultiSelect (multi select) is set (which would happen in calling
	 * procedure) hereafter the list will support multiple selection
	 */
	public void supportsMultiSelect(boolean aStatus) {

		mMultiSelect = aStatus;

	}

	protected void addTreeGrid(Composite aComposite) {

		int style = SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER
				| SWT.V_SCROLL | SWT.H_SCROLL;

		// Chooses MULTI or SINGLE selection, and it takes effect only if mMultiSelect was set
		// before this runs.
		if (mMultiSelect)
			style |= SWT.MULTI;
		else
			style |= SWT.SINGLE;

		scrolledComposite = new ScrolledComposite(aComposite, SWT.BORDER
				| SWT.V_SCROLL);
		// Both expand flags make the tree fill the scrolled area.
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		m_treeGrid = new Tree(scrolledComposite, style);
		m_treeGrid.setHeaderVisible(true);
		m_treeGrid.setLinesVisible(true);
		// Every selection change recomputes the return object and the OK button state.
		m_treeGrid.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setReturnObject();
			}
		});

		m_treeGrid.addMouseListener(getMouseListener());

		GridData gridData = new GridData(0,
				SWT.FILL, true, false);
		gridData.widthHint = 500;
		gridData.horizontalSpan = 7;
		gridData.verticalSpan = 50;
		gridData.grabExcessHorizontalSpace = true;
		m_treeGrid.setLayoutData(gridData);

		scrolledComposite.setContent(m_treeGrid);

		// The scrolled area grabs the extra space in both directions, with a size hint of 300 wide
		// by 500 high.
		GridData gridData1 = new GridData(SWT.FILL,
				SWT.FILL, true, true);
		gridData1.horizontalSpan = 7;
		gridData1.heightHint = 500;
		gridData1.widthHint = 300;
		scrolledComposite.setLayoutData(gridData1);

	}

	/**
	 * A double-click selects the row and closes at once; mouse down and mouse up do nothing.
	 */
	private MouseListener getMouseListener() {
		MouseListener ml = new MouseListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse
			 * .swt.events.MouseEvent)
			 */
			public void mouseDoubleClick(MouseEvent e) {
				setReturnObject();
				closeBrowseDialog();
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt
			 * .events.MouseEvent)
			 */
			public void mouseDown(MouseEvent e) {
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events
			 * .MouseEvent)
			 */
			public void mouseUp(MouseEvent e) {
			}
		};
		return ml;
	}

	private void doBrowse() {
		executeBrowse();
		m_treeGrid.setFocus();
	}

	/**
	 * On a fault the message and exception are logged and the tree is left as it was; otherwise
	 * the response data becomes the options document and the tree is rebuilt. The connection uses
	 * getProject, so it may fall back to the Task Explorer project.
	 */
	public void executeBrowse() {

		ResponseMessage responseMessage = null;
		ListOptionSets listOptionSets = new ListOptionSets();

		listOptionSets.startServerOWConnection(getProject());
		responseMessage = listOptionSets.execute();

		// if there is error
		if (responseMessage.hasFault()) {
			createMessage(responseMessage.getFaultStatus().getMessage(),
					(Exception) responseMessage.getFaultStatus().getException());
		} else { // Else - response is valid
			m_optionsDocument = responseMessage
					.getResponseMessageDataAreaAsDocument();
			populateTreeGrid();
		}
	}

	/**
	 * Inserts at the next column index, so the first call adds column 0, the next column 1, and so
	 * on.
	 */
	public void addTreeColumn(Tree tree, String nameColumn) {

		TreeColumn column = new TreeColumn(tree, SWT.LEFT,
				getTreeColumnIndex());
		column.setText(nameColumn);

	}

	/**
	 * Copies rowData and appends the row at the next row index.
	 */
	public void addTreeRow(Tree tree, String[] rowData) {

		TreeItem row = new TreeItem(tree, SWT.NONE, getTreeeRowIndex());
		int last = rowData.length;
		String[] rowString = new String[last];

		for (int i = 0; i < last; i++) {
			rowString[i] = rowData[i];
		}
		row.setText(rowString);
	}

	/**
	 * Post-increments, so successive calls return 0, 1, 2 and so on.
	 */
	private int getTreeeRowIndex() {
		int index = treeRowIndex;
		treeRowIndex++;
		return index;
	}

	protected void setTreeRowIndex(int index) {
		treeRowIndex = index;
	}

	public int getTreeColumnIndex() {
		int index = treeColumnIndex;
		treeColumnIndex++;
		return index;
	}

	/**
	 * Returns null when the Task Explorer view is not open or its first selected element is not a
	 * resource; the selection is treated as structured.
	 */
	private IProject getProjectFromTaskExplorer() {
		IProject project = null;

		IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView(TASK_EXPLORER_VIEWER);

		if ((viewPart != null) && (viewPart instanceof TaskExplorer)) {
			ISelection selection = ((TaskExplorer) viewPart).getViewer()
					.getSelection();

			// We now have the selection from the Task Explorer, see if its first
			// object is an IResource instance. If so, we are looking for the project
			// associated with this object.
			Object obj = ((IStructuredSelection) selection).getFirstElement();

			if (obj instanceof IResource) {
				IResource resource = (IResource) obj;

				// Get access to the IProject instance
				project = resource.getProject();
			}
		}

		return project;
	}

	/**
	 * Resolved lazily, so a project missing from the constructor is looked up on first use.
	 */
	public IProject getProject() {
		if (null == project) {
			setProject(getProjectFromTaskExplorer());
		}

		return project;
	}

	private void setProject(IProject project) {
		this.project = project;
	}

	private static Shell getNewShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/*
	 * Fills the tree grid from the response document. The column names are
	 * taken from the child elements of the first OptionSet element, ignoring
	 * the Options element.
	 */
	protected void populateTreeGrid() {

		java.util.List<String> columNames = new ArrayList<String>();
		Node LayoutNode, LayoutChildNode;

		// Only rows are cleared; columns stay, because addColumNames adds them only on the first
		// fill.
		setTreeRowIndex(0);
		// Clear the tree
		m_treeGrid.removeAll();

		NodeList optionSets = m_optionsDocument
				.getElementsByTagName(OPTIONSET_TAG);

		// Take the first option set as the layout for the columns
		LayoutNode = optionSets.item(0);
		// With no OptionSet element the tree stays empty and no columns are created.
		if (LayoutNode == null) {
			return;
		}

		// Collect the column names from the child nodes of the layout node
		if (LayoutNode.getChildNodes().getLength() > 0) {

			// Every child node name except Options becomes a column. For example, children name,
			// description and Options give the columns NAME and DESCRIPTION.
			for (int i = 0; i < LayoutNode.getChildNodes().getLength(); i++) {
				LayoutChildNode = LayoutNode.getChildNodes().item(i);
				if (LayoutChildNode != null) {
					String NodeName = LayoutChildNode.getNodeName();
					if (!NodeName.equalsIgnoreCase(OPTIONS_TAG)) { //$NON-NLS-1$
						columNames.add(NodeName);
					}

				} // if
			}// for Layout node children

		}

		addColumNames(m_treeGrid, columNames);

		populateTreePresorted(optionSets, columNames);
	}

	/**
	 * Rows keep document order. The first two column values become the OptionSet's name and
	 * description, so the first OptionSet's child order decides which fields these are.
	 */
	protected void populateTreePresorted(NodeList optionSets,
			java.util.List<String> columNames) {
		for (int i = 0; i < optionSets.getLength(); i++) {
			Element optionSet = (Element) optionSets.item(i);
			String[] rowString = getColumValues(optionSet, columNames);
			TreeItem row = new TreeItem(m_treeGrid, SWT.NONE,
					getTreeeRowIndex());

			row.setText(rowString);
			OptionSet os = new OptionSet();
			os.setName(rowString[0]);
			os.setDescription(rowString[1]);
			os.setStandardCommands(new ArrayList<StandardCommand>(0));
			row.setData(os);
			addChildren(row, optionSet);
		}

	}

	private void addChildren(TreeItem row, Element optionSet) {
		Element rowElement;

		// getElementsByTagName searches all descendants, so commands nested at any depth under the
		// option set are collected.
		NodeList options = optionSet.getElementsByTagName(COMMANDS_TAG);
		for (int i = 0; i < options.getLength(); i++) {
			rowElement = (Element) options.item(i);
			if (null != options) {
				// get the name tag
				Node nameNode = rowElement.getElementsByTagName(NAME_TAG)
						.item(0).getFirstChild();
				String name = nameNode.getNodeValue().trim();

				Node positionNode = rowElement.getElementsByTagName(
						POSITION_TAG).item(0).getFirstChild();
				String position = positionNode.getNodeValue().trim();

				Node activeNode = rowElement.getElementsByTagName(ACTIVE_TAG)
						.item(0).getFirstChild();
				String active = activeNode.getNodeValue().trim();

				TreeItem childRow = new TreeItem(row, SWT.NONE);
				// A child row shows only the name and active values, in the first two columns.
				String[] rowText = { name, active };
				childRow.setText(rowText);

				StandardCommand stc = new StandardCommand();
				stc.setName(name);
				stc.setDescription("");
				stc.setPosition(position);
				stc.setActive(active);
				// Commands built here always get an empty description and false start and default
				// flags.
				stc.setStartcommand("false");
				stc.setDefaultcommand("false");

				// The command is added to the parent row's OptionSet, so that set carries its
				// commands back to the caller.
				OptionSet oSet = (OptionSet) row.getData();
				oSet.getStandardCommands().add(stc);
			}
		}

	}

	protected void addColumNames(Tree treeGrid,
			java.util.List<String> columNames) {
		// Columns are created only on the first call, but the widths are reset every time, which
		// requires at least two columns.
		if (!columNamesSet) {
			Iterator<String> si = columNames.listIterator();
			while (si.hasNext()) {
				String columName = si.next();
				// Headers are shown upper-cased, so name becomes NAME.
				addTreeColumn(treeGrid, columName.toUpperCase()); //$NON-NLS-1$
			}

		}
		m_treeGrid.getColumn(0).setWidth(100);
		m_treeGrid.getColumn(1).setWidth(200);
		columNamesSet = true;

	}

	/**
	 * Each slot holds the text of the first descendant element with that column's name. A missing
	 * or empty element leaves the slot null, and j keeps slots aligned with column positions.
	 */
	protected String[] getColumValues(Element rowElement,
			java.util.List<String> columNames) {
		int j = 0;

		String[] rowString = new String[columNames.size()];
		// iterate over header names and fill up the column names
		// accordingly.
		Iterator<String> si = columNames.listIterator();
		while (si.hasNext()) {
			String columName = si.next();
			if (null != rowElement.getElementsByTagName(columName).item(0)) {
				Node node = rowElement.getElementsByTagName(columName).item(0)
						.getFirstChild();
				if (node != null) {
					rowString[j] = node.getNodeValue();
				}
			}
			j++;
		}// while

		return rowString;
	}

	/*
	 * Utility function for logging the dialog error message
	 */
	public void createMessage(String messageText, Exception e) {
		IStatus status = new Status(IStatus.ERROR,
				"com.calravio.fourglstudio.ui.dialogs.ListOptionsDialog",
				IStatus.ERROR, messageText, e);
		FourglstudioUiPlugin.log(status);
	}

	private void setReturnObject() {

		// Only the first selected item counts, even when multiple selection is on.
		TreeItem row = m_treeGrid.getSelection()[0];

		// if child row is selected
		if (null != row.getParentItem()) {
			m_ReturnObject = (OptionSet) row.getParentItem().getData();
		}

		else {
			m_ReturnObject = (OptionSet) row.getData();
		}

		setOkButton();
	}

	public OptionSet getReturnObject() {
		return m_ReturnObject;
	}

	protected void setOkButton() {

		if (null == getReturnObject())
			setOkButton(false);
		else
			setOkButton(true);
	}

	/**
	 * Button id 0 is the JFace OK button id.
	 */
	protected void setOkButton(boolean ok) {

		super.getButton(0).setEnabled(ok);
	}

	public void closeBrowseDialog() {
		close();
	}

}
