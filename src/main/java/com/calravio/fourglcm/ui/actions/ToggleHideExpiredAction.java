package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.internal.ui.CMViewerImages;
import com.calravio.fourglcm.ui.views.CMViewer;

import org.eclipse.jface.action.Action;

/**
 * Action to hide Components that are expired
 * 
 *
 */
public class ToggleHideExpiredAction extends Action {
	
	/**
	 * Reference to the CMViewer
	 */
	private CMViewer cmViewer;
	
	/**
	 * Creates hide Components that are expired action
	 */
	public ToggleHideExpiredAction(CMViewer cmViewer) {
		// Check box style lets the user toggle the state that run passes to the viewer's expired
		// filter.
		super(Messages.getString("ToggleHideExpiredAction.HideExpired"), Action.AS_CHECK_BOX);
		// Must be assigned before the constructor reads the preference from the viewer and calls
		// run.
		this.cmViewer = cmViewer;
		setToolTipText(Messages.getString("ToggleHideExpiredAction.HideExpiredTooltip"));
		setImageDescriptor(CMViewerImages.COMPONENT_EXPLORER_EXPIRED);
		// make sure the action is in sync with the Component Explorer preference
		setChecked(cmViewer.expiredActionIsChecked());
		// make sure the Component Explorer is in sync with the action
		run();
	}

	/**
	 * @see IAction#run()
	 */
	public void run() {
		// use the current checked state so the filter follows the toggle both ways
		cmViewer.enableExpiredFilter(isChecked());
	}

}
