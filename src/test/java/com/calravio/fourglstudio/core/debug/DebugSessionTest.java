/*
 * Exercises the Fourgl debug model from two sides. The first test launches a session through the
 * BSE runtime and hands it the debug target's listening port. It then drives breakpoints,
 * suspension, variables, watch expressions, a step and the end of the session through the target's
 * single thread. The second test plays the back end itself: it connects a socket to the listening
 * port and writes debug events line by line. It checks the installed or invalidated state that
 * each event gives a breakpoint, and that closing the socket terminates the target. Both tests
 * remove their breakpoints from the breakpoint manager in a finally block.
 */
package com.calravio.fourglstudio.core.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.provider.CMProviderTest;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglWatchpoint;
import com.calravio.fourglstudio.core.debug.model.FourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.FourglVariable;
import com.calravio.fourglstudio.core.debug.model.FourglVariableArray;
import com.calravio.fourglstudio.core.debug.model.IFourglProcess;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.core.debug.model.IFourglThread;
import com.calravio.fourglstudio.proxy.debug.response.GetVariableValueResponse;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.fourglstudio.tests.Widgets;

import java.io.ByteArrayInputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.core.model.IWatchExpressionResult;
import org.junit.Test;

/**
 * A 4GL session debugged against the stand-in server: launch, breakpoints, suspension with frames
 * and variables, step, end; and the states the back end's debug events give the breakpoints.
 */
public class DebugSessionTest
{
	private static final String SCRIPT = "|******************************************************************************\n"
		+ "|* tcdbgfnc0001  Debugged function\n"
		+ "|******************************************************************************\n"
		+ "long g.count\n"
		+ "\n"
		+ "function extern long item.check(string item, long count)\n"
		+ "{\n"
		+ "\tlong i, totals(10)\n"
		+ "\t| count the items\n"
		+ "\tfor i = 1 to count\n"
		+ "\t\tg.count = g.count + 1\n"
		+ "\tendfor\n"
		+ "\treturn(i)\n"
		+ "}\n";

	/** The line of the top frame of the thread, -1 when it has none. */
	private static int line(IFourglThread thread)
	{
		try
		{
			IStackFrame frame = thread.getTopStackFrame();
			return frame == null ? -1 : frame.getLineNumber();
		}
		catch (DebugException e)
		{
			// A failure to read the frame counts as no line, so the polling predicates that call
			// this keep waiting instead of throwing.
			return -1;
		}
	}

	@Test
	public void aSessionStopsAtItsBreakpointStepsAndEnds() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t1 [dbgproj]");
		new ProjectProperties(project).setRunTimeRepositoryAddress("dbgproj_rt");
		// The script becomes the source of a function component, and TDEResource yields the
		// workspace file that the debugger maps its frames to.
		CMProviderTest.createComponent(project, "<DR_Module><name>tcdbgfnc0001</name><type>function</type>"
			+ "<description>Debugged function</description><versionID>B61</versionID><Source><sourceName>tcdbgfnc0001"
			+ "</sourceName><sourceType>1</sourceType><expression><![CDATA[" + SCRIPT + "]]></expression></Source></DR_Module>");
		IFile script = project.getFile(new TDEResource(project, "tcdbgfnc0001", "function", true).filePath());
		assertTrue(script.exists());

		Launch launch = new Launch(null, ILaunchManager.DEBUG_MODE, new FourglSourceLocator());
		FourglDebugTarget target = new FourglDebugTarget(launch, project);
		launch.addDebugTarget(target);
		// The target already has one thread before any session connects, and that thread is in its
		// starting state.
		IFourglThread thread = (IFourglThread) target.getThreads()[0];
		assertTrue(thread.isStarting());
		// The listening port is handed to the session so that it can connect back to this target.
		BseRuntimeFactory.createBseRuntime(project).launchSession(System.getProperty("user.name"), "",
			target.getListeningPort(), false, false, false, "tcdbg0001m000", "session", ILaunchManager.DEBUG_MODE, false, true);
		// the launched session waits for the breakpoints and a resume
		Widgets.waitFor(() -> thread.isSuspended());
		assertEquals("tcdbg0001m000", ((IFourglProcess) target.getProcess()).getProcessName());
		assertNotNull(target.getDebugRuntime());

