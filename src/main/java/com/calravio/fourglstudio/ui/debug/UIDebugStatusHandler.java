/*
 * Answers the debugger's check for unsaved files by always letting the launch continue.
 */
package com.calravio.fourglstudio.ui.debug;

import com.calravio.fourglstudio.core.debug.IDebugStatusHandler;

public class UIDebugStatusHandler implements IDebugStatusHandler {

	public boolean continueLaunchWithDirtyFiles() {
		return true;
	}

}
