package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.core.validation.IValidateTDE;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.InputField;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.InLineControl;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The "Input Fields" section of the report's {@link InputFieldPage}: an editable grid
 * ({@link MovableItemGrid}) with one row per input field of the report (DR_Report.InputField).
 * <p>
 * Columns: problem marker, sort marker, field name, depth, domain, sort mode (combo of
 * {@link FourglstudioEnums.SortModeType}) and the sort sequence (read only). Every change of a cell
 * is written to the {@link InputField} kept in the row's data; a name with a dot
 * (<code>table.field</code>) makes the field a table field.
 * </p>
 * <p>
 * The sort sequence of the sorted fields is their order in the grid: when the grid shows the fields
 * by sequence ({@link #isGridSorted()} and not {@link #isGridSortedByFields()}), sorted fields can be
 * moved with Up/Down or dragged ({@link InputFieldDragListener}, {@link InputFieldDropAdapter},
 * {@link InputFieldTransfer}) among the other sorted fields, after which {@link #updateSequenceTde()}
 * renumbers them. Fields with sort mode "No" have sequence 99 and stay at the end.
 * Whether the grid (and the before/after field layouts of the {@link LayoutSection}) is ordered by
 * field name or by sort sequence is one setting for all reports, chosen in the context menu.
 * </p>
 * <p>
 * Problems of the input fields (ProblemOrigin ReportInputField, ReportDomain, ReportDepth,
 * ReportNoInputFields; their index is the index of the field in the TDE list) are shown as an error
 * image on the row and as a message above the grid. The input field checks of ValidateReport only run
 * as part of the whole report validation, so {@link #SetErrorMarkers()} validates the whole TDE.
 * </p>
 */
public class InputFieldSection implements IMovableGridItemListener
{
	private final String TITLE = "Input Fields";

	// origin id of the input field grid
	private static final int GRID_INPUTFIELDS = 1;

	// column-nrs of the input field grid:
	private static final int COLUMN_MARKER = 0;
	private static final int COLUMN_SORTIMAGE = 1;
	private static final int COLUMN_FIELDNAME = 2;
	private static final int COLUMN_DEPTH = 3;
	private static final int COLUMN_DOMAIN = 4;
	private static final int COLUMN_SORTMODE = 5;
	private static final int COLUMN_SEQUENCE = 6;

	/**
	 * Stands for a sort mode that cannot be read. getSortMode returns it on a
	 * NumberFormatException, and the row then shows no sort mode and no sequence.
	 */
	private static final int SORTMODE_NONE = 0;
	/**
	 * Parsed once when the class loads. A non-numeric item index makes class initialization fail.
	 */
	private static final int SORTMODE_NO = Integer.parseInt(FourglstudioEnums.SortModeType.No.getItemIndex());
	/**
	 * Sequence of fields that are not sorted. It sorts after every real sequence in
	 * sortBySequence.
	 */
	private static final int SEQUENCE_NOT_SORTED = 99;

	/** The order of the grid and of the field layouts: by field name (true) or by sort sequence. */
	private static boolean mGridSortedByFields = false;

	private List<InputField> mInputFields;
	private DR_Report mTDEReport;
	private AbstractComponentFormPage mFormPage;

	private MovableItemGrid migInputFields = new MovableItemGrid(true);
	private Tree m_tblInputFields;
	private FormText mInputFieldSectionMessage;
	private Section mInputFieldSection;

	private MenuItem contextMenuRefresh;
	private MenuItem contextMenuCopy;
	private MenuItem contextMenuPaste;
	private MenuItem contextMenuSortBySequence;
	private MenuItem contextMenuSortByFields;

	private Clipboard mClipboard;
	/**
	 * Set by Refresh when the rows follow the sort order. Cleared by edits that make a field
	 * sorted or unsorted, which blocks Up/Down until the next Refresh.
	 */
	private boolean mGridIsSorted;
	// a cell was changed since the last validation
	private boolean mCellChanged;

	public InputFieldSection(Composite aComposite, List<InputField> aInputFields, AbstractComponentFormPage aFormPage, DR_Report aTDE_Report)
	{
		mInputFields = aInputFields;
		mFormPage = aFormPage;
		mTDEReport = aTDE_Report;

		createInputFieldSection(aComposite);
	}

	private void createInputFieldSection(Composite aComposite)
	{
		mInputFieldSection = mFormPage.toolkit.createSection(aComposite, Section.TITLE_BAR);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		mInputFieldSection.setLayoutData(gd);

		mInputFieldSection.setText(TITLE);
		Composite sectionClient = mFormPage.toolkit.createComposite(mInputFieldSection);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		sectionClient.setLayout(layout);
		mInputFieldSectionMessage = mFormPage.createFormText(sectionClient);

		createInputFields(sectionClient);

		mFormPage.toolkit.paintBordersFor(sectionClient);
		mInputFieldSection.setClient(sectionClient);
		mClipboard = new Clipboard(aComposite.getDisplay());
		// The clipboard lives as long as the grid and is disposed with it.
		m_tblInputFields.addListener(SWT.Dispose, new Listener()
		{
			public void handleEvent(Event event)
			{
				mClipboard.dispose();
			}
		});
	}

	private void createInputFields(Composite aComposite)
	{
		migInputFields.addMovableGridItemListener(this);
		migInputFields.setOrigin(GRID_INPUTFIELDS);
		migInputFields.setToolkit(mFormPage.toolkit);
		migInputFields.createGrid(aComposite, true, true);
		migInputFields.addImageColumn();
		migInputFields.addImageColumn();
		migInputFields.addColumn("Field Name", InLineControl.typeTextBox, 150, 0, IFourglStudioDomain.reportInputField);
		migInputFields.addColumn("Depth", InLineControl.typeTextBox, 50, 0, IFourglStudioDomain.reportDepth);
		migInputFields.addColumn("Domain", InLineControl.typeTextBox, 120, 0, IFourglStudioDomain.reportDomain);
		migInputFields.addColumn("Sort Mode", InLineControl.typeComboBox, 100, 0, null);
		migInputFields.addColumn("Sequence", 0, 70, SWT.READ_ONLY, null);
		// Editing stops at the sort mode column. The sequence column is read only and follows from
		// the order of the rows.
		migInputFields.setLastEditableColumn(COLUMN_SORTMODE);
		m_tblInputFields = migInputFields.getGridMovableItems();

		addContextMenu();
		addDragAndDrop();

		// keep the grid's layout data (its vertical span follows the grid's buttons)
		GridData gd = (GridData) m_tblInputFields.getLayoutData();
		gd.heightHint = 300;
		m_tblInputFields.setData("FormWidgetFactory.drawBorder", "textBorder");

		m_tblInputFields.addListener(SWT.MouseHover, new Listener()
		{
			public void handleEvent(Event event)
			{
				// There is one tooltip for the whole tree, set again on every hover. It is cleared
				// when the pointer is over no field row.
				TreeItem item = m_tblInputFields.getItem(new Point(event.x, event.y));
				if (item != null && item.getData() instanceof InputField)
				{
					m_tblInputFields.setToolTipText(getToolTip((InputField) item.getData()));
				}
				else
				{
					m_tblInputFields.setToolTipText("");
				}
			}
		});
	}

	private String getToolTip(InputField aInputField)
	{
		int sortMode = getSortMode(aInputField);
		// A field with an unreadable sort mode is shown as not sorted, the same as sort mode "No"
		// or sequence 99.
		if (!isSorted(aInputField) || sortMode == SORTMODE_NONE)
			return aInputField.getFieldName() + ": not sorted";
		return aInputField.getFieldName() + ": sorted " + aInputField.getSortModeTypeName(sortMode)
				+ ", sort sequence " + getSortSequence(aInputField);
	}

	/**
	 * Sorted fields are dragged within the grid to change their sort sequence.
	 */
	private void addDragAndDrop()
	{
		Transfer[] types = new Transfer[] { InputFieldTransfer.getInstance() };

		// Rows can only be moved by dragging, never copied out of the grid.
		DragSource dragSource = new DragSource(m_tblInputFields, DND.DROP_MOVE);
		dragSource.setTransfer(types);
		dragSource.addDragListener(new InputFieldDragListener(m_tblInputFields, this));

		// the drop adapter asks for a link below the middle of a row; the drop itself is a move
		DropTarget dropTarget = new DropTarget(m_tblInputFields, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK);
		dropTarget.setTransfer(types);
		dropTarget.addDropListener(new InputFieldDropAdapter(m_tblInputFields, this));
	}

	protected void addContextMenu()
	{
		Menu contextMenu = migInputFields.getContextMenu();

		addSeparator(contextMenu);
		contextMenuRefresh = new MenuItem(contextMenu, SWT.PUSH);
		contextMenuRefresh.setText("Re&fresh");
		contextMenuRefresh.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				Refresh();
			}
		});

		addSeparator(contextMenu);
		contextMenuCopy = new MenuItem(contextMenu, SWT.PUSH);
		contextMenuCopy.setText("&Copy");
		contextMenuCopy.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				TreeItem[] treeItems = m_tblInputFields.getSelection();
				// Nothing is put on the clipboard when no row is selected.
				if (treeItems.length > 0)
					mClipboard.setContents(new Object[] { treeItems }, new Transfer[] { InputFieldTransfer.getInstance() });
			}
		});
		contextMenuPaste = new MenuItem(contextMenu, SWT.PUSH);
		contextMenuPaste.setText("&Paste");
		contextMenuPaste.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				pasteInputFields();
			}
		});

		addSeparator(contextMenu);
		contextMenuSortBySequence = new MenuItem(contextMenu, SWT.RADIO);
		contextMenuSortBySequence.setText("Sort by &Sequence");
		contextMenuSortBySequence.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// Radio items also fire for the item that loses the selection. Only the newly
				// selected item changes the order.
				if (contextMenuSortBySequence.getSelection())
					setGridSortedByFields(false);
			}
		});
		contextMenuSortByFields = new MenuItem(contextMenu, SWT.RADIO);
		contextMenuSortByFields.setText("Sort by Field &Name");
		contextMenuSortByFields.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				if (contextMenuSortByFields.getSelection())
					setGridSortedByFields(true);
			}
		});

		// the sort order is shared by all reports: show the current one
		contextMenu.addListener(SWT.Show, new Listener()
		{
			public void handleEvent(Event event)
			{
				contextMenuSortBySequence.setSelection(!mGridSortedByFields);
				contextMenuSortByFields.setSelection(mGridSortedByFields);
				// Paste is enabled only while the clipboard holds input field data.
				contextMenuPaste.setEnabled(isPasteAvailable());
			}
		});
	}

	protected void addSeparator(Menu aMenu)
	{
		@SuppressWarnings("unused")
		MenuItem item = new MenuItem(aMenu, SWT.SEPARATOR);
	}

	private void setGridSortedByFields(boolean aSortedByFields)
	{
		// The order is static, so every report section shares it. Only this section is refreshed
		// here. Others show the new order at their next Refresh.
		if (mGridSortedByFields != aSortedByFields)
		{
			mGridSortedByFields = aSortedByFields;
			Refresh();
		}
	}

	/**
	 * Shows the input fields of the report again, in the current sort order.
	 */
	public void Refresh()
	{
		// The selected field is kept across the rebuild and selected again by identity. A field no
		// longer in the report stays unselected.
		InputField selection = getCurrentSelection();
		List<InputField> inputFields = mGridSortedByFields ? sortByFieldName(getTDEInputFields()) : sortBySequence(getTDEInputFields());
		addInputFields(inputFields, true);
		// The rows now follow the sort order, so itemCanMove allows Up/Down again.
		setGridSorted(true);
		setCurrentSelection(selection);
	}

	private InputField getCurrentSelection()
	{
		// Only the first selected row is kept.
		if (m_tblInputFields.getSelectionCount() > 0)
			return (InputField) m_tblInputFields.getSelection()[0].getData();
		return null;
	}

	private void setCurrentSelection(InputField aInputField)
	{
		TreeItem item = findItem(aInputField);
		if (item != null)
		{
			m_tblInputFields.setSelection(item);
			m_tblInputFields.showItem(item);
		}
	}

	/**
	 * Shows input fields in the grid, in the order of the list.
	 * 
	 * @param aInputFields the input fields of the report
	 * @param aRemoveExisting true to replace the rows of the grid, false to add to them
	 */
	public void addInputFields(List<InputField> aInputFields, boolean aRemoveExisting)
	{
		if (aRemoveExisting)
		{
			m_tblInputFields.removeAll();
		}
		if (aInputFields != null)
		{
			for (InputField inputField : aInputFields)
			{
				insertItem(inputField);
			}
		}
		migInputFields.setUpDownControls();
		// New rows have no error image. The editor's current problems are shown again, matched by
		// field index.
		setProblemMarkers(mFormPage.getEditor().getProblems());
	}

	private TreeItem insertItem(InputField aInputField)
	{
		TreeItem row = new TreeItem(m_tblInputFields, SWT.NULL);
		row.setText(COLUMN_FIELDNAME, aInputField.getFieldName());
		// The depth may be null and is shown empty.
		row.setText(COLUMN_DEPTH, aInputField.depth == null ? "" : aInputField.depth.trim());
		row.setText(COLUMN_DOMAIN, aInputField.getDomain());
		row.setData(aInputField);
		setSortModeImage(aInputField, row);
		return row;
	}

	/**
	 * Shows the sort mode of the field in its row: the sort image, the sort mode and the sequence.
	 */
	public void setSortModeImage(InputField aInputField, TreeItem aItem)
	{
		int sortMode = getSortMode(aInputField);
		// A field counts as sorted only with a readable sort mode other than "No" and a sequence
		// other than 99.
		boolean sorted = isSorted(aInputField) && sortMode != SORTMODE_NONE;
		aItem.setImage(COLUMN_SORTIMAGE, sorted ? FourglstudioUiPlugin.getImage("alphab_sort_co.gif") : null);
		aItem.setText(COLUMN_SORTMODE, sortMode == SORTMODE_NONE ? "" : aInputField.getSortModeTypeName(sortMode));
		aItem.setText(COLUMN_SEQUENCE, sorted ? Integer.toString(getSortSequence(aInputField)) : "");
	}

	/**
	 * @return a copy of the list ordered by sort sequence; fields that are not sorted
	 * (sort mode "No" or sequence 99) come last, in their original order
	 */
	public static List<InputField> sortBySequence(List<InputField> aInputFields)
	{
		// Works on a copy, so the report's list keeps its order. A null list gives an empty
		// result.
		List<InputField> sorted = new ArrayList<InputField>();
		if (aInputFields != null)
			sorted.addAll(aInputFields);
		// Collections.sort is stable, so unsorted fields and equal sequences keep their list
		// order. Example: sequences 3, 99, 1 come out as 1, 3, 99.
		Collections.sort(sorted, new Comparator<InputField>()
		{
			public int compare(InputField a, InputField b)
			{
				return Integer.compare(getSequenceKey(a), getSequenceKey(b));
			}
		});
		return sorted;
	}

	private static List<InputField> sortByFieldName(List<InputField> aInputFields)
	{
		// Unlike sortBySequence, a null list throws here. The order ignores case, e.g. "abc" comes
		// before "Abd".
		List<InputField> sorted = new ArrayList<InputField>(aInputFields);
		Collections.sort(sorted, new Comparator<InputField>()
		{
			public int compare(InputField a, InputField b)
			{
				return a.getFieldName().compareToIgnoreCase(b.getFieldName());
			}
		});
		return sorted;
	}

	/**
	 * @return true when the grid and the field layouts are ordered by field name,
	 * false when they are ordered by sort sequence
	 */
	public static boolean isGridSortedByFields()
	{
		return mGridSortedByFields;
	}

	private static int getSequenceKey(InputField aInputField)
	{
		return isSorted(aInputField) ? getSortSequence(aInputField) : SEQUENCE_NOT_SORTED;
	}

	/**
	 * A field is sorted unless its sort mode is "No" or its sequence is 99 (as the drag listener
	 * and DR_Report see it).
	 */
	private static boolean isSorted(InputField aInputField)
	{
		return getSortMode(aInputField) != SORTMODE_NO && getSortSequence(aInputField) != SEQUENCE_NOT_SORTED;
	}

	private static int getSortMode(InputField aInputField)
	{
		try
		{
			// A sort mode that is not a number counts as SORTMODE_NONE, not as an error.
			return aInputField.getSortMode();
		}
		catch (NumberFormatException e)
		{
			return SORTMODE_NONE;
		}
	}

	private static int getSortSequence(InputField aInputField)
	{
		try
		{
			// An unreadable sequence counts as 99, so the field is treated as not sorted.
			return aInputField.getSortSequence();
		}
		catch (NumberFormatException e)
		{
			return SEQUENCE_NOT_SORTED;
		}
	}

	/**
	 * @param sort true when the grid shows the fields in the current sort order
	 */
	public void setGridSorted(boolean sort)
	{
		this.mGridIsSorted = sort;
	}

	public boolean isGridSorted()
	{
		return mGridIsSorted;
	}

	/**
	 * Gives the sorted fields the sort sequence of their place in the grid, after they were moved
	 * or dragged: the sequence numbers the sorted fields had are handed out again in grid order.
	 * Rows holding a copy of a field (a drop) get the report's own field back. When the grid does not
	 * hold every sorted field (a drop was refused) the sequences are kept and the grid is rebuilt.
	 */
	public void updateSequenceTde()
	{
		List<InputField> tdeFields = getTDEInputFields();
		List<InputField> gridOrder = new ArrayList<InputField>();
		for (TreeItem item : m_tblInputFields.getItems())
		{
			// Rows are matched to report fields by identity first, then by field name ignoring
			// case, since a dropped row holds a copy.
			InputField tdeField = findTDEField(tdeFields, (InputField) item.getData());
			// A row whose data is no field of the report, or a second row of the same field, is
			// removed from the grid.
			if (tdeField == null || gridOrder.contains(tdeField))
			{
				// not a field of this report, or shown twice
				item.dispose();
				continue;
			}
			item.setData(tdeField);
			gridOrder.add(tdeField);
		}

		// If a report field has no row left, the grid is rebuilt from the report and no sequence
		// is changed.
		for (InputField tdeField : tdeFields)
		{
			if (!gridOrder.contains(tdeField))
			{
				Refresh();
				return;
			}
		}

		// The same set of numbers is handed out again in grid order. Example: A=1, B=2, C=5 shown
		// as B, C, A become B=1, C=2, A=5. Unsorted fields keep 99.
		List<Integer> sequences = new ArrayList<Integer>();
		for (InputField inputField : gridOrder)
		{
			if (isSorted(inputField))
				sequences.add(getSortSequence(inputField));
		}
		Collections.sort(sequences);
		Iterator<Integer> it = sequences.iterator();
		// The iterator holds exactly one number per sorted field, because both loops apply the
		// same test to the same list. A 99 is never collected, so no field becomes unsorted.
		for (InputField inputField : gridOrder)
		{
			if (isSorted(inputField))
				inputField.setSortSequence(it.next());
		}

		// Every row is redrawn, because the sequence of any sorted field may have changed.
		for (TreeItem item : m_tblInputFields.getItems())
		{
			setSortModeImage((InputField) item.getData(), item);
		}
		migInputFields.setUpDownControls();
	}

	private static InputField findTDEField(List<InputField> aTDEFields, InputField aInputField)
	{
		if (aInputField == null)
			return null;
		for (InputField tdeField : aTDEFields)
		{
			if (tdeField == aInputField)
				return tdeField;
		}
		for (InputField tdeField : aTDEFields)
		{
			if (tdeField.getFieldName().equalsIgnoreCase(aInputField.getFieldName()))
				return tdeField;
		}
		return null;
	}

	private List<InputField> getTDEInputFields()
	{
		// With a report, its own list is used, so edits go straight into the TDE. The
		// constructor's list is the fallback.
		return mTDEReport != null ? mTDEReport.getReportInputFields() : mInputFields;
	}

	private TreeItem findItem(InputField aInputField)
	{
		if (aInputField != null)
		{
			for (TreeItem item : m_tblInputFields.getItems())
			{
				// Matched by identity, not by name.
				if (item.getData() == aInputField)
					return item;
			}
		}
		return null;
	}

	/**
	 * @param aIndex index of a field in the report's input field list (the index of its problems)
	 * @return the row showing that field, or null
	 */
	private TreeItem getItemOfField(int aIndex)
	{
		List<InputField> tdeFields = getTDEInputFields();
		// Problem indexes refer to the report's list, not to grid rows, which may be in another
		// order.
		if (aIndex < 0 || aIndex >= tdeFields.size())
			return null;
		return findItem(tdeFields.get(aIndex));
	}

	private boolean isPasteAvailable()
	{
		TransferData[] available = mClipboard.getAvailableTypes();
		for (TransferData data : available)
		{
			if (InputFieldTransfer.getInstance().isSupportedType(data))
				return true;
		}
		return false;
	}

	/**
	 * Adds the copied input fields that the report does not have yet; sorted ones get the next
	 * free sort sequence.
	 */
	private void pasteInputFields()
	{
		// Nothing is pasted without modify permission.
		if (!isPasteAvailable() || !mFormPage.isAllowedToModifyTDE())
			return;

		Object contents = mClipboard.getContents(InputFieldTransfer.getInstance());
		// Anything but a list on the clipboard is ignored. Entries that are not input fields are
		// skipped.
		if (!(contents instanceof List))
			return;

		boolean added = false;
		for (Object object : (List<?>) contents)
		{
			if (!(object instanceof InputField))
				continue;
			InputField inputField = (InputField) object;
			// Empty names and names the report already has are skipped, so a second paste of the
			// same fields adds nothing.
			if (inputField.getFieldName().length() == 0 || !mTDEReport.isReportInputFieldUnique(inputField.getFieldName()))
				continue;
			// The table-field flag is set from the name again, e.g. "table.field" is a table field
			// and ".field" is not.
			inputField.setTableField(isTableFieldName(inputField.getFieldName()));
			if (isSorted(inputField))
				inputField.setSortSequence(mTDEReport.getFirstFreeNumberOfInputFields());
			getTDEInputFields().add(inputField);
			insertItem(inputField);
			added = true;
		}
		if (added)
		{
			// Pasted rows are added at the end, so the grid no longer follows the sort order.
			setGridSorted(false);
			ResetProblemMarkers();
			SetErrorMarkers();
		}
	}

	private static boolean isTableFieldName(String aName)
	{
		// The dot must come after the first character. With no dot, or a leading one, the name is
		// not a table field.
		return aName.indexOf('.') > 0;
	}

	public void setProblemMarkers(List<Problem> problems)
	{
		// The message is cleared first. Of the matching problems, the last one in the list sets
		// the text that stays.
		mFormPage.setErrorMessage(mInputFieldSectionMessage, null);
		resetAllProblemImages();
		Iterator<Problem> it = problems.listIterator();
		while (it.hasNext())
		{
			Problem problem = it.next();
			switch (problem.getProblemOrigin())
			{
				// A report without input fields has no row to mark. Only the message is shown.
				case ReportNoInputFields:
					mFormPage.setErrorMessage(mInputFieldSectionMessage, problem.getProblemText());
					break;
				case ReportInputField:
				case ReportDomain:
				case ReportDepth:
					mFormPage.setErrorMessage(mInputFieldSectionMessage, problem.getProblemText());
					TreeItem row = getItemOfField(problem.getProblemIndex());
					// A problem index without a row in the grid only sets the message.
					if (row != null)
						row.setImage(COLUMN_MARKER, FourglstudioUiPlugin.getImage("error.gif"));
					break;
				default:
					break;
			}
		}
		// The message above the grid may have appeared or gone, so the form lays itself out again.
		mFormPage.getForm().reflow(true);
	}

	private void resetAllProblemImages()
	{
		for (TreeItem treeItem : m_tblInputFields.getItems())
		{
			treeItem.setImage(COLUMN_MARKER, null);
		}
	}

	public void ResetProblemMarkers()
	{
		resetAllProblemImages();

		// Only the input field origins are removed. Problems of other report sections stay.
		IValidateTDE validate = mFormPage.getEditor().getTdeValidationFactory();
		if (validate != null)
		{
			validate.removeProblems(ProblemOrigin.ReportInputField);
			validate.removeProblems(ProblemOrigin.ReportDomain);
			validate.removeProblems(ProblemOrigin.ReportDepth);
			validate.removeProblems(ProblemOrigin.ReportNoInputFields);
		}
		mFormPage.setErrorMessage(mInputFieldSectionMessage, null);
	}

	/**
	 * Validates the report (the input field checks are part of the whole validation) and shows
	 * the problems of the input fields.
	 */
	public void SetErrorMarkers()
	{
		// validateTDE runs first, so getProblems returns the new result.
		mFormPage.getEditor().validateTDE();
		setProblemMarkers(mFormPage.getEditor().getProblems());
	}

	public AbstractComponentFormPage getFormPage()
	{
		return mFormPage;
	}

	public void itemAdd(int aOrigin)
	{
		if (mFormPage.isAllowedToModifyTDE())
		{
			InputField newInputField = new InputField();
			// The name starts empty and the name editor opens. Escaping while the name is still
			// empty removes the field again (itemEscaped).
			newInputField.setFieldName("");
			// a new field is not sorted (sequence 99) until a sort mode is chosen
			newInputField.setSortMode(SORTMODE_NO);
			// The field goes into the report list at once, before it has a name.
			getTDEInputFields().add(newInputField);

			TreeItem row = insertItem(newInputField);
			migInputFields.<Text>addInLineControl(row, m_tblInputFields.indexOf(row), COLUMN_FIELDNAME);
		}
	}

	public void itemRemove(int aOrigin, TreeItem[] aItem)
	{
		if (mFormPage.isAllowedToModifyTDE())
		{
			for (TreeItem treeItem : aItem)
			{
				// The field of each selected row leaves the report list and the grid. The problems
				// are then computed again.
				getTDEInputFields().remove(treeItem.getData());
				treeItem.dispose();
			}
			ResetProblemMarkers();
			SetErrorMarkers();
		}
	}

	public void itemEscaped(int aOrigin, TreeItem aItem, int aGridRow, int aGridColumn)
	{
		InputField inputField = (InputField) aItem.getData();
		// Only an escape from the name cell of a field whose name is still empty removes the
		// field.
		if (aGridColumn == COLUMN_FIELDNAME && inputField.getFieldName().length() == 0)
		{
			// a new field without a name is dropped
			getTDEInputFields().remove(inputField);
			aItem.dispose();
			ResetProblemMarkers();
			SetErrorMarkers();
		}
	}

	public void afterInLineControlAdded(int aOrigin, int aGridRow, int aGridColumn)
	{
		if (aGridColumn == COLUMN_SORTMODE)
		{
			CCombo combo = migInputFields.getInLineComboBox();
			// The combo is read-only and lists every sort mode name in enum order.
			combo.setEditable(false);
			for (FourglstudioEnums.SortModeType sortModeType : FourglstudioEnums.SortModeType.values())
			{
				combo.add(sortModeType.getItemName());
			}
		}
	}

	public void itemCellChanged(int aOrigin, TreeItem aItem, int aGridRow, int aGridColumn)
	{
		InputField inputField = (InputField) aItem.getData();
		// Without modify permission, the edited text is replaced by the field's current value.
		if (!mFormPage.isAllowedToModifyTDE())
		{
			// show the value of the TDE again
			restoreCell(inputField, aItem, aGridColumn);
			return;
		}

		String text = aItem.getText(aGridColumn).trim();
		switch (aGridColumn)
		{
			case COLUMN_FIELDNAME:
				inputField.setFieldName(text);
				// The table-field flag follows every change of the name.
				inputField.setTableField(isTableFieldName(text));
				break;
			case COLUMN_DEPTH:
				// An empty depth clears it. Text that is not a number makes parseInt throw here.
				if (text.length() == 0)
				{
					inputField.depth = null;
				}
				else
				{
					// an array (depth > 1) cannot be sorted: InputField sets sort mode "No"
					boolean wasSorted = isSorted(inputField);
					inputField.setDepth(Integer.parseInt(text));
					// A field that stops being sorted no longer fits the sort order, so Up/Down
					// stays blocked until a Refresh.
					if (wasSorted && !isSorted(inputField))
						setGridSorted(false);
				}
				setSortModeImage(inputField, aItem);
				break;
			case COLUMN_DOMAIN:
				inputField.setDomain(text);
				break;
			case COLUMN_SORTMODE:
				int sortMode = inputField.getSortModeTypeIndex(text);
				// An unreadable name, or the mode the field already has, leaves the field as it
				// is.
				if (sortMode != SORTMODE_NONE && sortMode != getSortMode(inputField))
				{
					boolean wasSorted = isSorted(inputField);
					inputField.setSortMode(sortMode);
					if (sortMode != SORTMODE_NO && !wasSorted)
					{
						// a field that becomes sorted is sorted after the others
						inputField.setSortSequence(SEQUENCE_NOT_SORTED);
						// The reset to 99 comes first because the field is already in the report
						// list when the first free number is taken from the report.
						inputField.setSortSequence(mTDEReport.getFirstFreeNumberOfInputFields());
					}
					if (wasSorted != isSorted(inputField))
						setGridSorted(false);
					setSortModeImage(inputField, aItem);
				}
				break;
			default:
				return;
		}
		// Any accepted edit marks the cell as changed. Validation waits until the cell loses
		// focus.
		mCellChanged = true;
	}

	private void restoreCell(InputField aInputField, TreeItem aItem, int aGridColumn)
	{
		switch (aGridColumn)
		{
			case COLUMN_FIELDNAME:
				aItem.setText(COLUMN_FIELDNAME, aInputField.getFieldName());
				break;
			case COLUMN_DEPTH:
				aItem.setText(COLUMN_DEPTH, aInputField.depth == null ? "" : aInputField.depth.trim());
				break;
			case COLUMN_DOMAIN:
				aItem.setText(COLUMN_DOMAIN, aInputField.getDomain());
				break;
			case COLUMN_SORTMODE:
				// Rewrites the sort mode and the sequence text from the field.
				setSortModeImage(aInputField, aItem);
				break;
			default:
				break;
		}
	}

	public void itemFocusLost(int aOrigin, TreeItem aItem, int aGridRow, int aGridColumn)
	{
		if (mCellChanged)
		{
			// Cleared before validating, so a later focus loss without an edit does not validate
			// again.
			mCellChanged = false;
			ResetProblemMarkers();
			SetErrorMarkers();
		}
	}

	public boolean itemCanMove(int aOrigin, TreeItem[] aItem, FourglstudioEnums.Direction direction)
	{
		// only sorted fields move, among the sorted fields, while the grid shows the sort sequence
		if (mGridSortedByFields || !mGridIsSorted || aItem.length != 1)
			return false;
		// The moved row and its neighbour must both be sorted, so sorted fields never pass the
		// unsorted ones at the end.
		if (!isSorted((InputField) aItem[0].getData()))
			return false;
		// Example: row 3 moving Up targets row 2. The first row cannot move Up and the last cannot
		// move Down.
		int target = m_tblInputFields.indexOf(aItem[0]) + (direction == FourglstudioEnums.Direction.Up ? -1 : 1);
		if (target < 0 || target >= m_tblInputFields.getItemCount())
			return false;
		if (!isSorted((InputField) m_tblInputFields.getItem(target).getData()))
			return false;
		return mFormPage.isAllowedToModifyTDE();
	}

	public void itemMovedUp(int aOrigin, TreeItem aItem)
	{
		// The row has moved, so the sequences are renumbered to follow the new grid order.
		updateSequenceTde();
	}

	public void itemMovedDown(int aOrigin, TreeItem aItem)
	{
		updateSequenceTde();
	}

	public boolean itemCanAdd(int aOrigin)
	{
		return true;
	}

	public boolean itemCanRemove(int aOrigin, TreeItem[] aItem)
	{
		return true;
	}

	public void itemSelected(int aOrigin) {}
	public void beforeInLineControlAdded(int aOrigin, int aGridRow, int aGridColumn) {}
	public void itemCellHyperlinkActivated(int aOrigin, TreeItem aItem, int aGridColumn) {}
	public void registerShortKeys(int aOrigin) {}
	public void setUpDownControls() {}
	public void executePaste(int aOrigin, String aClipboardData) {}
	public String getTdeAsString(int aOrigin) { return null; }
}