		FourglLineBreakpoint statement = new FourglLineBreakpoint(script, 10);
		FourglLineBreakpoint comment = new FourglLineBreakpoint(script, 9);
		try
		{
			Widgets.waitFor(() -> statement.isInstalled() && comment.isInvalidated());
			assertFalse(comment.isInstalled());

			thread.resume();
			Widgets.waitFor(() -> thread.isSuspended() && line(thread) == 10);
			IFourglStackFrame frame = (IFourglStackFrame) thread.getTopStackFrame();
			assertEquals("tcdbgfnc0001", frame.getName());
			assertEquals("item.check", frame.getFunctionName());
			assertEquals(script, new FourglSourceLocator().getSourceElement(frame));
			assertArrayEquals(new IBreakpoint[] { statement }, thread.getBreakpoints());
			Map<String, FourglVariable> variables = new HashMap<String, FourglVariable>();
			for (IVariable variable : frame.getVariables())
				variables.put(variable.getName(), (FourglVariable) variable);
			assertEquals(5, variables.size());
			assertTrue(variables.get("item").isLocalScope());
			assertEquals("string", variables.get("item").getReferenceTypeName());
			assertTrue(variables.get("count").isLocalScope());
			assertTrue(variables.get("i").isLocalScope());
			assertTrue(variables.get("g.count").isGlobalScope());
			assertTrue(variables.get("totals") instanceof FourglVariableArray);
			// The declaration totals(10) gives the type name long(10) and ten element variables.
			assertEquals("long(10)", variables.get("totals").getReferenceTypeName());
			assertEquals(10, variables.get("totals").getValue().getVariables().length);
			// a value is the initial one of its type until Execute Assignment sets it; the hover and the watch
			// expressions of the Expressions view show it
			assertEquals("0", variables.get("count").getValue().getValueString());
			// An assignment sent as a watch expression sets count, and the variable value read
			// back from the runtime is then expected to be 5.
			target.getDebugRuntime().watchExpression(frame.getObjectName(), frame.getFunctionName(), "count := 5");
			assertEquals("5", new GetVariableValueResponse(target.getDebugRuntime().getVariableValue(frame.getObjectName(),
				frame.getFunctionName(), "count")).getValue());
			// A one-element array holds the result because the lambda cannot assign a local
			// variable; asserting it right after the call relies on the delegate answering before
			// it returns.
			IWatchExpressionResult[] evaluated = new IWatchExpressionResult[1];
			DebugPlugin.getDefault().getExpressionManager().newWatchExpressionDelegate(frame.getModelIdentifier())
				.evaluateExpression("count", frame, result -> evaluated[0] = result);
			assertNotNull(evaluated[0]);
			assertFalse(String.join(", ", evaluated[0].getErrorMessages()), evaluated[0].hasErrors());
			assertEquals("5", evaluated[0].getValue().getValueString());

			thread.stepOver();
			Widgets.waitFor(() -> thread.isSuspended() && line(thread) == 11);

			// no breakpoint is left: the session ends
			thread.resume();
			Widgets.waitFor(() -> target.isTerminated() && launch.isTerminated());
			assertTrue(thread.hasExitValue());
			assertEquals("0", thread.getExitValue());
			// Once the session has ended, the line breakpoint is no longer installed, though it
			// stays registered until the finally block removes it.
			Widgets.waitFor(() -> !statement.isInstalled());
		}
		finally
		{
			// The true argument also deletes the breakpoints' markers while removing the
			// breakpoints.
			DebugPlugin.getDefault().getBreakpointManager().removeBreakpoints(new IBreakpoint[] { statement, comment }, true);
		}
	}

	/** A debug event as the back end sends it: one line of XML. */
	private static String event(String name, String properties)
	{
		// Each event is one XML element ended by a newline; the event name becomes the child
		// element, and that element holds the given properties.
		return "<Debug processID=\"7\" backendID=\"7\"><" + name + ">" + properties + "</" + name + "></Debug>\n";
	}

	@Test
	public void eventsOfTheBackEndInstallAndInvalidateBreakpoints() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t2 [dbgproj]");
		// The script is created directly as a file; the events below name it by its base name
		// tcdbgfnc0002, without the extension.
		IFile script = project.getFile("tcdbgfnc0002.fncsrc");
		script.create(new ByteArrayInputStream(SCRIPT.getBytes("UTF-8")), true, null);
		// No session is launched here; the socket below connects to the target's listening port
		// and takes the place of the back end.
		FourglDebugTarget target = new FourglDebugTarget(new Launch(null, ILaunchManager.DEBUG_MODE, null), project);
		FourglLineBreakpoint set = new FourglLineBreakpoint(script, 10);
		FourglLineBreakpoint refused = new FourglLineBreakpoint(script, 9);
		FourglFunctionBreakpoint function = new FourglFunctionBreakpoint(script, "item.check", 6);
		FourglWatchpoint watchpoint = new FourglWatchpoint(script, "g.count", 1);
		String file = "<fileName>tcdbgfnc0002</fileName>";
		try (Socket backEnd = new Socket(InetAddress.getLoopbackAddress(), target.getListeningPort()))
		{
			Writer events = new OutputStreamWriter(backEnd.getOutputStream(), "UTF-8");
			events.write(event("LineBreakSet", file + "<lineNumber>10</lineNumber>"));
			events.write(event("LineWithoutStatement", file + "<lineNumber>9</lineNumber><Reason>a comment</Reason>"));
			events.write(event("FunctionBreakCreate", "<functionName>item.check</functionName>"));
			events.write(event("InvalidTrace", file + "<lineNumber>1</lineNumber><variableName>g.count</variableName>"));
			// The writer buffers its output, so flushing is what sends the events over the socket.
			events.flush();
			Widgets.waitFor(() -> set.isInstalled() && refused.isInvalidated() && function.isInstalled() && watchpoint.isInvalidated());
			assertFalse(set.isInvalidated());
			assertFalse(refused.isInstalled());
			assertFalse(watchpoint.isInstalled());

			// a trace hit suspends the session on its watchpoint
			events.write(event("TraceHit", file + "<lineNumber>11</lineNumber><variableName>g.count</variableName>"));
			events.flush();
			Widgets.waitFor(() -> target.isSuspended());
			assertEquals(watchpoint, target.getWatchpoint());
			assertEquals(11, target.getThreads()[0].getTopStackFrame().getLineNumber());
		}
		finally
		{
			DebugPlugin.getDefault().getBreakpointManager().removeBreakpoints(
				new IBreakpoint[] { set, refused, function, watchpoint }, true);
		}
		// the back end has closed its connection: the session is gone
		Widgets.waitFor(() -> target.isTerminated());
	}
}
