package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.model.IProcess;

/**
 * A 4GL process (session) on the server, as the ProcessLaunched and ProcessAttached events
 * report it.
 */
public interface IFourglProcess extends IProcess
{
	/** @return the session code of the process */
	public String getProcessName();

	/** @return the back end's process id, "0" when not known yet */
	public String getProcessID();

	/** @return the process id of the parent of an attached process, "0" or null when none */
	public String getParentProcessID();

	/** @return true until the back end has reported the process as launched or attached */
	public boolean isStarting();
}
