/*
 * Decides, for an editor ruler click or a selection, whether to add or remove a 4GL debug
 * breakpoint, then does it through the platform breakpoint manager. Line breakpoints and
 * watchpoints are found by file and line, and function breakpoints by file and function name. An
 * existing match is deleted; otherwise a new breakpoint is registered. Editor selections report
 * 0-based lines, so line breakpoints and watchpoints are stored at the selected line plus one. The
 * line and watchpoint paths first pass the part through getEditor, which rejects report editors
 * and parts without a document.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglWatchpoint;
import com.calravio.fourglstudio.ui.multipage.report.ReportEditor;
import com.calravio.fourglstudio.ui.script.ReportScriptEditor;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This class provides the ability to toggle a breakpoint in the 4GL Editor when a user double-clicks over a vertical
 * ruler. If there is currently a breakpoint at the line the user double-clicked over, the breakpoint is deleted.
 * Otherwise a breakpoint is created.
 */
public class ToggleBreakpointAdapter implements IToggleBreakpointsTarget
{
	/**
	 * Returns the text editor of the given part if it has a document and a resource. Report Editors and Report
	 * Script Editors yield <code>null</code>.
	 */
	private ITextEditor getEditor(IWorkbenchPart part)
	{
		ITextEditor textEditor = null;		
		if (part instanceof ITextEditor)
		{
			textEditor = (ITextEditor) part;
		}		
		// The report check runs after the cast, so a report or report script editor is rejected
		// whether or not the cast above matched.
		if (part instanceof ReportEditor || part instanceof ReportScriptEditor )
		{
			return null;
		}		
		if (textEditor != null)
		{			
			IEditorInput input = textEditor.getEditorInput();
			input = textEditor.getEditorInput();			
			if (input != null)
			{
				IDocument document = textEditor.getDocumentProvider().getDocument(input);
				if (document != null)
				{
					IResource resource = getResource(textEditor);
					if (resource != null)
					{
						return textEditor;
					}
				}
			}
		}
		return null;
	}

	public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException
	{
		ITextEditor textEditor = getEditor(part);
		if (textEditor != null)
		{
			// The resource comes from the editor input and is cast to IFile for the lookup, so the
			// input must adapt to a file.
			IResource resource = (IResource) textEditor.getEditorInput().getAdapter(IResource.class);
			ITextSelection textSelection = (ITextSelection) selection;
			int lineNumber = textSelection.getStartLine();
			// This instance serves only to query the existing breakpoints for this file and line.
			AbstractFourglLineBreakpoint currentLineBreakpoint = new AbstractFourglLineBreakpoint();

			ILineBreakpoint[] breakpoints = currentLineBreakpoint.getBreakpoints((IFile) resource, lineNumber + 1);
			// Every breakpoint already on the line is deleted, which makes the action a toggle;
			// only when none exist is a new one created and registered.
			if (breakpoints != null && breakpoints.length > 0)
			{
				for (int i = 0; i < breakpoints.length; i++)
				{
					breakpoints[i].delete();
				}
			}
			else
			{
				FourglLineBreakpoint lineBreakpoint = new FourglLineBreakpoint(resource, lineNumber + 1);
				DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(lineBreakpoint);
			}

		}
	}

	public boolean canToggleLineBreakpoints(IWorkbenchPart part, ISelection selection)
	{
		// Only the selection type is checked here; editor filtering happens in
		// toggleLineBreakpoints, which does nothing for a rejected part.
		return (selection instanceof ITextSelection);
	}

