package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDEPropertiesFile;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds a display tree of labels from the DOM of a TDE properties file.
 */
public class TDEContentProvider implements IStructuredContentProvider, ITreeContentProvider {
	
	private TDETree invisibleRoot;
	private TDEProperties tde = null;

	public TDEContentProvider(TDEProperties tdeProperties){
			setTde(tdeProperties);
	}

	//Get tde
	public TDEProperties getTde() {
		return tde;
	}

	//Set tde
	public void setTde(TDEProperties tde) {
		this.tde = tde;
	}

	//dispose method for IStructuredContentProvider
	public void dispose() {
	}

	//getElement method
	public Object[] getElements(Object parent) {
		return getChildren(parent);
	}

	//get Parent tree callback method
	public Object getParent(Object child) {
		if (child instanceof TDEControllerTree) {
			return ((TDEControllerTree)child).getParent();
		}
		return null;
	}

	//getChild Method and create Object array for Children
	public Object[] getChildren(Object parent) {
		if (parent instanceof TDETree) {
			return ((TDETree)parent).getChildren();
		}
		return new Object[0];
	}

	//hasChild method
	public boolean hasChildren(Object parent) {
		// Only TDEControllerTree nodes report children, although getChildren answers for any
		// TDETree.
		if (parent instanceof TDEControllerTree) 
			return ((TDETree)parent).hasChildren();
		    return false;
	}

	//Method to call BuildTree from the file that is parsed.
	public TDEControllerTree initialize() {
		// Each call starts a fresh invisible root holding a single child for the document element.
		// tde, its file and its document must be non-null.
		setInvisibleRoot(new TDETree(""));
		
		TDEProperties tde = getTde();
		TDEPropertiesFile file = tde.getTDEPropertiesFile();
		Document doc = file.getDocument();
		Element root = doc.getDocumentElement();
		root.getTagName();
			
		// Create the tree
		TDETree rootTree = BuildTree(root, new TDETree(root.getTagName()));
		getInvisibleRoot().addChild(rootTree);
		return getInvisibleRoot();
	}

	// Check the node for its children
	public boolean hasChildNodes(Node node) {
		// A node whose only child is text is treated as a leaf carrying a value. With <a>x</a>
		// this returns false; with <a><b/></a> it returns true.
		if (node.hasChildNodes()) {
			NodeList list = node.getChildNodes();
			if (list.getLength() == 1 && list.item(0).getNodeType() == Node.TEXT_NODE)
				return false;
			else
				return true;
		}
		return false;
	}

	/**
	 * Meant for leaves. <a>x</a> gives "x" and <a/> gives "".
	 */
	public String getValue(Node node) {
		// Returns the value of the first child, or an empty string if there is none
		Node childNode = node.getFirstChild();
		if (childNode != null)
			return childNode.getNodeValue();
		else
			return "";
	}

	/**
	 * Elements with nested content become branches and leaves become "name = value" labels. For
	 * example, <db><host>h1</host></db> gives db with the child "host = h1". Attributes are not
	 * DOM children and never appear. A node with no children at all is added under parentTree as a
	 * child named after itself. parentTree is returned after it has been filled.
	 */
	public TDETree BuildTree(Node node, TDETree parentTree) {
		String NameParent = node.getNodeName();
		if (hasChildNodes(node)) 
		{
			NodeList list = node.getChildNodes();
			TDETree childParent = null;
			for (int i = 0; i < list.getLength(); i++) {
				Node child = list.item(i);
				// Whitespace-only text between elements comes from indentation and is skipped.
				if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
					continue;
				String nameChild = child.getNodeName();
				if (hasChildNodes(child)) {
				   childParent = BuildTree(child, new TDETree(nameChild));
				   parentTree.addChild(childParent);
			     }
			    else {
				   String value = getValue(child);
				   TDETree childTree = new TDETree(nameChild + " = " + value);
				   parentTree.addChild(childTree);
			      }
				}
			}
			else {
			  TDETree childTree = new TDETree(NameParent);
			  parentTree.addChild(childTree);
		     }
		return parentTree;
	}


	//Returns the invisible root of the tree
	public TDETree getInvisibleRoot() {
		return invisibleRoot;
	}

	//Assigns the invisible root of the tree to be created
	public void setInvisibleRoot(TDETree invisibleRoot) {
		this.invisibleRoot = invisibleRoot;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
