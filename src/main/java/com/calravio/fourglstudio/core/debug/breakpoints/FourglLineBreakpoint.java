package com.calravio.fourglstudio.core.debug.breakpoints;

import java.util.HashMap;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * A 4GL line breakpoint: suspends the session when it reaches the line.
 */
public class FourglLineBreakpoint extends AbstractFourglLineBreakpoint
{
	/** Marker type of 4GL line breakpoints. */
	public static final String MARKER_TYPE = "com.calravio.fourglstudio.core.lineBreakpointMarker"; //$NON-NLS-1$

	/**
	 * Default constructor, used by the breakpoint manager to restore a breakpoint from its marker and to
	 * look up line breakpoints.
	 */
	public FourglLineBreakpoint()
	{
	}

	/**
	 * Creates a line breakpoint on the given line of the given resource and registers it.
	 * 
	 * @param resource   the script file
	 * @param lineNumber the line number (1-based)
	 * @throws CoreException if the marker cannot be created
	 */
	public FourglLineBreakpoint(IResource resource, int lineNumber) throws CoreException
	{
		// The marker gets the 1-based line and a label such as "Line breakpoint: main [line: 12]".
		// No extra attributes are passed.
		createMarker(resource, MARKER_TYPE, lineNumber,
				"Line breakpoint: " + resource.getName() + " [line: " + lineNumber + "]", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new HashMap<String, Object>());
	}
}
