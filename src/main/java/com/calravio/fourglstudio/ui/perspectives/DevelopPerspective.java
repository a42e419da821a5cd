/*
 * Sets up the default layout of the development perspective when Eclipse first opens it. The
 * editor area stays visible and four folders of views are split off around it. Menu action sets,
 * new-wizard shortcuts and Show View shortcuts are then registered. View and wizard ids are kept
 * in constants so that a view's placement and its shortcut use the same id.
 */
package com.calravio.fourglstudio.ui.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class DevelopPerspective implements IPerspectiveFactory {
    // View Ids
    private static final String PROJECT_SERVER_ID = "com.calravio.projectserver.ui.views.ProjectServerView";
    private static final String TASK_EXPLORER_ID = "com.calravio.fourglstudio.ui.views.TaskExplorer";
    private static final String ADMIN_ID = "com.calravio.fourglstudio.ui.views.AdministratorView";
    private static final String CONTENT_OUTLINE_ID = "org.eclipse.ui.views.ContentOutline";
    private static final String CMVIEW_ID = "com.calravio.fourglstudio.ui.cmview";
    private static final String VSCVIEW_ID = "com.calravio.fourglstudio.ui.views.VSCMarkerView";

    // Shortcut Ids
    private static final String NEW_STUDIO_PROJECT_ID = "SSA Studio.newActivity";
    private static final String NEW_STUDIO_COMPONENT_ID = "SSA Studio.newComponent";

    public void createInitialLayout(IPageLayout layout) {
        // Grab the editor area
        String editorArea = layout.getEditorArea();
        layout.setEditorAreaVisible(true);

        // Top left: Task Explorer view placed
        IFolderLayout folder = layout.createFolder("topLeft", IPageLayout.LEFT, 0.25f, editorArea);
        folder.addView(TASK_EXPLORER_ID);
        // A placeholder reserves this slot for the resource navigator without opening it; if the
        // user opens that view later, it appears in this folder.
        folder.addPlaceholder("org.eclipse.ui.views.ResourceNavigator");

        // Bottom right: problem, marker, task, console and progress views placed
        IFolderLayout outputFolder = layout.createFolder("bottomRight", IPageLayout.BOTTOM, 0.75f, editorArea);
        outputFolder.addView("org.eclipse.ui.views.ProblemView");
        outputFolder.addView(VSCVIEW_ID);
        outputFolder.addView("org.eclipse.ui.views.TaskList");
        outputFolder.addPlaceholder("org.eclipse.search.ui.views.SearchView");
        outputFolder.addView("org.eclipse.ui.console.ConsoleView");
        outputFolder.addView("org.eclipse.ui.views.ProgressView");

        // Top right: CM view placed
        IFolderLayout topright = layout.createFolder("topRight", IPageLayout.RIGHT, 0.75f, editorArea);
        topright.addView(CMVIEW_ID);

        // Bottom left: Content Outline view placed
        IFolderLayout bottomleft = layout.createFolder("bottomLeft", IPageLayout.BOTTOM, 0.5f, "topLeft");
        bottomleft.addView(CONTENT_OUTLINE_ID);

        // Add actionsets
        layout.addActionSet("org.eclipse.debug.ui.launchActionSet");
        layout.addActionSet("org.eclipse.ui.NavigateActionSet");
        layout.addActionSet("cm_action_set");
        layout.addActionSet("vsc_action_set");

        // Add "new wizards" and "show view" shortcuts
        layout.addNewWizardShortcut(NEW_STUDIO_PROJECT_ID);
        layout.addNewWizardShortcut(NEW_STUDIO_COMPONENT_ID);

        // No folder places the project server or administrator views, so these shortcuts are the
        // way to open them in this perspective.
        layout.addShowViewShortcut(PROJECT_SERVER_ID);
        layout.addShowViewShortcut(TASK_EXPLORER_ID);
        layout.addShowViewShortcut(CMVIEW_ID);
        layout.addShowViewShortcut(ADMIN_ID);
        layout.addShowViewShortcut("org.eclipse.ui.views.ProgressView");
        layout.addShowViewShortcut("org.eclipse.search.ui.views.SearchView");
        layout.addShowViewShortcut("org.eclipse.ui.views.TaskList");
        layout.addShowViewShortcut(CONTENT_OUTLINE_ID);
        layout.addShowViewShortcut("org.eclipse.ui.views.ProblemView");
        layout.addShowViewShortcut("org.eclipse.ui.views.BookmarkView");
    }

}
