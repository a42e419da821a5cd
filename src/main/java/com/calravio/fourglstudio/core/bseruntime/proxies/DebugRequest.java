package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.DebugLaunchRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.eclipse.core.resources.IResource;

/**
 * A launch or debug request of a 4GL session, sent to the run-time connection point of the
 * activity: FglStudio.StartSession starts a session, the methods of the business object Debugger
 * (one method per request: Resume, SetLineBreak, GetStackFrame, ...) drive the session being
 * debugged. The request is the business object with one field for each name and value given.
 */
public class DebugRequest extends DebugLaunchRequestMessage
{
	public static final String FGLSTUDIO = "FglStudio";
	public static final String DEBUGGER = "Debugger";

	private final String m_businessObject;

	/**
	 * @param resource       the activity's project or a file of it
	 * @param businessObject {@link #FGLSTUDIO} or {@link #DEBUGGER}
	 * @param fields         names and values of the fields, in turn
	 */
	public DebugRequest(IResource resource, String businessObject, String... fields)
	{
		super(FourglstudioProxyPlugin.getDefault(), "@" + request(businessObject, fields));
		m_businessObject = businessObject;
		startServerOWConnection(resource);
	}

	public ResponseMessage execute(String method)
	{
		return super.executeBde(m_businessObject, method);
	}

	private static String request(String businessObject, String[] fields)
	{
		StringBuilder request = new StringBuilder("<" + businessObject + ">");
		for (int i = 0; i + 1 < fields.length; i += 2)
			request.append("<" + fields[i] + ">" + escape(fields[i + 1]) + "</" + fields[i] + ">");
		return request.append("</" + businessObject + ">").toString();
	}

	private static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;");
	}
}
