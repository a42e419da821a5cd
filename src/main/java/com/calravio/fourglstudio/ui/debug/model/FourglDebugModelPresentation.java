/*
 * Builds the labels, icons, detail strings and editor choices that the Eclipse debug views show
 * for the 4GL debug model. getText and getImage test the element's type and hand it to one private
 * helper per kind: debug target, process, thread, stack frame, breakpoint, watchpoint or variable.
 * Thread labels call getBreakState, which looks up the top stack frame's source file to explain
 * why the thread stopped. Most helpers catch every exception and return a fixed fallback label or
 * null, so a failing model query never breaks the view. The only per-instance state is the
 * type-name display flag set through setAttribute.
 */
package com.calravio.fourglstudio.ui.debug.model;

import com.calravio.fourglstudio.core.debug.FourglSourceLocator;
import com.calravio.fourglstudio.core.debug.FourglSourceNotFoundInStackframe;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglWatchpoint;
import com.calravio.fourglstudio.core.debug.model.FourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.FourglStackFrame;
import com.calravio.fourglstudio.core.debug.model.FourglValueComplex;
import com.calravio.fourglstudio.core.debug.model.FourglValueSimple;
import com.calravio.fourglstudio.core.debug.model.FourglVariable;
import com.calravio.fourglstudio.core.debug.model.FourglVariableArray;
import com.calravio.fourglstudio.core.debug.model.FourglVariableArrayElement;
import com.calravio.fourglstudio.core.debug.model.FourglVariableArrayPartition;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugElement;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglProcess;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.core.debug.model.IFourglThread;
import com.calravio.fourglstudio.core.source.ComponentId;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.internal.core.WatchExpression;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

// Label Provider for the FourglDebugTarget, FourglStackFrame, and FourglThread

public class FourglDebugModelPresentation extends LabelProvider implements IDebugModelPresentation
{
	/**
	 * Created once when the class is initialised and shared by every instance; getImage returns it
	 * for out-of-sync stack frames.
	 */
	public static final Image outOfSyncImage = FourglstudioUiPlugin.getImageDescriptor("stackframe_out_of_sync.gif").createImage();

	/**
	 * Only getVariableArrayPartitionText reads this flag, to put the reference type name before
	 * the partition name.
	 */
	private boolean showTypeNames = false;

	/**
	 * Only the type-name display attribute is handled and other attributes are ignored. A null
	 * value leaves the flag unchanged, and any other value must be a Boolean or the cast throws.
	 */
	public void setAttribute(String attribute, Object value)
	{
		if ((attribute != null) && (attribute.equals(IDebugModelPresentation.DISPLAY_VARIABLE_TYPE_NAMES)))
		{
			if (value != null)
			{
				showTypeNames = ((Boolean)value).booleanValue();
			}
		}
	}
	
	/**
	 * Builds text such as "Process  app (1234) (parent process 99)" for name "app", id "1234" and
	 * parent "99", adding the terminated marker at the end. An id of "0" or null is treated as
	 * absent and left out. Any exception makes the method return the generic "Debug Target".
	 */
	private String getDebugTargetText(IFourglDebugTarget target)
	{
		try
		{
			String targetText = "Process ";

			IProcess l_process = target.getProcess();
			if (l_process instanceof IFourglProcess)
			{
				IFourglProcess process = (IFourglProcess) l_process;
				targetText += " " + process.getProcessName();

				if ((process.getProcessID() != null) && (!process.getProcessID().equals("0")))
				{
					targetText += " (" + process.getProcessID() + ")";
				}

				if ((process.getParentProcessID() != null) && (!process.getParentProcessID().equals("0")))
				{
					targetText += " (parent process " + process.getParentProcessID() + ")";
				}
			}

			if (target.isTerminated())
			{
				targetText += " " + IFourglDebugElement.TERMINATED;
			}

			return targetText;
		}
		catch (Exception e)
		{
		}

		return "Debug Target";
	}

