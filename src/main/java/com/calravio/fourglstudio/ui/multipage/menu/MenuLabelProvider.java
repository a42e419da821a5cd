package com.calravio.fourglstudio.ui.multipage.menu;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels the entries of the menu preview tree ({@link MenuPreview}): the
 * entry description, and the icon of its type as the menu page shows it
 * (session controller.gif, menu menu.gif, shell program shell.gif,
 * query query.gif). The images belong to the plug-in's image registry and
 * are not disposed here.
 */
public class MenuLabelProvider extends LabelProvider
{

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(Object)
	 */
	public String getText(Object a_object)
	{
		if (a_object instanceof MnTreeObject)
		{
			String name = ((MnTreeObject)a_object).getName();
			return name == null ? "" : name;
		}
		return a_object == null ? "" : a_object.toString();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(Object)
	 */
	public Image getImage(Object a_object)
	{
		if (!(a_object instanceof MnTreeObject))
			return null;

		Integer type = ((MnTreeObject)a_object).getType();
		if (type == null)
			return null;

		String index = type.toString();
		if (index.equals(FourglstudioEnums.MenuFieldType.Session.getItemIndex()))
			return FourglstudioUiPlugin.getImage("controller.gif");
		if (index.equals(FourglstudioEnums.MenuFieldType.Menu.getItemIndex()))
			return FourglstudioUiPlugin.getImage("menu.gif");
		if (index.equals(FourglstudioEnums.MenuFieldType.Shell_Program.getItemIndex()))
			return FourglstudioUiPlugin.getImage("shell.gif");
		if (index.equals(FourglstudioEnums.MenuFieldType.Query.getItemIndex()))
			return FourglstudioUiPlugin.getImage("query.gif");
		return null;
	}
}
