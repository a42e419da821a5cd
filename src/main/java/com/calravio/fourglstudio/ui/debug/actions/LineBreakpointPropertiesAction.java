/*
 * Narrows the inherited breakpoint properties action to line breakpoints. getBreakpoint reports
 * null for any other kind, and setBreakpoint ignores any other kind, so the breakpoint already
 * stored is kept.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;

public class LineBreakpointPropertiesAction extends
		FourglBreakpointPropertiesAction {

	protected AbstractFourglLineBreakpoint getBreakpoint()
	{
		if (super.getBreakpoint() instanceof FourglLineBreakpoint)
			return super.getBreakpoint();
		return null;
	}
	
	public void setBreakpoint(AbstractFourglLineBreakpoint breakpoint)
	{
		if(breakpoint instanceof FourglLineBreakpoint)
			super.setBreakpoint(breakpoint);
	}
}
