package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.model.IThread;

/**
 * The thread of a 4GL process: the one flow of control that suspends on breakpoints and steps.
 */
public interface IFourglThread extends IThread, IFourglDebugElement
{
	/** @return true until the process has been launched */
	public boolean isStarting();

	/** @return true when the process terminated with an exit value (Terminate event) */
	public boolean hasExitValue();

	/** @return the exit value of the terminated process, or null */
	public String getExitValue();

	/**
	 * Marks the thread as stepping (a step or goto line request was sent) or not.
	 *
	 * @param stepping  whether a step is in progress
	 * @param fireEvent whether to fire the matching resume or change event to the debug views
	 */
	public void setStepping(boolean stepping, boolean fireEvent);
}
