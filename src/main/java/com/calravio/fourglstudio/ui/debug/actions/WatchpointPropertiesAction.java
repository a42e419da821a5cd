/*
 * Narrows the inherited breakpoint properties action to watchpoints. Other breakpoint types are
 * ignored when set and read back as null, so the action only ever works on a FourglWatchpoint.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglWatchpoint;

/**
 * Properties action for a 4GL watch point
 */
public class WatchpointPropertiesAction extends FourglBreakpointPropertiesAction
{
	/**
	 * @see FourglBreakpointPropertiesAction#getBreakpoint()
	 */
	@Override
	protected AbstractFourglLineBreakpoint getBreakpoint()
	{
		if (super.getBreakpoint() instanceof FourglWatchpoint)
		{
			return super.getBreakpoint();
		}
		return null;
	}

	/**
	 * @see FourglBreakpointPropertiesAction#setBreakpoint(AbstractFourglLineBreakpoint)
	 */
	@Override
	public void setBreakpoint(AbstractFourglLineBreakpoint breakpoint)
	{
		// A non-watchpoint leaves the previously held breakpoint unchanged.
		if (breakpoint instanceof FourglWatchpoint)
		{
			super.setBreakpoint(breakpoint);
		}
	}
}
