package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.model.IDebugElement;

/**
 * A debug element of the 4GL debug model, with the state words the debug views show.
 */
public interface IFourglDebugElement extends IDebugElement
{
	/** Identifier of the 4GL debug model (also the id of its debug model presentation). */
	public static final String MODEL_IDENTIFIER = "com.calravio.fourglstudio.core.debug";

	public static final String TERMINATED = "terminated";
	public static final String STARTING = "starting";
	public static final String SUSPENDED = "suspended";
	public static final String RUNNING = "running";
	public static final String EXITVALUE = "exit value";
}