	/**
	 * The terminated check comes second, so a process reporting both starting and terminated is
	 * labelled terminated.
	 */
	private String getProcessText(IFourglProcess process)
	{
		String processState = "";

		if (process.isStarting())
		{
			processState = "<" + IFourglDebugElement.STARTING + "> ";
		}
		if (process.isTerminated())
		{
			processState = "<" + IFourglDebugElement.TERMINATED + "> ";
		}

		return processState + "Process: " + process.getLabel() + " (" + process.getProcessID() + ")";
	}

	/**
	 * The checks run in sequence and each later match overwrites the earlier state. Terminated
	 * therefore beats starting, and starting beats suspended or running. Only suspended or running
	 * get the break reason appended, and only terminated gets the exit value.
	 */
	private String getThreadText(IFourglThread thread)
	{
		try
		{
			String threadState = "";

			if (thread.isSuspended())
			{
				threadState = IFourglDebugElement.SUSPENDED + getBreakState(thread);
			}
			// Calling isSuspended again rather than using else means the thread is queried twice.
			// The getBreakState call here returns "" for a running thread, because it checks for
			// suspension itself.
			if (!thread.isSuspended())
			{
				threadState = IFourglDebugElement.RUNNING + getBreakState(thread);
			}
			if (thread.isStarting())
			{
				threadState = IFourglDebugElement.STARTING;
			}
			if (thread.isTerminated())
			{
				// terminated takes priority over anything else
				threadState = IFourglDebugElement.TERMINATED;
				if (thread.hasExitValue())
				{
					// Append the thread exit value
					threadState += ", " + IFourglDebugElement.EXITVALUE + ": \"" + thread.getExitValue() + "\"";
				}
			}

			return threadState;
		}
		catch (Exception e)
		{
		}

		return "Unknown...";
	}

	/**
	 * Gives labels shaped like "main (init) line: 42 [args]", with the arguments text in brackets.
	 * Any exception falls back to "Stack Frame".
	 */
	private String getStackFrameText(IFourglStackFrame stackFrame)
	{
		try
		{
			return stackFrame.getName() + " (" + stackFrame.getFunctionName() + ") " + "line" + ": " + stackFrame.getLineNumber() +" ["+ stackFrame.getArguments() +"]" ;
		}
		catch (Exception e)
		{
		}

		return "Stack Frame";
	}

	/**
	 * Prefers the type name of the partition's value and uses the partition's own type name only
	 * when it has no value. If an exception occurs, whatever text was built so far is returned,
	 * which is null if getName itself failed.
	 */
	private String getVariableArrayPartitionText(FourglVariableArrayPartition partition)
	{
		String partitionText = null;

		try
		{
			partitionText = partition.getName();
			if (showTypeNames)
			{
				if (partition.getValue() != null)
				{
					partitionText = partition.getValue().getReferenceTypeName() + " " + partitionText;
				}
				else
				{
					partitionText = partition.getReferenceTypeName() + " " + partitionText;
				}
			}
		}
		catch (Exception e)
		{
		}

		return partitionText;
	}

	/**
	 * Dispatches on the runtime type in a fixed order. Function breakpoints and watchpoints show
	 * their marker message, or "" when the marker has none. Watch expressions get a label only
	 * when they have errors. Every other element, including a watch expression without errors,
	 * gets null.
	 */
	public String getText(Object element)
	{
		if (element instanceof IFourglDebugTarget)
		{
			return getDebugTargetText((IFourglDebugTarget) element);
		}
		if (element instanceof IFourglProcess)
		{
			return getProcessText((IFourglProcess) element);
		}
		if (element instanceof IFourglThread)
		{
			return getThreadText((IFourglThread) element);
		}
		if (element instanceof IFourglStackFrame)
		{
			String s = getStackFrameText((IFourglStackFrame) element);
			return s;
		}
		if (element instanceof FourglFunctionBreakpoint)
		{
			return ((FourglFunctionBreakpoint) element).getMarker().getAttribute(IMarker.MESSAGE, "");
		}
		if (element instanceof FourglWatchpoint)
		{
			return ((FourglWatchpoint) element).getMarker().getAttribute(IMarker.MESSAGE, "");
		}
		if (element instanceof FourglVariableArrayPartition)
		{
			return getVariableArrayPartitionText((FourglVariableArrayPartition) element);
		}
		if (element instanceof WatchExpression)
		{
			WatchExpression watch = (WatchExpression) element;
			if (watch.hasErrors())
			{
				return watch.getExpressionText();
			}
		}
		return null;
	}

