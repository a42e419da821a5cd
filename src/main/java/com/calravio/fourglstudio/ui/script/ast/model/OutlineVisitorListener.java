package com.calravio.fourglstudio.ui.script.ast.model;

import com.calravio.fourglstudio.core.ast.ASTNode;

/**
 * This class is an interface which acts as a eventListener to trigger the
 * Outlineview with setContent(ASTNode outlinenode) nodes to be created in the
 * outline.
 */
public interface OutlineVisitorListener {

	/**
	 * Receives the outline root node; it is called on the display thread.
	 */
	public abstract void setContent(final ASTNode node);

	public abstract void refresh();
}
