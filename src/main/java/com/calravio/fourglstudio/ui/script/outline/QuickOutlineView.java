/*
 * Shows the editor's script outline as a resizable dialog with a search box above the tree and a
 * read-only text box below it. The tree is filled once, when it is created, from the content the
 * editor's outline updater supplies. Typing in the search box selects the first item, in
 * depth-first order, whose name starts with the typed text, ignoring case. Enter or a click on a
 * function or section item selects that name in the editor and closes the dialog. Moving the mouse
 * over the tree moves the selection along with the pointer.
 */
package com.calravio.fourglstudio.ui.script.outline;

import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.ast.model.OutlineUpdater;
import com.calravio.fourglstudio.ui.script.ast.model.OutlineVisitorListener;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class QuickOutlineView extends Dialog implements OutlineVisitorListener {
	/**
	 * Editor that receives the jump in GotoScript; set to null when the dialog closes.
	 */
	private ScriptEditor mEditor;

	private OutLineLabelProvider mProvider;

	private Tree mTree;

	private Text mSearchText;

	private Text mExtraText;

	/**
	 * Taken from the editor once, in the constructor, and read when the tree is built.
	 */
	private OutlineUpdater mOutlineUpdater;

	public QuickOutlineView(Shell a_parentShell, ScriptEditor a_editor) {
		super(a_parentShell);
		// Adds resizing to the dialog's default shell style, so the tree's grab-excess layout can
		// grow with the shell.
		int style = getShellStyle() | SWT.RESIZE;
		setShellStyle(style);
		mProvider = new OutLineLabelProvider();
		mEditor = a_editor;
		mOutlineUpdater = ((ScriptEditor) mEditor).getOutlineUpdater();
	}

	@Override
	public Control createContents(Composite container) {

		// The three controls are created in display order, search box first; building the tree
		// also fills it.
		createSearchTextBox(container);
		createOutLineTree(container);
		createTextBox(container);

		// The help context is registered only when a container is given.
		if (container != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(container, "com.calravio.fourglstudio.help.QuickOutlineView"); //$NON-NLS-1$
		}

		return container;
	}

	private void createSearchTextBox(final Composite parent) {
		mSearchText = new Text(parent, SWT.SINGLE);
		mSearchText.setText(""); //$NON-NLS-1$
		mSearchText.setBackground(new Color(parent.getDisplay(), 255, 255, 224));
		mSearchText.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent a_e) {
				// Enter jumps to whichever tree item is currently selected, not to the typed text.
				if (a_e.character == '\r') {
					GotoScript();
				}
			}

			public void keyReleased(KeyEvent a_e) {
				// Each key release re-runs the search while the box is non-empty; clearing the box
				// leaves the current selection as it is.
				if (!mSearchText.getText().equalsIgnoreCase("")) //$NON-NLS-1$
				{
					searchTree(mTree, mSearchText.getText());
				}
			}
		});

		GridData gd = new GridData();
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.heightHint = 25;
		gd.widthHint = 250;
		mSearchText.setLayoutData(gd);
	}

	private void createTextBox(final Composite parent) {
		mExtraText = new Text(parent, SWT.SINGLE);
		mExtraText.setBackground(new Color(parent.getDisplay(), 255, 255, 224));
		mExtraText.setEditable(false);

		GridData gd = new GridData();
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.heightHint = 25;
		gd.widthHint = 250;
		mExtraText.setLayoutData(gd);
	}

	public void setContent(ASTNode section) {
		if (mTree != null) {
			// Only the node's children become top-level items; the node itself gets no row.
			List<ASTNode> elements = (section).getChildren();
			addTreeElement(mTree, elements);
			expandAll(mTree);
		}
	}

	public void refresh() {
		mTree.update();
	}

	private void createOutLineTree(Composite composite) {
		int style = (SWT.V_SCROLL | SWT.H_SCROLL | 0x800000);
		Tree tree = new Tree(composite, style);
		mTree = tree;
		// This must follow the assignment to mTree, because setContent does nothing while the tree
		// is null.
		setContent(mOutlineUpdater.getQuickOutlineContent());

		mTree.addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {
				Point pt = new Point(e.x, e.y);
				// Makes the selection follow the pointer, so a later click or Enter acts on the
				// hovered row.
				TreeItem item = mTree.getItem(pt);
				mTree.setSelection(new TreeItem[] { item });
			}
		});

		mTree.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent a_e) {

			}

			public void mouseDown(MouseEvent a_e) {
				Point pt = new Point(a_e.x, a_e.y);
				TreeItem item = mTree.getItem(pt);
				// Clicks on empty tree space do nothing.
				if (item == null) {
					return;
				}
				GotoScript();
			}

			public void mouseUp(MouseEvent a_e) {
			}
		});

		mTree.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent a_e) {
				if (a_e.character == '\r') {
					GotoScript();
				}
			}

			public void keyReleased(KeyEvent a_e) {
				// Only letter and digit key releases schedule a search; other keys never trigger
				// one.
				if (a_e.character != '\r' && Character.isLetterOrDigit(a_e.character)) // Entry text other than RETURN
				{
					if (a_e.character != '\b') // Entry text other than
					// BACKSPACE
					{
						if (!mSearchText.getText().equalsIgnoreCase("")) //$NON-NLS-1$
						{
							// The text length is captured now and compared when the timer fires
							// 3000 ms later. For example, if the length is 2 now and still 2 then,
							// the search runs; if it has become 3, this run is skipped. The
							// disposal check covers the dialog closing before the timer fires.
							final int f = mSearchText.getText().length();
							mTree.getDisplay().timerExec(3000, new Runnable() {
								public void run() {
									if (!mTree.isDisposed() && f == mSearchText.getText().length()) {
										searchTree(mTree, mSearchText.getText());
									}
								}
							});
						}
					}
				}
			}
		});

		mTree.setBackground(new Color(composite.getDisplay(), 255, 255, 224));

		GridData gd = new GridData();
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 350;
		gd.widthHint = 250;
		mTree.setLayoutData(gd);

	}

	@Override
	public boolean close() {
		this.mEditor = null;
		return super.close();
	}

	/**
	 * Creates one item per node and stores the node as the item's data, which GotoScript reads
	 * back; addTreeChildElement recurses to the full depth of the node tree.
	 */
	private Tree addTreeElement(Tree tree, List<ASTNode> elements) {
		for (int i = 0; i < elements.size(); i++) {
			TreeItem lTreeItem = new TreeItem(tree, SWT.NULL);
			lTreeItem.setText(((ASTNode) elements.get(i)).getName());
			lTreeItem.setImage(mProvider.getImage(((ASTNode) elements.get(i))));
			lTreeItem.setData(((ASTNode) elements.get(i)));
			List<ASTNode> children = ((ASTNode) elements.get(i))
					.getChildren();
			if (children.size() > 0) {
				addTreeChildElement(lTreeItem, children);
			}
		}
		return tree;
	}

	private void addTreeChildElement(TreeItem treeIT, List<ASTNode> elements) {
		for (int i = 0; i < elements.size(); i++) {
			TreeItem lTreeItem = new TreeItem(treeIT, SWT.NULL);
			lTreeItem.setText(((ASTNode) elements.get(i)).getName());
			lTreeItem.setImage(mProvider.getImage(((ASTNode) elements.get(i))));
			lTreeItem.setData(((ASTNode) elements.get(i)));
			List<ASTNode> children = ((ASTNode) elements.get(i))
					.getChildren();
			if (children.size() > 0) {
				addTreeChildElement(lTreeItem, children);
			}
		}
	}

	private void expandAll(Tree tree) {
		for (int i = 0; i < tree.getItemCount(); i++) {
			expandTreeItem(tree.getItem(i));
		}
	}

	/**
	 * Expands this item and its direct children.
	 */
	private void expandTreeItem(TreeItem treeIT) {
		treeIT.setExpanded(true);
		TreeItem[] children = treeIT.getItems();
		for (int i = 0; i < treeIT.getItemCount(); i++) {
			children[i].setExpanded(true);
			if (children[i].getItems().length > 0) {
			}
		}
	}

	private void searchTree(Tree tree, String key) {
		for (int i = 0; i < tree.getItemCount(); i++) {
			if (searchTreeItem(tree.getItem(i), key)) {
				return;
			}
		}
	}

	/**
	 * Checks the item itself, then each child in turn, recursing into children that have items,
	 * and stops at the first case-insensitive prefix match. For example, the key "ma" selects an
	 * item named "Main", and the true result makes searchTree stop.
	 */
	private boolean searchTreeItem(TreeItem treeIT, String key) {
		if ((treeIT.getText().toLowerCase()).startsWith(key.toLowerCase())) {
			mTree.setSelection(new TreeItem[] { treeIT });

			return true;
		}
		TreeItem[] children = treeIT.getItems();
		for (int i = 0; i < treeIT.getItemCount(); i++) {
			if ((children[i].getText().toLowerCase())
					.startsWith(key.toLowerCase())) {
				mTree.setSelection(new TreeItem[] { children[i] });

				return true;
			}
			if (children[i].getItems().length > 0 && searchTreeItem(children[i], key)) {
				return true;
			}
		}
		return false;
	}

	private void GotoScript() {
		TreeItem[] items = mTree.getSelection();
		// Nothing happens when no item, or more than one, is selected.
		if (items.length != 1) {
			return;
		}

		TreeItem lTreeItem = items[0];
		ASTNode element = (ASTNode) lTreeItem.getData();
		// Only functions and sections jump to their name and close the dialog; any other node type
		// leaves the dialog open.
		if (element instanceof FourglFunction) {
			FourglFunction recipeElement = (FourglFunction) element;
			mEditor.selectAndReveal(recipeElement.getNameOffset(), recipeElement.getNameLenght());
			close();

		} else if (element instanceof FourglSection) {
			FourglSection recipeElement = (FourglSection) element;

			mEditor.selectAndReveal(recipeElement.getNameOffset(), recipeElement.getNameLenght());
			close();

		}

	}
}
