package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The labels of the Administrator view: the applications menu as a folder, each application
 * with the application icon.
 */
public class AdminLabelProvider extends LabelProvider {

	public String getText(Object obj) {
		return obj.toString();
	}

	public Image getImage(Object obj) {
		if (obj instanceof SwApplication)
			return FourglstudioUiPlugin.getImage("obj16/appl_active.gif");
		if (obj instanceof AdminMenu)
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
		return null;
	}
}
