package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This class provides a generic widget for creating a table with up and down
 * buttons, and an optional add button.<br>
 */
public class MovableItemTable {

	private FormToolkit toolkit;

	private GridData gd;

	private boolean addRemoveButtons;

	private boolean moveUpDownButtons;

	private Table tblMovableItems;

	private Button btnAdd;

	private Button btnUp;

	private Button btnDown;
	
	/**
	 * When false, setUpDownControls leaves the move controls alone, so a disable from
	 * enableControls is not undone by later selection changes.
	 */
	private boolean m_controlsEnabled = true;

	private Menu contextMenu;

	private boolean flat;

	private MenuItem contextMenuItemAdd;

	private MenuItem contextMenuItemUp;

	private MenuItem contextMenuItemDown;

	private MenuItem contextMenuItemRemove;
	
	/**
	 * Listeners are asked and notified in registration order, and the add method rejects
	 * duplicates.
	 */
	private List <IMovableTableItemListener> lstMovableItemListeners = new ArrayList <IMovableTableItemListener>(1);
	

	
	/**
	 * Every listener callback receives this value, so one listener shared by several tables can
	 * tell which table raised the event.
	 */
	private int origin;
	

	/**
	 * Constructor: Default which will create a flat table
	 */
	public MovableItemTable() {
		super();
		// Flat buttons are created through the toolkit, so setToolkit must be called before
		// createTable whenever the table is flat.
		setFlat(true);
	}

	/**
	 * Constructor: defines which table parts should be displayed. Flat means no
	 * edges!
	 * 
	 * @param isFlat
	 */
	public MovableItemTable(boolean isFlat) {
		super();
		setFlat(isFlat);
	}

