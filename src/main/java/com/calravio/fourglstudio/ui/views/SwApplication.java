/*
 * Named tree node that holds a list of child nodes in insertion order plus an assignee string.
 * getChildren returns a new array on each call.
 */
package com.calravio.fourglstudio.ui.views;

import java.util.ArrayList;

class SwApplication extends SwTreeObject {

	private ArrayList<SwTreeObject> children = new ArrayList<SwTreeObject>();
	private String assignee;
	
	public SwApplication(String name) {
		super(name);
	}

	public void addChild(SwTreeObject child) {
		children.add(child);
	}

	public void removeChild(SwTreeObject child) {
		// ArrayList removes only the first equal entry; a child that is not present is ignored.
		children.remove(child);
	}

	public SwTreeObject[] getChildren() {
		return children.toArray(new SwTreeObject[children.size()]);
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}
	
	public void setAssignee(String anAssignee){
		assignee = anAssignee;
	}
	
	public String getAssignee(){
		return assignee;
	}
}
