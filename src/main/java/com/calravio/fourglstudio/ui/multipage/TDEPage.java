package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;

public class TDEPage extends AbstractComponentFormPage {
	private TreeViewer table;
	private Tree tree;
	private TDEContentProvider contentProvider;
	final private String TITLE = "TDE Overview";

	public TDEPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage#addParts(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.forms.IManagedForm)
	 */
	protected void addParts(Composite parent, IManagedForm managedForm) {
		// createTableEntry reads super.toolkit, so the inherited form and toolkit must be assigned
		// before the tree is built.
		super.form = managedForm.getForm();
		super.toolkit = managedForm.getToolkit();
		// configure form title
		managedForm.getForm().setText(TITLE);

		// create table entry
		createTableEntry(parent);
	}

	/**
	 * Creates the tableEntry section
	 * 
	 * @param parent
	 */
	public void createTableEntry(Composite parent) {
		tree = super.toolkit.createTree(parent, SWT.SINGLE);
		GridLayout tl = new GridLayout();
		tl.verticalSpacing = 0;
		tree.setLayout(tl);
		GridData td = new GridData(GridData.FILL, GridData.FILL, true, true);
		td.heightHint = 350;
		tree.setLayoutData(td);

		// add tree viewer after the tree is created
		fillTree();
	}

	/**
	 * Creates the TreeViewer and initializes the TDEContentProvider
	 */
	private void fillTree() {
		// A new viewer and content provider are attached to the same tree on every call, so file
		// changes show the editor's current TDE properties.
		table = new TreeViewer(tree);
		contentProvider = new TDEContentProvider(getProperties());
		table.setContentProvider(contentProvider);
		// The input must be set before expandAll and selectFirstItem, since both work on the items
		// the viewer creates from it.
		table.setInput(contentProvider.initialize());
		table.expandAll();
		selectFirstItem();
	}

	/**
	 * Select first item in tree if it has any items. Exceptions while
	 * selecting are ignored
	 */
	private void selectFirstItem() {
		// getItem(0) would fail on an empty tree, so selection is attempted only when there is at
		// least one item.
		if (table.getTree().getItemCount() > 0) {
			try {
				table.getTree().setSelection(new TreeItem[] { table.getTree().getItem(0) });
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Get the runtime properties of the paged editor
	 */
	private TDEProperties getProperties() {
		// get the runtime editor part's properties
		return getEditor().getTDE();
	}

	/**
	 * Number of page columns to be displayed
	 */
	protected int getNumberOfPageColumns() {
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage#fileChanged()
	 */
	public void fileChanged() {
		// The tree is null until createTableEntry has run; a change reported before that is
		// ignored rather than refilled.
		if (tree != null) { // do not perform the AbstractComponentFormPage
			// logic
			fillTree();
		}
	}

}
