/*
 * Carries out the platform's run-to-line request as a goto-line command on the program's debug
 * runtime. canRunToLine allows the request only for a frame that is suspended, not stepping, not
 * terminated and at the top of its thread. runToLine repeats the top-frame check, marks the thread
 * as stepping and sends the frame name with the selected line. The frame and line number are kept
 * in fields between these steps.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.core.debug.model.IFourglThread;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.ISuspendResume;
import org.eclipse.debug.ui.actions.IRunToLineTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class GoToLineAdapter implements IRunToLineTarget
{
	/**
	 * Both fields are set by runToLine and read within the same call; lineNumber holds the
	 * one-based line as text.
	 */
	IFourglStackFrame frame = null;
	String lineNumber = null;

	public void runToLine(IWorkbenchPart part, ISelection selection, ISuspendResume target) throws CoreException{
		if (target instanceof IFourglStackFrame){			
			setFrame((IFourglStackFrame)target);
			IFourglThread thread = (IFourglThread)getFrame().getThread();
			// A frame lower in the stack is ignored without any message.
			if (thread.getTopStackFrame().equals(getFrame())){
				// The thread is marked as stepping before the command is sent, and the flag is
				// reset below if the runtime call throws.
				thread.setStepping(true, true);
				ITextSelection textSelection = (ITextSelection) selection;
				// Editor lines are zero based, so a start line of 0 is sent as "1".
				setLineNumber(String.valueOf(textSelection.getStartLine() + 1));
				IFourglDebugTarget dt = (IFourglDebugTarget)getFrame().getDebugTarget();
				try {
					dt.getDebugRuntime().gotoLine(getFrame().getName(), lineNumber);
				}
				catch (CoreException ce){
					thread.setStepping(false, true);
				}
			}
		}
	}

	public boolean canRunToLine(IWorkbenchPart part, ISelection selection, ISuspendResume target)
	{
		if (target instanceof IFourglStackFrame){
			try
			{
				IFourglStackFrame frame = (IFourglStackFrame)target;
				//Can only goto line:
				//In the current stack frame
                //If thread is currently stepping, you cannot execute a goto line command
                if (!frame.isTerminated() && frame.isSuspended() && !frame.isStepping())
				    return frame.getThread().getTopStackFrame().equals(frame);
			}
			catch (Exception e)
			{
				// Any exception while querying the frame or its thread disables the action rather
				// than propagating.
				return false;
			}
		}
		return false;
	}

	private IFourglStackFrame getFrame() {
		return frame;
	}

	private void setFrame(IFourglStackFrame aFrame) {
		frame = aFrame;
	}

	private void setLineNumber(String aLineNumber){
		lineNumber = aLineNumber;
	}

}
