package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IDebugRuntime;
import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglWatchpoint;
import com.calravio.fourglstudio.proxy.debug.events.AbstractTraceEvent;
import com.calravio.fourglstudio.proxy.debug.events.AbstractTraceHitEvent;
import com.calravio.fourglstudio.proxy.debug.events.DebugEventFactory;
import com.calravio.fourglstudio.proxy.debug.events.FunctionBreakCreateEvent;
import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;
import com.calravio.fourglstudio.proxy.debug.events.InvalidProcessEvent;
import com.calravio.fourglstudio.proxy.debug.events.InvalidTraceEvent;
import com.calravio.fourglstudio.proxy.debug.events.LineBreakSetEvent;
import com.calravio.fourglstudio.proxy.debug.events.LineWithoutStatementEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessAttachedEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessBreakEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessContinueEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessLaunchedEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessTerminateEvent;
import com.calravio.fourglstudio.proxy.debug.events.TraceErrorEvent;
import com.calravio.fourglstudio.proxy.debug.response.GetStackFrameResponse;
import com.calravio.fourglstudio.proxy.debug.response.GetStackFrameResponseFrame;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponse;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;
import com.calravio.fourglstudio.proxy.debug.response.IVariableType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.xml.sax.InputSource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The debug target of a 4GL session of an activity (project). It listens on a free local port for
 * the back end's debug events: each connection of the back end brings events as lines of XML, one
 * <code>&lt;Debug processID=".." backendID=".."&gt;&lt;Event&gt;properties&lt;/Event&gt;&lt;/Debug&gt;</code>
 * a line, read by {@link DebugEventFactory}. The events set the state of the model:
 * <ul>
 * <li>ProcessLaunched: the process has started and waits, suspended, to be resumed; the 4GL
 * breakpoints of the project are installed first, and added, changed and removed ones follow;</li>
 * <li>ProcessAttached: the process is the attached one (parent process id shown), suspended when
 * broken;</li>
 * <li>ProcessBreak, TraceHit, TraceValue: suspended, with the frames of the back end's
 * GetStackFrame and the variables of GetSymbols (TraceHit and TraceValue: on a watchpoint);</li>
 * <li>ProcessContinue: running; Terminate: terminated with the exit value; InvalidProcess: logged;</li>
 * <li>LineBreakSet, FunctionBreakCreate, TraceCreate, TraceResolve, ExistingTrace, TraceExist: the
 * breakpoint is installed; LineWithoutStatement, InvalidTrace, TraceError: it is invalidated.</li>
 * </ul>
 * Breakpoints are named to the back end by the name of their script (the component name) and their
 * line. The session is gone when the back end closes its last connection.
 */
public class FourglDebugTarget extends DebugElement implements IFourglDebugTarget, IBreakpointListener
{
	private static final IBreakpoint[] NO_BREAKPOINTS = new IBreakpoint[0];
	private static final String LINE = "line";
	private static final String FUNCTION = "function";
	private static final String TRACE = "trace";

	private final ILaunch m_launch;
	private final IProject m_project;
	private final ServerSocket m_serverSocket;
	private final FourglProcess m_process;
	private final FourglThread m_thread;
	private final List<Socket> m_connections = new ArrayList<Socket>();
	// what was sent to the back end for each breakpoint: kind, script, line, function or variable, value
	private final Map<IBreakpoint, List<String>> m_installed = new HashMap<IBreakpoint, List<String>>();
	private volatile IDebugRuntime m_runtime = null;
	private volatile FourglWatchpoint m_watchpoint = null;
	private volatile boolean m_terminated = false;

	/**
	 * Opens the event listener of a new debug target on a free local port.
	 * 
	 * @param launch  the launch the target belongs to
	 * @param project the activity's project whose session is debugged
	 * @throws CoreException when no port can be opened
	 */
	public FourglDebugTarget(ILaunch launch, IProject project) throws CoreException
	{
		super(null);
		m_launch = launch;
		m_project = project;
		try
		{
			m_serverSocket = new ServerSocket(0);
		}
		catch (IOException e)
		{
			throw new CoreException(error("Cannot open a port for the debug events of the session", e));
		}
		m_process = new FourglProcess(launch, this, project.getName());
		m_thread = new FourglThread(this);
		if (launch != null)
			launch.addProcess(m_process);
		Thread listener = new Thread("4GL debug events on port " + getListeningPort())
		{
			public void run()
			{
				accept();
			}
		};
		listener.setDaemon(true);
		listener.start();
	}

