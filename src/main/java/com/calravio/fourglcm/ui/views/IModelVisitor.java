/*
 * Visitor callbacks over the tree model: one for container nodes, one for leaves, each with caller
 * data.
 */
package com.calravio.fourglcm.ui.views;

import com.calravio.fourglcm.ui.views.model.ContainerNode;
import com.calravio.fourglcm.ui.views.model.LeafNode;

public interface IModelVisitor
{
	public void visitContainer(ContainerNode container, Object data);
	public void visitLeaf(LeafNode leaf, Object data); 
}
