/*
 * Feeds a JFace tree viewer from a tree of AdminMenu nodes. initialize builds a fresh unnamed root
 * holding one Application item, and the viewer walks that tree through getElements, getChildren
 * and hasChildren. Only AdminMenu nodes report children, so any other element is shown as a leaf.
 */
package com.calravio.fourglstudio.ui.views;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class AdminContentProvider implements IStructuredContentProvider,
		ITreeContentProvider {
	private AdminMenu invisibleRoot;

	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}

	public Object[] getElements(Object parent) {
		// The top-level elements are the input's own children, so the unnamed root itself is never
		// displayed.
		return getChildren(parent);
	}

	public Object getParent(Object child) {
		if (child instanceof SwTreeObject) {
			return ((SwTreeObject)child).getParent();
		}
		return null;
	}

	public Object[] getChildren(Object parent) {
		if (parent instanceof AdminMenu) {
			return ((AdminMenu)parent).getChildren();
		}
		// Non-menu elements, including the phantom placeholder, get an empty array rather than
		// null.
		return new Object[0];
	}

	public boolean hasChildren(Object parent) {
		if (parent instanceof AdminMenu)
			return ((AdminMenu)parent).hasChildren();
		return false;
	}

/*
 * Creates a new invisible root and fills it with the menu items.
 */
	public AdminMenu initialize() {
		setInvisibleRoot(new AdminMenu(""));
		// populateMenu appends to the current root, so calling it again without initialize adds a
		// second Application item.
		return populateMenu();
	}
	
	public AdminMenu populateMenu()
	{
		addMenuItem(getInvisibleRoot(), "Application", "Application");
		return getInvisibleRoot();
	}
	private void addMenuItem(AdminMenu aMenuItem, String aMenuName, String aBusinessObject)
	{
		if(null != aMenuItem)
		{
			AdminMenu newMenuItem = new AdminMenu(aMenuName);
			newMenuItem.setBusinessObject(aBusinessObject);
			aMenuItem.addChild(newMenuItem);
			// placeholder child so the new item shows as expandable
			PhantomItem phantomNode = new PhantomItem("phantom");//$NON-NLS-1$
			newMenuItem.addChild(phantomNode);
		}
	}
	

	public AdminMenu getInvisibleRoot() {
		return invisibleRoot;
	}

	public void setInvisibleRoot(AdminMenu invisibleRoot) {
		this.invisibleRoot = invisibleRoot;
	}
}
