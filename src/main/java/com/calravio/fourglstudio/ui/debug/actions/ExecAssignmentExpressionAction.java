/*
 * Lets the user run an assignment in the suspended program from a view action. run opens a dialog
 * for the expression, and if the user confirms, it can add a watch on the assigned target. It then
 * sends the full expression to the debug runtime of the selected stack frame. The frame is taken
 * from the debug context at the moment run is called, and no runtime command is sent without one.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.debug.FourglWatchExpressionResult;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.ui.debug.properties.ExecAssignmentDialog;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public class ExecAssignmentExpressionAction implements IViewActionDelegate {

	/**
	 * No view state is kept; the action relies only on the global debug context.
	 */
	public void init(IViewPart a_view) {
	}

	public void run(IAction action) {
		ExecAssignmentDialog execAssignmentDialog = new ExecAssignmentDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		// Cancelling the dialog skips both the watch and the runtime call.
		if(execAssignmentDialog.open() == Window.OK)
			createWatchExpression(execAssignmentDialog.getExpressionText(),execAssignmentDialog.addWatchExpression());
	}

	public void selectionChanged(IAction a_action, ISelection a_selection) {
	}

	private void createWatchExpression(String assignmentExpression,boolean addWatchExpression){
		IAdaptable object = DebugUITools.getDebugContext();
		IFourglStackFrame context = null;
		// Any other context, such as a launch or a thread, leaves context null.
		if (object instanceof IFourglStackFrame) {
			context = (IFourglStackFrame)object;
		}
		if(addWatchExpression)
		{
			String strWatchExpr = "";
			// Watch the part before the first colon, or the whole expression if there is none
			int position = assignmentExpression.indexOf(":");
			// A colon at index zero is not treated as a split point, so ":x" is watched whole; for
			// "a:1" indexOf gives 1 and "a" is watched.
			if(position > 0)
			{	
				strWatchExpr = assignmentExpression.substring(0,position);
			} else {
				strWatchExpr = assignmentExpression;
			}
			IWatchExpression watchExpression = DebugPlugin.getDefault().getExpressionManager().newWatchExpression(strWatchExpr);
			DebugPlugin.getDefault().getExpressionManager().addExpression(watchExpression);
			// The watch is registered even without a frame, and in that case its context is null.
			watchExpression.setExpressionContext(context);
		}
		FourglWatchExpressionResult result = null;
		IFourglDebugTarget dt = null;
		// The runtime call is made only when there is a frame, whether or not a watch was added.
		if (context != null){
			IFourglStackFrame sf = context;
			dt = (IFourglDebugTarget)sf.getDebugTarget();
			try
			{
				// The whole text, including the part after the colon, is sent with the frame's
				// object and function names.
				ResponseMessage response = dt.getDebugRuntime().watchExpression(sf.getObjectName(),sf.getFunctionName(),assignmentExpression);
				result = new FourglWatchExpressionResult(sf,assignmentExpression,response);
		
			} catch (CoreException e){
				
			}
		}
	}
}
