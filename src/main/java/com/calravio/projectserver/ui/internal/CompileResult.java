/*
 * Turns the compile response of one component into a flat list of error and warning rows, each
 * tagged with the component's name, type and user. The constructor is private, so
 * parseCompileOutput is the only way to create rows. It appends to the caller's Vector and reports
 * whether the compile succeeded, and the getters return the stored strings unchanged.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.build.response.CompileResponse;
import com.calravio.fourglstudio.proxy.build.response.CompileResponseEntry;
import com.calravio.fourglstudio.proxy.build.response.CompileResponseError;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * An error or warning of the compile of a component of an activity.
 */
public class CompileResult
{
	/**
	 * These are the two values getType can return: parseCompileOutput picks TYPE_ERROR for a
	 * missing result and for CompileResponseError entries, and TYPE_WARNING for every other entry.
	 */
	public static final String TYPE_ERROR = "error";
	public static final String TYPE_WARNING = "warning";

	private String m_name;
	private String m_componentType;
	private String m_user;
	private String m_type;
	private String m_message;
	private String m_line;

	private CompileResult(String name, String componentType, String user, String type, String message, String line)
	{
		m_name = name;
		m_componentType = componentType;
		m_user = user;
		m_type = type;
		m_message = message;
		m_line = line;
	}

	/**
	 * Adds the errors and warnings of a compileResult element (see CompileResponse) to the results.
	 * 
	 * @return whether the component compiled (without errors)
	 */
	public static boolean parseCompileOutput(Vector<CompileResult> results, String name, String componentType,
		String user, Element compileResult)
	{
		// A missing element still adds one error row, with an empty line, so the failure shows in
		// the list.
		if (compileResult == null)
		{
			results.add(new CompileResult(name, componentType, user, TYPE_ERROR, "No compile result", ""));
			return false;
		}
		CompileResponse response = new CompileResponse(new ResponseMessage(compileResult));
		CompileResponseEntry[] entries = response.getCompileEntries();
		// Success needs both a zero error count and no error entry; for example, a count of 0 with
		// entries [warning, warning] adds two warning rows and returns true, while a single
		// CompileResponseError entry makes it return false.
		boolean hasErrors = response.getNumberOfErrors() > 0;
		for (int i = 0; entries != null && i < entries.length; i++)
		{
			boolean error = entries[i] instanceof CompileResponseError;
			hasErrors |= error;
			results.add(new CompileResult(name, componentType, user, error ? TYPE_ERROR : TYPE_WARNING,
				entries[i].getMessage(), entries[i].getLine()));
		}
		return !hasErrors;
	}

	public String getName()
	{
		return m_name;
	}

	public String getComponentType()
	{
		return m_componentType;
	}

	public String getUser()
	{
		return m_user;
	}

	/**
	 * @return "error" or "warning"
	 */
	public String getType()
	{
		return m_type;
	}

	public String getMessage()
	{
		return m_message;
	}

	public String getLine()
	{
		return m_line;
	}
}
