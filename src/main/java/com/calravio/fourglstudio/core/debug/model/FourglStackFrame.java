package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.proxy.debug.response.GetStackFrameResponseFrame;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;

/**
 * A stack frame of a suspended 4GL thread, built from one frame of the back end's GetStackFrame
 * response. Stepping, resuming and terminating are done by the thread.
 */
public class FourglStackFrame extends DebugElement implements IFourglStackFrame
{
	private static final IVariable[] NO_VARIABLES = new IVariable[0];
	private static final IRegisterGroup[] NO_REGISTER_GROUPS = new IRegisterGroup[0];

	private final IFourglThread m_thread;
	private final String m_name;
	private final String m_functionName;
	private final String m_objectName;
	private final String m_arguments;
	private final int m_lineNumber;
	private IVariable[] m_variables = NO_VARIABLES;
	private boolean m_outOfSync = false;

	/**
	 * @param thread the suspended thread
	 * @param frame  the frame as the back end reports it (source already mapped to the script
	 *               file name)
	 */
	public FourglStackFrame(IFourglThread thread, GetStackFrameResponseFrame frame)
	{
		super(thread.getDebugTarget());
		m_thread = thread;
		m_name = frame.getSource();
		m_functionName = frame.getFunctionName();
		m_objectName = frame.getObjectName();
		m_arguments = frame.getArguments() == null ? "" : frame.getArguments();
		m_lineNumber = parseLine(frame.getLine());
	}

	private static int parseLine(String line)
	{
		try
		{
			return line == null ? -1 : Integer.parseInt(line.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	public String getModelIdentifier()
	{
		return MODEL_IDENTIFIER;
	}

	public IThread getThread()
	{
		return m_thread;
	}

	public String getObjectName()
	{
		return m_objectName;
	}

	public String getFunctionName()
	{
		return m_functionName;
	}

	public String getName()
	{
		return m_name;
	}

	public int getLineNumber()
	{
		return m_lineNumber;
	}

	public String getArguments()
	{
		return m_arguments;
	}

	public boolean isOutOfSync()
	{
		return m_outOfSync;
	}

	/** Set by the model when the local script was changed while the session runs. */
	void setOutOfSync(boolean outOfSync)
	{
		m_outOfSync = outOfSync;
	}

	/** Set by the model once the frame's symbols have been read. */
	void setVariables(IVariable[] variables)
	{
		m_variables = variables == null ? NO_VARIABLES : variables;
	}

	public IVariable[] getVariables() throws DebugException
	{
		return m_variables;
	}

	public boolean hasVariables() throws DebugException
	{
		return m_variables.length > 0;
	}

	public int getCharStart() throws DebugException
	{
		return -1;
	}

	public int getCharEnd() throws DebugException
	{
		return -1;
	}

	public IRegisterGroup[] getRegisterGroups() throws DebugException
	{
		return NO_REGISTER_GROUPS;
	}

	public boolean hasRegisterGroups() throws DebugException
	{
		return false;
	}

	// IStep, ISuspendResume and ITerminate are the thread's

	public boolean canStepInto()
	{
		return m_thread.canStepInto();
	}

	public boolean canStepOver()
	{
		return m_thread.canStepOver();
	}

	public boolean canStepReturn()
	{
		return m_thread.canStepReturn();
	}

	public boolean isStepping()
	{
		return m_thread.isStepping();
	}

	public void stepInto() throws DebugException
	{
		m_thread.stepInto();
	}

	public void stepOver() throws DebugException
	{
		m_thread.stepOver();
	}

	public void stepReturn() throws DebugException
	{
		m_thread.stepReturn();
	}

	public boolean canResume()
	{
		return m_thread.canResume();
	}

	public boolean canSuspend()
	{
		return m_thread.canSuspend();
	}

	public boolean isSuspended()
	{
		return m_thread.isSuspended();
	}

	public void resume() throws DebugException
	{
		m_thread.resume();
	}

	public void suspend() throws DebugException
	{
		m_thread.suspend();
	}

	public boolean canTerminate()
	{
		return m_thread.canTerminate();
	}

	public boolean isTerminated()
	{
		return m_thread.isTerminated();
	}

	public void terminate() throws DebugException
	{
		m_thread.terminate();
	}
}
