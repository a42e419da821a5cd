/*
 * Shows the settings of a line breakpoint through a LineBreakpointControl built for the page's
 * element, and links the page to its help context.
 */
package com.calravio.fourglstudio.ui.debug.properties;

import com.calravio.fourglstudio.ui.dialogs.LineBreakpointControl;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Property page for line breakpoints
 */
public class LineBreakpointPropertyPage extends FourglBreakpointPropertyPage {
	
	/**
	 * @see FourglBreakpointPropertyPage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
			
		// setPage hands the control to the base class, whose performOk then stores its values.
		setPage(new LineBreakpointControl(this, getElement()));
		return getPage().createContents(parent);
	}
	
	@Override
	public void createControl(Composite parent) {
		// createContents runs inside this super call, so the content is built before the help
		// context is set.
		super.createControl(parent);
		
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
	        IWorkbenchHelpSystem hs = wb.getHelpSystem();	
	        hs.setHelp(parent, "com.calravio.fourglstudio.help.LineBreakpointPropertyPage");
		}
	}
}
