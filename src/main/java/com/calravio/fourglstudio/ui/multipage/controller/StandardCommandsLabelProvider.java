/*
 * Labels every tree element, group or command, with its toString text.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import org.eclipse.jface.viewers.LabelProvider;

public class StandardCommandsLabelProvider extends LabelProvider
{

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(Object)
	 */
	public String getText(Object a_object)
	{
		return a_object.toString();
	}
}
