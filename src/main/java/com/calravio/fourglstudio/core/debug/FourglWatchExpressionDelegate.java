package com.calravio.fourglstudio.core.debug;

import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;

import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IWatchExpressionDelegate;
import org.eclipse.debug.core.model.IWatchExpressionListener;

/**
 * Evaluates the watch expressions of the Expressions view (added by AddWatchExpressionAction and
 * ExecAssignmentExpressionAction) in the selected 4GL stack frame, through the debug runtime.
 */
public class FourglWatchExpressionDelegate implements IWatchExpressionDelegate
{
	public void evaluateExpression(String expression, IDebugElement context, IWatchExpressionListener listener)
	{
		if (!(context instanceof IFourglStackFrame))
		{
			listener.watchEvaluationFinished(null);
			return;
		}
		IFourglStackFrame frame = (IFourglStackFrame) context;
		IFourglDebugTarget target = (IFourglDebugTarget) frame.getDebugTarget();
		listener.watchEvaluationFinished(new FourglWatchExpressionResult(frame, expression,
			target.getDebugRuntime().getExpressionValue(frame.getObjectName(), frame.getFunctionName(), expression)));
	}
}
