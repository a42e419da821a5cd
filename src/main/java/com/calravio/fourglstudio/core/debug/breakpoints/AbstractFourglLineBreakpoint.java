package com.calravio.fourglstudio.core.debug.breakpoints;

import com.calravio.fourglstudio.core.debug.model.IFourglDebugElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * Base class of the 4GL breakpoints (line breakpoints, function breakpoints and watchpoints). All of
 * them sit on a line of a script file and keep their state in their marker.
 * <p>
 * The class is not abstract: an instance made with the no-arg constructor (no marker) is used to
 * look up the registered breakpoints with {@link #getBreakpoints(IFile, int)}.
 */
public class AbstractFourglLineBreakpoint extends LineBreakpoint
{
	/** Marker attribute: the back end has set the breakpoint (boolean). */
	private static final String INSTALLED = "com.calravio.fourglstudio.core.installed"; //$NON-NLS-1$

	/** Marker attribute: the back end has refused the breakpoint (boolean). */
	private static final String INVALIDATED = "com.calravio.fourglstudio.core.invalidated"; //$NON-NLS-1$

	/**
	 * Default constructor, also used by the breakpoint manager to restore a breakpoint from its marker
	 * (see {@link #setMarker(org.eclipse.core.resources.IMarker)}).
	 */
	public AbstractFourglLineBreakpoint()
	{
	}

	/**
	 * Creates the marker of a new breakpoint on the given resource, sets its attributes and registers the
	 * breakpoint with the breakpoint manager.
	 * 
	 * @param resource   the script file
	 * @param markerType the marker type of the breakpoint
	 * @param lineNumber the line number (1-based)
	 * @param message    the label of the breakpoint
	 * @param attributes the type specific marker attributes; the common ones are added to it
	 * @throws CoreException if the marker cannot be created
	 */
	protected void createMarker(final IResource resource, final String markerType, int lineNumber, String message,
			final Map<String, Object> attributes) throws CoreException
	{
		attributes.put(IMarker.LINE_NUMBER, Integer.valueOf(lineNumber));
		attributes.put(IBreakpoint.ENABLED, Boolean.TRUE);
		attributes.put(IBreakpoint.ID, getModelIdentifier());
		attributes.put(IMarker.MESSAGE, message);

		IWorkspaceRunnable runnable = new IWorkspaceRunnable()
		{
			public void run(IProgressMonitor monitor) throws CoreException
			{
				IMarker marker = resource.createMarker(markerType);
				marker.setAttributes(attributes);
				setMarker(marker);
			}
		};
		run(getMarkerRule(resource), runnable);
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(this);
	}

	/**
	 * @see org.eclipse.debug.core.model.IBreakpoint#getModelIdentifier()
	 */
	public String getModelIdentifier()
	{
		return IFourglDebugElement.MODEL_IDENTIFIER;
	}

	/**
	 * Returns the registered 4GL breakpoints on the given line of the given file. Only breakpoints of the
	 * class of this object are returned (for this class: every 4GL breakpoint).
	 * 
	 * @param file       the script file
	 * @param lineNumber the line number (1-based)
	 * @return the breakpoints found, never <code>null</code>
	 */
	public ILineBreakpoint[] getBreakpoints(IFile file, int lineNumber)
	{
		List<ILineBreakpoint> breakpoints = new ArrayList<ILineBreakpoint>();
		for (ILineBreakpoint breakpoint : findBreakpoints(file))
		{
			try
			{
				if (breakpoint.getLineNumber() == lineNumber)
				{
					breakpoints.add(breakpoint);
				}
			}
			catch (CoreException e)
			{
				// The marker is gone: skip the breakpoint
			}
		}
		return breakpoints.toArray(new ILineBreakpoint[breakpoints.size()]);
	}

	/**
	 * Returns the registered 4GL breakpoints of the given file that are of the class of this object.
	 * 
	 * @param file the script file
	 * @return the breakpoints found, never <code>null</code>
	 */
	protected List<ILineBreakpoint> findBreakpoints(IFile file)
	{
		List<ILineBreakpoint> breakpoints = new ArrayList<ILineBreakpoint>();
		IBreakpoint[] all = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(getModelIdentifier());
		for (int i = 0; i < all.length; i++)
		{
			if (getClass().isInstance(all[i]) && (all[i].getMarker() != null)
					&& all[i].getMarker().getResource().equals(file))
			{
				breakpoints.add((ILineBreakpoint) all[i]);
			}
		}
		return breakpoints;
	}

	/**
	 * Returns whether the back end has set this breakpoint.
	 */
	public boolean isInstalled()
	{
		return getMarker().getAttribute(INSTALLED, false);
	}

	/**
	 * Returns whether the back end has refused this breakpoint (for instance a line without a statement).
	 */
	public boolean isInvalidated()
	{
		return getMarker().getAttribute(INVALIDATED, false);
	}

	/**
	 * Records whether the back end has set this breakpoint.
	 */
	public void setInstalled(boolean installed) throws CoreException
	{
		setAttribute(INSTALLED, installed);
	}

	/**
	 * Records whether the back end has refused this breakpoint.
	 */
	public void setInvalidated(boolean invalidated) throws CoreException
	{
		setAttribute(INVALIDATED, invalidated);
	}
}
