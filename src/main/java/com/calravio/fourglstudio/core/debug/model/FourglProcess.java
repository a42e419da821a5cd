package com.calravio.fourglstudio.core.debug.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStreamsProxy;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;

/**
 * The 4GL process (session) of a debug target on the ERP server. It is starting until the back end
 * reports it launched or attached; it has no streams: the session's screens are on the server's
 * user interface.
 */
public class FourglProcess extends PlatformObject implements IFourglProcess
{
	private final ILaunch m_launch;
	private final IDebugTarget m_target;
	private final Map<String, String> m_attributes = new HashMap<String, String>();
	private volatile String m_processName;
	private volatile String m_processID = "0";
	private volatile String m_parentProcessID = null;
	private volatile boolean m_starting = true;
	private volatile boolean m_terminated = false;
	private volatile String m_exitValue = null;

	/**
	 * @param launch      the launch of the session
	 * @param target      the debug target of the process
	 * @param processName the session being launched
	 */
	public FourglProcess(ILaunch launch, IDebugTarget target, String processName)
	{
		m_launch = launch;
		m_target = target;
		m_processName = processName;
	}

	public String getProcessName()
	{
		return m_processName;
	}

	public String getProcessID()
	{
		return m_processID;
	}

	public String getParentProcessID()
	{
		return m_parentProcessID;
	}

	public boolean isStarting()
	{
		return m_starting;
	}

	/** The back end has launched (or attached) the process. */
	void started(String processID, String processName, String parentProcessID)
	{
		m_processID = processID == null || processID.length() == 0 ? "0" : processID;
		if (processName != null && processName.length() > 0)
			m_processName = processName;
		m_parentProcessID = parentProcessID;
		m_starting = false;
		fireEvent(DebugEvent.CHANGE);
	}

	/** The process has ended, with the exit value the back end reported (or none). */
	void terminated(String exitValue)
	{
		m_starting = false;
		m_terminated = true;
		m_exitValue = exitValue;
		fireEvent(DebugEvent.TERMINATE);
	}

	private void fireEvent(int kind)
	{
		DebugPlugin plugin = DebugPlugin.getDefault();
		if (plugin != null)
			plugin.fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, kind) });
	}

	public String getLabel()
	{
		return m_processName;
	}

	public ILaunch getLaunch()
	{
		return m_launch;
	}

	public IStreamsProxy getStreamsProxy()
	{
		return null;
	}

	public void setAttribute(String key, String value)
	{
		m_attributes.put(key, value);
	}

	public String getAttribute(String key)
	{
		return m_attributes.get(key);
	}

	public int getExitValue() throws DebugException
	{
		if (!m_terminated)
			throw new DebugException(new Status(IStatus.ERROR, FourglstudioCorePlugin.PLUGIN_ID,
				DebugException.TARGET_REQUEST_FAILED, "Process " + m_processName + " has not ended", null));
		try
		{
			return m_exitValue == null ? 0 : Integer.parseInt(m_exitValue.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public boolean canTerminate()
	{
		return !m_terminated;
	}

	public boolean isTerminated()
	{
		return m_terminated;
	}

	public void terminate() throws DebugException
	{
		m_target.terminate();
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter)
	{
		if (adapter == IDebugTarget.class)
			return (T) m_target;
		if (adapter == ILaunch.class)
			return (T) m_launch;
		return super.getAdapter(adapter);
	}
}
