/*
 * Narrows the inherited breakpoint properties action to function breakpoints. getBreakpoint
 * reports null for any other kind, and setBreakpoint ignores any other kind, so the breakpoint
 * already stored is kept.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;

public class FunctionBreakpointPropertiesAction extends
		FourglBreakpointPropertiesAction {

	protected AbstractFourglLineBreakpoint getBreakpoint()
	{
		if (super.getBreakpoint() instanceof FourglFunctionBreakpoint)
			return super.getBreakpoint();
		return null;
	}
	
	public void setBreakpoint(AbstractFourglLineBreakpoint breakpoint)
	{
		if(breakpoint instanceof FourglFunctionBreakpoint)
			super.setBreakpoint(breakpoint);
	}
}