	/**
	 * This method creates the table, with attached buttons. The reference to
	 * the table can be retrieved with getTblMovableItems() method.
	 * 
	 * @param aComposite
	 * @param hasAddRemoveButtons true if you want add/removal buttons
	 * @param hasMoveUpDownButtons true if you want move buttons
	 */
	public void createTable(Composite aComposite,boolean hasAddRemoveButtons,boolean hasMoveUpDownButtons) {
		// The flags are stored first because getTableStyle, addButtons and addContextMenu all read
		// them.
		setAddRemoveButtons(hasAddRemoveButtons);
		setMoveUpDownButtons(hasMoveUpDownButtons);
		tblMovableItems = new Table( aComposite, getTableStyle()); 
		tblMovableItems.setHeaderVisible(true);
		tblMovableItems.setLinesVisible(true);
		tblMovableItems.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Controls are refreshed before listeners are notified, so a listener sees the
				// buttons already matching the new selection.
				setUpDownControls();
				fireItemSelected(tblMovableItems.getSelectionIndex());
			}

		});
		// GridData has effect only when the parent uses a GridLayout. The three-row span leaves
		// room for the Add, Up and Down buttons stacked beside the table.
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.verticalSpan = 3;
		tblMovableItems.setLayoutData(gd);

		// Buttons and menu items must exist before setUpDownControls or enableControls run,
		// because both methods use them directly.
		addButtons(aComposite);

		addContextMenu(aComposite);
	}
	
	/**
	 * <p>
	 * This method creates the apppropriate Button form buttons on the basis of the style which is passed to it<br>
	 * </p>
	 * @param aComposite
	 */
	protected void addButtons(Composite aComposite) {
		if (hasAddRemoveButtons()) {
			if (isFlat()) {
				// The toolkit must be non-null here when the table is flat.
				btnAdd = toolkit.createButton(aComposite, "&Add...", SWT.PUSH);
			} else {
				btnAdd = new Button(aComposite, SWT.PUSH);
				btnAdd.setText("&Add...");
			}
			btnAdd.addSelectionListener(getAddItemSelectionListener());
			gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			btnAdd.setLayoutData(gd);
			// Listeners are asked only once, when the button is created. A listener registered
			// after createTable does not affect this initial state.
			if (fireTableAddEnabled() == false) {
				btnAdd.setEnabled(false);
			}

		}

		if (hasMoveUpDownButtons()) {
			if (isFlat()) {
				btnUp = toolkit.createButton(aComposite, "&Up", SWT.PUSH);
			} else {
				btnUp = new Button(aComposite, SWT.PUSH);
				btnUp.setText("&Up");

			}

			btnUp
					.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
			gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			btnUp.setLayoutData(gd);

			if (isFlat()) {
				btnDown = toolkit.createButton(aComposite, "&Down", SWT.PUSH);
			} else {
				btnDown = new Button(aComposite, SWT.PUSH);
				btnDown.setText("&Down");

			}
			btnDown
					.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));
			gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			btnDown.setLayoutData(gd);
		}

	}
	
	/**
	 * <p>
	 * This method attaches the appropriate listener, on the basis of the direction<br>
	 * </p>
	 * @param direction
	 * @return SelectionListener
	 */
	
	protected SelectionListener getMoveItemSelectionListener(
			final FourglstudioEnums.Direction direction) {
		SelectionListener sl = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The index is -1 when nothing is selected. Both guards below reject it. Up needs
				// an index above 0. Down needs an index from 0 to count minus 2, so with 5 rows
				// only 0 to 3 may move down.
				int selectedItem = tblMovableItems.getSelectionIndex();
				switch (direction) {
					case Up:
						if (selectedItem > 0) {
							itemMoveUp(selectedItem);
						}
						break;
					case Down:
						if (selectedItem >= 0 && selectedItem < tblMovableItems.getItemCount() - 1) {
							itemMoveDown(selectedItem);
						}
						break;
					default:
				}
				// This runs even when no move happened, so the controls always match the current
				// selection.
				setUpDownControls();
					

			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		return sl;
	}
	
	/**
	 * <p>
	 * This method attaches a SelectionListener to the Add Button and fires the event to attached listeneres<br>
	 * </p>
	 * @return SelectionListener
	 */
	protected SelectionListener getAddItemSelectionListener(){
		SelectionListener sl = new SelectionListener(){

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				fireItemAdd();
				
			}
			
		};
		return sl;
	}

	/**
	 * <p>
	 * this method attaches the context menu to the table<br>
	 * </p>
	 * <p>
	 * if there are/is buttons then the menu is initialised and added to the context menu
	 * </p>
	 * @param aComposite
	 */
	protected void addContextMenu(Composite aComposite) {
		contextMenu = new Menu(aComposite);
		tblMovableItems.setMenu(contextMenu);
		if (hasAddRemoveButtons()) {
			addMenuItemAdd(contextMenu);
			// As with the Add button, the enabled state is decided once, from the listeners
			// registered at this point.
			contextMenuItemAdd.setEnabled(fireTableAddEnabled());
			addMenuItemRemove(contextMenu);
			contextMenuItemRemove.setEnabled(fireTableRemoveEnabled());
		}

		if (hasMoveUpDownButtons()) {
			addMenuItemsUpDown(contextMenu);
		}

	}
	
	/**
	 * <p>
	 * This is the section which initialises the Add button inside the context menu<br>
	 * </p>
	 * @param aMenu
	 */
	protected void addMenuItemAdd(Menu aMenu){
		contextMenuItemAdd = new MenuItem(aMenu, SWT.PUSH);
		contextMenuItemAdd.setText("&Add");
		contextMenuItemAdd.addSelectionListener(getAddItemSelectionListener());
	}
	
	/**
	 * <p>
	 * This section initialises the Move UP and Down button insde the Context Menu<br>
	 * </p>
	 * @param aMenu
	 */
	protected void addMenuItemsUpDown(Menu aMenu) {
		contextMenuItemUp = new MenuItem(aMenu, SWT.PUSH);
		contextMenuItemUp.setText("&Up");
		contextMenuItemUp
				.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
		contextMenuItemDown = new MenuItem(aMenu, SWT.PUSH);
		contextMenuItemDown.setText("&Down");
		contextMenuItemDown
				.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));

	}

	/**
	 * <p>
	 * This section initilises the Remove button inside the context menu<br>
	 * </p>
	 * @param aMenu
	 */
	protected void addMenuItemRemove(Menu aMenu){
		contextMenuItemRemove = new MenuItem(aMenu, SWT.SEPARATOR);
		contextMenuItemRemove = new MenuItem(aMenu, SWT.PUSH);
		contextMenuItemRemove.setText("&Remove");
		
		contextMenuItemRemove.setImage(FourglstudioUiPlugin.getImage("delete.gif"));
		
		
		
		contextMenuItemRemove.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				// With no selection this is -1, and it reaches the listeners unchanged. The
				// listeners perform the removal, not this table.
				int i=tblMovableItems.getSelectionIndex();
				if (fireItemCanRemove(i)) 
				{
					fireItemRemove(i);
					// After removal, the first visible row is selected so the move controls
					// reflect a row that still exists.
					tblMovableItems.setSelection(tblMovableItems.getTopIndex());
					setUpDownControls();
				}		
				
			}
			
		}
		);
	}
	
	/**
	 * <p>
	 * Enables the up and down controls according to the current selection
	 * </p>
	 */
	public void setUpDownControls(){
		// This needs createTable to have run with move buttons. Everything is disabled first, then
		// only the moves valid for the selection are turned back on.
		if (hasMoveUpDownButtons()  && m_controlsEnabled) {
			contextMenuItemUp.setEnabled(false);
			contextMenuItemDown.setEnabled(false);
			btnUp.setEnabled(false);
			btnDown.setEnabled(false);
			int i = tblMovableItems.getSelectionIndex();
			if (i < 0) {
				return;
			}
			if (i > 0) {
				btnUp.setEnabled(true);
				contextMenuItemUp.setEnabled(true);
			}
			// With a single row the index is 0, so neither Up nor Down is enabled.
			if (i != tblMovableItems.getItemCount() - 1) {
				btnDown.setEnabled(true);
				contextMenuItemDown.setEnabled(true);
			}
		}
	}
	
	/**
	 * <p>
	 * This method enables or diesables buttons for the movable item table<br>
	 * </p>
	 * @param enableAll
	 */
	public void enableControls (boolean enableAll){
		// The flag is stored so setUpDownControls makes no changes while the controls are
		// disabled.
		m_controlsEnabled = enableAll;
		if (hasMoveUpDownButtons()){
			contextMenuItemUp.setEnabled(enableAll);
			contextMenuItemDown.setEnabled(enableAll);
			btnUp.setEnabled(enableAll);
			btnDown.setEnabled(enableAll);	
		}
		if (hasAddRemoveButtons()){
			contextMenuItemAdd.setEnabled(enableAll);
			btnAdd.setEnabled(enableAll);	
		}
	}
	
	/**
	 * <p>
	 * This is the section where the actual handling for moving it up is carries out.<br>
	 * </p>
	 * @param selectedItem
	 */
	protected void itemMoveUp(int selectedItem){
			// Only the text of columns 0 and 1 and the row data are carried into the new row.
			// Anything else on the old row is lost when it is removed.
			String itemText1 = tblMovableItems.getItem(selectedItem).getText(0);
			String itemText2 = tblMovableItems.getItem(selectedItem).getText(1);
			Object object = tblMovableItems.getItem(selectedItem).getData();
			tblMovableItems.remove(selectedItem);
			// Removing row i and reinserting at i-1 swaps it with the row above. With rows A,B,C
			// moving 2 (C) gives A,C,B.
			TableItem row = new TableItem(tblMovableItems, SWT.NONE, selectedItem -1);
			String[] itemText = {itemText1, itemText2};
			row.setText(itemText);
			row.setData(object);
			tblMovableItems.setSelection(selectedItem - 1);
			// Listeners receive the index before the move, not the new position.
			fireItemMovedUp(selectedItem);
	}

	/**
	 * <p>
	 * This is the section where the actual handling for moving it down is done <br>
	 * </p>
	 * @param selectedItem
	 */
	protected void itemMoveDown(int selectedItem){
		 String itemText1 = tblMovableItems.getItem(selectedItem).getText(0);
			String itemText2 = tblMovableItems.getItem(selectedItem).getText(1);
			Object object = tblMovableItems.getItem(selectedItem).getData();
			tblMovableItems.remove(selectedItem);
			// After removing row i, the following rows shift up, so inserting at i+1 lands below
			// the old next row. With rows A,B,C,D moving 1 (B): removal gives A,C,D, then
			// insertion gives A,C,B,D.
			TableItem row = new TableItem(tblMovableItems, SWT.NONE, selectedItem + 1);
			String[] itemText = {itemText1, itemText2};
			row.setText(itemText);
			row.setData(object);
			tblMovableItems.setSelection(selectedItem + 1);
			// Listeners receive the index before the move.
			fireItemMovedDown(selectedItem);
	}
	
	/**
	 * <p>
	 * adds listener to the array which holds all the listeners<br>
	 * </p>
	 * @param cpl
	 */
	public void addMovableTableItemListener (IMovableTableItemListener cpl){
		// contains compares with equals, so a listener equal to one already registered is not
		// added again.
		if (lstMovableItemListeners.contains(cpl))
			return;
		
		lstMovableItemListeners.add(cpl);
	}
	
	/**
	 * <p>
	 * removes listener from the array which holds all the listeners<br>
	 * </p>
	 * @param cpl
	 */
	public void removeMovableTableItemListener (IMovableTableItemListener cpl){
		if (lstMovableItemListeners.contains(cpl)==false)
			return;
		
		lstMovableItemListeners.remove(cpl);
	}
	
	/**
	 * <p>
	 * This method notifies the listeners that an item is selected<br>
	 * </p>
	 * @param item
	 */
	public void fireItemSelected (int item){
		if (lstMovableItemListeners==null)
			return;
		
		Iterator<IMovableTableItemListener> i = lstMovableItemListeners.iterator();
		while (i.hasNext())
		{
			IMovableTableItemListener it = i.next();
			it.itemSelected(getOrigin());
		}
	}
	
	/**
	 * <p>
	 * this method notifies the listeners if the item an be added<br>
	 * </p>
	 * @return boolean
	 */
	public boolean fireItemCanBeAdded (){
		// Any listener returning false vetoes the add and stops the loop. With no listeners the
		// answer is true.
		boolean bCanAdd=true;
		
		if (lstMovableItemListeners==null)
			return bCanAdd;
		
		Iterator<IMovableTableItemListener> i = lstMovableItemListeners.iterator();
		while (i.hasNext() && bCanAdd)
		{
			IMovableTableItemListener it = (IMovableTableItemListener)i.next();
			bCanAdd= it.itemCanAdd(getOrigin());
		}
		return bCanAdd;
	}
	
	/**
	 * <p>
	 * This method notifies the listeners if remove is enabled<br>
	 * </p>
	 * @return boolean
	 */
	public boolean fireTableRemoveEnabled () {
		// Any listener returning false disables removal and stops the loop. With no listeners the
		// answer is true.
		boolean bRemoveEnabled=true;
		
		if (lstMovableItemListeners==null)
			return bRemoveEnabled;
		
		Iterator<IMovableTableItemListener> i = lstMovableItemListeners.iterator();
		while (i.hasNext() && bRemoveEnabled)
		{
			IMovableTableItemListener it = (IMovableTableItemListener)i.next();
			bRemoveEnabled= it.tableRemoveEnabled(getOrigin());
		}
		return bRemoveEnabled;
	}
	
	/**
	 * <p>
	 * This method notifies the listeners if add is enabled<br>
	 * </p>
	 * @return boolean
	 */
	public boolean fireTableAddEnabled () {
		// Any listener returning false disables adding and stops the loop. With no listeners the
		// answer is true.
		boolean bAddEnabled=true;
		
		if (lstMovableItemListeners==null)
			return bAddEnabled;
		
		Iterator<IMovableTableItemListener> i = lstMovableItemListeners.iterator();
		while (i.hasNext() && bAddEnabled)
		{
			IMovableTableItemListener it = (IMovableTableItemListener)i.next();
			bAddEnabled= it.tableAddEnabled(getOrigin());
		}
		return bAddEnabled;
	}
	
	/**
	 * <p>
	 * if the item can be added it notifies the listeners<br>
	 * </p>
	 */
	public void fireItemAdd (){
		boolean bCanAdd=true;
		
		if (lstMovableItemListeners==null)
			return;
		
		Iterator<IMovableTableItemListener> i = lstMovableItemListeners.iterator();
		while (i.hasNext())
		{
			
			IMovableTableItemListener it = (IMovableTableItemListener)i.next();
			bCanAdd= fireItemCanBeAdded();
			if (bCanAdd)
			it.itemAdd(getOrigin());
			
		}
	}
	
	/**
	 * <p>
	 * notifies the listeners that item is moved up<br>
	 * </p>
	 * @param item
	 */
	public void fireItemMovedUp (int item){
		if (lstMovableItemListeners==null)
			return;
		
		Iterator<IMovableTableItemListener> i = lstMovableItemListeners.iterator();
		while (i.hasNext())
		{
			IMovableTableItemListener it = (IMovableTableItemListener)i.next();
			it.itemMovedUp(getOrigin(), item);
		}
	}
	
	/**
	 * <p>
	 * notifies the listeners that item is moved down<br>
	 * </p>
	 * @param item
	 */
	public void fireItemMovedDown (int item){
		if (lstMovableItemListeners==null)
			return;
		
		Iterator<IMovableTableItemListener> i = lstMovableItemListeners.iterator();
		while (i.hasNext())
		{
			IMovableTableItemListener it = i.next();
			it.itemMovedDown(getOrigin(), item);
		}
	}
	
	/**
	 * <p>
	 * This method notifies the listeners if the item can be removed<br>
	 * </p>
	 * @param item
	 * @return boolean
	 */
	public boolean fireItemCanRemove (int item){
		// The first listener returning false blocks removal, and later listeners are not asked.
		boolean bRemove=true;
		
		if (lstMovableItemListeners==null)
			return bRemove;
		
		Iterator<IMovableTableItemListener> i = lstMovableItemListeners.iterator();
		while (i.hasNext() && bRemove)
		{
			IMovableTableItemListener it = i.next();
			bRemove= it.itemCanRemove(getOrigin(), item);
		}
		return bRemove;
	}
	
	/**
	 * <p>
	 * notifies the listeners that item should be removed.<br>
	 * </p>
	 * @param item
	 */
	public void fireItemRemove (int item){
		if (lstMovableItemListeners==null)
			return;
		
		Iterator<IMovableTableItemListener> i = lstMovableItemListeners.iterator();
		while (i.hasNext())
		{
			IMovableTableItemListener it = i.next();
			it.itemRemove(getOrigin(), item);
		}
	}
	
	/**
	 * <p>
	 * Below are the getters and setters for the different attributes inside the MovableItemsTable<br>
	 * </p>
	 */
	public Button getBtnAdd() {
		return btnAdd;
	}

	public void setBtnAdd(Button btnAdd) {
		this.btnAdd = btnAdd;
	}

	public Button getBtnDown() {
		return btnDown;
	}

	public void setBtnDown(Button btnDown) {
		this.btnDown = btnDown;
	}

	public Button getBtnUp() {
		return btnUp;
	}

	public void setBtnUp(Button btnUp) {
		this.btnUp = btnUp;
	}

	public Menu getContextMenu() {
		return contextMenu;
	}

	public void setContextMenu(Menu contextMenu) {
		this.contextMenu = contextMenu;
	}

	public MenuItem getContextMenuItemAdd() {
		return contextMenuItemAdd;
	}

	public void setContextMenuItemAdd(MenuItem contextMenuItemAdd) {
		this.contextMenuItemAdd = contextMenuItemAdd;
	}

	public MenuItem getContextMenuItemDown() {
		return contextMenuItemDown;
	}

	public void setContextMenuItemDown(MenuItem contextMenuItemDown) {
		this.contextMenuItemDown = contextMenuItemDown;
	}

	public MenuItem getContextMenuItemUp() {
		return contextMenuItemUp;
	}

	public void setContextMenuItemUp(MenuItem contextMenuItemUp) {
		this.contextMenuItemUp = contextMenuItemUp;
	}

	public Table getTblMovableItems() {
		return tblMovableItems;
	}

	public void setTblMovableItems(Table lstMovableItems) {
		this.tblMovableItems = lstMovableItems;
	}

	public MenuItem getContextMenuItemRemove() {
		return contextMenuItemRemove;
	}

	public void setContextMenuItemRemove(MenuItem contextMenuItemRemove) {
		this.contextMenuItemRemove = contextMenuItemRemove;
	}

	public FormToolkit getToolkit() {
		return toolkit;
	}

	public void setToolkit(FormToolkit toolkit) {
		this.toolkit = toolkit;
	}

	public boolean hasAddRemoveButtons() {
		return addRemoveButtons;
	}

	public void setAddRemoveButtons(boolean addRemoveButtons) {
		this.addRemoveButtons = addRemoveButtons;
	}

	public boolean hasMoveUpDownButtons() {
		return moveUpDownButtons;
	}

	public void setMoveUpDownButtons(boolean moveUpDownButtons) {
		this.moveUpDownButtons = moveUpDownButtons;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public boolean isFlat() {
		return flat;
	}

	public void setFlat(boolean flat) {
		this.flat = flat;
	}
	
	private int getTableStyle(){
		int l_GridStyle =  99072;
		if (isFlat()){
			l_GridStyle = l_GridStyle | SWT.FLAT;
		}
		return l_GridStyle;
	}

	/**
	 * <p>
	 * @return the m_controlsEnabled
	 * </p>
	 */
	public boolean isControlsEnabled() {
		return m_controlsEnabled;
	}

	/**
	 * <p>
	 * @param a_controlsEnabled the m_controlsEnabled to set
	 * </p>
	 */
	public void setControlsEnabled(boolean a_controlsEnabled) {
		m_controlsEnabled = a_controlsEnabled;
	}
}
