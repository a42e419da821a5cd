package com.calravio.fourglstudio.core.debug;

/**
 * Lets the core debug code ask the user interface how to go on when a launch needs a decision.
 * The user interface implements it (<code>ui.debug.UIDebugStatusHandler</code>).
 */
public interface IDebugStatusHandler
{
	/**
	 * Asks whether a launch may go on while there are unsaved (dirty) files.
	 * 
	 * @return <code>true</code> to go on with the launch, <code>false</code> to cancel it
	 */
	public boolean continueLaunchWithDirtyFiles();
}
