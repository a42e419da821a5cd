package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.internal.ui.LabelReference;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Prepares the TDE of a menu (already renamed) as a duplicate with fresh version information and description label.
 */
public class DuplicateMenu {
	private final DR_Menu tdeMenu;
	private final IResource selectedResource;

	/**
	 * Constructor
	 * @param menuTde the TDE to duplicate, holding the new name and description
	 * @param resource the file of the original menu
	 */
	public DuplicateMenu(DR_Menu menuTde, IResource resource) {
		this.tdeMenu = menuTde;
		this.selectedResource = resource;
	}

	/**
	 * Prepares the menu as a duplicate; the menu choices are copied as they are.
	 * @return the prepared menu, or null on failure
	 */
	public TDEProperties isCreated() {
		try {
			DR_Menu newMenu = tdeMenu;
			IProject project = selectedResource.getProject();
			ProjectProperties projProp = new ProjectProperties(project);
			newMenu.Version = null;
			newMenu.type = ComponentFileType.Menu.getItemType();
			newMenu.versionID = projProp.getApplicationBaseVRC();
			setMenuDescriptionReference(newMenu, project);
			return newMenu;
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
					"DuplicateMenu: " + e.getMessage(), e));
			return null;
		}
	}

	/**
	 * Creates a new description label for the duplicate (label context as in CreateMenu).
	 */
	private void setMenuDescriptionReference(DR_Menu menu, IProject project) {
		DR_Label menuLabel = LabelReference.create(project, FourglstudioEnums.LabelContextType.menus.getIndex(),
				menu.getMenuDescription(), menu.getMenuName(), "", 3);
		if (menuLabel != null) {
			menu.setDescriptionReference(menuLabel.getName());
		}
	}
}
