/*
 * Builds a multi-select tree viewer with optional Add, Up and Down buttons and a matching context
 * menu that also carries Remove, and turns each user action on them into calls on the registered
 * IMovableTreeItemListener objects, which do the actual adding, moving and removing. setToolkit
 * must be called before createTree, which creates the viewer, then the buttons, then the menu, and
 * finally computes Up/Down enablement. Each selection change, move and remove recomputes whether
 * Up and Down apply to the first selected element, and a selection change also asks the listeners
 * whether Remove is allowed. Every callback receives the origin value as its first argument.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class MovableItemTree {

	/**
	 * Supplies every widget; must be set through setToolkit before createTree runs.
	 */
	private FormToolkit toolkit;
	/**
	 * Reused as scratch: each control gets a fresh GridData assigned here before it is applied, so
	 * the field only holds the last one built.
	 */
	private GridData gd;
	/**
	 * Set by createTree; decides whether the Add button and the Add/Remove menu items are built.
	 */
	private boolean addRemoveButtons;
	/**
	 * Set by createTree; decides whether Up/Down controls are built, and it is re-read on every
	 * refresh in setUpDownControls, so it must match the controls that exist.
	 */
	private boolean moveUpDownButtons;
	private TreeViewer treeMovableItems;
	private Button btnAdd;
	private Button btnUp;
	private Button btnDown;
	private Menu contextMenu;
	private MenuItem contextMenuItemAdd;
	private MenuItem contextMenuItemUp;
	private MenuItem contextMenuItemDown;
	private MenuItem contextMenuItemRemove;
	/**
	 * Kept free of duplicates by addMovableTreeItemListener and notified in registration order, so
	 * in the can-add and can-remove queries the first listener to refuse stops the rest from being
	 * asked.
	 */
	private List<IMovableTreeItemListener> treeMovableItemListeners;
	/**
	 * Passed unchanged as the first argument of every listener callback.
	 */
	private int origin;
	
	public MovableItemTree () {
		treeMovableItemListeners =  new ArrayList<IMovableTreeItemListener>(1);
	}

	
	public void createTree (Composite aComposite, boolean add, boolean move) {
		setAddRemoveButtons(add);
		setMoveUpDownButtons(move);
		// SWT.MULTI allows several selected elements; move and remove pass the whole selection on,
		// but Up/Down enablement looks only at the first element.
		treeMovableItems = new TreeViewer(this.toolkit.createTree (aComposite, SWT.MULTI));
		treeMovableItems.addSelectionChangedListener(new ISelectionChangedListener () {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				setUpDownControls();
				// The Remove item exists only when add/remove controls were built; its enablement
				// is asked of the listeners again for each new selection.
				if (contextMenuItemRemove != null) {
					contextMenuItemRemove.setEnabled(fireItemCanRemove(treeMovableItems.getSelection()));
				}
				// Listeners receive only the origin here, not the selected element.
				fireItemSelected(treeMovableItems.getSelection());
			}
		});
		gd = new GridData(SWT.FILL,SWT.FILL,true,true);
		// The tree occupies three grid rows so the buttons created next in the same composite can
		// stack beside it, one per row.
		gd.verticalSpan = 3;
		treeMovableItems.getTree().setLayoutData(gd);		
		addButtons (aComposite);
		addContextMenu(aComposite);
		// Runs last because it dereferences the Up/Down buttons and menu items created just above;
		// with nothing selected yet it disables both directions.
		setUpDownControls();
	}
		
	protected void addButtons(Composite aComposite) {
		if (this.hasAddRemoveButtons()) {
			//ADD Button
			btnAdd = this.toolkit.createButton(aComposite, "&Add...", SWT.PUSH);
			btnAdd.addSelectionListener(this.getAddItemSelectionListener());
			
			gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			btnAdd.setLayoutData(gd);
			// Checked once at creation; nothing here re-evaluates Add enablement later.
			if (!fireItemCanBeAdded()){
				btnAdd.setEnabled(false);
			}
		}
		
		if (this.hasMoveUpDownButtons()) {
			//Up Button
			btnUp = this.toolkit.createButton(aComposite, "&Up", SWT.PUSH);
			btnUp.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
			gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			btnUp.setLayoutData(gd);
			
			//Down Button
			btnDown = this.toolkit.createButton(aComposite, "&Down", SWT.PUSH);
			btnDown.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));
			gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			btnDown.setLayoutData(gd);	
		}
	}

	/**
	 * Shared by the Up/Down buttons and menu items, each getting its own instance. After the
	 * listeners handle the move, enablement is refreshed because the moved element may now be
	 * first or last.
	 */
	protected SelectionListener getMoveItemSelectionListener(final FourglstudioEnums.Direction direction) {	
		SelectionListener sl = new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISelection selectedItem = treeMovableItems.getSelection();
				switch (direction) {
					case Up:
						itemMoveUp(selectedItem);
					break;
					case Down:
						itemMoveDown(selectedItem);
					break;
				}
				setUpDownControls();
			}
		};
		return sl;
	}

	protected SelectionListener getAddItemSelectionListener() {
		SelectionListener sl = new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			@Override
			public void widgetSelected(SelectionEvent e) {
				fireItemAdd();
			}
		};
		return sl;
	}
	
	protected void addContextMenu(Composite aComposite) {
		// The menu is owned by the composite but attached to the tree control, so it pops up over
		// the tree.
		contextMenu = new Menu(aComposite);
		treeMovableItems.getControl().setMenu(contextMenu);
		if (this.hasAddRemoveButtons()) {
			addMenuItemAdd(contextMenu);
			// Like the Add button, enabled once from the listeners' answer and not refreshed
			// afterwards.
			contextMenuItemAdd.setEnabled(fireItemCanBeAdded());
			
			addMenuItemRemove(contextMenu);
			ISelection item = treeMovableItems.getSelection();
			// No selection exists yet at creation, so the listeners are asked about an empty
			// selection.
			contextMenuItemRemove.setEnabled(fireItemCanRemove(item));
		}
		
		if (this.hasMoveUpDownButtons()) {
			addMenuItemsUpDown(contextMenu);
		}
	}

	protected void addMenuItemAdd(Menu aMenu) {
		contextMenuItemAdd = new MenuItem (aMenu, SWT.PUSH);
		contextMenuItemAdd.setText("&Add");
		contextMenuItemAdd.addSelectionListener(this.getAddItemSelectionListener());
	}
	
	protected void addMenuItemsUpDown(Menu aMenu) {		
		contextMenuItemUp = new MenuItem (aMenu, SWT.PUSH);
		contextMenuItemUp.setText("&Up");
		contextMenuItemUp.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Up));
		
		contextMenuItemDown = new MenuItem (aMenu, SWT.PUSH);
		contextMenuItemDown.setText("&Down");
		contextMenuItemDown.addSelectionListener(getMoveItemSelectionListener(FourglstudioEnums.Direction.Down));	
	}
	
	protected void addMenuItemRemove (Menu aMenu) {
		// The separator is created first so it sits between Add and Remove; the field is then
		// reassigned, keeping only the Remove item.
		contextMenuItemRemove = new MenuItem (aMenu, SWT.SEPARATOR);
		
		contextMenuItemRemove = new MenuItem (aMenu, SWT.PUSH);
		contextMenuItemRemove.setText("&Remove");	
		contextMenuItemRemove.setImage(FourglstudioUiPlugin.getImage("delete.gif"));
		 
		// Add action listener
		contextMenuItemRemove.addListener(SWT.Selection, new Listener () {
			// Fires with the whole selection, then refreshes Up/Down because the remaining
			// elements' positions may have changed.
			public void handleEvent(Event event) {
				fireItemRemoved(treeMovableItems.getSelection());
				setUpDownControls();
			}
		});
	}

	/**
	 * Only forwards to the listeners; being protected, a subclass can override it to act before or
	 * instead of notifying.
	 */
	protected void itemMoveUp(ISelection selectedItem) {
		fireItemMovedUp(selectedItem);
	}
	
	protected void itemMoveDown(ISelection selectedItem) {
		fireItemMovedDown(selectedItem);
	}
	
	
	/**
	 * Adding the same listener twice is ignored, so each listener is notified once per event.
	 */
	public void addMovableTreeItemListener(IMovableTreeItemListener cpl) {
		if (treeMovableItemListeners.contains(cpl)) return;
		treeMovableItemListeners.add(cpl);
	}
		
	public void removeMovableTreeItemListener(IMovableTreeItemListener cpl) {
		if (treeMovableItemListeners.contains(cpl)) {
			treeMovableItemListeners.remove(cpl);
		}
	}
	
	
	public void fireItemSelected(ISelection item) {
		if (treeMovableItemListeners != null) {
			for (IMovableTreeItemListener listener : treeMovableItemListeners){
				listener.itemSelected(this.getOrigin());
			}
		}
	}
	
	/**
	 * True when no listener is registered; otherwise every listener must agree. Example: listeners
	 * answering true, false, true give false after only the first two are asked.
	 */
	public boolean fireItemCanBeAdded() {
		boolean canAdd = true;
		if (treeMovableItemListeners != null) {
			for (IMovableTreeItemListener listener : treeMovableItemListeners){
				canAdd = listener.itemCanAdd(this.getOrigin());
				if (!canAdd) break;
			}
		}
		return canAdd;
	}
	
	public void fireItemAdd() {
		if (treeMovableItemListeners != null) {
			for (IMovableTreeItemListener listener : treeMovableItemListeners){
				// The second argument is always null for an add request.
				listener.itemAdd(this.getOrigin(), null);
			}
		}
	}
	
	
	public void fireItemMovedUp(ISelection item) {
		if (treeMovableItemListeners != null) {
			for (IMovableTreeItemListener listener : treeMovableItemListeners){
				listener.itemMovedUp(this.getOrigin(), item);
			}
		}
	}
	
	public void fireItemMovedDown(ISelection item) {
		if (treeMovableItemListeners != null) {
			for (IMovableTreeItemListener listener : treeMovableItemListeners){
				listener.itemMovedDown(this.getOrigin(), item);
			}
		}
	}
	
	public void fireItemRemoved(ISelection item) {
		if (treeMovableItemListeners != null) {
			for (IMovableTreeItemListener listener : treeMovableItemListeners){
				listener.itemRemove(this.getOrigin(), item);
			}
		}
	}

	/**
	 * Same rule as fireItemCanBeAdded: true with no listeners, and the first refusal ends the
	 * loop.
	 */
	public boolean fireItemCanRemove(ISelection item) {
		boolean canRemove = true;
		if (treeMovableItemListeners != null) {
			for (IMovableTreeItemListener listener : treeMovableItemListeners){
				canRemove = listener.itemCanRemove(this.getOrigin(), item);
				if (!canRemove) break;
			}
		}
		return canRemove;
	}

	/**
	 * Starts by enabling both directions, then disables: both when nothing is selected, Up when
	 * the selection is the first top-level item or its parent's first child, Down when it is the
	 * last top-level item or its parent's last child.
	 */
	public void setUpDownControls() {
		if (this.hasMoveUpDownButtons()) {
			btnUp.setEnabled(true);
			btnDown.setEnabled(true);
			contextMenuItemUp.setEnabled(true);
			contextMenuItemDown.setEnabled(true);
			
			// Only the first selected element decides enablement.
			Object obj = ((IStructuredSelection) treeMovableItems.getSelection()).getFirstElement();
			if ( null == obj) {
				btnUp.setEnabled(false);
				btnDown.setEnabled(false);
				contextMenuItemUp.setEnabled(false);
				contextMenuItemDown.setEnabled(false);
				return;
			}
			// Requires every element the viewer shows to be a ControllerTree.
			ControllerTree selectedItem = (ControllerTree) obj;
			// check first item
			ControllerTree treeItem =  this.getFirstItem();
			if (selectedItem.equals(treeItem)) {
				btnUp.setEnabled(false);
				contextMenuItemUp.setEnabled(false);
			} 
			
			// check last item
			treeItem =  this.getLastItem();
			if (selectedItem.equals(treeItem)) {
				btnDown.setEnabled(false);
				contextMenuItemDown.setEnabled(false);
			} 
			
			// Example: for a parent with children A, B, C, selecting A disables Up, selecting C
			// disables Down, and B keeps both unless it is also first or last at top level.
			ControllerTree parentItem = selectedItem.getParent();
			// check first sub item 
			treeItem =  this.getFirstChild(parentItem);
			if (selectedItem.equals(treeItem)) {
				btnUp.setEnabled(false);
				contextMenuItemUp.setEnabled(false);
			} 
			
			// check last sub item
			treeItem =  this.getLastChild(parentItem);
			if (selectedItem.equals(treeItem)) {
				btnDown.setEnabled(false);
				contextMenuItemDown.setEnabled(false);
			} 
		}
	}

	/**
	 * Returns null when there is no parent or the parent has no children.
	 */
	private ControllerTree getFirstChild(ControllerTree treeItem) {
		ControllerTree  ti = null;
		
		if ( null != treeItem &&
			 treeItem.getChildren().length > 0 ) {
			ti = treeItem.getChildren()[0];
		}
		return ti;
	} 
	
	private ControllerTree getLastChild(ControllerTree treeItem) {
		ControllerTree  ti = null;
		
		if ( null != treeItem &&
			 treeItem.getChildren().length > 0 ) {
			ti = treeItem.getChildren()[treeItem.getChildren().length-1];
		}
		return ti;
	}
	
	/**
	 * Reads the element the viewer bound to the first top-level widget item; called only after a
	 * selection was found, so the tree is not empty.
	 */
	private ControllerTree getFirstItem() {
		TreeItem  ti = null;
		if (treeMovableItems.getTree().getItemCount() > 0) {
			ti = treeMovableItems.getTree().getItem(0);
		}
		return (ControllerTree) ti.getData();
	}

	/**
	 * Same as getFirstItem, but for the last top-level widget item.
	 */
	private ControllerTree getLastItem() {
		TreeItem ti = null;
		if (treeMovableItems.getTree().getItemCount() > 0) {
			ti = treeMovableItems.getTree().getItem(treeMovableItems.getTree().getItemCount() - 1);  
		}
		return (ControllerTree) ti.getData();
	}
	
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

	public TreeViewer getTreeMovableItems() {
		return treeMovableItems;
	}

	public void setTreeMovableItems(TreeViewer treeMovableItems) {
		this.treeMovableItems = treeMovableItems;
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


	/**
	 * Must be called before createTree, which builds every widget through this toolkit.
	 */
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


	/**
	 * Takes effect for every callback fired after the change.
	 */
	public void setOrigin(int origin) {
		this.origin = origin;
	}

}