	/** @return the local port the back end reports the debug events to */
	public int getListeningPort()
	{
		return m_serverSocket.getLocalPort();
	}

	/** @return the activity's project whose session is debugged */
	public IProject getProject()
	{
		return m_project;
	}

	public IDebugRuntime getDebugRuntime()
	{
		return m_runtime;
	}

	/** @return the watchpoint that caused the current suspension, or <code>null</code> */
	public FourglWatchpoint getWatchpoint()
	{
		return m_thread.isSuspended() ? m_watchpoint : null;
	}

	public String getModelIdentifier()
	{
		return MODEL_IDENTIFIER;
	}

	public IDebugTarget getDebugTarget()
	{
		return this;
	}

	public ILaunch getLaunch()
	{
		return m_launch;
	}

	public IProcess getProcess()
	{
		return m_process;
	}

	public IThread[] getThreads() throws DebugException
	{
		return new IThread[] { m_thread };
	}

	public boolean hasThreads() throws DebugException
	{
		return !m_terminated;
	}

	public String getName() throws DebugException
	{
		return "4GL session " + m_process.getProcessName();
	}

	//====================================================================================
	// events of the back end

	private void accept()
	{
		while (!m_serverSocket.isClosed())
		{
			try
			{
				final Socket socket = m_serverSocket.accept();
				synchronized (m_connections)
				{
					m_connections.add(socket);
				}
				Thread reader = new Thread("4GL debug events of " + socket.getRemoteSocketAddress())
				{
					public void run()
					{
						read(socket);
					}
				};
				reader.setDaemon(true);
				reader.start();
			}
			catch (IOException e)
			{
				// closed: the target has terminated
			}
		}
	}

