/*
 * Refreshes the Component Explorer by handing the request to the CMViewer given at construction;
 * the constructor sets the label, tooltip and icon.
 */
package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglcm.internal.ui.CMViewerImages;
import com.calravio.fourglcm.ui.views.CMViewer;

import org.eclipse.jface.action.Action;

/**
 * Action to refresh the Component Explorer
 * 
 *
 */
public class RefreshViewerAction extends Action {
	
	/**
	 * Set once in the constructor; a null viewer would make run throw.
	 */
	private CMViewer cmViewer;

	/**
	 * Creates refresh action
	 */
	public RefreshViewerAction(CMViewer cmViewer) {
		super(Messages.getString("RefreshViewerAction.Refresh"));
		this.cmViewer = cmViewer;
		setToolTipText(Messages.getString("RefreshViewerAction.RefreshTooltip"));
		setImageDescriptor(CMViewerImages.refreshDescriptor);
	}

	/**
	 * @see IAction#run()
	 */
	public void run() {
		cmViewer.refreshViewForProject();
	}

}
