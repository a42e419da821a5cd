/*
 * Sends each debugger request as a DebugRequest to the Debugger business object, with the
 * session's backendID put before the method's own name/value fields, and turns a debug result
 * other than success into a fault. Requests that return nothing go through check, which throws a
 * CoreException on any fault. Queries go through query, which returns the response or a fault
 * ResponseMessage without throwing. watchExpression sits between them: it throws on a request
 * fault but returns a failed debug result as a fault response. Each call builds a fresh request,
 * so the only state shared between calls is the resource and server id fixed at construction.
 */
package com.calravio.fourglstudio.core.bseruntime;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.proxies.DebugRequest;
import com.calravio.fourglstudio.proxy.debug.response.DebugResponse;
import com.calravio.fourglstudio.proxy.debug.response.IDebugResultConstants;

/**
 * The runtime of a 4GL session being debugged: sends the requests of the business object
 * Debugger, with the back end's id of the session, to the run-time connection point of the
 * activity. A request succeeded when the server answers the debug result "0".
 */
public class DebugRuntime implements IDebugRuntime
{
	private final IResource m_resource;
	/**
	 * Sent as the backendID field at the head of every request, so each request names this
	 * session.
	 */
	private final String m_serverId;

	/**
	 * @param resource the activity's project or a file of it
	 * @param serverId the back end's id of the session (backendID of its debug events)
	 */
	public DebugRuntime(IResource resource, String serverId)
	{
		m_resource = resource;
		m_serverId = serverId;
	}

	public ResponseMessage getVariableValue(String objectName, String functionName, String expression)
	{
		return query("GetVariableValue", "objectName", objectName, "functionName", functionName, "expression", expression);
	}

	public ResponseMessage watchExpression(String objectName, String functionName, String expression) throws CoreException
	{
		// Same server method as getExpressionValue, but a fault of the request itself is thrown
		// rather than returned.
		ResponseMessage response = send("GetExpressionValue", "objectName", objectName, "functionName", functionName,
			"expression", expression);
		if (response.hasFault())
			throw new CoreException(response.getFaultStatus());
		return checked(response);
	}

	public void gotoLine(String frameName, String lineNumber) throws CoreException
	{
		check("GotoLine", "fileName", frameName, "lineNumber", lineNumber);
	}

	public void resume(String processID) throws CoreException
	{
		check("Resume", "processID", processID);
	}

	public void stepInto(String processID) throws CoreException
	{
		check("StepInto", "processID", processID);
	}

	public void stepOver(String processID) throws CoreException
	{
		check("StepOver", "processID", processID);
	}

	public void stepReturn(String processID) throws CoreException
	{
		check("StepReturn", "processID", processID);
	}

	public void suspend(String processID) throws CoreException
	{
		check("Suspend", "processID", processID);
	}

	public void terminate(String processID) throws CoreException
	{
		check("Terminate", "processID", processID);
	}

	public void setLineBreak(String fileName, int lineNumber) throws CoreException
	{
		// The line number goes as decimal text; for example, 42 is sent as "42".
		check("SetLineBreak", "fileName", fileName, "lineNumber", String.valueOf(lineNumber));
	}

	public void removeLineBreak(String fileName, int lineNumber) throws CoreException
	{
		check("RemoveLineBreak", "fileName", fileName, "lineNumber", String.valueOf(lineNumber));
	}

	public void setFunctionBreak(String functionName) throws CoreException
	{
		check("SetFunctionBreak", "functionName", functionName);
	}

	public void removeFunctionBreak(String functionName) throws CoreException
	{
		check("RemoveFunctionBreak", "functionName", functionName);
	}

	public void setTrace(String fileName, int lineNumber, String variableName, String value) throws CoreException
	{
		// With a null value the value field is left out altogether; otherwise DebugRequest would
		// send it as an empty element.
		if (value == null)
			check("SetTrace", "fileName", fileName, "lineNumber", String.valueOf(lineNumber), "variableName", variableName);
		else
			check("SetTrace", "fileName", fileName, "lineNumber", String.valueOf(lineNumber), "variableName", variableName,
				"value", value);
	}

	public void removeTrace(String fileName, int lineNumber, String variableName) throws CoreException
	{
		check("RemoveTrace", "fileName", fileName, "lineNumber", String.valueOf(lineNumber), "variableName", variableName);
	}

	public ResponseMessage getStackFrame(String processID)
	{
		return query("GetStackFrame", "processID", processID);
	}

	public ResponseMessage getSymbols(String objectName, String functionName)
	{
		return query("GetSymbols", "objectName", objectName, "functionName", functionName);
	}

	public ResponseMessage getArrayValues(String objectName, String functionName, String variableName, int firstIndex,
		int lastIndex)
	{
		// Both indexes are sent as text; firstIndex 1 and lastIndex 10 ask for ten elements.
		return query("GetArrayValues", "objectName", objectName, "functionName", functionName, "variableName",
			variableName, "firstIndex", String.valueOf(firstIndex), "lastIndex", String.valueOf(lastIndex));
	}

	public ResponseMessage getExpressionValue(String objectName, String functionName, String expression)
	{
		return query("GetExpressionValue", "objectName", objectName, "functionName", functionName, "expression", expression);
	}

	public ResponseMessage getSourceInfo(String fileName)
	{
		return query("GetSourceInfo", "fileName", fileName);
	}

	//====================================================================================

	private ResponseMessage send(String method, String... fields)
	{
		// There are two extra slots for the backendID pair; for example, {"processID", "7"}
		// becomes {"backendID", serverId, "processID", "7"}, keeping the alternating name/value
		// order DebugRequest reads.
		String[] request = new String[fields.length + 2];
		request[0] = "backendID";
		request[1] = m_serverId;
		System.arraycopy(fields, 0, request, 2, fields.length);
		// Every call creates a new DebugRequest, which opens the connection for the resource, and
		// the method names the Debugger operation.
		return new DebugRequest(m_resource, DebugRequest.DEBUGGER, request).execute(method);
	}

	private ResponseMessage query(String method, String... fields)
	{
		return checked(send(method, fields));
	}

	private void check(String method, String... fields) throws CoreException
	{
		// After checked, hasFault covers both a failed request and a debug result other than
		// success.
		ResponseMessage response = checked(send(method, fields));
		if (response.hasFault())
			throw new CoreException(response.getFaultStatus());
	}

	/** The response, or a fault with the text of its debug result when that is not success. */
	private static ResponseMessage checked(ResponseMessage response)
	{
		// A fault is passed through unchanged, since it has no debug result to read.
		if (response.hasFault())
			return response;
		String result = new DebugResponse(response).getResult();
		// A missing result counts as success, just as the SUCCESS code does.
		if (result == null || IDebugResultConstants.SUCCESS.equals(result))
			return response;
		return new ResponseMessage(new Status(IStatus.ERROR, FourglstudioCorePlugin.PLUGIN_ID, describe(result)));
	}

	/** The text of a debug result code. */
	private static String describe(String result)
	{
		try
		{
			// A code such as " 3 " is trimmed and used as an index; a non-numeric or out-of-range
			// code throws NumberFormatException or ArrayIndexOutOfBoundsException, and both are
			// caught below.
			return IDebugResultConstants.Description[Integer.parseInt(result.trim())];
		}
		catch (RuntimeException e)
		{
			// Keeps the raw code in the text; for example, "x" gives "Debug result x".
			return "Debug result " + result;
		}
	}
}