	/**
	 * Explains why a suspended thread stopped, with a leading space so it can follow the state
	 * word. A watchpoint on the debug target wins first, then a function breakpoint at the top
	 * frame's line, then a line breakpoint there. An empty string means no reason was found, the
	 * thread is running, or an exception occurred.
	 */
	private String getBreakState(IFourglThread thread)
	{
		try
		{
			IStackFrame l_topStackFrame = thread.getTopStackFrame();
			if (thread.isSuspended() && (l_topStackFrame != null))
			{
				// Look for an active watchpoint on the debug target
				FourglWatchpoint watchpoint = ((FourglDebugTarget)thread.getDebugTarget()).getWatchpoint();
				// If there is a watchpoint, just return a description of it
				if (watchpoint != null)
				{
					if (watchpoint.isSuspendOnChange()) {
						return " (modification of variable " + watchpoint.getVariableName() + " in " + l_topStackFrame.getName() + ")";
					}
					else {
						return " (condition on variable " + watchpoint.getVariableName() + " in " + l_topStackFrame.getName() + ")";
					}
				}
				// Otherwise, look for a function breakpoint at the line where we are stopped
				else {
					// Maps the top frame to its workspace file. Breakpoints are only looked up
					// when the result is an IFile.
					FourglSourceLocator locator = new FourglSourceLocator();
					Object element = locator.getSourceElement(l_topStackFrame);
					if (element instanceof IFile)
					{
						IFile file = (IFile)element;
						// A fresh breakpoint instance is created only to call getBreakpoints for
						// the file and the frame's line.
						FourglFunctionBreakpoint functionBreakpoint = new FourglFunctionBreakpoint();
						ILineBreakpoint[] functionBreakpoints = functionBreakpoint.getBreakpoints(file, l_topStackFrame.getLineNumber());
						if ((functionBreakpoints != null) && (functionBreakpoints.length > 0)) {
							// When several function breakpoints share the line, only the first one
							// in the returned array names the function.
							FourglFunctionBreakpoint functionBp = (FourglFunctionBreakpoint)(functionBreakpoints[0]);
							return " (entry into function " + functionBp.getFunctionName() + " in " + l_topStackFrame.getName() + ")";
						}
						// Otherwise, look for a line breakpoint at the stopped location
						else {
							FourglLineBreakpoint lineBreakpoint = new FourglLineBreakpoint();
							ILineBreakpoint[] lineBreakpoints = lineBreakpoint.getBreakpoints(file, l_topStackFrame.getLineNumber());
							if ((lineBreakpoints != null) && (lineBreakpoints.length > 0)) {
								return " (breakpoint at line " + l_topStackFrame.getLineNumber() + " in " + l_topStackFrame.getName() + ")";
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return "";
	}
	
	/**
	 * The listener is always called, even when both lookups fail, and in that case it receives
	 * null. For a FourglValueComplex a second lookup replaces the value string when it succeeds;
	 * if it throws, the value string is kept.
	 */
	public void computeDetail(IValue value, IValueDetailListener listener)
	{
		String detail = null;
		try
		{
			detail = value.getValueString();
		}
		catch (Exception e)
		{
		}
		if (value instanceof FourglValueComplex) {
			try {
				detail = ((FourglValueSimple)value).getValue();
			} catch (Exception e) {}
		}
		listener.detailComputed(value, detail);
	}

	/**
	 * A line breakpoint opens the file its marker is on, so that marker's resource must be an
	 * IFile or the cast throws. A ComponentId with no workspace file gets a
	 * ScriptUnavailableSource input. Other elements give null.
	 */
	public IEditorInput getEditorInput(Object element)
	{
		if (element instanceof IFile)
			return new FileEditorInput((IFile) element);

		if (element instanceof ILineBreakpoint)
			return new FileEditorInput((IFile) ((ILineBreakpoint) element).getMarker().getResource());

		if (element instanceof ComponentId)
			return new ScriptUnavailableSource((ComponentId) element);
		
		return null;
	}

	/**
	 * The editor registry picks a default editor from the file name. For a ComponentId no real
	 * file exists, so a name such as "dummy.<ext>" is built from the component's script type to
	 * get the same choice. Elements of other kinds return null.
	 */
	public String getEditorId(IEditorInput input, Object element)
	{
		String l_editorType = null;
		if ((element instanceof IFile) || (element instanceof ILineBreakpoint) || (element instanceof ComponentId))
		{
			if (element instanceof ComponentId)
			{
				FourglSourceNotFoundInStackframe l_snf = (FourglSourceNotFoundInStackframe) element;
				String l_type = l_snf.getType();
				String l_dummySrc = "dummy." + FourglStudioFileExtensions.ScriptFileType.getExtensionFromType(l_type);

				l_editorType = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(l_dummySrc).getId();
			}
			else
			{
				l_editorType = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(input.getName()).getId();
			}
		}
		return l_editorType;
	}

	/**
	 * The status bits are only set for an enabled watchpoint, and invalidated takes precedence
	 * over installed. The disabled icons are always built with flags 0. The modification or
	 * condition icon is chosen by isSuspendOnChange.
	 */
	private Image getWatchpointImage(FourglWatchpoint watchpoint)
	{
		try
		{
			int flags = 0;
			FourglDebugImageDescriptor imageDescriptor = null;

			if (watchpoint.isEnabled())
			{
				if (watchpoint.isInvalidated())
				{
					flags |= 0x20;
				}
				else if (watchpoint.isInstalled())
				{
					flags |= 0x10;
				}

				if (watchpoint.isSuspendOnChange())
				{
					imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.watchpointModificationImage, flags);
				}
				else
				{
					imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.watchpointConditionImage, flags);
				}
				return FourglstudioUiPlugin.getImageDescriptorRegistry().get(imageDescriptor);
			}
			else
			{
				if (watchpoint.isSuspendOnChange())
				{
					imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.disabledWatchpointModificationImage, flags);
				}
				else
				{
					imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.disabledWatchpointConditionImage, flags);
				}
				return FourglstudioUiPlugin.getImageDescriptorRegistry().get(imageDescriptor);
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}
	
	/**
	 * An enabled breakpoint gets bit 1, plus 0x10 when installed, giving 0x11 in total. A disabled
	 * one gets bit 2 and the disabled icon. The descriptor is resolved through the plug-in's
	 * shared image registry.
	 */
	private Image getFunctionBreakpointImage(FourglFunctionBreakpoint breakpoint)
	{
		try
		{
			int flags = 0;
			FourglDebugImageDescriptor imageDescriptor = null;

			if (breakpoint.isEnabled())
			{
				if (breakpoint.isEnabled())
				{
					flags |= 1;
				}
				else
				{
					flags |= 2;
				}

				if (breakpoint.isInstalled())
				{
					flags |= 0x10;
				}

				imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.functionBreakpointImage, flags);
			}
			else
			{
				if (breakpoint.isEnabled())
				{
					flags |= 1;
				}
				else
				{
					flags |= 2;
				}
				
				imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.disabledFunctionBreakpointImage, flags);
			}

			return FourglstudioUiPlugin.getImageDescriptorRegistry().get(imageDescriptor);
		}
		catch (Exception e)
		{
		}

		return null;
	}
	/**
	 * A disabled line breakpoint yields null rather than a disabled icon. An enabled one gets 0x20
	 * when invalidated, otherwise 0x10 when installed, otherwise 0.
	 */
	private Image getLineBreakpointImage(FourglLineBreakpoint breakpoint)
	{
		try
		{
			if( !breakpoint.isEnabled()){
				return null;
			}
			int flags = 0;
			FourglDebugImageDescriptor imageDescriptor = null;
			
			if (breakpoint.isInvalidated())
			{
				flags |= 0x20;
			}
			else if (breakpoint.isInstalled())
			{
				flags |= 0x10;
			}
			
			imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.lineBreakpointImage, flags);
			return FourglstudioUiPlugin.getImageDescriptorRegistry().get(imageDescriptor);
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * The flags add up, so a fixed and based variable gets 8 | 4 = 12. The checks run in sequence
	 * and a later match replaces the descriptor. An array or array element shows the
	 * unknown-variable icon whatever its scope, and an array partition's icon wins over all. The
	 * method returns null when no check matches.
	 */
	private Image getVariableImage(FourglVariable variable)
	{
		int flags = 0;
		FourglDebugImageDescriptor imageDescriptor = null;

		if (variable.isFixed())
		{
			flags |= 8;
		}
		if (variable.isBased())
		{
			flags |= 4;
		}

		if (variable.isLocalScope())
		{
			imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.localVariableImage, flags, DebugViewerImages.BIG_SIZE);
		}
		if (variable.isGlobalScope())
		{
			imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.globalVariableImage, flags, DebugViewerImages.BIG_SIZE);
		}
		if (variable.isExternalScope())
		{
			imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.externalVariableImage, flags, DebugViewerImages.BIG_SIZE);
		}
		if (variable.isUnknownScope())
		{
			imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.unknownVariableImage, flags, DebugViewerImages.BIG_SIZE);
		}
		if (variable.isInternalScope())
		{
			imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.internalVariableImage, flags, DebugViewerImages.BIG_SIZE);
		}
		if (variable instanceof FourglVariableArray || variable instanceof FourglVariableArrayElement)
		{
			imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.unknownVariableImage, flags, DebugViewerImages.BIG_SIZE);
		}
		if (variable instanceof FourglVariableArrayPartition)
		{
			imageDescriptor = new FourglDebugImageDescriptor(DebugViewerImages.arrayPartitionVariableImage, flags, DebugViewerImages.BIG_SIZE);
		}

		if (imageDescriptor != null)
		{
			return FourglstudioUiPlugin.getImageDescriptorRegistry().get(imageDescriptor);
		}
		return null;
	}

	/**
	 * Dispatches by concrete type. Line breakpoints are tested before function breakpoints and
	 * watchpoints. A stack frame gets an icon only when it is out of sync. Any exception gives
	 * null.
	 */
	public Image getImage(Object element)
	{
		try
		{
			if (element instanceof FourglLineBreakpoint)
			{
				return getLineBreakpointImage((FourglLineBreakpoint) element);
			}
			if (element instanceof FourglFunctionBreakpoint)
			{
				return getFunctionBreakpointImage((FourglFunctionBreakpoint) element);
			}
			if (element instanceof FourglWatchpoint)
			{
				return getWatchpointImage((FourglWatchpoint) element);
			}
			if (element instanceof FourglVariable)
			{
				return getVariableImage((FourglVariable) element);
			}
			if (element instanceof FourglStackFrame)
			{
				IFourglStackFrame l_sf = (FourglStackFrame) element;
				if (l_sf.isOutOfSync())
				{
					return outOfSyncImage;
				}
			}
		}
		catch (Exception e)
		{
		}

		return null;
	}
}
