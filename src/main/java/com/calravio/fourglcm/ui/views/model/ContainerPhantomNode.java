package com.calravio.fourglcm.ui.views.model;

/**
 * Phantom node used for lazy loading of containers.
 */
public class ContainerPhantomNode extends ContainerNode {
	/**
	 * Has no backing model object. Only a name and a description are stored.
	 */
	public ContainerPhantomNode(String name, String description) {
		super(name, description);
	}	
}
