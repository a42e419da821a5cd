package com.calravio.fourglstudio.core.debug.breakpoints;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.ILineBreakpoint;

/**
 * A 4GL watchpoint: suspends the session when a variable changes (suspend on change) or when it gets a
 * given value (suspend on value).
 */
public class FourglWatchpoint extends AbstractFourglLineBreakpoint
{
	/** Marker type of 4GL watchpoints. */
	public static final String MARKER_TYPE = "com.calravio.fourglstudio.core.watchpointMarker"; //$NON-NLS-1$

	/** Marker attribute: the name of the variable (String). */
	private static final String VARIABLE_NAME = "com.calravio.fourglstudio.core.variableName"; //$NON-NLS-1$

	/** Marker attribute: suspend on any change of the variable (boolean); otherwise suspend on the value. */
	private static final String SUSPEND_ON_CHANGE = "com.calravio.fourglstudio.core.suspendOnChange"; //$NON-NLS-1$

	/** Marker attribute: the value to suspend on (String). */
	private static final String SUSPEND_ON_VALUE = "com.calravio.fourglstudio.core.suspendOnValue"; //$NON-NLS-1$

	/**
	 * Default constructor, used by the breakpoint manager to restore a watchpoint from its marker and to
	 * look up watchpoints.
	 */
	public FourglWatchpoint()
	{
	}

	/**
	 * Creates a watchpoint on the given variable that suspends on any change, and registers it.
	 * 
	 * @param resource     the script file
	 * @param variableName the name of the variable
	 * @param lineNumber   the line number (1-based)
	 * @throws CoreException if the marker cannot be created
	 */
	public FourglWatchpoint(IResource resource, String variableName, int lineNumber) throws CoreException
	{
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(VARIABLE_NAME, variableName);
		attributes.put(SUSPEND_ON_CHANGE, Boolean.TRUE);
		createMarker(resource, MARKER_TYPE, lineNumber, "Watchpoint: " + variableName, attributes); //$NON-NLS-1$
	}

	/**
	 * Returns the registered watchpoint on the given variable at the given line of the given file.
	 * 
	 * @param file         the script file
	 * @param lineNumber   the line number (1-based)
	 * @param variableName the name of the variable
	 * @return the watchpoint, or <code>null</code> if there is none
	 */
	public FourglWatchpoint getBreakpoints(IFile file, int lineNumber, String variableName)
	{
		ILineBreakpoint[] breakpoints = getBreakpoints(file, lineNumber);
		for (int i = 0; i < breakpoints.length; i++)
		{
			FourglWatchpoint watchpoint = (FourglWatchpoint) breakpoints[i];
			if (watchpoint.getVariableName().equals(variableName))
			{
				return watchpoint;
			}
		}
		return null;
	}

	/**
	 * Returns the name of the watched variable.
	 */
	public String getVariableName()
	{
		return getMarker().getAttribute(VARIABLE_NAME, ""); //$NON-NLS-1$
	}

	/**
	 * Returns whether the watchpoint suspends on any change of the variable (<code>true</code>) or on
	 * its value (<code>false</code>).
	 */
	public boolean isSuspendOnChange()
	{
		return getMarker().getAttribute(SUSPEND_ON_CHANGE, true);
	}

	/**
	 * Sets whether the watchpoint suspends on any change of the variable or on its value.
	 */
	public void setSuspendOnChange(boolean suspendOnChange)
	{
		try
		{
			setAttribute(SUSPEND_ON_CHANGE, suspendOnChange);
		}
		catch (CoreException e)
		{
			DebugPlugin.log(e);
		}
	}

	/**
	 * Returns the value to suspend on, or <code>null</code> if none is set.
	 */
	public String getSuspendOnValue()
	{
		return getMarker().getAttribute(SUSPEND_ON_VALUE, null);
	}

	/**
	 * Sets the value to suspend on.
	 */
	public void setSuspendOnValue(String suspendOnValue)
	{
		try
		{
			setAttribute(SUSPEND_ON_VALUE, suspendOnValue);
		}
		catch (CoreException e)
		{
			DebugPlugin.log(e);
		}
	}
}
