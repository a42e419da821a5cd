/*
 * Lays out a perspective with no editor area: the project server view on the left, the
 * administrator view on the right, and Show View shortcuts for the project server, task list and
 * problem views.
 */
package com.calravio.projectserver.ui.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class ProjectServerPerspective implements IPerspectiveFactory {

	private static final String PROJECT_SERVER_ID = "com.calravio.projectserver.ui.views.ProjectServerView";
	private static final String ADMIN_ID = "com.calravio.fourglstudio.ui.views.AdministratorView";

	/**
	 * Creates the intial layout for a page.
	 */
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);

		// topRight is placed relative to this folder's id, so the two "topLeft" strings must
		// match.
		IFolderLayout topLeft = layout.createFolder("topLeft",
				IPageLayout.LEFT, 0.5f, layout.getEditorArea());
		topLeft.addView(PROJECT_SERVER_ID);
		// The placeholder makes the resource navigator open in this folder when it is shown.
		topLeft.addPlaceholder(IPageLayout.ID_RES_NAV);
		// usually this will be a project view of some
		// type.

		IFolderLayout topRight = layout.createFolder("topRight",
				IPageLayout.RIGHT, 0.5f, "topLeft");
		topRight.addView(ADMIN_ID);

		layout.addShowViewShortcut(PROJECT_SERVER_ID);

		layout.addShowViewShortcut(IPageLayout.ID_TASK_LIST);
		layout.addShowViewShortcut(IPageLayout.ID_PROBLEM_VIEW);
	}
}
