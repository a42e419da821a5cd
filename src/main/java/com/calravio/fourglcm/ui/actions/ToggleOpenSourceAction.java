package com.calravio.fourglcm.ui.actions;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.views.TaskExplorer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Action to toggle the open source property of the Task Explorer
 * 
 *
 */
public class ToggleOpenSourceAction extends Action  {
	
	/**
	 * Loaded once per class and shared by every instance.
	 */
	private static final ImageDescriptor SCRIPT_IMAGE = FourglstudioUiPlugin.getImageDescriptor("fglScript.gif");
	private TaskExplorer m_taskExplorer = null;
	
	/**
	 * Creates toggle open source action
	 */
	public ToggleOpenSourceAction(TaskExplorer te) {
		// Check box style lets the user toggle the open source property that run writes back to
		// the Task Explorer.
		super(Messages.getString("ToggleOpenSourceAction.text"), Action.AS_CHECK_BOX);
		// Must be assigned before the constructor reads the property and calls run, both of which
		// use it.
		m_taskExplorer = te;
		setToolTipText(Messages.getString("ToggleOpenSourceAction.tooltip"));
		setImageDescriptor(SCRIPT_IMAGE);
		// make sure the action is in sync with the TaskExplorer preference
		setChecked(m_taskExplorer.getProperyOpenSource());
		// make sure the TaskExplorer is in sync with the action
		run();
	}

	/**
	 * @see IAction#run()
	 */
	public void run() {
		// use the current checked state so the property follows the toggle both ways
		m_taskExplorer.setProperyOpenSource(isChecked());
	}
}
