package com.calravio.fourglstudio.ui.multipage.table;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.core.validation.ValidateTable;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ColumnDeleteMode;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ColumnReferenceMode;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ColumnUpdateMode;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DalType;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.Attachment;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.ColumnRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.TableMessage;
import com.calravio.fourglstudio.proxy.tde.concrete.TableRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.datatype;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.dialogs.AbstractBrowseDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseDomainsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseLabelDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.BrowseKeyListener;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.InLineControl;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;
import com.calravio.fourglstudio.ui.multipage.controller.TableColumnDragListener;
import com.calravio.fourglstudio.ui.multipage.controller.TableColumnDropAdapter;
import com.calravio.fourglstudio.ui.multipage.controller.TableColumnTransfer;
import com.calravio.fourglstudio.ui.multipage.label.DescriptionUpdater;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

/**
 * 
 * This class is responsible for producing the 'Fields' page of the table editor. The tree contains one 
 * row per table field (column); under a combined field the fields it combines are shown. Each row holds 
 * the ColumnRelations of its field (the column with its message, reference and documentation), so the rows 
 * can be dragged and dropped (TableColumnDragListener, TableColumnDropAdapter) and copied to the 
 * indices page (TableColumnTransfer).
 * 
 */
public class TableEditorFields extends AbstractComponentFormPage implements IMovableGridItemListener
{
	/**
	 * This origin is passed to migFields.setOrigin. Every grid callback switches on it and handles
	 * only this value. The indices below are tree column indices and must follow the order of the
	 * addColumn and addImageColumn calls in createFieldGrid.
	 */
	private static final int GRID_FIELDS                   = 1;
	// the first six columns are the ones TableColumnDropAdapter fills
	private static final int FIELD_NAME                    = 0;
	private static final int FIELD_LABEL                   = 1;
	private static final int FIELD_DESCRIPTION             = 2;
	private static final int LABEL_OPEN                    = 3;
	private static final int FIELD_DOMAIN                  = 4;
	private static final int DOMAIN_OPEN                   = 5;
	private static final int FIELD_ELEMENTS                = 6;
	private static final int FIELD_DEFAULT                 = 7;
	private static final int FIELD_MANDATORY               = 8;
	private static final int FIELD_REFTABLE                = 9;
	private static final int FIELD_REFMODE                 = 10;
	private static final int FIELD_DELETEMODE              = 11;
	private static final int FIELD_UPDATEMODE              = 12;
	private static final int FIELD_MESSAGE                 = 13;

	/** columns edited with a text box or check box, in grid order */
	private static final int[] EDIT_COLUMNS                = { FIELD_NAME, FIELD_LABEL, FIELD_DESCRIPTION, FIELD_DOMAIN,
															   FIELD_ELEMENTS, FIELD_DEFAULT, FIELD_MANDATORY, FIELD_REFTABLE,
															   FIELD_MESSAGE };

	/**
	 * Created on the workbench display and disposed in dispose().
	 */
	private final Clipboard clipBoard                      = new Clipboard(FourglstudioUiPlugin
																			.getDefault().getWorkbench()
																			.getDisplay());
	private GridLayout layout;
	/** Displays warning and error messages */
	private FormText fieldsSectionMessage;
	private GridData gd;
	private Hyperlink lnkFDE;
	/**
	 * Field initializers run after super(editor, id, title) returns. These values are looked up
	 * once per page and are not refreshed later.
	 */
	private DR_Table tdeTable                              = (DR_Table) super.getTDE();
	private MovableItemGrid migFields                      = new MovableItemGrid(true);
	private Tree treeFields;
	private TableEditor m_tableEditor                      = (TableEditor) getEditor();
	private int m_swtControlStyle                          = SWT.NONE;
	private MenuItem contextMenuItemCopy;
	private Shell m_shell                                  = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
																			.getShell();
	private LabelDescriptionProvider m_labelDescriptionProvider;

	/**
	 * Creates the fields page of the table editor.
	 * 
	 * @param editor
	 * @param id
	 * @param title
	 */
	public TableEditorFields(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
	}

	/**
	 * 
	 * @param aParent
	 *            Composite
	 * @param managedForm
	 *            IManagedForm
	 */
	protected void addParts(Composite aParent, IManagedForm managedForm)
	{
		// set up the form and toolkit
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText("Table Fields");

		// This must be set before initPage, because setFieldRow registers label descriptions with
		// it.
		m_labelDescriptionProvider = m_tableEditor.getLabelDescriptionProvider();

		// Read before the grid is built, because addColumn applies this style to the editable
		// columns.
		m_swtControlStyle = m_tableEditor.getSwtControlPermission();
		createFieldsSection(form.getBody());
		initPage();
		// Called after the rows exist, because error images are set on rows by index.
		setProblemMarkers(getEditor().getProblems());
	}

	private void initPage()
	{
		// Modify listeners are off while the rows are refilled and are turned back on at the end.
		// An exception in between leaves them off.
		setEnabledModifyListeners(false);

		if (null != treeFields)
		{
			addFields();
		}

		if (null != m_labelDescriptionProvider)
		{
			m_labelDescriptionProvider.refreshDescriptions();
		}

		setFDEHyperlink();
		setEnabledModifyListeners(true);
	}

	public void dispose()
	{
		clipBoard.dispose();
		super.dispose();
	}

