/*
 * Tree node that keeps its children in insertion order, together with a business-object string.
 */
package com.calravio.fourglstudio.ui.views;

import java.util.ArrayList;

	class AdminMenu extends SwTreeObject {
		private ArrayList<SwTreeObject> children = new ArrayList<SwTreeObject>();
		private String businessObject;

		public AdminMenu(String name) {
			super(name);
		}

		public void addChild(SwTreeObject child) {
			children.add(child);
			// This sets the back-link that AdminContentProvider.getParent returns.
			child.setParent(this);
		}

		public void removeChild(SwTreeObject child) {
			children.remove(child);
		}

		public SwTreeObject[] getChildren() {
			// A new array is returned on each call, so callers cannot change the child list
			// through it.
			return (SwTreeObject[])children.toArray(new SwTreeObject[children.size()]);
		}

		public boolean hasChildren() {
			return children.size() > 0;
		}
		
		public void setBusinessObject(String aBusinessObject)
		{
			businessObject = aBusinessObject;
		}
		public String getBusinessObject()
		{
			return businessObject;
		}
	}
