/*
 * Contract for nodes that fill themselves from a DOM node; TDEParentNode's reflective loader finds
 * loadXML through this interface.
 */
package com.calravio.fourglstudio.proxy.tde;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Node;

public interface ITDEParentNode {
	public void loadXML(Node rootNode) throws CoreException;
}