	/* Shows the warning and error messages of the fields; a field in error gets an error image */
	private void setProblemMarkers(List<Problem> problems)
	{
		// The old message and the error images are cleared first. getItem(i) only reaches
		// top-level rows, so child rows never carry an error image.
		super.setErrorMessage(fieldsSectionMessage, null);
		if (null != treeFields)
		{
			for (int i = 0; i < treeFields.getItemCount(); i++)
			{
				treeFields.getItem(i).setImage(FIELD_NAME, null);
			}
		}

		Iterator<Problem> it = problems.listIterator();
		while (it.hasNext())
		{
			Problem problem = it.next();
			String problemText = problem.getProblemText();

			// Only TablePermit and FieldName problems are shown on this page. Other origins are
			// ignored.
			switch (problem.getProblemOrigin())
			{
				case TablePermit:
				{
					super.setWarningMessage(fieldsSectionMessage, problemText);
					break;
				}
				case FieldName:
				{
					super.setErrorMessage(fieldsSectionMessage, problemText);
					// The problem index is a top-level row index. An index at or past the row
					// count is ignored.
					if (null != treeFields && problem.getProblemIndex() < treeFields.getItemCount())
					{
						TreeItem row = treeFields.getItem(problem.getProblemIndex());
						row.setImage(FIELD_NAME, FourglstudioUiPlugin.getImage("error.gif")); //$NON-NLS-1$
					}
					break;
				}
			}
		}
		// The message text may change size, so the form is laid out again.
		form.reflow(true);
	}

