package com.calravio.fourglstudio.core.debug;

import com.calravio.fourglstudio.core.source.ComponentId;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * The source element the source locator returns for a stack frame whose component is not present
 * in the workspace. The editor shows a "get component" form for it; once the component has been
 * copied to the workspace, {@link #resolved()} makes the debug UI look the frame's source up again.
 */
public class FourglSourceNotFoundInStackframe extends ComponentId
{
	private final IStackFrame m_stackFrame;

	/**
	 * @param stackFrame    the frame whose source was not found
	 * @param project       the project of the debug session
	 * @param componentName the component name from the back end's source info
	 * @param type          the component (script) type from the back end's source info
	 */
	public FourglSourceNotFoundInStackframe(IStackFrame stackFrame, IProject project, String componentName, String type)
	{
		super(project, componentName, type);
		m_stackFrame = stackFrame;
	}

	/**
	 * The component is now in the workspace: fires a content change on the stack frame so the
	 * debug view runs the source lookup again and opens the local script.
	 */
	public void resolved()
	{
		if (m_stackFrame == null)
			return;
		DebugPlugin plugin = DebugPlugin.getDefault();
		if (plugin != null)
		{
			plugin.fireDebugEventSet(new DebugEvent[] { new DebugEvent(m_stackFrame, DebugEvent.CHANGE, DebugEvent.CONTENT) });
		}
	}
}
