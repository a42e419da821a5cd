package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.model.IStackFrame;

/**
 * A stack frame of a suspended 4GL thread: a function of a script object at a line.
 */
public interface IFourglStackFrame extends IStackFrame, IFourglDebugElement
{
	/** @return the runtime object the function runs in; debug requests are addressed to it */
	public String getObjectName();

	/** @return the function of the frame */
	public String getFunctionName();

	/** @return the script (source file name) of the frame */
	public String getName();

	/** @return the current line, or -1 when not known */
	public int getLineNumber();

	/** @return the arguments as "name=value,..." */
	public String getArguments();

	/** @return true when the local script no longer matches the code being executed */
	public boolean isOutOfSync();

	/** @return true while the thread of the frame is stepping */
	public boolean isStepping();
}