	private void read(Socket socket)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				if (line.trim().length() > 0)
					handle(line);
		}
		catch (IOException e)
		{
			// the connection is gone
		}
		synchronized (m_connections)
		{
			m_connections.remove(socket);
			if (!m_connections.isEmpty())
				return;
		}
		terminated(null);
	}

	private void handle(String line)
	{
		IDebugEvent event;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(line)));
			// the factory looks for the Debug element below the element it is given
			Element events = document.createElement("Events");
			events.appendChild(document.replaceChild(events, document.getDocumentElement()));
			event = new DebugEventFactory(events).getDebugEvent();
		}
		catch (Exception e)
		{
			FourglstudioCorePlugin.log(error("Cannot read the debug event " + line, e));
			return;
		}
		try
		{
			if (event != null)
				handle(event);
		}
		catch (RuntimeException e)
		{
			FourglstudioCorePlugin.log(error("Cannot handle the debug event " + line, e));
		}
	}

	private void handle(IDebugEvent event)
	{
		if (m_terminated)
			return;
		if (event instanceof ProcessLaunchedEvent)
		{
			ProcessLaunchedEvent launched = (ProcessLaunchedEvent) event;
			if (launched.getErrorMessage() != null && launched.getErrorMessage().trim().length() > 0)
			{
				FourglstudioCorePlugin.log(error("Session " + launched.getSessionID() + " could not be launched: "
					+ launched.getErrorMessage(), null));
				terminated(null);
				return;
			}
			started(event, launched.getSessionID(), null);
			m_thread.launched();
		}
		else if (event instanceof ProcessAttachedEvent)
		{
			ProcessAttachedEvent attached = (ProcessAttachedEvent) event;
			started(event, attached.getSessionCode(), attached.getParentProcessID());
			if ("broken".equalsIgnoreCase(attached.getStatus()))
				suspend(null, null, NO_BREAKPOINTS);
			else
				m_thread.continued();
		}
		else if (event instanceof ProcessBreakEvent)
		{
			ProcessBreakEvent processBreak = (ProcessBreakEvent) event;
			m_watchpoint = null;
			List<AbstractFourglLineBreakpoint> breakpoints = breakpoints(FourglLineBreakpoint.class,
				processBreak.getFileName(), processBreak.getLineNumber());
			breakpoints.addAll(breakpoints(FourglFunctionBreakpoint.class, processBreak.getFileName(),
				processBreak.getLineNumber()));
			suspend(processBreak.getFileName(), processBreak.getLineNumber(),
				breakpoints.toArray(new IBreakpoint[breakpoints.size()]));
		}
		else if (event instanceof ProcessContinueEvent)
			m_thread.continued();
		else if (event instanceof ProcessTerminateEvent)
			terminated(((ProcessTerminateEvent) event).getExitValue());
		else if (event instanceof InvalidProcessEvent)
			FourglstudioCorePlugin.log(error("Invalid process " + event.getProcessID() + ": "
				+ ((InvalidProcessEvent) event).getReason(), null));
		else if (event instanceof LineBreakSetEvent)
			mark(breakpoints(FourglLineBreakpoint.class, ((LineBreakSetEvent) event).getFileName(),
				((LineBreakSetEvent) event).getLineNumber()), true);
		else if (event instanceof LineWithoutStatementEvent)
			mark(breakpoints(FourglLineBreakpoint.class, ((LineWithoutStatementEvent) event).getFileName(),
				((LineWithoutStatementEvent) event).getLineNumber()), false);
		else if (event instanceof FunctionBreakCreateEvent)
		{
			List<AbstractFourglLineBreakpoint> breakpoints = new ArrayList<AbstractFourglLineBreakpoint>();
			for (AbstractFourglLineBreakpoint breakpoint : breakpoints(FourglFunctionBreakpoint.class, null, null))
				if (((FourglFunctionBreakpoint) breakpoint).getFunctionName().equals(
					((FunctionBreakCreateEvent) event).getFunctionName()))
					breakpoints.add(breakpoint);
			mark(breakpoints, true);
		}
		else if (event instanceof AbstractTraceEvent)
		{
			AbstractTraceEvent trace = (AbstractTraceEvent) event;
			List<AbstractFourglLineBreakpoint> watchpoints = new ArrayList<AbstractFourglLineBreakpoint>();
			for (AbstractFourglLineBreakpoint breakpoint : breakpoints(FourglWatchpoint.class, trace.getFileName(), null))
				if (((FourglWatchpoint) breakpoint).getVariableName().equals(trace.getVariableName()))
					watchpoints.add(breakpoint);
			if (event instanceof AbstractTraceHitEvent)
			{
				m_watchpoint = watchpoints.isEmpty() ? null : (FourglWatchpoint) watchpoints.get(0);
				suspend(trace.getFileName(), trace.getLineNumber(), watchpoints.toArray(new IBreakpoint[watchpoints.size()]));
			}
			else
				mark(watchpoints, !(event instanceof InvalidTraceEvent) && !(event instanceof TraceErrorEvent));
		}
	}

	/** The back end has launched or attached the process: its breakpoints are installed. */
	private void started(IDebugEvent event, String processName, String parentProcessID)
	{
		if (m_runtime == null)
			m_runtime = BseRuntimeFactory.createBseRuntime(m_project).createDebugRuntime(event.getBackendID());
		m_process.started(event.getProcessID(), processName, parentProcessID);
		DebugPlugin.getDefault().getBreakpointManager().addBreakpointListener(this);
		for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(MODEL_IDENTIFIER))
			breakpointAdded(breakpoint);
		fireChangeEvent(DebugEvent.CONTENT);
	}

	/**
	 * Suspends the thread with the frames the back end reports, each with its variables; when it
	 * reports none, with a frame of the position of the event.
	 */
	private void suspend(String fileName, String lineNumber, IBreakpoint[] breakpoints)
	{
		List<IStackFrame> frames = new ArrayList<IStackFrame>();
		IDebugRuntime runtime = m_runtime;
		ResponseMessage response = runtime == null ? null : runtime.getStackFrame(m_process.getProcessID());
		GetStackFrameResponseFrame[] reported = response == null || response.hasFault() ? null
			: new GetStackFrameResponse(response).getFrames();
		if (reported == null && fileName != null)
			reported = new GetStackFrameResponseFrame[] { new GetStackFrameResponseFrame(fileName, "", lineNumber, fileName) };
		for (int i = 0; reported != null && i < reported.length; i++)
		{
			FourglStackFrame frame = new FourglStackFrame(m_thread, reported[i]);
			if (runtime != null)
				frame.setVariables(variables(runtime, frame));
			frames.add(frame);
		}
		m_thread.suspended(frames.toArray(new IStackFrame[frames.size()]), breakpoints);
	}

	/** The local, global and external variables of a frame, as the back end reports them. */
	private static IVariable[] variables(IDebugRuntime runtime, FourglStackFrame frame)
	{
		ResponseMessage response = runtime.getSymbols(frame.getObjectName(), frame.getFunctionName());
		if (response.hasFault())
			return null;
		GetSymbolsResponse symbols = new GetSymbolsResponse(response);
		List<IVariable> variables = new ArrayList<IVariable>();
		addVariables(variables, frame, IVariableType.SCOPE_LOCAL, symbols.getLocalSymbols());
		addVariables(variables, frame, IVariableType.SCOPE_GLOBAL, symbols.getGlobalSymbols());
		addVariables(variables, frame, IVariableType.SCOPE_EXTERNAL, symbols.getExternalSymbols());
		return variables.toArray(new IVariable[variables.size()]);
	}

	private static void addVariables(List<IVariable> variables, FourglStackFrame frame, String scope,
		GetSymbolsResponseSymbol[] symbols)
	{
		for (int i = 0; symbols != null && i < symbols.length; i++)
			variables.add(symbols[i].isArray() ? new FourglVariableArray(frame, scope, symbols[i])
				: new FourglVariable(frame, scope, symbols[i]));
	}

	private void terminated(String exitValue)
	{
		synchronized (this)
		{
			if (m_terminated)
				return;
			m_terminated = true;
		}
		DebugPlugin.getDefault().getBreakpointManager().removeBreakpointListener(this);
		m_thread.terminated(exitValue);
		m_process.terminated(exitValue);
		try
		{
			m_serverSocket.close();
			synchronized (m_connections)
			{
				for (Socket socket : m_connections)
					socket.close();
			}
		}
		catch (IOException e)
		{
			// closed already
		}
		// the breakpoints are set no longer
		List<IBreakpoint> installed;
		synchronized (m_installed)
		{
			installed = new ArrayList<IBreakpoint>(m_installed.keySet());
			m_installed.clear();
		}
		for (IBreakpoint breakpoint : installed)
			mark(breakpoint, false, false);
		fireTerminateEvent();
	}

	//====================================================================================
	// breakpoints

	/**
	 * The 4GL breakpoints of the project of the given kind on the script and line the back end
	 * names (a script by the name of its component; any script or line for <code>null</code>).
	 */
	private List<AbstractFourglLineBreakpoint> breakpoints(Class<?> kind, String fileName, String lineNumber)
	{
		List<AbstractFourglLineBreakpoint> found = new ArrayList<AbstractFourglLineBreakpoint>();
		for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(MODEL_IDENTIFIER))
		{
			if (!kind.isInstance(breakpoint) || !supportsBreakpoint(breakpoint))
				continue;
			AbstractFourglLineBreakpoint fourgl = (AbstractFourglLineBreakpoint) breakpoint;
			try
			{
				if ((fileName == null || fileName.equalsIgnoreCase(scriptName(breakpoint.getMarker().getResource())))
					&& (lineNumber == null || String.valueOf(fourgl.getLineNumber()).equals(lineNumber.trim())))
					found.add(fourgl);
			}
			catch (CoreException e)
			{
				// the marker is gone
			}
		}
		return found;
	}

	private static String scriptName(IResource resource)
	{
		String extension = resource.getFileExtension();
		String name = resource.getName();
		return extension == null ? name : name.substring(0, name.length() - extension.length() - 1);
	}

	private static void mark(List<AbstractFourglLineBreakpoint> breakpoints, boolean installed)
	{
		for (AbstractFourglLineBreakpoint breakpoint : breakpoints)
			mark(breakpoint, installed, !installed);
	}

	private static void mark(IBreakpoint breakpoint, boolean installed, boolean invalidated)
	{
		try
		{
			if (breakpoint.getMarker() != null && breakpoint.getMarker().exists())
			{
				((AbstractFourglLineBreakpoint) breakpoint).setInstalled(installed);
				((AbstractFourglLineBreakpoint) breakpoint).setInvalidated(invalidated);
			}
		}
		catch (CoreException e)
		{
			FourglstudioCorePlugin.log(e.getStatus());
		}
	}

	public boolean supportsBreakpoint(IBreakpoint breakpoint)
	{
		return MODEL_IDENTIFIER.equals(breakpoint.getModelIdentifier()) && breakpoint.getMarker() != null
			&& m_project.equals(breakpoint.getMarker().getResource().getProject());
	}

	public void breakpointAdded(IBreakpoint breakpoint)
	{
		if (supportsBreakpoint(breakpoint))
			update(breakpoint);
	}

	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta)
	{
		if (supportsBreakpoint(breakpoint))
			update(breakpoint);
	}

	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta)
	{
		List<String> installed;
		synchronized (m_installed)
		{
			installed = m_installed.remove(breakpoint);
		}
		IDebugRuntime runtime = m_runtime;
		if (installed == null || runtime == null || m_terminated)
			return;
		try
		{
			send(runtime, installed, false);
		}
		catch (CoreException e)
		{
			FourglstudioCorePlugin.log(e.getStatus());
		}
	}

	/**
	 * Sends what changed of a breakpoint to the back end: what was installed for it is removed
	 * when it changed or was disabled, and it is set when it is enabled. A breakpoint the back end
	 * refuses is invalidated; the events of the back end say whether it was installed.
	 */
	private void update(IBreakpoint breakpoint)
	{
		IDebugRuntime runtime = m_runtime;
		if (runtime == null || m_terminated)
			return;
		List<String> request = request(breakpoint);
		List<String> installed;
		synchronized (m_installed)
		{
			installed = m_installed.get(breakpoint);
			if (request == null ? installed == null : request.equals(installed))
				return;
			if (request == null)
				m_installed.remove(breakpoint);
			else
				m_installed.put(breakpoint, request);
		}
		try
		{
			if (installed != null)
				send(runtime, installed, false);
			if (request == null)
				mark(breakpoint, false, false);
			else
				send(runtime, request, true);
		}
		catch (CoreException e)
		{
			mark(breakpoint, false, true);
		}
	}

	/** What the back end is sent for an enabled breakpoint; <code>null</code> for a disabled one. */
	private static List<String> request(IBreakpoint breakpoint)
	{
		try
		{
			if (!breakpoint.isEnabled() || !breakpoint.getMarker().exists())
				return null;
			String fileName = scriptName(breakpoint.getMarker().getResource());
			String lineNumber = String.valueOf(((AbstractFourglLineBreakpoint) breakpoint).getLineNumber());
			if (breakpoint instanceof FourglFunctionBreakpoint)
				return Arrays.asList(FUNCTION, fileName, lineNumber, ((FourglFunctionBreakpoint) breakpoint).getFunctionName(),
					null);
			if (breakpoint instanceof FourglWatchpoint)
			{
				FourglWatchpoint watchpoint = (FourglWatchpoint) breakpoint;
				return Arrays.asList(TRACE, fileName, lineNumber, watchpoint.getVariableName(),
					watchpoint.isSuspendOnChange() ? null : watchpoint.getSuspendOnValue());
			}
			return Arrays.asList(LINE, fileName, lineNumber, null, null);
		}
		catch (CoreException e)
		{
			return null;
		}
	}

	private static void send(IDebugRuntime runtime, List<String> request, boolean set) throws CoreException
	{
		String fileName = request.get(1);
		int lineNumber = Integer.parseInt(request.get(2));
		String name = request.get(3);
		if (LINE.equals(request.get(0)) && set)
			runtime.setLineBreak(fileName, lineNumber);
		else if (LINE.equals(request.get(0)))
			runtime.removeLineBreak(fileName, lineNumber);
		else if (FUNCTION.equals(request.get(0)) && set)
			runtime.setFunctionBreak(name);
		else if (FUNCTION.equals(request.get(0)))
			runtime.removeFunctionBreak(name);
		else if (set)
			runtime.setTrace(fileName, lineNumber, name, request.get(4));
		else
			runtime.removeTrace(fileName, lineNumber, name);
	}

	//====================================================================================
	// run control: the thread's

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
		return !m_terminated;
	}

	public boolean isTerminated()
	{
		return m_terminated;
	}

	/** Asks the back end to end the process, and ends the target. */
	public void terminate() throws DebugException
	{
		IDebugRuntime runtime = m_runtime;
		if (runtime != null && !m_terminated && !m_process.isStarting())
		{
			try
			{
				runtime.terminate(m_process.getProcessID());
			}
			catch (CoreException e)
			{
				FourglstudioCorePlugin.log(e.getStatus());
			}
		}
		terminated(null);
	}

	public boolean canDisconnect()
	{
		return false;
	}

	public void disconnect() throws DebugException
	{
		throw new DebugException(error("A 4GL session cannot be disconnected", null));
	}

	public boolean isDisconnected()
	{
		return false;
	}

	public boolean supportsStorageRetrieval()
	{
		return false;
	}

	public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException
	{
		throw new DebugException(error("A 4GL session has no memory blocks", null));
	}

	private static IStatus error(String message, Throwable exception)
	{
		return new Status(IStatus.ERROR, FourglstudioCorePlugin.PLUGIN_ID, DebugException.TARGET_REQUEST_FAILED, message,
			exception);
	}
}
