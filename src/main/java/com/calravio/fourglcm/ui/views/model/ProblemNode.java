package com.calravio.fourglcm.ui.views.model;

/**
 * A node representing a problem.
 * A problem could be something that went wrong in the application.
 * The node is used to display a problem in the model and present the user with a possible resolution.
 */
public class ProblemNode extends LeafNode {
	/**
	 * The description goes into the name slot and the resolution into the description slot.
	 */
	public ProblemNode(String description, String resolution) {
		super(description, resolution);
	}	
}
