/*
 * Builds and serves the menu preview tree for a JFace tree viewer. initialize asks the runtime for
 * a preview of the menu, reads the returned XML document and turns it into MenuTree nodes under a
 * hidden root held in invisibleRoot. That hidden root becomes the viewer's input, getChildren
 * exposes the children of any MenuTree, and getParent follows the links set by MenuTree.addChild.
 */
package com.calravio.fourglstudio.ui.multipage.menu;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MenuContentProvider implements IStructuredContentProvider, ITreeContentProvider
{

	/**
	 * Class Constructor.
	 */
	public MenuContentProvider()
	{
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput)
	{
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose()
	{
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object parent)
	{
		// The input is the hidden root, so the top-level element is the single node that
		// populateMenu added.
		return getChildren(parent);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object child)
	{
		if (child instanceof MnTreeObject)
		{
			return ((MnTreeObject)child).getParent();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parent)
	{
		if (parent instanceof MenuTree)
		{
			return ((MenuTree)parent).getChildren();
		}
		return new Object[0];
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object parent)
	{
		if (parent instanceof MenuTree)
			return ((MenuTree)parent).hasChildren();
		return false;
	}
	
	/**
	 * Example: <a>text</a> gives false and <a><b/></a> gives true; text mixed with any other child
	 * also counts as having children.
	 */
	public boolean hasChildNodes(Node node)
	{
		if (node.hasChildNodes())
		{
			 NodeList list = node.getChildNodes();
			 // Make sure that there are more children then a single text
			 // node, otherwise.. this node does not have children
			 if ((list.getLength() == 1 && list.item(0).getNodeType() == Node.TEXT_NODE))
				 return false;
			 
			 return true;
		}
		else
			return false;
	}
	
	public String getValue(Node node)
	{
		 String strValue = "";
		 Node childNode = node.getFirstChild();
		 
		 // When the first child is an element, DOM getNodeValue returns null, so the result is not
		 // always a string.
		 if (childNode != null)
			 strValue = childNode.getNodeValue();

		 return strValue;
	}

	
	public MenuTree initialize(IProject aProject, DR_Menu tdeMenu )
	{
		// Now build the menu hierarchy

		IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(aProject);

		ResponseMessage message = bseRuntime.executePreviewMenu(tdeMenu);

		Document doc = message.getDataAreaContentsAsDocument();

		Element root = doc.getDocumentElement();

		root.getTagName();
		
		// The root must be replaced before populateMenu, which attaches the top node to whatever
		// getInvisibleRoot returns; a fresh root also drops nodes from any earlier call.
		setInvisibleRoot(new MenuTree(""));
		
		MenuTree rootTree = populateMenu(root);
		
		BuildTree(root, rootTree);
	
		return getInvisibleRoot();
	}

	public MenuTree populateMenu(Node node)
	{
		 String strValue = "";
		 
		 if (null != node)
		 {
			 // Uses the attribute's string form, trimmed and cut to the characters after index 12
			 // and before the last one; a missing attribute makes getNamedItem return null and
			 // this line throw NullPointerException.
			 strValue = node.getAttributes().getNamedItem("description").toString().trim();
			 strValue = strValue.substring(13, strValue.length() - 1);
		 }
		 
		 // A null node also ends here, so it is labelled Menu too.
		 if (strValue.equalsIgnoreCase(""))
			 strValue = "Menu";
		 
		 MenuTree newTree = new MenuTree(strValue);
		 getInvisibleRoot().addChild(newTree);
		 return newTree;
	}
	
	/**
	 * Recursively appends a MenuTree for each child of node and returns parentTree itself. Every
	 * child must be an element with description, name and type attributes, since DOM getAttributes
	 * returns null for other node types.
	 */
	public MenuTree BuildTree(Node node, MenuTree parentTree)
	{
		if (hasChildNodes(node))
		{
			NodeList list = node.getChildNodes();

			MenuTree childParent = null;
			
			 for (int i = 0; i < list.getLength(); i++)
			 {
				 Node child = list.item(i);

				 String nameChild = child.getAttributes().getNamedItem("description").toString().trim();
				 nameChild = nameChild.substring(13, nameChild.length() - 1);

				 String codeChild = child.getAttributes().getNamedItem("name").toString().trim();
				 codeChild = codeChild.substring(5);

				 String typeChild = child.getAttributes().getNamedItem("type").toString().trim();
				 // Keeps the single character at index 6, which Integer.valueOf below parses;
				 // anything but a digit throws NumberFormatException.
				 typeChild = typeChild.substring(6, 7);
				 
				 if (hasChildNodes(child))
				 {
					 // The recursive call returns the node it filled, so the type is set after the
					 // subtree is built.
					 childParent = BuildTree(child, new MenuTree(nameChild));
					 childParent.setType(Integer.valueOf(typeChild));
					 parentTree.addChild(childParent);
				 }
				 else
				 {
					 MenuTree childTree = new MenuTree(nameChild);
					 childTree.setType(Integer.valueOf(typeChild));
					 parentTree.addChild(childTree);
				 }
			 }
		}

		return parentTree;
	}
	
	private MenuTree invisibleRoot;

	public MenuTree getInvisibleRoot()
	{
		return invisibleRoot;
	}
	
	public void setInvisibleRoot(MenuTree invisibleRoot)
	{
		this.invisibleRoot = invisibleRoot;
	}

}
