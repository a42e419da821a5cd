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

	/** Resumes the suspended process. */
	public void resume(String processID) throws CoreException;

	/** Steps into the function called on the current line of the suspended process. */
	public void stepInto(String processID) throws CoreException;

	/** Steps to the next line of the suspended process. */
	public void stepOver(String processID) throws CoreException;

	/** Runs the suspended process until its current function returns. */
	public void stepReturn(String processID) throws CoreException;

	/** Suspends the running process. */
	public void suspend(String processID) throws CoreException;

	/** Ends the process. */
	public void terminate(String processID) throws CoreException;

	/**
	 * Sets a line breakpoint; the server answers with a LineBreakSet or LineWithoutStatement event.
	 * 
	 * @param fileName the script, as the name of its component
	 */
	public void setLineBreak(String fileName, int lineNumber) throws CoreException;

	public void removeLineBreak(String fileName, int lineNumber) throws CoreException;

	/** Sets a breakpoint on the entry into a function; the server answers with a FunctionBreakCreate event. */
	public void setFunctionBreak(String functionName) throws CoreException;

	public void removeFunctionBreak(String functionName) throws CoreException;

	/**
	 * Sets a trace (watchpoint) on a variable; the server answers with a TraceCreate event.
	 * 
	 * @param value the value to suspend on, <code>null</code> to suspend on any change
	 */
	public void setTrace(String fileName, int lineNumber, String variableName, String value) throws CoreException;

	public void removeTrace(String fileName, int lineNumber, String variableName) throws CoreException;

	/**
	 * The frames of the suspended process, top frame first. This query and the following ones
	 * answer the server's response (read by the responses of <code>proxy.debug.response</code>),
	 * or a fault when the request failed or the server did not answer success.
	 */
	public ResponseMessage getStackFrame(String processID);

	/** The local, global and external symbols of a function of an object. */
	public ResponseMessage getSymbols(String objectName, String functionName);

	/** The elements firstIndex to lastIndex (1-based) of an array variable. */
	public ResponseMessage getArrayValues(String objectName, String functionName, String variableName,
		int firstIndex, int lastIndex);

	/** The symbol an expression evaluates to, with its value. */
	public ResponseMessage getExpressionValue(String objectName, String functionName, String expression);

	/** The component (name and script type) of a script the process runs. */
	public ResponseMessage getSourceInfo(String fileName);
}
