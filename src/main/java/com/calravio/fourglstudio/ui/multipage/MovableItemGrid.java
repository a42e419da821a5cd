package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * An editable grid: a multi-column {@link Tree} whose cells are edited in place,
 * with optional Add / Up / Down buttons and a context menu (Add, Remove, Up, Down).<br>
 * <p>
 * Each column has an {@link InLineControl} descriptor (type, SWT style, tooltip, {@link Domain}):
 * a text or combo column is edited with a {@link Text} or {@link CCombo} placed on the cell
 * by a {@link TreeEditor} (on a mouse click or by {@link #addInLineControl}); a check box column
 * shows a check box per row ({@link #addStaticControl}), kept as a TreeEditor in the row's
 * data under "EDITOR" + column; an image column with a tooltip acts as a hyperlink.
 * The rows hold the cell texts; the callers keep their model in the rows' data.
 * </p>
 * <p>
 * The grid tells its {@link IMovableGridItemListener}s, always passing the origin set by
 * {@link #setOrigin(int)} so that one listener can serve several grids:
 * <ul>
 * <li>itemSelected: the tree selection changed (only when something is selected);</li>
 * <li>before/afterInLineControlAdded(row, column): around the creation of an in-line control;
 * before may still change the column's type and style, after may fill or restrict the control;</li>
 * <li>itemCellChanged(item, row, column): after every change of an in-line control the row's text
 * is updated and this is fired; for a check box it is fired when it is clicked, see
 * {@link #getCheckBoxValue()};</li>
 * <li>itemFocusLost(item, row, column): the edit of a cell ended (Enter, Tab, click elsewhere);</li>
 * <li>itemEscaped(item, row, column): the edit was cancelled with Escape, the cell's original
 * text having been restored (and reported by itemCellChanged) first;</li>
 * <li>itemCellHyperlinkActivated: a hyperlink cell was clicked;</li>
 * <li>itemCanAdd / itemAdd: Add; the listener adds the row and usually calls addInLineControl;</li>
 * <li>itemCanRemove / itemRemove: Remove; the listener disposes the rows;</li>
 * <li>itemCanMove / itemMovedUp / itemMovedDown: the grid moves the selected row (with its
 * children, data and check boxes) among its siblings, selects it, then fires with the moved row;</li>
 * <li>registerShortKeys: the tree gained the focus; getTdeAsString / executePaste: copy and paste
 * through the clipboard as text;</li>
 * <li>setUpDownControls: the grid updated its up/down controls.</li>
 * </ul>
 * Row numbers are the index of the row among its siblings.
 * </p>
 */
public class MovableItemGrid {

	/** Prefix of the row data key holding the TreeEditor of a check box cell. */
	private static final String EDITOR_KEY = "EDITOR";

	private FormToolkit m_toolkit;
	private boolean m_flat;
	private int m_origin;
	private Tree m_tree;
	private GridData m_treeLayoutData;
	private int m_buttonCount;
	private Button m_btnAdd;
	private Button m_btnUp;
	private Button m_btnDown;
	private Menu m_contextMenu;
	private MenuItem m_contextMenuItemAdd;
	private MenuItem m_contextMenuItemRemove;
	private MenuItem m_contextMenuItemUp;
	private MenuItem m_contextMenuItemDown;
	private Clipboard m_clipboard;
	private final List<IMovableGridItemListener> m_listeners = new ArrayList<IMovableGridItemListener>(1);
	private final List<InLineControl> m_columns = new ArrayList<InLineControl>();
	private final List<TreeEditor> m_staticEditors = new ArrayList<TreeEditor>();
	private int m_lastEditableColumn = -1;
	private boolean m_addMode;

	// the cell being edited
	private Control m_editControl;
	private TreeEditor m_editEditor;
	private TreeItem m_editItem;
	private int m_editRow;
	private int m_editColumn;
	private String m_originalText;

	private Text m_inLineTextBox;
	private CCombo m_inLineComboBox;
	private Button m_staticCheckBox;
	private boolean m_checkBoxValue;

	private int m_notifying;
	private boolean m_settingText;
	private boolean m_layoutPending;
	private boolean m_updatingUpDown;

	/** Disposes the check boxes of a disposed row. */
	private final Listener m_itemDisposeListener = new Listener() {
		public void handleEvent(Event a_event) {
			for (TreeEditor editor : new ArrayList<TreeEditor>(m_staticEditors)) {
				if (editor.getItem() == a_event.widget) {
					disposeEditor(editor);
				}
			}
			scheduleLayout();
		}
	};

	/**
	 * Constructor
	 * @param a_flat true for a flat (forms) look, the widgets are then created with the toolkit
	 */
	public MovableItemGrid(boolean a_flat) {
		m_flat = a_flat;
	}

	/**
	 * Creates the tree with its buttons (in the next column of the composite's GridLayout)
	 * and its context menu.
	 * @param a_composite parent
	 * @param a_addRemove true for Add button and Add/Remove menu items
	 * @param a_upDown true for Up/Down buttons and menu items
	 */
	public void createGrid(Composite a_composite, boolean a_addRemove, boolean a_upDown) {
		int style = SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL;
		if (isToolkitUsed()) {
			m_tree = m_toolkit.createTree(a_composite, style);
		} else {
			m_tree = new Tree(a_composite, style | SWT.BORDER);
		}
		m_tree.setHeaderVisible(true);
		m_tree.setLinesVisible(true);
		m_treeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_tree.setLayoutData(m_treeLayoutData);
		addTreeListeners();

		if (a_addRemove) {
			m_btnAdd = createButton(a_composite, "&Add...");
			m_btnAdd.addSelectionListener(getAddSelectionListener());
		}
		if (a_upDown) {
			m_btnUp = createButton(a_composite, "&Up");
			m_btnUp.addSelectionListener(getMoveSelectionListener(FourglstudioEnums.Direction.Up));
			m_btnDown = createButton(a_composite, "&Down");
			m_btnDown.addSelectionListener(getMoveSelectionListener(FourglstudioEnums.Direction.Down));
		}

		m_contextMenu = new Menu(m_tree);
		m_tree.setMenu(m_contextMenu);
		if (a_addRemove) {
			m_contextMenuItemAdd = new MenuItem(m_contextMenu, SWT.PUSH);
			m_contextMenuItemAdd.setText("&Add");
			m_contextMenuItemAdd.addSelectionListener(getAddSelectionListener());
			new MenuItem(m_contextMenu, SWT.SEPARATOR);
			m_contextMenuItemRemove = new MenuItem(m_contextMenu, SWT.PUSH);
			m_contextMenuItemRemove.setText("&Remove");
			m_contextMenuItemRemove.setImage(FourglstudioUiPlugin.getImage("delete.gif"));
			m_contextMenuItemRemove.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent a_e) {
					removeSelectedItems();
				}
			});
		}
		if (a_upDown) {
			m_contextMenuItemUp = new MenuItem(m_contextMenu, SWT.PUSH);
			m_contextMenuItemUp.setText("&Up");
			m_contextMenuItemUp.addSelectionListener(getMoveSelectionListener(FourglstudioEnums.Direction.Up));
			m_contextMenuItemDown = new MenuItem(m_contextMenu, SWT.PUSH);
			m_contextMenuItemDown.setText("&Down");
			m_contextMenuItemDown.addSelectionListener(getMoveSelectionListener(FourglstudioEnums.Direction.Down));
		}
		updateUpDownControls();
	}

	private boolean isToolkitUsed() {
		return m_flat && m_toolkit != null;
	}

	private Button createButton(Composite a_composite, String a_text) {
		Button button;
		if (isToolkitUsed()) {
			button = m_toolkit.createButton(a_composite, a_text, SWT.PUSH);
		} else {
			button = new Button(a_composite, SWT.PUSH);
			button.setText(a_text);
		}
		button.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		m_buttonCount++;
		m_treeLayoutData.verticalSpan = Math.max(1, m_buttonCount);
		return button;
	}

	/**
	 * Registers a button the caller created next to the grid (below the grid's own buttons):
	 * the tree then spans its row as well.
	 */
	public void addButton(Button a_button) {
		m_buttonCount++;
		if (m_tree.getLayoutData() == m_treeLayoutData) {
			m_treeLayoutData.verticalSpan = Math.max(1, m_buttonCount);
		}
	}

	private void addTreeListeners() {
		m_tree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent a_e) {
				setUpDownControls();
				if (m_tree.getSelectionCount() > 0) {
					fireItemSelected();
				}
			}
		});
		m_tree.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event a_event) {
				if (a_event.button == 1 && (a_event.stateMask & SWT.MODIFIER_MASK) == 0) {
					handleCellClick(new Point(a_event.x, a_event.y));
				}
			}
		});
		m_tree.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event a_event) {
				fireRegisterShortKeys();
			}
		});
		m_tree.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event a_event) {
				if (m_clipboard != null) {
					m_clipboard.dispose();
				}
				m_staticEditors.clear();
			}
		});
	}

	/**
	 * A click on a text or combo cell edits it, a click on a hyperlink cell activates it.
	 */
	private void handleCellClick(Point a_point) {
		TreeItem item = m_tree.getItem(a_point);
		if (item == null) {
			return;
		}
		int column = -1;
		for (int i = 0; i < m_tree.getColumnCount() && column < 0; i++) {
			if (item.getBounds(i).contains(a_point)) {
				column = i;
			}
		}
		if (column < 0 || column >= m_columns.size()) {
			return;
		}
		switch (m_columns.get(column).getType()) {
			case InLineControl.typeComboBox:
			case InLineControl.typeTextBox:
				endEdit(true);
				if (!item.isDisposed()) {
					addInLineControl(item, indexOf(item), column);
				}
				break;
			case InLineControl.typeHyperlink:
				endEdit(true);
				if (!item.isDisposed()) {
					fireItemCellHyperlinkActivated(item, column);
				}
				break;
			default:
		}
	}

	/**
	 * Adds a column.
	 * @param a_title header text
	 * @param a_controlType in-line control type, see {@link InLineControl} (1 combo, 2 text, 3 check box, ...)
	 * @param a_width width in pixels
	 * @param a_style SWT style of the in-line control; SWT.READ_ONLY columns are skipped by {@link #selectNextCell}
	 * @param a_domain length and expression the text of a text column must respect, or null
	 * @return the column
	 */
	public TreeColumn addColumn(String a_title, int a_controlType, int a_width, int a_style, Domain a_domain) {
		InLineControl control = new InLineControl();
		control.setType(a_controlType);
		control.setStyle(a_style);
		control.setDomain(a_domain);
		return createColumn(a_title, a_width, control);
	}

	/**
	 * Adds a narrow image column (e.g. for problem markers).
	 */
	public void addImageColumn() {
		createColumn("", 22, new InLineControl());
	}

	/**
	 * Adds a narrow image column whose cells act as hyperlinks
	 * (itemCellHyperlinkActivated is fired when one is clicked).
	 * @param a_tooltip tooltip of the column
	 */
	public void addImageColumn(String a_tooltip) {
		InLineControl control = new InLineControl();
		control.setType(InLineControl.typeHyperlink);
		control.setTooltip(a_tooltip);
		createColumn("", 22, control).setToolTipText(a_tooltip);
	}

	private TreeColumn createColumn(String a_title, int a_width, InLineControl a_control) {
		TreeColumn column = new TreeColumn(m_tree, SWT.LEFT);
		column.setText(a_title);
		column.setWidth(a_width);
		m_columns.add(a_control);
		return column;
	}

	/**
	 * Sets the in-line control type of a column, see {@link InLineControl}.
	 */
	public void setTypeColumn(int a_column, int a_controlType) {
		if (a_column >= 0 && a_column < m_columns.size()) {
			m_columns.get(a_column).setType(a_controlType);
		}
	}

	/**
	 * Sets the SWT style of the in-line control of a column (SWT.READ_ONLY: not reached by {@link #selectNextCell}).
	 */
	public void setStyleColumn(int a_column, int a_style) {
		if (a_column >= 0 && a_column < m_columns.size()) {
			m_columns.get(a_column).setStyle(a_style);
		}
	}

	/**
	 * Sets the last column {@link #selectNextCell} may move to.
	 */
	public void setLastEditableColumn(int a_column) {
		m_lastEditableColumn = a_column;
	}

	/**
	 * In add mode (a new row is being entered) Enter moves to the next editable cell, like Tab,
	 * instead of ending the edit. Add mode ends with the edit of the row.
	 * The grid's own Add action switches it on.
	 */
	public void setAddMode(boolean a_addMode) {
		m_addMode = a_addMode;
	}

	/**
	 * Edits a cell: ends the current edit, selects the row, fires beforeInLineControlAdded,
	 * places the column's control on the cell and focuses it, then fires afterInLineControlAdded.
	 * For a check box column the row's check box (created if needed) is focused.
	 * Called during a cell change notification, it is done once that notification is over.
	 * @param a_item row
	 * @param a_row index of the row among its siblings
	 * @param a_column column
	 * @return the control of the cell, or null
	 */
	@SuppressWarnings("unchecked")
	public <T extends Control> T addInLineControl(final TreeItem a_item, final int a_row, final int a_column) {
		if (a_item == null || a_item.isDisposed() || a_column < 0 || a_column >= m_columns.size()) {
			return null;
		}
		if (m_notifying > 0) {
			// the current control is still dispatching its event: replace it afterwards
			m_tree.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (!m_tree.isDisposed()) {
						addInLineControl(a_item, a_row, a_column);
					}
				}
			});
			return null;
		}
		endEdit(!(a_item == m_editItem && a_column == m_editColumn));
		if (a_item.isDisposed()) {
			return null;
		}
		selectCurrent(a_item);
		fireBeforeInLineControlAdded(a_row, a_column);
		if (a_item.isDisposed()) {
			return null;
		}
		InLineControl inLineControl = m_columns.get(a_column);
		Control control;
		switch (inLineControl.getType()) {
			case InLineControl.typeComboBox:
			case InLineControl.typeTextBox:
				control = createEditControl(a_item, a_row, a_column, inLineControl);
				break;
			case InLineControl.typeCheckBox:
				control = focusCheckBox(a_item, a_row, a_column);
				break;
			default:
				return null;
		}
		fireAfterInLineControlAdded(a_row, a_column);
		scheduleLayout();
		return (T) control;
	}

	private Control createEditControl(TreeItem a_item, int a_row, int a_column, InLineControl a_inLineControl) {
		final Control control;
		m_originalText = a_item.getText(a_column);
		if (a_inLineControl.getType() == InLineControl.typeComboBox) {
			CCombo combo = new CCombo(m_tree, SWT.FLAT | (a_inLineControl.getStyle() & SWT.READ_ONLY));
			combo.setText(m_originalText);
			m_inLineComboBox = combo;
			control = combo;
		} else {
			final Text text = new Text(m_tree, SWT.SINGLE
					| (a_inLineControl.getStyle() & (SWT.READ_ONLY | SWT.LEFT | SWT.CENTER | SWT.RIGHT)));
			text.setText(m_originalText);
			final Domain domain = a_inLineControl.getDomain();
			if (domain != null) {
				if (domain.getLength() > 0) {
					text.setTextLimit(domain.getLength());
				}
				text.addListener(SWT.Verify, new Listener() {
					public void handleEvent(Event a_event) {
						if (!m_settingText) {
							String current = text.getText();
							String result = current.substring(0, a_event.start) + a_event.text + current.substring(a_event.end);
							a_event.doit = isAcceptable(result, domain);
						}
					}
				});
			}
			text.selectAll();
			m_inLineTextBox = text;
			control = text;
		}
		m_editControl = control;
		m_editItem = a_item;
		m_editRow = a_row;
		m_editColumn = a_column;

		control.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event a_event) {
				if (m_editControl != control || m_editItem.isDisposed()) {
					return;
				}
				m_editItem.setText(m_editColumn, getControlText(control));
				m_notifying++;
				try {
					fireItemCellChanged(m_editItem, m_editRow, m_editColumn);
				} finally {
					m_notifying--;
				}
			}
		});
		control.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event a_event) {
				if (m_editControl != control) {
					return;
				}
				switch (a_event.detail) {
					case SWT.TRAVERSE_ESCAPE:
						a_event.doit = false;
						a_event.detail = SWT.TRAVERSE_NONE;
						cancelEdit();
						break;
					case SWT.TRAVERSE_RETURN:
						a_event.doit = false;
						a_event.detail = SWT.TRAVERSE_NONE;
						if (m_addMode) {
							selectNextCell(m_editItem, m_editColumn, m_editRow);
						} else {
							endEdit(true);
							m_tree.setFocus();
						}
						break;
					case SWT.TRAVERSE_TAB_NEXT:
						a_event.doit = false;
						a_event.detail = SWT.TRAVERSE_NONE;
						selectNextCell(m_editItem, m_editColumn, m_editRow);
						break;
					default:
				}
			}
		});
		control.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event a_event) {
				// decide once the focus has settled: a browse dialog or the combo's list keeps the edit open
				control.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (control.isDisposed() || m_editControl != control) {
							return;
						}
						Control focus = control.getDisplay().getFocusControl();
						if (focus == null || focus.getShell() != control.getShell() || isInside(focus, control)) {
							return;
						}
						m_addMode = false;
						endEdit(true);
					}
				});
			}
		});
		control.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event a_event) {
				if (m_editControl == control) {
					// disposed by a listener: the edit is over
					m_editControl = null;
					m_editItem = null;
					if (m_editEditor != null) {
						m_editEditor.dispose();
						m_editEditor = null;
					}
				}
			}
		});

		m_editEditor = new TreeEditor(m_tree);
		m_editEditor.grabHorizontal = true;
		m_editEditor.grabVertical = true;
		m_editEditor.minimumWidth = 50;
		m_editEditor.minimumHeight = control.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		m_editEditor.setEditor(control, a_item, a_column);
		control.setFocus();
		// the tree may take the focus back when the edit was started by a click on it
		control.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!control.isDisposed() && m_editControl == control) {
					control.setFocus();
				}
			}
		});
		return control;
	}

	private static boolean isInside(Control a_control, Control a_ancestor) {
		for (Control c = a_control; c != null; c = c.getParent()) {
			if (c == a_ancestor) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the text is empty, matches the domain's expression or may still become a match
	 * by typing further.
	 */
	private static boolean isAcceptable(String a_text, Domain a_domain) {
		if (a_text.length() == 0 || new VerifyText().matchesDomain(a_text, a_domain)) {
			return true;
		}
		Matcher matcher = Pattern.compile(a_domain.getExpression()).matcher(a_text);
		return !matcher.matches() && matcher.hitEnd();
	}

	private static String getControlText(Control a_control) {
		return a_control instanceof CCombo ? ((CCombo) a_control).getText() : ((Text) a_control).getText();
	}

	private void setControlText(Control a_control, String a_text) {
		m_settingText = true;
		try {
			if (a_control instanceof CCombo) {
				((CCombo) a_control).setText(a_text);
			} else {
				((Text) a_control).setText(a_text);
			}
		} finally {
			m_settingText = false;
		}
	}

	/**
	 * Ends the current edit: disposes the control and, if asked, fires itemFocusLost.
	 */
	private void endEdit(boolean a_fireFocusLost) {
		Control control = m_editControl;
		if (control == null) {
			return;
		}
		TreeItem item = m_editItem;
		int row = m_editRow;
		int column = m_editColumn;
		m_editControl = null;
		m_editItem = null;
		if (m_editEditor != null) {
			m_editEditor.dispose();
			m_editEditor = null;
		}
		if (!control.isDisposed()) {
			control.dispose();
		}
		if (a_fireFocusLost && item != null && !item.isDisposed()) {
			fireItemFocusLost(item, row, column);
		}
		scheduleLayout();
	}

	/**
	 * Escape: restores the cell's original text, ends the edit and fires itemEscaped.
	 */
	private void cancelEdit() {
		Control control = m_editControl;
		TreeItem item = m_editItem;
		int row = m_editRow;
		int column = m_editColumn;
		if (!getControlText(control).equals(m_originalText)) {
			setControlText(control, m_originalText);
		}
		m_addMode = false;
		endEdit(false);
		if (!item.isDisposed()) {
			fireItemEscaped(item, row, column);
		}
		if (!m_tree.isDisposed()) {
			m_tree.setFocus();
		}
	}

	/**
	 * Moves the edit to the next cell of the row that can be edited (a text, combo or check box
	 * column without SWT.READ_ONLY style, not after the last editable column); without one the
	 * edit ends.
	 * @param a_item row
	 * @param a_column current column
	 * @param a_row index of the row among its siblings
	 */
	public void selectNextCell(final TreeItem a_item, final int a_column, final int a_row) {
		if (a_item == null || a_item.isDisposed()) {
			return;
		}
		if (m_notifying > 0) {
			m_tree.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (!m_tree.isDisposed()) {
						selectNextCell(a_item, a_column, a_row);
					}
				}
			});
			return;
		}
		int last = m_columns.size() - 1;
		if (m_lastEditableColumn >= 0) {
			last = Math.min(last, m_lastEditableColumn);
		}
		for (int column = a_column + 1; column <= last; column++) {
			InLineControl inLineControl = m_columns.get(column);
			int type = inLineControl.getType();
			if ((type == InLineControl.typeComboBox || type == InLineControl.typeTextBox || type == InLineControl.typeCheckBox)
					&& (inLineControl.getStyle() & SWT.READ_ONLY) == 0) {
				addInLineControl(a_item, a_row, column);
				return;
			}
		}
		m_addMode = false;
		endEdit(true);
		m_tree.setFocus();
	}

	/**
	 * Selects the row, expanding its parents and scrolling it into view.
	 */
	public void selectCurrent(TreeItem a_item) {
		for (TreeItem parent = a_item.getParentItem(); parent != null; parent = parent.getParentItem()) {
			parent.setExpanded(true);
		}
		TreeItem[] selection = m_tree.getSelection();
		if (selection.length != 1 || selection[0] != a_item) {
			m_tree.setSelection(a_item);
		}
		m_tree.showItem(a_item);
		scheduleLayout();
	}

	/**
	 * Places a check box on a cell (replacing an existing one). It can be reached with
	 * {@link #getStaticCheckBox()} and fires itemCellChanged when clicked.
	 */
	public void addStaticControl(TreeItem a_item, int a_row, int a_column) {
		if (a_item == null || a_item.isDisposed()) {
			return;
		}
		Object old = a_item.getData(EDITOR_KEY + a_column);
		if (old instanceof TreeEditor) {
			disposeEditor((TreeEditor) old);
		}
		final Button button;
		if (isToolkitUsed()) {
			button = m_toolkit.createButton(m_tree, "", SWT.CHECK);
		} else {
			button = new Button(m_tree, SWT.CHECK);
			button.setBackground(m_tree.getBackground());
		}
		final TreeEditor editor = new TreeEditor(m_tree);
		editor.horizontalAlignment = SWT.CENTER;
		editor.grabVertical = true;
		editor.minimumWidth = button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		editor.setEditor(button, a_item, a_column);
		attachEditor(a_item, a_column, editor);
		m_staticEditors.add(editor);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent a_e) {
				checkBoxSelected(editor, button);
			}
		});
		button.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event a_event) {
				TreeItem item = editor.getItem();
				if (m_addMode && a_event.detail == SWT.TRAVERSE_TAB_NEXT && item != null && !item.isDisposed()) {
					a_event.doit = false;
					a_event.detail = SWT.TRAVERSE_NONE;
					selectNextCell(item, editor.getColumn(), indexOf(item));
				}
			}
		});
		m_staticCheckBox = button;
		scheduleLayout();
	}

	private Button focusCheckBox(TreeItem a_item, int a_row, int a_column) {
		Object data = a_item.getData(EDITOR_KEY + a_column);
		if (!(data instanceof TreeEditor) || ((TreeEditor) data).getEditor() == null
				|| ((TreeEditor) data).getEditor().isDisposed()) {
			addStaticControl(a_item, a_row, a_column);
			data = a_item.getData(EDITOR_KEY + a_column);
		}
		m_staticCheckBox = (Button) ((TreeEditor) data).getEditor();
		m_staticCheckBox.setFocus();
		return m_staticCheckBox;
	}

	private void checkBoxSelected(TreeEditor a_editor, Button a_button) {
		TreeItem item = a_editor.getItem();
		if (item == null || item.isDisposed()) {
			return;
		}
		endEdit(true);
		if (item.isDisposed() || a_button.isDisposed()) {
			return;
		}
		m_staticCheckBox = a_button;
		m_checkBoxValue = a_button.getSelection();
		TreeItem[] selection = m_tree.getSelection();
		if (selection.length != 1 || selection[0] != item) {
			m_tree.setSelection(item);
			setUpDownControls();
			fireItemSelected();
		}
		if (!item.isDisposed()) {
			fireItemCellChanged(item, indexOf(item), a_editor.getColumn());
		}
		scheduleLayout();
	}

	private void attachEditor(TreeItem a_item, int a_column, TreeEditor a_editor) {
		a_item.setData(EDITOR_KEY + a_column, a_editor);
		a_item.removeListener(SWT.Dispose, m_itemDisposeListener);
		a_item.addListener(SWT.Dispose, m_itemDisposeListener);
	}

	private void disposeEditor(TreeEditor a_editor) {
		m_staticEditors.remove(a_editor);
		Control control = a_editor.getEditor();
		TreeItem item = a_editor.getItem();
		if (item != null && !item.isDisposed() && item.getData(EDITOR_KEY + a_editor.getColumn()) == a_editor) {
			item.setData(EDITOR_KEY + a_editor.getColumn(), null);
		}
		a_editor.dispose();
		if (control != null && !control.isDisposed()) {
			control.dispose();
		}
	}

	/**
	 * Disposes the check boxes of a row and of its children.
	 */
	public void disposeCheckboxes(TreeItem a_item) {
		if (a_item == null || a_item.isDisposed()) {
			return;
		}
		for (TreeEditor editor : new ArrayList<TreeEditor>(m_staticEditors)) {
			if (editor.getItem() == a_item) {
				disposeEditor(editor);
			}
		}
		for (TreeItem child : a_item.getItems()) {
			disposeCheckboxes(child);
		}
		scheduleLayout();
	}

	/**
	 * Disposes all check boxes of the grid (e.g. before the rows are rebuilt).
	 */
	public void disposeAllCheckboxes() {
		for (TreeEditor editor : new ArrayList<TreeEditor>(m_staticEditors)) {
			disposeEditor(editor);
		}
	}

	/**
	 * Lays out the cell controls again after rows were added, removed, moved or expanded.
	 */
	private void scheduleLayout() {
		if (m_layoutPending || m_tree == null || m_tree.isDisposed()) {
			return;
		}
		m_layoutPending = true;
		m_tree.getDisplay().asyncExec(new Runnable() {
			public void run() {
				m_layoutPending = false;
				if (!m_tree.isDisposed()) {
					layoutEditors();
				}
			}
		});
	}

	private void layoutEditors() {
		for (TreeEditor editor : new ArrayList<TreeEditor>(m_staticEditors)) {
			TreeItem item = editor.getItem();
			if (item == null || item.isDisposed()) {
				disposeEditor(editor);
			} else {
				editor.layout();
			}
		}
		if (m_editEditor != null) {
			m_editEditor.layout();
		}
	}

	private int indexOf(TreeItem a_item) {
		TreeItem parent = a_item.getParentItem();
		return parent == null ? m_tree.indexOf(a_item) : parent.indexOf(a_item);
	}

	private int siblingCount(TreeItem a_item) {
		TreeItem parent = a_item.getParentItem();
		return parent == null ? m_tree.getItemCount() : parent.getItemCount();
	}

	protected SelectionListener getAddSelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent a_e) {
				endEdit(true);
				if (fireItemCanBeAdded()) {
					m_addMode = true;
					fireItemAdd();
					scheduleLayout();
				}
			}
		};
	}

	protected SelectionListener getMoveSelectionListener(final FourglstudioEnums.Direction a_direction) {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent a_e) {
				moveSelectedItem(a_direction);
			}
		};
	}

	private void removeSelectedItems() {
		endEdit(true);
		TreeItem[] selection = m_tree.getSelection();
		if (selection.length > 0 && fireItemCanRemove(selection)) {
			fireItemRemoved(selection);
			setUpDownControls();
		}
	}

	/**
	 * Moves the single selected row one place among its siblings.
	 */
	private void moveSelectedItem(FourglstudioEnums.Direction a_direction) {
		endEdit(true);
		TreeItem[] selection = m_tree.getSelection();
		if (selection.length != 1) {
			return;
		}
		TreeItem item = selection[0];
		int index = indexOf(item);
		boolean up = a_direction == FourglstudioEnums.Direction.Up;
		int target = up ? index - 1 : index + 1;
		if (target < 0 || target >= siblingCount(item) || !fireItemCanMove(selection, a_direction)) {
			return;
		}
		// insert the copy before the previous row, or after the next row, then drop the original
		int insertIndex = up ? index - 1 : index + 2;
		TreeItem parent = item.getParentItem();
		TreeItem moved = parent == null ? new TreeItem(m_tree, item.getStyle(), insertIndex)
				: new TreeItem(parent, item.getStyle(), insertIndex);
		copyItem(item, moved);
		item.dispose();
		m_tree.setSelection(moved);
		m_tree.showItem(moved);
		layoutEditors();
		if (up) {
			fireItemMovedUp(moved);
		} else {
			fireItemMovedDown(moved);
		}
		setUpDownControls();
	}

	/**
	 * Copies texts, images, fonts, colours, data, check boxes and children of a row to another row.
	 * Data stored under other keys is not copied.
	 */
	private void copyItem(TreeItem a_source, TreeItem a_target) {
		int columns = Math.max(1, m_tree.getColumnCount());
		for (int i = 0; i < columns; i++) {
			a_target.setText(i, a_source.getText(i));
			a_target.setImage(i, a_source.getImage(i));
			Object editor = a_source.getData(EDITOR_KEY + i);
			if (editor instanceof TreeEditor) {
				a_source.setData(EDITOR_KEY + i, null);
				((TreeEditor) editor).setItem(a_target);
				attachEditor(a_target, i, (TreeEditor) editor);
			}
		}
		a_target.setFont(a_source.getFont());
		a_target.setForeground(a_source.getForeground());
		a_target.setBackground(a_source.getBackground());
		a_target.setData(a_source.getData());
		for (TreeItem child : a_source.getItems()) {
			copyItem(child, new TreeItem(a_target, child.getStyle()));
		}
		a_target.setExpanded(a_source.getExpanded());
	}

	/**
	 * Enables Up/Down (buttons and menu items) for a single selected row that can move that way,
	 * then lets the listeners update their own controls.
	 */
	public void setUpDownControls() {
		updateUpDownControls();
		if (!m_updatingUpDown) {
			m_updatingUpDown = true;
			try {
				for (IMovableGridItemListener listener : getListeners()) {
					listener.setUpDownControls();
				}
			} finally {
				m_updatingUpDown = false;
			}
		}
	}

	private void updateUpDownControls() {
		boolean up = false;
		boolean down = false;
		if (m_tree != null && !m_tree.isDisposed()) {
			TreeItem[] selection = m_tree.getSelection();
			if (selection.length == 1) {
				int index = indexOf(selection[0]);
				up = index > 0;
				down = index < siblingCount(selection[0]) - 1;
			}
		}
		setEnabled(m_btnUp, up);
		setEnabled(m_contextMenuItemUp, up);
		setEnabled(m_btnDown, down);
		setEnabled(m_contextMenuItemDown, down);
	}

	private static void setEnabled(Button a_button, boolean a_enabled) {
		if (a_button != null && !a_button.isDisposed()) {
			a_button.setEnabled(a_enabled);
		}
	}

	private static void setEnabled(MenuItem a_item, boolean a_enabled) {
		if (a_item != null && !a_item.isDisposed()) {
			a_item.setEnabled(a_enabled);
		}
	}

	/**
	 * Copy: while a cell is edited its control copies; otherwise the listener's
	 * getTdeAsString is put on the clipboard as text.
	 */
	public void doCopy() {
		if (m_tree == null || m_tree.isDisposed()) {
			return;
		}
		if (isEditControlFocused()) {
			if (m_editControl instanceof CCombo) {
				((CCombo) m_editControl).copy();
			} else {
				((Text) m_editControl).copy();
			}
			return;
		}
		String value = fireGetTdeAsString();
		if (value != null && value.length() > 0) {
			getClipboard().setContents(new Object[] { value }, new Transfer[] { TextTransfer.getInstance() });
		}
	}

	/**
	 * Paste: while a cell is edited its control pastes; otherwise the clipboard text is
	 * passed to the listener's executePaste.
	 */
	public void doPaste() {
		if (m_tree == null || m_tree.isDisposed()) {
			return;
		}
		if (isEditControlFocused()) {
			if (m_editControl instanceof CCombo) {
				((CCombo) m_editControl).paste();
			} else {
				((Text) m_editControl).paste();
			}
			return;
		}
		Object contents = getClipboard().getContents(TextTransfer.getInstance());
		if (contents instanceof String && ((String) contents).length() > 0) {
			endEdit(true);
			for (IMovableGridItemListener listener : getListeners()) {
				listener.executePaste(m_origin, (String) contents);
			}
			scheduleLayout();
		}
	}

	private boolean isEditControlFocused() {
		return m_editControl != null && !m_editControl.isDisposed() && m_editControl.isFocusControl();
	}

	private Clipboard getClipboard() {
		if (m_clipboard == null) {
			m_clipboard = new Clipboard(m_tree.getDisplay());
		}
		return m_clipboard;
	}

	public SelectionListener getCopySelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent a_e) {
				doCopy();
			}
		};
	}

	public SelectionListener getPasteSelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent a_e) {
				doPaste();
			}
		};
	}

	public void addMovableGridItemListener(IMovableGridItemListener a_listener) {
		if (!m_listeners.contains(a_listener)) {
			m_listeners.add(a_listener);
		}
	}

	private List<IMovableGridItemListener> getListeners() {
		return new ArrayList<IMovableGridItemListener>(m_listeners);
	}

	/**
	 * @return true when all listeners allow adding a row
	 */
	public boolean fireItemCanBeAdded() {
		for (IMovableGridItemListener listener : getListeners()) {
			if (!listener.itemCanAdd(m_origin)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tells the listeners to remove the rows (they dispose them).
	 */
	public void fireItemRemoved(TreeItem[] a_items) {
		for (IMovableGridItemListener listener : getListeners()) {
			listener.itemRemove(m_origin, a_items);
		}
		scheduleLayout();
	}

	private void fireItemAdd() {
		for (IMovableGridItemListener listener : getListeners()) {
			listener.itemAdd(m_origin);
		}
	}

	private boolean fireItemCanRemove(TreeItem[] a_items) {
		for (IMovableGridItemListener listener : getListeners()) {
			if (!listener.itemCanRemove(m_origin, a_items)) {
				return false;
			}
		}
		return true;
	}

	private boolean fireItemCanMove(TreeItem[] a_items, FourglstudioEnums.Direction a_direction) {
		for (IMovableGridItemListener listener : getListeners()) {
			if (!listener.itemCanMove(m_origin, a_items, a_direction)) {
				return false;
			}
		}
		return true;
	}

	private void fireItemMovedUp(TreeItem a_item) {
		for (IMovableGridItemListener listener : getListeners()) {
			listener.itemMovedUp(m_origin, a_item);
		}
	}

	private void fireItemMovedDown(TreeItem a_item) {
		for (IMovableGridItemListener listener : getListeners()) {
			listener.itemMovedDown(m_origin, a_item);
		}
	}

	private void fireItemSelected() {
		for (IMovableGridItemListener listener : getListeners()) {
			listener.itemSelected(m_origin);
		}
	}

	private void fireItemCellChanged(TreeItem a_item, int a_row, int a_column) {
		for (IMovableGridItemListener listener : getListeners()) {
			if (a_item.isDisposed()) {
				return;
			}
			listener.itemCellChanged(m_origin, a_item, a_row, a_column);
		}
	}

	private void fireItemFocusLost(TreeItem a_item, int a_row, int a_column) {
		for (IMovableGridItemListener listener : getListeners()) {
			if (a_item.isDisposed()) {
				return;
			}
			listener.itemFocusLost(m_origin, a_item, a_row, a_column);
		}
	}

	private void fireItemEscaped(TreeItem a_item, int a_row, int a_column) {
		for (IMovableGridItemListener listener : getListeners()) {
			if (a_item.isDisposed()) {
				return;
			}
			listener.itemEscaped(m_origin, a_item, a_row, a_column);
		}
	}

	private void fireItemCellHyperlinkActivated(TreeItem a_item, int a_column) {
		for (IMovableGridItemListener listener : getListeners()) {
			listener.itemCellHyperlinkActivated(m_origin, a_item, a_column);
		}
	}

	private void fireBeforeInLineControlAdded(int a_row, int a_column) {
		for (IMovableGridItemListener listener : getListeners()) {
			listener.beforeInLineControlAdded(m_origin, a_row, a_column);
		}
	}

	private void fireAfterInLineControlAdded(int a_row, int a_column) {
		for (IMovableGridItemListener listener : getListeners()) {
			listener.afterInLineControlAdded(m_origin, a_row, a_column);
		}
	}

	private void fireRegisterShortKeys() {
		for (IMovableGridItemListener listener : getListeners()) {
			listener.registerShortKeys(m_origin);
		}
	}

	private String fireGetTdeAsString() {
		for (IMovableGridItemListener listener : getListeners()) {
			String value = listener.getTdeAsString(m_origin);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * @return the tree holding the rows; each TreeItem holds the texts of its cells
	 */
	public Tree getGridMovableItems() {
		return m_tree;
	}

	/**
	 * @return the text box of the cell being edited (or last edited)
	 */
	public Text getInLineTextBox() {
		return m_inLineTextBox;
	}

	/**
	 * @return the combo box of the cell being edited (or last edited)
	 */
	public CCombo getInLineComboBox() {
		return m_inLineComboBox;
	}

	/**
	 * @return the check box last created, focused or clicked
	 */
	public Button getStaticCheckBox() {
		return m_staticCheckBox;
	}

	/**
	 * @return the value of the check box whose click fired itemCellChanged
	 */
	public boolean getCheckBoxValue() {
		return m_checkBoxValue;
	}

	public Menu getContextMenu() {
		return m_contextMenu;
	}

	public MenuItem getContextMenuItemAdd() {
		return m_contextMenuItemAdd;
	}

	public MenuItem getContextMenuItemRemove() {
		return m_contextMenuItemRemove;
	}

	public MenuItem getContextMenuItemUp() {
		return m_contextMenuItemUp;
	}

	public MenuItem getContextMenuItemDown() {
		return m_contextMenuItemDown;
	}

	public Button getBtnAdd() {
		return m_btnAdd;
	}

	public Button getBtnUp() {
		return m_btnUp;
	}

	public Button getBtnDown() {
		return m_btnDown;
	}

	public void setToolkit(FormToolkit a_toolkit) {
		m_toolkit = a_toolkit;
	}

	/**
	 * @param a_origin identifies this grid in the listener calls
	 */
	public void setOrigin(int a_origin) {
		m_origin = a_origin;
	}
}
