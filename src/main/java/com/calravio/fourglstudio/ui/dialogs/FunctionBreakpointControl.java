/*
 * Supplies the function-breakpoint variant of the breakpoint editor. It shows the function name
 * and a fixed "Function Entry" checkbox that is always checked and cannot be changed. Nothing is
 * stored beyond the base class's enabled state, and no breakpoint is created from a file.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class FunctionBreakpointControl extends FourglBreakpointControl
{

    public FunctionBreakpointControl(DialogPage page, IAdaptable element)
    {
        super(page, element);
    }

    protected void createTypeSpecificInformationLabels(Composite parent)
    {
        // The caption and value pair appears only for a function breakpoint; for a file element no
        // labels are added. For example, a function named main is shown as "main()".
        if(getElement() instanceof FourglFunctionBreakpoint)
        {
            FourglFunctionBreakpoint breakpoint = (FourglFunctionBreakpoint)getElement();
            createLabel(parent, "Function: ");
            String functionName = breakpoint.getFunctionName()+"()";
            createLabel(parent, functionName);
        }
    }

    protected void createTypeSpecificEditor(Composite parent)
    {
        createLabel(parent, "Suspend on");

        // The checkbox is checked and disabled, and doTypeSpecificStore never reads it, so entry
        // is the only suspend option offered.
        Button checkButton = createCheckButton(parent, "Function Entry");
        checkButton.setSelection(true);
        checkButton.setEnabled(false);
    }

    protected void doTypeSpecificStore() throws CoreException
    {
    }

    /**
     * Returning null means doStore on a file element ends with a null element and stores nothing.
     */
    protected AbstractFourglLineBreakpoint createBreakpoint(IFile file)
    {
        return null;
    }

}
