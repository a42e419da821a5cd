package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.core.bseruntime.IDebugRuntime;

import org.eclipse.debug.core.model.IDebugTarget;

/**
 * The debug target of a 4GL session: one process being debugged on the ERP server, reached
 * through its {@link IDebugRuntime}.
 */
public interface IFourglDebugTarget extends IDebugTarget, IFourglDebugElement
{
	/**
	 * @return the runtime that sends the debug requests (variable values, expressions, goto
	 *         line) of this target to the server
	 */
	public IDebugRuntime getDebugRuntime();
}
