/*
 * Top of the tree: a container whose name and description are empty.
 */
package com.calravio.fourglcm.ui.views.model;

public class RootNode extends ContainerNode {
	public RootNode() {
	}
}
