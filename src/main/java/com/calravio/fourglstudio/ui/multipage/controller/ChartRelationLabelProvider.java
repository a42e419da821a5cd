/*
 * Labels each tree element with its toString text and gives no image.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import org.eclipse.jface.viewers.LabelProvider;

public class ChartRelationLabelProvider extends LabelProvider {

	@Override
	public String getText(Object obj) {
		return obj.toString();
	}
}
