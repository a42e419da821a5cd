/*
 * Supplies the line-breakpoint variant of the breakpoint editor, adding only a line number row to
 * the base labels. It has no extra editor, stores nothing beyond the base class's enabled state,
 * and creates no breakpoint from a file.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.widgets.Composite;

public class LineBreakpointControl extends FourglBreakpointControl
{

    public LineBreakpointControl(DialogPage page, IAdaptable element)
    {
        super(page, element);
    }

    protected void createTypeSpecificInformationLabels(Composite parent)
    {
        // The line number row appears only for a FourglLineBreakpoint; a file element gets no row.
        if(getElement() instanceof FourglLineBreakpoint)
        {
            FourglLineBreakpoint breakpoint = (FourglLineBreakpoint)getElement();
            createLabel(parent, "Line Number:");
            String lineNumber = "0"; //$NON-NLS-1$
            // If reading the line number throws, the label falls back to "0" so the dialog still
            // opens.
            try
            {
                lineNumber = String.valueOf(breakpoint.getLineNumber());
            }
            catch(Exception e)
            {}
            createLabel(parent, lineNumber);
        }
    }

    /**
     * No widgets are added, so the base Enabled checkbox is the only editable control.
     */
    protected void createTypeSpecificEditor(Composite parent)
    {
    }

    protected void doTypeSpecificStore() throws CoreException
    {
    }

    /**
     * Returning null makes doStore skip storing when the element is a file.
     */
    protected AbstractFourglLineBreakpoint createBreakpoint(IFile file)
    {
        return null;
    }

}
