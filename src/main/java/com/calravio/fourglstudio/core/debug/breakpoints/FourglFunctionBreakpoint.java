package com.calravio.fourglstudio.core.debug.breakpoints;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.ILineBreakpoint;

/**
 * A 4GL function breakpoint: suspends the session on entry into the function. It sits on the line of
 * the function in the script.
 */
public class FourglFunctionBreakpoint extends AbstractFourglLineBreakpoint
{
	/** Marker type of 4GL function breakpoints. */
	public static final String MARKER_TYPE = "com.calravio.fourglstudio.core.functionBreakpointMarker"; //$NON-NLS-1$

	/** Marker attribute: the name of the function (String). */
	private static final String FUNCTION_NAME = "com.calravio.fourglstudio.core.functionName"; //$NON-NLS-1$

	/**
	 * Default constructor, used by the breakpoint manager to restore a breakpoint from its marker and to
	 * look up function breakpoints.
	 */
	public FourglFunctionBreakpoint()
	{
	}

	/**
	 * Creates a function breakpoint for the given function and registers it.
	 * 
	 * @param file         the script file
	 * @param functionName the name of the function
	 * @param lineNumber   the line number (1-based)
	 * @throws CoreException if the marker cannot be created
	 */
	public FourglFunctionBreakpoint(IFile file, String functionName, int lineNumber) throws CoreException
	{
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(FUNCTION_NAME, functionName);
		createMarker(file, MARKER_TYPE, lineNumber, "Function breakpoint: " + functionName, attributes); //$NON-NLS-1$
	}

	/**
	 * Returns the registered function breakpoints of the given file.
	 * 
	 * @param file the script file
	 * @return the function breakpoints, never <code>null</code>
	 */
	public List<ILineBreakpoint> getBreakpoints(IFile file)
	{
		return findBreakpoints(file);
	}

	/**
	 * Returns the name of the function.
	 */
	public String getFunctionName()
	{
		return getMarker().getAttribute(FUNCTION_NAME, ""); //$NON-NLS-1$
	}
}