	public void toggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException
	{
		IFile file = null;
		Iterator iterator = null;

		// An empty selection leaves breakpoints unchanged; a non-empty one must be structured, or
		// the cast throws.
		if (!selection.isEmpty())
		{
			iterator = ((IStructuredSelection) selection).iterator();
		}
		else
		{
			return;
		}

		// Each selected function is resolved against the file of the active editor; the part
		// argument is not used.
		while (iterator.hasNext())
		{
			Object object = iterator.next();
			if (object instanceof FourglFunction)
			{
				try
				{
					FourglFunction function = (FourglFunction) object;
					IEditorPart targetPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.getActiveEditor();

					IEditorInput editorInput = targetPart.getEditorInput();
					if (editorInput instanceof IFileEditorInput)
					{
						file = ((IFileEditorInput) editorInput).getFile();
					}

					// Get the line number of the function:
					int lineNumber = function.getLineNumber();

					// Function breakpoints are matched by name, not line; when one exists it is
					// deleted and the method returns, so later selected functions are left
					// untouched.
					FourglFunctionBreakpoint breakpoint = getFunctionBreakpoint(file, function.getName());
					if (breakpoint == null)
					{
						// Here the function's line number is used as it is, without the one added
						// in toggleMethodBreakpointsByFunction.
						FourglFunctionBreakpoint newBreakpoint = new FourglFunctionBreakpoint(file, function.getName(), lineNumber);
						DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(newBreakpoint);
						// The active editor is cast to a text editor so its highlight range can be
						// reset after the breakpoint is added.
						ITextEditor textEditor = (ITextEditor) targetPart;
						textEditor.resetHighlightRange();
					}
					else
					{
						breakpoint.delete();
						return;
					}
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * This method toggles a function breakpoint for the given function in the file of the given editor. The
	 * breakpoint is created one line after the function's line number.
	 * 
	 * @param targetPart
	 * @param function
	 * @param selectedText
	 * @throws CoreException
	 */
	public void toggleMethodBreakpointsByFunction(IEditorPart targetPart, FourglFunction function, TextSelection selectedText)
			throws CoreException
	{
		IFile file = null;
		if (function != null)
		{
			IEditorInput editorInput = targetPart.getEditorInput();
			if (editorInput instanceof IFileEditorInput)
			{
				file = ((IFileEditorInput) editorInput).getFile();
			}

			int lineNumber = function.getLineNumber();

			FourglFunctionBreakpoint breakpoint = getFunctionBreakpoint(file, function.getName());
			// Delete-first order makes this a toggle: an existing breakpoint with the same name is
			// removed and nothing is created.
			if (breakpoint != null)
			{
				breakpoint.delete();
				return;
			}

			FourglFunctionBreakpoint newBreakpoint = new FourglFunctionBreakpoint(file, function.getName(), (lineNumber + 1));
			DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(newBreakpoint);
			ITextEditor textEditor = (ITextEditor) targetPart;
			textEditor.resetHighlightRange();
		}
	}

	private FourglFunctionBreakpoint getFunctionBreakpoint(IFile file, String functionName)
	{
		// Fetches the file's line breakpoints; entries that are not function breakpoints fail the
		// cast and are skipped. The first whose name matches, ignoring case, is returned, so
		// "Main" matches "MAIN".
		FourglFunctionBreakpoint functionBreakpoint = new FourglFunctionBreakpoint();
		List<ILineBreakpoint> breakpoints = functionBreakpoint.getBreakpoints(file);
		for (int i = 0; i < breakpoints.size(); i++)
		{
			try
			{
				FourglFunctionBreakpoint breakpoint = (FourglFunctionBreakpoint) breakpoints.get(i);
				if (breakpoint != null && breakpoint.getFunctionName().equalsIgnoreCase(functionName))
				{
					return breakpoint;
				}
			}
			catch (Exception e)
			{

			}
		}
		return null;
	}

	public boolean canToggleMethodBreakpoints(IWorkbenchPart part, ISelection selection)
	{
		Iterator iterator = null;

		if (selection instanceof IStructuredSelection && !selection.isEmpty())
		{
			iterator = ((IStructuredSelection) selection).iterator();
		}
		else
		{
			return false;
		}

		// Only the first selected element is checked; later elements may be of any type.
		if (iterator.hasNext())
		{
			Object object = iterator.next();
			return (object instanceof FourglFunction);
		}

		return false;
	}

	public void toggleWatchpoints(IWorkbenchPart part, ISelection selection) throws CoreException
	{
		ITextEditor textEditor = getEditor(part);
		if (textEditor != null)
		{
			IResource resource = (IResource) textEditor.getEditorInput().getAdapter(IResource.class);
			ITextSelection textSelection = (ITextSelection) selection;
			// The selected text is the watched variable's name, which canToggleWatchpoints
			// requires to be non-empty.
			String variableName = textSelection.getText();
			int lineNumber = textSelection.getStartLine();

			// The 0-based line is passed because getWatchpoint adds one itself, matching the
			// lineNumber + 1 used on creation.
			FourglWatchpoint watchpoint = getWatchpoint((IFile) resource, lineNumber, variableName);
			if (watchpoint != null)
			{
				watchpoint.delete();
			}
			else
			{
				FourglWatchpoint newWatchpoint = new FourglWatchpoint(resource, variableName, lineNumber + 1);
				DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(newWatchpoint);
			}
		}
	}

	private FourglWatchpoint getWatchpoint(IFile file, int lineNumber, String variableName)
	{
		FourglWatchpoint Watchpoint = new FourglWatchpoint();
		// A watchpoint is returned only when the file, the 1-based line and the variable name all
		// match.
		return Watchpoint.getBreakpoints(file, lineNumber + 1, variableName);
	}

	public boolean canToggleWatchpoints(IWorkbenchPart part, ISelection selection)
	{
		return (selection instanceof ITextSelection) && ((ITextSelection) selection).getText() != null
				&& ((ITextSelection) selection).getText().length() > 0;
	}

	private IResource getResource(IWorkbenchPart part)
	{
		if (part instanceof IEditorPart)
		{
			IEditorInput editorInput = ((IEditorPart) part).getEditorInput();
			if (editorInput instanceof IFileEditorInput)
			{
				return ((IFileEditorInput) editorInput).getFile();
			}
		}
		// Parts without a file input resolve to the workspace root rather than null.
		return ResourcesPlugin.getWorkspace().getRoot();
	}

}
