package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.core.bseruntime.IDebugRuntime;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * The thread of a 4GL process. A run control request (resume, step, goto line) marks it running
 * before it is sent, and the back end's ProcessBreak event suspends it again with the frames of
 * the new position; the state of a request that fails is restored.
 */
public class FourglThread extends DebugElement implements IFourglThread
{
	private static final IStackFrame[] NO_FRAMES = new IStackFrame[0];
	private static final IBreakpoint[] NO_BREAKPOINTS = new IBreakpoint[0];

	private final FourglDebugTarget m_target;
	private volatile boolean m_starting = true;
	private volatile boolean m_suspended = false;
	private volatile boolean m_stepping = false;
	private volatile boolean m_terminated = false;
	private volatile String m_exitValue = null;
	private volatile IStackFrame[] m_frames = NO_FRAMES;
	private volatile IBreakpoint[] m_breakpoints = NO_BREAKPOINTS;

	public FourglThread(FourglDebugTarget target)
	{
		super(target);
		m_target = target;
	}

	public String getModelIdentifier()
	{
		return MODEL_IDENTIFIER;
	}

	public String getName() throws DebugException
	{
		return m_target.getProcess().getLabel();
	}

	public int getPriority() throws DebugException
	{
		return 0;
	}

	public synchronized IStackFrame[] getStackFrames() throws DebugException
	{
		return m_suspended ? m_frames : NO_FRAMES;
	}

	public boolean hasStackFrames() throws DebugException
	{
		return getStackFrames().length > 0;
	}

	public IStackFrame getTopStackFrame() throws DebugException
	{
		IStackFrame[] frames = getStackFrames();
		return frames.length == 0 ? null : frames[0];
	}

	public synchronized IBreakpoint[] getBreakpoints()
	{
		return m_suspended ? m_breakpoints : NO_BREAKPOINTS;
	}

	public boolean isStarting()
	{
		return m_starting;
	}

	public boolean hasExitValue()
	{
		return m_exitValue != null;
	}

	public String getExitValue()
	{
		return m_exitValue;
	}

	//====================================================================================
	// states reported by the back end (through the debug target)

	/**
	 * The process was launched: it waits, suspended without a position, until it is resumed, so
	 * that the breakpoints can be installed first.
	 */
	synchronized void launched()
	{
		m_starting = false;
		m_suspended = true;
		m_frames = NO_FRAMES;
		fireSuspendEvent(DebugEvent.CLIENT_REQUEST);
	}

	/** The process stopped with the given frames (top frame first), on the given breakpoints. */
	synchronized void suspended(IStackFrame[] frames, IBreakpoint[] breakpoints)
	{
		m_starting = false;
		m_suspended = true;
		m_frames = frames;
		m_breakpoints = breakpoints;
		int detail = m_stepping ? DebugEvent.STEP_END : breakpoints.length > 0 ? DebugEvent.BREAKPOINT
			: DebugEvent.CLIENT_REQUEST;
		m_stepping = false;
		fireSuspendEvent(detail);
	}

	/** The process runs on (ProcessContinue); nothing changes when a request of ours resumed it. */
	synchronized void continued()
	{
		m_starting = false;
		if (m_suspended && !m_terminated)
			running(DebugEvent.UNSPECIFIED);
	}

	synchronized void terminated(String exitValue)
	{
		if (m_terminated)
			return;
		m_starting = false;
		m_terminated = true;
		m_suspended = false;
		m_stepping = false;
		m_exitValue = exitValue;
		fireTerminateEvent();
	}

	private void running(int detail)
	{
		m_suspended = false;
		fireResumeEvent(detail);
	}

	//====================================================================================
	// run control

	public boolean canResume()
	{
		return m_suspended && !m_terminated;
	}

	public boolean canSuspend()
	{
		return !m_suspended && !m_starting && !m_terminated;
	}

	public boolean isSuspended()
	{
		return m_suspended;
	}

	public void resume() throws DebugException
	{
		run(DebugEvent.CLIENT_REQUEST);
	}

	public void suspend() throws DebugException
	{
		IDebugRuntime runtime = m_target.getDebugRuntime();
		if (runtime == null)
			return;
		try
		{
			runtime.suspend(((IFourglProcess) m_target.getProcess()).getProcessID());
		}
		catch (CoreException e)
		{
			throw new DebugException(e.getStatus());
		}
	}

	public boolean canStepInto()
	{
		return canResume();
	}

	public boolean canStepOver()
	{
		return canResume();
	}

	public boolean canStepReturn()
	{
		return canResume();
	}

	public boolean isStepping()
	{
		return m_stepping;
	}

	public void stepInto() throws DebugException
	{
		run(DebugEvent.STEP_INTO);
	}

	public void stepOver() throws DebugException
	{
		run(DebugEvent.STEP_OVER);
	}

	public void stepReturn() throws DebugException
	{
		run(DebugEvent.STEP_RETURN);
	}

	public synchronized void setStepping(boolean stepping, boolean fireEvent)
	{
		m_stepping = stepping;
		if (stepping)
		{
			m_suspended = false;
			if (fireEvent)
				fireResumeEvent(DebugEvent.STEP_OVER);
		}
		else if (!m_terminated)
		{
			m_suspended = true;
			if (fireEvent)
				fireChangeEvent(DebugEvent.STATE);
		}
	}

	/** Marks the thread running (or stepping), sends the request, and restores the state when it fails. */
	private void run(int detail) throws DebugException
	{
		IDebugRuntime runtime = m_target.getDebugRuntime();
		if (!canResume() || runtime == null)
			return;
		synchronized (this)
		{
			m_stepping = detail != DebugEvent.CLIENT_REQUEST;
			running(detail);
		}
		String processID = ((IFourglProcess) m_target.getProcess()).getProcessID();
		try
		{
			if (detail == DebugEvent.STEP_INTO)
				runtime.stepInto(processID);
			else if (detail == DebugEvent.STEP_OVER)
				runtime.stepOver(processID);
			else if (detail == DebugEvent.STEP_RETURN)
				runtime.stepReturn(processID);
			else
				runtime.resume(processID);
		}
		catch (CoreException e)
		{
			synchronized (this)
			{
				if (!m_terminated && !m_suspended)
				{
					m_stepping = false;
					m_suspended = true;
					fireSuspendEvent(DebugEvent.CLIENT_REQUEST);
				}
			}
			throw new DebugException(e.getStatus());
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
}
