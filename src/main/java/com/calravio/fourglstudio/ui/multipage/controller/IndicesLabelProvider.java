/*
 * Labels each index tree node with its toString text and no image.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import org.eclipse.jface.viewers.LabelProvider;

public class IndicesLabelProvider extends LabelProvider
{
	
	public String getText(Object obj) 
	{
		return obj.toString();
	}

}
