package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This class provides a generic widget for creating a list with up and down
 * buttons, and an optional add button (the list counterpart of
 * {@link MovableItemTable}).<br>
 * The buttons and the context menu (add, remove, up, down) notify the
 * {@link IMovableListItemListener}s with the origin of the list. The list moves
 * its items up and down itself; adding and removing items is left to the
 * listeners, which own the model behind the list.
 * The parent composite is expected to have two columns: the list and the buttons.
 */
public class MovableItemList {

	private FormToolkit toolkit;

	private boolean addRemoveButtons;

	private boolean moveUpDownButtons;

	private List lstMovableItems;

	private Button btnAdd;

	private Button btnUp;

	private Button btnDown;

	private MenuItem contextMenuItemUp;

	private MenuItem contextMenuItemDown;

	private java.util.List<IMovableListItemListener> lstMovableItemListeners = new ArrayList<IMovableListItemListener>(1);

	private int origin;

	/**
	 * Constructor: creates a flat list (form buttons when a toolkit is set).
	 */
	public MovableItemList() {
		super();
	}

	/**
	 * This method creates the list, with attached buttons and context menu. The
	 * reference to the list can be retrieved with getLstMovableItems() method.
	 * 
	 * @param aComposite
	 * @param hasAddRemoveButtons true if you want add/removal buttons
	 * @param hasMoveUpDownButtons true if you want move buttons
	 */
	public void createList(Composite aComposite, boolean hasAddRemoveButtons, boolean hasMoveUpDownButtons) {
		addRemoveButtons = hasAddRemoveButtons;
		moveUpDownButtons = hasMoveUpDownButtons;

		lstMovableItems = new List(aComposite, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		if (toolkit != null)
			toolkit.adapt(lstMovableItems, true, true);
		lstMovableItems.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setUpDownControls();
				fireItemSelected();
			}
		});
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.verticalSpan = 3;
		lstMovableItems.setLayoutData(gd);

		addButtons(aComposite);
		addContextMenu(aComposite);
		setUpDownControls();
	}

	/**
	 * Creates the add, up and down buttons next to the list.
	 */
	protected void addButtons(Composite aComposite) {
		if (addRemoveButtons) {
			btnAdd = createButton(aComposite, "&Add...");
			btnAdd.addSelectionListener(getAddItemSelectionListener());
		}
		if (moveUpDownButtons) {
			btnUp = createButton(aComposite, "&Up");
			btnUp.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
			btnDown = createButton(aComposite, "&Down");
			btnDown.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));
		}
	}

	private Button createButton(Composite aComposite, String text) {
		Button button;
		if (toolkit != null) {
			button = toolkit.createButton(aComposite, text, SWT.PUSH);
		} else {
			button = new Button(aComposite, SWT.PUSH);
			button.setText(text);
		}
		button.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		return button;
	}

	/**
	 * Attaches the context menu (add, remove, up, down) to the list.
	 */
	protected void addContextMenu(Composite aComposite) {
		Menu contextMenu = new Menu(aComposite);
		lstMovableItems.setMenu(contextMenu);
		if (addRemoveButtons) {
			MenuItem contextMenuItemAdd = new MenuItem(contextMenu, SWT.PUSH);
			contextMenuItemAdd.setText("&Add");
			contextMenuItemAdd.addSelectionListener(getAddItemSelectionListener());

			new MenuItem(contextMenu, SWT.SEPARATOR);
			MenuItem contextMenuItemRemove = new MenuItem(contextMenu, SWT.PUSH);
			contextMenuItemRemove.setText("&Remove");
			contextMenuItemRemove.setImage(FourglstudioUiPlugin.getImage("delete.gif"));
			contextMenuItemRemove.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					removeSelectedItems();
				}
			});
		}
		if (moveUpDownButtons) {
			contextMenuItemUp = new MenuItem(contextMenu, SWT.PUSH);
			contextMenuItemUp.setText("&Up");
			contextMenuItemUp.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
			contextMenuItemDown = new MenuItem(contextMenu, SWT.PUSH);
			contextMenuItemDown.setText("&Down");
			contextMenuItemDown.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));
		}
	}

	protected SelectionListener getAddItemSelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (fireItemCanAdd())
					fireItemAdd();
			}
		};
	}

	protected SelectionListener getMoveItemSelectionListener(final FourglstudioEnums.Direction direction) {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int selectedItem = lstMovableItems.getSelectionIndex();
				switch (direction) {
					case Up:
						if (selectedItem > 0)
							itemMoveUp(selectedItem);
						break;
					case Down:
						if (selectedItem >= 0 && selectedItem < lstMovableItems.getItemCount() - 1)
							itemMoveDown(selectedItem);
						break;
					default:
				}
				setUpDownControls();
			}
		};
	}

	/**
	 * Asks the listeners whether every selected item can be removed, and if so
	 * lets them remove the selected items.
	 */
	protected void removeSelectedItems() {
		int[] selected = lstMovableItems.getSelectionIndices();
		if (selected.length == 0)
			return;
		for (int index : selected) {
			if (!fireItemCanRemove(index))
				return;
		}
		fireItemRemove(selected);
		if (!lstMovableItems.isDisposed() && lstMovableItems.getItemCount() > 0)
			lstMovableItems.setSelection(Math.min(selected[0], lstMovableItems.getItemCount() - 1));
		setUpDownControls();
	}

	/**
	 * Enables the up and down controls according to the current selection.
	 */
	public void setUpDownControls() {
		if (!moveUpDownButtons || lstMovableItems == null)
			return;
		int i = lstMovableItems.getSelectionIndex();
		boolean canUp = i > 0;
		boolean canDown = i >= 0 && i < lstMovableItems.getItemCount() - 1;
		btnUp.setEnabled(canUp);
		contextMenuItemUp.setEnabled(canUp);
		btnDown.setEnabled(canDown);
		contextMenuItemDown.setEnabled(canDown);
	}

	/**
	 * Swaps the selected item with the one above it and notifies the listeners.
	 */
	protected void itemMoveUp(int selectedItem) {
		swapItems(selectedItem, selectedItem - 1);
		fireItemMovedUp(selectedItem);
	}

	/**
	 * Swaps the selected item with the one below it and notifies the listeners.
	 */
	protected void itemMoveDown(int selectedItem) {
		swapItems(selectedItem, selectedItem + 1);
		fireItemMovedDown(selectedItem);
	}

	private void swapItems(int from, int to) {
		String itemFrom = lstMovableItems.getItem(from);
		lstMovableItems.setItem(from, lstMovableItems.getItem(to));
		lstMovableItems.setItem(to, itemFrom);
		lstMovableItems.setSelection(to);
	}

	/**
	 * Adds a listener that is notified of the list events (once).
	 */
	public void addMovableListItemListener(IMovableListItemListener cpl) {
		if (cpl == null || lstMovableItemListeners.contains(cpl))
			return;
		lstMovableItemListeners.add(cpl);
	}

	protected void fireItemSelected() {
		for (IMovableListItemListener listener : lstMovableItemListeners)
			listener.itemSelected(origin);
	}

	protected boolean fireItemCanAdd() {
		for (IMovableListItemListener listener : lstMovableItemListeners) {
			if (!listener.itemCanAdd(origin))
				return false;
		}
		return true;
	}

	protected void fireItemAdd() {
		for (IMovableListItemListener listener : lstMovableItemListeners)
			listener.itemAdd(origin);
	}

	protected void fireItemMovedUp(int item) {
		for (IMovableListItemListener listener : lstMovableItemListeners)
			listener.itemMovedUp(origin, item);
	}

	protected void fireItemMovedDown(int item) {
		for (IMovableListItemListener listener : lstMovableItemListeners)
			listener.itemMovedDown(origin, item);
	}

	protected boolean fireItemCanRemove(int item) {
		for (IMovableListItemListener listener : lstMovableItemListeners) {
			if (!listener.itemCanRemove(origin, item))
				return false;
		}
		return true;
	}

	protected void fireItemRemove(int[] items) {
		for (IMovableListItemListener listener : lstMovableItemListeners)
			listener.itemRemove(origin, items);
	}

	public List getLstMovableItems() {
		return lstMovableItems;
	}

	public void setToolkit(FormToolkit toolkit) {
		this.toolkit = toolkit;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}
}
