package com.calravio.fourglstudio.core.bseruntime;

import org.eclipse.core.runtime.CoreException;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

/**
 * The runtime of a 4GL session being debugged on the ERP server.
 */
public interface IDebugRuntime
{
	/**
	 * Asks the value of a variable or expression in a function of a suspended object (hover).
	 */
	public ResponseMessage getVariableValue(String objectName, String functionName, String expression);

	/**
	 * Evaluates an expression, such as an assignment, in a function of a suspended object.
	 */
	public ResponseMessage watchExpression(String objectName, String functionName, String expression) throws CoreException;

	/**
	 * Runs the suspended process of the given stack frame up to the given line.
	 */
	public void gotoLine(String frameName, String lineNumber) throws CoreException;
}