	private void createFieldsSection(Composite aComposite)
	{
		// create a section and set the description
		Section section = toolkit.createSection(aComposite, ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
		gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalSpan = 2;
		section.setLayoutData(gd);

		section.setText("All Table Fields");
		section.setClient(getFieldsSection(section));
	}

	// get the basic layout
	private Composite getFieldsSection(Section section)
	{
		// create a client composite
		Composite sectionClient = toolkit.createComposite(section);
		layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);
		fieldsSectionMessage = super.createFormText(sectionClient);

		createFDEHyperlink(sectionClient);
		createFieldGrid(sectionClient);

		section.setClient(sectionClient);
		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	/* The hyperlink that starts the FDE on the table; only available when the table has a DAL */
	private void createFDEHyperlink(Composite aComposite)
	{
		lnkFDE = toolkit.createHyperlink(aComposite, "Edit the fields in the FDE", SWT.NONE);
		lnkFDE.addHyperlinkListener(new HyperlinkAdapter()
		{
			public void linkActivated(HyperlinkEvent e)
			{
				startFDE();
			}
		});
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		lnkFDE.setLayoutData(gd);
	}

	// create all the components and controls for the fields section
	private void createFieldGrid(Composite aComposite)
	{
		migFields.addMovableGridItemListener(this);
		migFields.setOrigin(GRID_FIELDS);
		migFields.setToolkit(toolkit);
		migFields.createGrid(aComposite, true, true);

		// copy option: the indices page pastes the copied fields
		new MenuItem(migFields.getContextMenu(), SWT.SEPARATOR);
		contextMenuItemCopy = new MenuItem(migFields.getContextMenu(), SWT.PUSH);
		contextMenuItemCopy.setText("&Copy");
		contextMenuItemCopy.addSelectionListener(getCopySelectionListener());

		// Without permission, adding and removing are disabled here, and itemCanMove refuses
		// moves. The three mode combos are always created with SWT.READ_ONLY.
		if (!m_tableEditor.hasPermission())
		{
			migFields.getBtnAdd().setEnabled(false);
			migFields.getContextMenuItemAdd().setEnabled(false);
			migFields.getContextMenuItemRemove().setEnabled(false);
		}

		// add columns : NAME
		migFields.addColumn("Field", InLineControl.typeTextBox, 90, m_swtControlStyle, IFourglStudioDomain.tableFieldCode);
		// LABEL
		migFields.addColumn("Label", InLineControl.typeTextBox, 120, m_swtControlStyle, IFourglStudioDomain.labelCode);
		// DESCRIPTION
		migFields.addColumn("Description", InLineControl.typeTextBox, 180, m_swtControlStyle, IFourglStudioDomain.labelDescription);
		// Image column
		migFields.addImageColumn("Open this label in the Label Editor");
		// DOMAIN
		migFields.addColumn("Domain", InLineControl.typeTextBox, 110, m_swtControlStyle, IFourglStudioDomain.domainCode);
		// Image column
		migFields.addImageColumn("Open this domain in the Domain Editor");
		// ELEMENTS
		migFields.addColumn("Elements", InLineControl.typeTextBox, 60, m_swtControlStyle, IFourglStudioDomain.elements);
		// DEFAULT VALUE
		migFields.addColumn("Default Value", InLineControl.typeTextBox, 100, m_swtControlStyle, null);
		// MANDATORY
		migFields.addColumn("Mandatory", InLineControl.typeCheckBox, 70, m_swtControlStyle, null);
		// REFERENCE TABLE
		migFields.addColumn("Reference Table", InLineControl.typeTextBox, 100, m_swtControlStyle, IFourglStudioDomain.tableCode);
		// REFERENCE MODE
		migFields.addColumn("Reference Mode", InLineControl.typeComboBox, 140, SWT.READ_ONLY, null);
		// DELETE MODE
		migFields.addColumn("Delete Mode", InLineControl.typeComboBox, 140, SWT.READ_ONLY, null);
		// UPDATE MODE
		migFields.addColumn("Update Mode", InLineControl.typeComboBox, 140, SWT.READ_ONLY, null);
		// MESSAGE
		migFields.addColumn("Message", InLineControl.typeTextBox, 110, m_swtControlStyle, IFourglStudioDomain.messageCode);

		// The tree exists only after createGrid, and it must be set before drag and drop is
		// attached to it.
		treeFields = migFields.getGridMovableItems();

		addDragAndDrop();
	}

	// the fields are moved by drag and drop, and dropped on a combined field to become part of it
	private void addDragAndDrop()
	{
		int operations = DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK;
		Transfer[] types = new Transfer[] { TableColumnTransfer.getInstance() };

		DragSource source = new DragSource(treeFields, operations);
		source.setTransfer(types);
		source.addDragListener(new TableColumnDragListener(this, treeFields));

		DropTarget target = new DropTarget(treeFields, operations);
		target.setTransfer(types);
		// SWT notifies drop listeners in the order they were added. TableColumnDropAdapter
		// therefore adds the dropped columns before the listener below runs fieldsDropped.
		target.addDropListener(new TableColumnDropAdapter(treeFields, tdeTable));
		target.addDropListener(new DropTargetAdapter()
		{
			public void drop(DropTargetEvent event)
			{
				// Nothing was transferred when the data is null, so the page is left as is.
				if (null != event.data)
				{
					fieldsDropped();
				}
			}
		});
	}

	/* TableColumnDropAdapter only adds the dropped columns to the table: add their message and 
	 * reference as well, then show the fields again */
	private void fieldsDropped()
	{
		setPageDirty(true);
		for (int i = 0; i < treeFields.getItemCount(); i++)
		{
			ColumnRelations colRel = (ColumnRelations) treeFields.getItem(i).getData();
			TableRelationship relation = colRel.getTableRelationship();
			// Relationships and messages are added only when the table has none yet for that
			// column. A field that is already in the table therefore gets no duplicate. A message
			// is added only when its text is not empty.
			if (null != relation && null == tdeTable.getTableRelationship(colRel.getColumn()))
			{
				if (null == tdeTable.getTableRelationship())
				{
					tdeTable.setTableRelationship(new ArrayList<TableRelationship>());
				}
				tdeTable.getTableRelationship().add(relation);
			}
			TableMessage message = colRel.getTableMessage();
			if (null != message && null != message.getMessage() && !message.getMessage().equals("")
				&& null == tdeTable.getTableColumnMessage(colRel.getColumn()))
			{
				tdeTable.createColumnMessage(message, colRel.getColumn().getName());
			}
		}

		// Rebuilding the page disposes every TreeItem, so the rebuild waits until the drop event
		// has finished. The isDisposed check covers a page closed before the runnable runs.
		treeFields.getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				if (!treeFields.isDisposed())
				{
					initPage();
					validateFields();
				}
			}
		});
	}

	private void addFields()
	{
		// The checkboxes are separate controls placed over the rows, so removeAll alone would
		// leave them behind.
		migFields.disposeAllCheckboxes();
		treeFields.removeAll();
		List<Column> tdeColumns = tdeTable.getColumn();

		if (null != tdeColumns)
		{
			Iterator<Column> iterator = tdeColumns.listIterator();

			while (iterator.hasNext())
			{
				Column column = iterator.next();
				// Top-level rows are created in list order, so a row's index equals its column's
				// index in tdeTable.getColumn(). setProblemMarkers, updateTdeColumns and the
				// mandatory checkbox all depend on that.
				TreeItem row = new TreeItem(treeFields, SWT.NONE);
				setFieldRow(row, createColumnRelations(column));
				setChildFields(row, column);
			}
		}
	}

	/* Gathers the column with its message, reference and documentation */
	private ColumnRelations createColumnRelations(Column column)
	{
		ColumnRelations columnRelations = new ColumnRelations();
		columnRelations.setColumn(column);
		columnRelations.setTableMessage(tdeTable.getTableColumnMessage(column));
		columnRelations.setTableRelationship(tdeTable.getTableRelationship(column));
		columnRelations.setTechnicalDoc(tdeTable.getTechnicalDoc(column));
		columnRelations.setReleaseNotes(tdeTable.getReleaseNotes(column));
		return columnRelations;
	}

	/**
	 * Adds the fields of a combined field as children of its row.
	 * 
	 * @param columnItem
	 *            TreeItem
	 * @param column
	 *            Column
	 */
	private void setChildFields(TreeItem columnItem, Column column)
	{
		List<ColumnRelationship> childFields = column.getColumnRelationship();

		if (null != childFields)
		{
			Iterator<ColumnRelationship> childIterator = childFields.listIterator();

			while (childIterator.hasNext())
			{
				ColumnRelationship childField = childIterator.next();
				// Children refer to their fields by name. A name with no matching column gets no
				// child row.
				Column childColumn = tdeTable.getColumn(childField.getColumn());
				if (null != childColumn)
				{
					TreeItem childItem = new TreeItem(columnItem, SWT.NONE);
					setFieldRow(childItem, createColumnRelations(childColumn));
				}
			}
		}
	}

	/* Shows a field in a row; a combined field's child row is shown only */
	private void setFieldRow(final TreeItem row, ColumnRelations columnRelations)
	{
		Column column = columnRelations.getColumn();

		row.setText(FIELD_NAME, column.getName());
		row.setText(FIELD_LABEL, column.getDescriptionReference());
		row.setText(FIELD_DESCRIPTION, getDescription(column));
		row.setImage(LABEL_OPEN, FourglstudioUiPlugin.getImage("label.gif"));
		row.setText(FIELD_DOMAIN, getDomainName(column));
		row.setImage(DOMAIN_OPEN, FourglstudioUiPlugin.getImage("domain.gif"));
		row.setText(FIELD_ELEMENTS, column.getElements());
		row.setText(FIELD_DEFAULT, column.getDefaultValue());
		// The reference cells are cleared first, so a field without a relationship shows them
		// empty.
		row.setText(FIELD_REFTABLE, "");
		row.setText(FIELD_REFMODE, "");
		row.setText(FIELD_DELETEMODE, "");
		row.setText(FIELD_UPDATEMODE, "");
		TableRelationship relation = columnRelations.getTableRelationship();
		if (null != relation)
		{
			row.setText(FIELD_REFTABLE, relation.getToTable());
			row.setText(FIELD_REFMODE, nullToEmpty(tdeTable.getReferenceMode(column)));
			row.setText(FIELD_DELETEMODE, relation.getDeleteRuleDescription());
			row.setText(FIELD_UPDATEMODE, relation.getUpdateRuleDescription());
		}
		TableMessage message = columnRelations.getTableMessage();
		row.setText(FIELD_MESSAGE, (null != message) ? nullToEmpty(message.getMessage()) : "");
		row.setData(columnRelations);

		// Only top-level rows get the mandatory checkbox, placed at the row's top-level index.
		// Child rows show their field and cannot be edited.
		if (null == row.getParentItem())
		{
			// Mandatory checkbox
			migFields.addStaticControl(row, treeFields.indexOf(row), FIELD_MANDATORY);
			migFields.getStaticCheckBox().setSelection(isMandatory(column));
			if (!m_tableEditor.hasPermission())
				migFields.getStaticCheckBox().setEnabled(false);
		}

		// A field with a label gets its description from the label. The updater writes the
		// resolved description into this row's description cell.
		if (!column.getDescriptionReference().trim().equalsIgnoreCase(""))
		{
			m_labelDescriptionProvider.addLabelDescription(
				row,
				column.getDescriptionReference(),
				Integer.valueOf(FourglstudioEnums.LabelContextType.general.getIndex()).intValue(),
				getDescription(column),
				new DescriptionUpdater()
				{
					public void updateDescription(String newDescription)
					{
						row.setText(FIELD_DESCRIPTION, newDescription);
					}
				});
		}
	}

	// copy command from context menu: the selected fields are put on the clipboard
	protected SelectionListener getCopySelectionListener()
	{
		SelectionListener sl = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				TreeItem[] items = treeFields.getSelection();
				if (items.length > 0)
				{
					// The selected TreeItem array itself goes on the clipboard under
					// TableColumnTransfer, for the indices page to paste.
					clipBoard.setContents(new Object[] { items }, new Transfer[] { TableColumnTransfer.getInstance() });
				}
			}
		};

		return sl;
	}

	/**
	 * Enables the FDE hyperlink when the table has a DAL. Called when the script type
	 * of the table is set on the script page.
	 */
	public void setFDEHyperlink()
	{
		if (null != lnkFDE && !lnkFDE.isDisposed())
		{
			lnkFDE.setEnabled(hasDal());
		}
	}

	private boolean hasDal()
	{
		// The table has a DAL when it has a module whose DAL type is not None, compared without
		// case.
		return null != tdeTable.getDR_Module()
			&& !tdeTable.getDR_Module().getDalType().equalsIgnoreCase(DalType.None.getItemName());
	}

	/* Starts the FDE on the table in the ERP server; the table must be saved and built first */
	private void startFDE()
	{
		if (!hasDal())
			return;

		// The checks run in order: unsaved editor changes, then the local registry's out-of-sync
		// state, then the runtime call. The FDE starts only when both checks pass.
		if (getEditor().isDirty())
		{
			MessageDialog.openWarning(m_shell, "Open FDE.",
				"The table has been changed.\nPlease save changes before starting the FDE.");
			return;
		}
		ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(getFile());
		if (l_registry.isDirty(getFile()))
		{
			MessageDialog.openWarning(m_shell, "Open FDE.",
				"The table has not yet been synchronized with the server.\nBe sure to build the table before starting the FDE.");
			return;
		}

		IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(getFile());
		IStatus status = bseRuntime.executeTableFDE(getEditor(), tdeTable);
		if (!status.isOK())
		{
			FourglstudioUiPlugin.viewErrorMessageDialog("Error", "Unable to open the FDE", status);
		}
	}

	// IFormPage - placed here to show the fields again when the table has been changed,
	// e.g. after labels have been generated for the fields on save
	public void fileChanged()
	{
		initPage();
	}

	public void itemSelected(int origin)
	{
		switch (origin)
		{
			case GRID_FIELDS:
			{
				// Copy is enabled only while at least one row is selected.
				contextMenuItemCopy.setEnabled(treeFields.getSelectionCount() > 0);
				break;
			}
		}
	}

	public boolean itemCanAdd(int origin)
	{
		return m_tableEditor.hasPermission();
	}

	// add a field at the end of the table
	public void itemAdd(int origin)
	{
		if (this.isAllowedToModifyTDE())
		{
			switch (origin)
			{
				case GRID_FIELDS:
				{
					migFields.setLastEditableColumn(FIELD_MESSAGE);

					Column newColumn = new Column();
					// Name, description and label start as empty strings, because later code calls
					// trim() and equals on them.
					newColumn.setName("");
					newColumn.setDescription("");
					newColumn.setDescriptionReference("");
					newColumn.setIsCombined(false);
					newColumn.setIsMandatory(false);
					newColumn.setIsNullable(false);

					if (null == tdeTable.getColumn())
					{
						tdeTable.setColumn(new ArrayList<Column>());
					}
					tdeTable.getColumn().add(newColumn);
					// The position is 1-based and equals the list size after adding. For example,
					// with three fields the new one gets "4".
					newColumn.setPosition("" + tdeTable.getColumn().size());

					// The row is appended at the end, matching the column appended to the list.
					TreeItem row = new TreeItem(treeFields, SWT.NONE, treeFields.getItemCount());
					setFieldRow(row, createColumnRelations(newColumn));

					// add the inline editor to the new row
					migFields.addInLineControl(row, treeFields.getItemCount() - 1, FIELD_NAME);
					break;
				}
			}
		}
	}

	public boolean itemCanRemove(int origin, TreeItem[] item)
	{
		return m_tableEditor.hasPermission();
	}

	// called whenever rows have been removed from the grid. A field is removed with its
	// message, reference and documentation; a child row only leaves its combined field
	public void itemRemove(int origin, TreeItem[] item)
	{
		if (this.isAllowedToModifyTDE())
		{
			switch (origin)
			{
				case GRID_FIELDS:
				{
					// The selection may hold a combined field together with its children.
					// Disposing the parent disposes the children, so those are skipped.
					for (int i = 0; i < item.length; i++)
					{
						TreeItem treeItem = item[i];
						// the child of a removed combined field is gone already
						if (treeItem.isDisposed())
						{
							continue;
						}
						ColumnRelations colRel = (ColumnRelations) treeItem.getData();
						// Removing a top-level row deletes the column and everything attached to
						// it. Removing a child row only drops the name reference from its combined
						// field.
						if (null == treeItem.getParentItem())
						{
							removeColumn(colRel);
						}
						else
						{
							Column combinedField = ((ColumnRelations) treeItem.getParentItem().getData()).getColumn();
							ColumnRelationship relation = tdeTable.getColumnRelation(combinedField, colRel.getColumn());
							if (null != relation)
							{
								combinedField.getColumnRelationship().remove(relation);
							}
						}
						// The checkbox controls lie over the row and must be disposed before it,
						// or they would stay on the grid.
						migFields.disposeCheckboxes(treeItem);
						treeItem.dispose();
					}

					// Positions are renumbered before the page is rebuilt from tdeTable, so the
					// rebuilt rows show the new order.
					updateSequence();
					initPage();
					validateFields();
					break;
				}
			}
		}
	}

	/* Removes a field from the table, and from the combined fields it is part of */
	private void removeColumn(ColumnRelations colRel)
	{
		Column column = colRel.getColumn();

		// Remove the table relationship
		if (null != colRel.getTableRelationship())
			tdeTable.getTableRelationship().remove(colRel.getTableRelationship());

		// Remove attachments
		if (null != colRel.getReleaseNotes())
			tdeTable.getAttachment().remove(colRel.getReleaseNotes());
		if (null != colRel.getTechnicalDoc())
			tdeTable.getAttachment().remove(colRel.getTechnicalDoc());

		// Remove the table message
		if (null != colRel.getTableMessage())
			tdeTable.getTableMessage().remove(colRel.getTableMessage());

		// Remove the column.
		tdeTable.getColumn().remove(column);

		if (!column.getName().equals(""))
		{
			Iterator<Column> it = tdeTable.getColumn().listIterator();
			while (it.hasNext())
			{
				List<ColumnRelationship> childFields = it.next().getColumnRelationship();
				if (null != childFields)
				{
					Iterator<ColumnRelationship> childIterator = childFields.listIterator();
					while (childIterator.hasNext())
					{
						// The child name is trimmed and compared without case against the removed
						// name. For example, a child " Code " is dropped when field "code" is
						// removed.
						if (childIterator.next().getColumn().trim().equalsIgnoreCase(column.getName()))
							childIterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Updates the positions of the fields, and of the fields of each combined field.
	 */
	private void updateSequence()
	{
		if (null == tdeTable.getColumn())
			return;

		// Positions are 1-based strings. For example, after removing the second of four fields the
		// rest become "1", "2", "3". Children are numbered within their own combined field.
		for (int i = 0; i < tdeTable.getColumn().size(); i++)
		{
			Column col = tdeTable.getColumn().get(i);
			col.setPosition("" + (i + 1));
			List<ColumnRelationship> childFields = col.getColumnRelationship();
			if (null != childFields)
			{
				for (int j = 0; j < childFields.size(); j++)
				{
					childFields.get(j).setPosition("" + (j + 1));
				}
			}
		}
	}

	// let the page know whether we can move this item
	public boolean itemCanMove(int origin, TreeItem[] item, FourglstudioEnums.Direction direction)
	{
		switch (origin)
		{
			case GRID_FIELDS:
			{
				if (m_tableEditor.hasPermission() && isAllowedToModifyTDE())
				{
					return true;
				}
			}
		}

		return false;
	}

	// let the page know whether the move was completed.
	public void itemMovedUp(int origin, TreeItem item)
	{
		itemMoved(origin, item);
	}

	// let the page know whether the move was completed.
	public void itemMovedDown(int origin, TreeItem item)
	{
		itemMoved(origin, item);
	}

	private void itemMoved(int origin, TreeItem item)
	{
		switch (origin)
		{
			case GRID_FIELDS:
			{
				if (null == item.getParentItem())
				{
					updateTdeColumns();
					validateFields();
				}
				else
				{
					updateTdeColumnRelationships(item.getParentItem());
				}
				break;
			}
		}
	}

	/* Puts the fields of the table in the order of the grid */
	private void updateTdeColumns()
	{
		// This relies on one top-level row per column in tdeTable.getColumn(). Each row holds its
		// Column object, so set(i) reorders the list to match the tree and renumbers positions
		// from 1.
		for (int i = 0; i < treeFields.getItemCount(); i++)
		{
			Column column = ((ColumnRelations) treeFields.getItem(i).getData()).getColumn();
			column.setPosition("" + (i + 1));
			tdeTable.getColumn().set(i, column);
		}
	}

	/* Puts the fields of a combined field in the order of the grid */
	private void updateTdeColumnRelationships(TreeItem columnItem)
	{
		Column combinedField = ((ColumnRelations) columnItem.getData()).getColumn();
		for (int i = 0; i < columnItem.getItemCount(); i++)
		{
			// The combined field's entries are replaced by new objects holding only the child name
			// and the 1-based position. The list must already have at least as many entries as the
			// row has children.
			ColumnRelationship colRel = new ColumnRelationship();
			colRel.setColumn(((ColumnRelations) columnItem.getItem(i).getData()).getColumn().getName());
			colRel.setPosition("" + (i + 1));
			combinedField.getColumnRelationship().set(i, colRel);
		}
	}

	// called whenever an inline edit has been changed. Corresponding changes
	// need to be reflected onto the TDE. The rows of the fields of a combined
	// field only show these fields.
	public void itemCellChanged(int origin, TreeItem item, int gridRow, int gridColumn)
	{
		// Child rows only display their field, so edits on them change nothing.
		if (null != item.getParentItem())
		{
			return;
		}

		switch (origin)
		{
			case GRID_FIELDS:
			{
				ColumnRelations colRel = (ColumnRelations) item.getData();
				Column column = colRel.getColumn();
				// Without permission to modify, a clicked checkbox is set back to the stored
				// value.
				if (!this.isAllowedToModifyTDE())
				{
					// undo the click on a check box
					if (gridColumn == FIELD_MANDATORY)
						migFields.getStaticCheckBox().setSelection(isMandatory(column));
					break;
				}

				String text = item.getText(gridColumn);
				switch (gridColumn)
				{
					case FIELD_NAME:
					{
						renameColumn(colRel, text);
						break;
					}
					case FIELD_LABEL:
					{
						column.setDescriptionReference(text);
						break;
					}
					case FIELD_DESCRIPTION:
					{
						column.setDescription(text);
						break;
					}
					case FIELD_DOMAIN:
					{
						// The data type is created on first use so that the domain name can be
						// stored.
						if (null == column.getDataType())
						{
							column.setDataType(new datatype());
						}
						column.getDataType().setName(text);
						break;
					}
					case FIELD_ELEMENTS:
					{
						// The value is set only when it differs from the stored one.
						if (!text.equals(column.getElements()))
							column.setElements(text);
						break;
					}
					case FIELD_DEFAULT:
					{
						column.setDefaultValue(text);
						break;
					}
					case FIELD_MANDATORY:
					{
						column.setIsMandatory(migFields.getCheckBoxValue());
						break;
					}
					case FIELD_REFTABLE:
					{
						setReferenceTable(item, colRel, text);
						break;
					}
					case FIELD_REFMODE:
					{
						// An empty mode and a field without a relationship are ignored.
						if (null != colRel.getTableRelationship() && !text.equals(""))
							tdeTable.setReferenceMode(column, text);
						break;
					}
					case FIELD_DELETEMODE:
					{
						if (null != colRel.getTableRelationship())
							colRel.getTableRelationship().setDeleteRuleForName(text);
						break;
					}
					case FIELD_UPDATEMODE:
					{
						if (null != colRel.getTableRelationship())
							colRel.getTableRelationship().setUpdateRuleForName(text);
						break;
					}
					case FIELD_MESSAGE:
					{
						setColumnMessage(colRel, text);
						break;
					}
				}
				break;
			}
		}
	}

	/* Renames a field; its message, reference and documentation are found by the field name */
	private void renameColumn(ColumnRelations colRel, String newName)
	{
		Column column = colRel.getColumn();
		String oldName = column.getName();
		column.setName(newName);

		// the combined fields refer to their fields by name
		if (null != oldName && !oldName.equals(""))
		{
			Iterator<Column> it = tdeTable.getColumn().listIterator();
			while (it.hasNext())
			{
				List<ColumnRelationship> childFields = it.next().getColumnRelationship();
				if (null != childFields)
				{
					for (ColumnRelationship childField : childFields)
					{
						if (childField.getColumn().trim().equalsIgnoreCase(oldName.trim()))
							childField.setColumn(newName);
					}
				}
			}
		}

		TableRelationship relation = colRel.getTableRelationship();
		if (null != relation && null != relation.getTableRelationshipColumn())
		{
			relation.getTableRelationshipColumn().setFrom(newName);
		}

		TableMessage message = colRel.getTableMessage();
		if (null != message)
		{
			// The message is removed and created again because createColumnMessage ties it to the
			// field name. A rename would otherwise leave it under the old name.
			tdeTable.getTableMessage().remove(message);
			tdeTable.createColumnMessage(message, newName);
		}

		// Both attachments are renamed to "<table>.<field>". For example, table "ORDERS " and
		// field "CODE" give "ORDERS.CODE", because the table name is trimmed.
		String attachmentName = tdeTable.getName().trim() + "." + newName;
		Attachment technicalDoc = colRel.getTechnicalDoc();
		if (null != technicalDoc)
		{
			technicalDoc.setName(attachmentName);
		}
		Attachment releaseNotes = colRel.getReleaseNotes();
		if (null != releaseNotes)
		{
			releaseNotes.setName(attachmentName);
		}
	}

	/* Sets the table the field refers to; without a table the field has no reference */
	private void setReferenceTable(TreeItem item, ColumnRelations colRel, String tableName)
	{
		TableRelationship relation = colRel.getTableRelationship();
		// A blank table name removes the relationship and clears the three mode cells.
		if (tableName.trim().equals(""))
		{
			if (null != relation)
			{
				tdeTable.getTableRelationship().remove(relation);
				colRel.setTableRelationship(null);
			}
			item.setText(FIELD_REFMODE, "");
			item.setText(FIELD_DELETEMODE, "");
			item.setText(FIELD_UPDATEMODE, "");
		}
		else
		{
			if (null == relation)
			{
				relation = new TableRelationship();
				// A new relationship is named after the field and created for its column.
				relation.setName(colRel.getColumn().getName());
				tdeTable.createTableRelationship(relation, colRel.getColumn());
				colRel.setTableRelationship(relation);
			}
			relation.setToTable(tableName);
			item.setText(FIELD_REFMODE, nullToEmpty(tdeTable.getReferenceMode(colRel.getColumn())));
		}
	}

	/* Sets the message of a field; an empty message removes it */
	private void setColumnMessage(ColumnRelations colRel, String messageCode)
	{
		TableMessage message = colRel.getTableMessage();
		// A blank code removes the message; otherwise a message is created on first use.
		if (messageCode.trim().equals(""))
		{
			if (null != message)
			{
				tdeTable.getTableMessage().remove(message);
				colRel.setTableMessage(null);
			}
		}
		else
		{
			if (null == message)
			{
				message = new TableMessage();
				tdeTable.createColumnMessage(message, colRel.getColumn().getName());
				colRel.setTableMessage(message);
			}
			message.setMessage(messageCode);
		}
	}

	// called whenever an inline edit has lost its focus.  To check whether the inline
	// edit contains a valid value, check gridRow and gridColumn
	public void itemFocusLost(int origin, TreeItem item, int gridRow, int gridColumn)
	{
		if (null != item.getParentItem())
		{
			return;
		}

		switch (origin)
		{
			case GRID_FIELDS:
			{
				ColumnRelations colRel = (ColumnRelations) item.getData();
				switch (gridColumn)
				{
					case FIELD_NAME:
					{
						// a new field that has been left empty is removed
						if (removeEmptyField(item))
						{
							updateSequence();
						}

						// revalidate the fields and refresh the problem markers
						this.validateFields();
						break;
					}
					case FIELD_LABEL:
					{
						// the description of a field with a label is the label's description
						m_labelDescriptionProvider.removeAllLabelReferences(item);
						if (!item.getText(FIELD_LABEL).trim().equals(""))
						{
							final TreeItem row = item;
							m_labelDescriptionProvider.addLabelDescription(
								row,
								item.getText(FIELD_LABEL),
								Integer.valueOf(FourglstudioEnums.LabelContextType.general.getIndex()).intValue(),
								item.getText(FIELD_DESCRIPTION),
								new DescriptionUpdater()
								{
									public void updateDescription(String newDescription)
									{
										row.setText(FIELD_DESCRIPTION, newDescription);
									}
								});
							m_labelDescriptionProvider.refreshDescriptions();
						}
						break;
					}
					case FIELD_DOMAIN:
					{
						readDomain(colRel.getColumn());
						break;
					}
				}
				break;
			}
		}
	}

	// called whenever the escape key was triggered.
	public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn)
	{
		if (null != item.getParentItem())
		{
			return;
		}

		switch (origin)
		{
			case GRID_FIELDS:
			{
				if (removeEmptyField(item))
				{
					updateSequence();
					validateFields();
				}
				break;
			}
		}
	}

	/* Removes the row and its field when nothing has been entered for it */
	private boolean removeEmptyField(TreeItem item)
	{
		// Only the name, label, description and domain cells are checked. Any top-level row with
		// all four blank is removed together with its column, not only a newly added one.
		if (item.getText(FIELD_NAME).trim().equals("") && item.getText(FIELD_LABEL).trim().equals("")
			&& item.getText(FIELD_DESCRIPTION).trim().equals("") && item.getText(FIELD_DOMAIN).trim().equals(""))
		{
			ColumnRelations colRel = (ColumnRelations) item.getData();
			removeColumn(colRel);
			migFields.disposeCheckboxes(item);
			item.dispose();
			return true;
		}
		return false;
	}

	/* Takes the data type of the field from its domain */
	private void readDomain(Column column)
	{
		String domainName = getDomainName(column).trim();
		if (domainName.equals(""))
			return;

		GetComponentData cmpData = new GetComponentData(
			FourglStudioFileExtensions.ComponentFileType.Domain.getItemType(), domainName, getFile());
		DR_Domain tdeDomain = (DR_Domain) cmpData.getComponentTDE();
		if (null != tdeDomain && null != tdeDomain.getDatatype())
		{
			// getDataType() is not null here, because getDomainName returns "" when there is no
			// data type and that case returned above. Only the native type and the maximum length
			// are copied from the domain.
			column.getDataType().setNativeType(tdeDomain.getDatatype().getNativeType());
			column.getDataType().setMaxLength(tdeDomain.getDatatype().getMaxLength());
		}
	}

	// called whenever an hyperlink has become active.
	public void itemCellHyperlinkActivated(int origin, TreeItem item, int gridColumn)
	{
		ColumnRelations colRel = (ColumnRelations) item.getData();
		switch (origin)
		{
			case GRID_FIELDS:
			{
				switch (gridColumn)
				{
					case LABEL_OPEN:
					{
						// open label
						openComponentEditor(colRel.getColumn().getDescriptionReference(),
							FourglStudioFileExtensions.ComponentFileType.Label);
						break;
					}
					case DOMAIN_OPEN:
					{
						// open domain
						openComponentEditor(getDomainName(colRel.getColumn()),
							FourglStudioFileExtensions.ComponentFileType.Domain);
						break;
					}
				}
			}
		}
	}

	private void openComponentEditor(String code, FourglStudioFileExtensions.ComponentFileType type)
	{
		// A blank code opens nothing.
		if (null == code || code.trim().length() == 0)
		{
			return;
		}

		// Get the resource of the originating file
		IResource rOriginatingResource = ((IFileEditorInput) this.getEditorInput()).getFile();
		FourglstudioUiPlugin.getDefault().openComponentEditor(
			code.trim(),
			type.getItemType(),
			rOriginatingResource.getProject(),
			false);
	}

	// triggered before the manage control is executed and placed on top of the grid.
	// The rows of the fields of a combined field are not edited.
	public void beforeInLineControlAdded(int origin, int gridRow, int gridColumn)
	{
		switch (origin)
		{
			case GRID_FIELDS:
			{
				// The style is set on every edit column each time because it stays on the column.
				// Child rows get SWT.READ_ONLY, and a top-level row gets the permission style
				// back.
				TreeItem[] selection = treeFields.getSelection();
				int style = m_swtControlStyle;
				if (selection.length > 0 && null != selection[0].getParentItem())
				{
					style = SWT.READ_ONLY;
				}
				for (int i = 0; i < EDIT_COLUMNS.length; i++)
				{
					migFields.setStyleColumn(EDIT_COLUMNS[i], style);
				}
				migFields.setLastEditableColumn(FIELD_MESSAGE);
			}
		}
	}

	// triggered after the manage control is executed and placed on top of the grid.
	// The label, domain, reference table and message can be browsed with F3 or Ctrl+B,
	// the combo boxes get their values
	public void afterInLineControlAdded(int origin, final int gridRow, final int gridColumn)
	{
		switch (origin)
		{
			case GRID_FIELDS:
			{
				TreeItem[] selection = treeFields.getSelection();
				if (selection.length == 0 || null != selection[0].getParentItem())
				{
					break;
				}
				final TreeItem item = selection[0];
				ColumnRelations colRel = (ColumnRelations) item.getData();

				switch (gridColumn)
				{
					case FIELD_LABEL:
					{
						final Text l_text = migFields.getInLineTextBox();
						l_text.addListener(SWT.KeyDown, new BrowseKeyListener()
						{
							public void handleBrowse()
							{
								BrowseLabelDialog brwLabelDialog = new BrowseLabelDialog(getFile());
								brwLabelDialog.setLabelContext(FourglstudioEnums.LabelContextType.general.getIndex());
								List selectedItem = openBrowseDialog(brwLabelDialog, l_text.getText());
								if (null != selectedItem && !l_text.isDisposed())
								{
									// The first element is the code. A second element, when
									// present, is the description and is stored on the column as
									// well.
									l_text.setText(selectedItem.get(0).toString());
									if (selectedItem.size() > 1)
									{
										item.setText(FIELD_DESCRIPTION, selectedItem.get(1).toString());
										((ColumnRelations) item.getData()).getColumn().setDescription(selectedItem.get(1).toString());
									}
									migFields.selectNextCell(item, gridColumn, gridRow);
								}
							}
						});
						break;
					}
					case FIELD_DESCRIPTION:
					{
						// a description taken from a label is not editable
						migFields.getInLineTextBox().setEditable(
							colRel.getColumn().getDescriptionReference().trim().equalsIgnoreCase(""));
						break;
					}
					case FIELD_DOMAIN:
					{
						final Text l_text = migFields.getInLineTextBox();
						l_text.addListener(SWT.KeyDown, new BrowseKeyListener()
						{
							public void handleBrowse()
							{
								List selectedItem = openBrowseDialog(new BrowseDomainsDialog(getFile()), l_text.getText());
								if (null != selectedItem && !l_text.isDisposed())
								{
									l_text.setText(selectedItem.get(0).toString());
									migFields.selectNextCell(item, gridColumn, gridRow);
								}
							}
						});
						break;
					}
					case FIELD_REFTABLE:
					{
						final Text l_text = migFields.getInLineTextBox();
						l_text.addListener(SWT.KeyDown, new BrowseKeyListener()
						{
							public void handleBrowse()
							{
								List selectedItem = openBrowseDialog(new BrowseComponentsDialog(getFile(),
									FourglStudioFileExtensions.ComponentFileType.Table.getItemType()), l_text.getText());
								if (null != selectedItem && !l_text.isDisposed())
								{
									l_text.setText(selectedItem.get(0).toString());
									migFields.selectNextCell(item, gridColumn, gridRow);
								}
							}
						});
						break;
					}
					case FIELD_MESSAGE:
					{
						final Text l_text = migFields.getInLineTextBox();
						l_text.addListener(SWT.KeyDown, new BrowseKeyListener()
						{
							public void handleBrowse()
							{
								List selectedItem = openBrowseDialog(new BrowseComponentsDialog(getFile(),
									FourglStudioFileExtensions.ComponentFileType.Message.getItemType()), l_text.getText());
								if (null != selectedItem && !l_text.isDisposed())
								{
									l_text.setText(selectedItem.get(0).toString());
									migFields.selectNextCell(item, gridColumn, gridRow);
								}
							}
						});
						break;
					}
					case FIELD_REFMODE:
					case FIELD_DELETEMODE:
					case FIELD_UPDATEMODE:
					{
						// the modes only apply to a field that refers to a table
						if (null != colRel.getTableRelationship() && m_tableEditor.hasPermission())
						{
							setComboBoxValues(migFields.getInLineComboBox(), gridColumn);
						}
						break;
					}
					case FIELD_MANDATORY:
					{
						if (!m_tableEditor.hasPermission())
						{
							migFields.getStaticCheckBox().setEnabled(false);
						}
						break;
					}
				}
				break;
			}
		}
	}

	// fill the combo box with the reference, delete or update modes
	private void setComboBoxValues(CCombo aCombo, int gridColumn)
	{
		switch (gridColumn)
		{
			case FIELD_REFMODE:
			{
				// Reference mode offers these three; the delete and update modes offer every enum
				// value.
				aCombo.add(ColumnReferenceMode.Mandatory.getItemDescription());
				aCombo.add(ColumnReferenceMode.MandatoryUnlessEmpty.getItemDescription());
				aCombo.add(ColumnReferenceMode.NotMandatory.getItemDescription());
				break;
			}
			case FIELD_DELETEMODE:
			{
				for (ColumnDeleteMode mode : ColumnDeleteMode.values())
				{
					aCombo.add(mode.getItemDescription());
				}
				break;
			}
			case FIELD_UPDATEMODE:
			{
				for (ColumnUpdateMode mode : ColumnUpdateMode.values())
				{
					aCombo.add(mode.getItemDescription());
				}
				break;
			}
		}
	}

	/* Opens a browse dialog on the package of the table
	 * @return the selected row (code first), null when nothing was selected */
	private List openBrowseDialog(AbstractBrowseDialog brwDialog, String searchPattern)
	{
		// The dialog searches the package derived from the table name.
		brwDialog.setErpPackage(getPackage(tdeTable.getName()));
		brwDialog.setSearchPattern(searchPattern);
		if (brwDialog.open() == Window.OK)
		{
			return brwDialog.getReturnObject();
		}
		return null;
	}

	/**
	 * @param a_origin: Grid Origin number:
	 */
	public void registerShortKeys(int a_origin)
	{
		// intentionally left blank
	}

	/**
	 * Not used by this page.
	 */
	public void setUpDownControls()
	{
		// intentionally blank
	}

	/**
	 * Not used by this page.
	 * @param a_origin: Integer meant to differentiate between the different grids that may be active in the page
	 * @param a_clipboardData: String.  Values to paste
	 */
	public void executePaste(int a_origin, String a_clipboardData)
	{
		// intentionally left blank
	}

	/**
	 * Not used by this page: the fields are copied with TableColumnTransfer.
	 * @param a_origin - grid from which we have called the copy command
	 * @return String to copy
	 */
	public String getTdeAsString(int a_origin)
	{
		// intentionally left blank
		return null;
	}

	/* Revalidates the table and refreshes the problem markers */
	private void validateFields()
	{
		this.getValidateTable().validateTDE();
		this.setProblemMarkers(this.getEditor().getProblems());
	}

	/** Cast TdeValidation to ValidateTable
	 * 
	 * @return ValidateTable
	 */
	private ValidateTable getValidateTable()
	{
		return (ValidateTable) this.getEditor().getTdeValidationFactory();
	}

	private static String getDescription(Column column)
	{
		// Returns "" when the description field is null.
		return (null != column.description) ? column.getDescription() : "";
	}

	private static String getDomainName(Column column)
	{
		return (null != column.getDataType()) ? nullToEmpty(column.getDataType().getName()) : "";
	}

	private static boolean isMandatory(Column column)
	{
		// Mandatory only when the stored string is "true" in any case; null gives false.
		return "true".equalsIgnoreCase(column.isMandatory);
	}

	private static String nullToEmpty(String text)
	{
		return (null != text) ? text : "";
	}
}
