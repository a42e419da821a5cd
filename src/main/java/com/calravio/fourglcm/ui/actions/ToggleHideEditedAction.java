package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.internal.ui.CMViewerImages;
import com.calravio.fourglcm.ui.views.CMViewer;

import org.eclipse.jface.action.Action;

/**
 * Action to hide Components that are edited
 */
public class ToggleHideEditedAction extends Action {
	
	/**
	 * Reference to the CMViewer
	 */
	private CMViewer cmViewer;

	/**
	 * Creates hide Components that are edited action
	 */
	public ToggleHideEditedAction(CMViewer cmViewer) {
		// Check box style lets the user toggle the state that run passes to the viewer's edited
		// filter.
		super(Messages.getString("ToggleHideEditedAction.HideEdited"), Action.AS_CHECK_BOX);
		// Must be assigned before the constructor reads the preference from the viewer and calls
		// run.
		this.cmViewer = cmViewer;
		setToolTipText(Messages.getString("ToggleHideEditedAction.HideEditedTooltip"));
		setImageDescriptor(CMViewerImages.COMPONENT_EXPLORER_LOCKED);
		// make sure the action is in sync with the ComponentExplorer preference
		setChecked(cmViewer.editedActionIsChecked());
		// make sure the ComponentExplorer is in sync with the action
		run();
	}

	/**
	 * @see IAction#run()
	 */
	public void run() {
		// use the current checked state so the filter follows the toggle both ways
		cmViewer.enableEditedFilter(isChecked());
	}

}
