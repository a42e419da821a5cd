/*
 * Handles a click on an editor's vertical ruler by turning the clicked line into a full-line text
 * selection, then choosing which breakpoint to toggle through ToggleBreakpointAdapter. If the line
 * falls within a function's declaration in the parsed model, a function breakpoint is toggled.
 * Otherwise a line breakpoint is toggled, unless the line holds a header comment. State passes
 * between the steps in fields: toggle fills the model, the clicked line and the selection before
 * setBreakPoint reads them.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.core.ast.model.CommentLine;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.script.ScriptEditor;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Ruler action to add/remove breakpoints.
 */
public class ToggleBreakpointRulerAction extends Action
{

	/**
	 * Action definition id of the toggle breakpoint action
	 */
	public static final String TOGGLE_BREAKPOINT_ACTION_ID = "com.calravio.fourglstudio.ui.toggleBreakpoint";

	/** The vertical ruler on which this action works */
	private IVerticalRulerInfo m_ruler;

	/**
	 * Must be a ScriptEditor when toggle runs, because toggle casts it to read the parsed model.
	 */
	private IWorkbenchPart m_targetPart;

	private ToggleBreakpointAdapter m_breakpointAdapter;

	/**
	 * 0-based document line of the last mouse activity on the ruler.
	 */
	private int mSelectedLine;

	private ISelection mSelection;

	/**
	 * Used as the selection when no document line can be resolved; it always reports itself as
	 * empty.
	 */
	static class EmptySelection implements ISelection
	{
		public boolean isEmpty()
		{
			return true;
		}
	}

	/**
	 * Parsed script model, set at the start of toggle and cleared after each toggle and on
	 * dispose.
	 */
	private ParserASTModel mModel = null;
	private static final ISelection EMPTY_SELECTION = new EmptySelection();

	/**
	 * A toggle breakpoint ruler action.
	 */
	public ToggleBreakpointRulerAction(IWorkbenchPart part, IVerticalRulerInfo ruler)
	{
		super("Toggle &Breakpoint");
		m_ruler = ruler;
		this.m_targetPart = part;
		m_breakpointAdapter = new ToggleBreakpointAdapter();
		setId(TOGGLE_BREAKPOINT_ACTION_ID);
	}

	public void dispose()
	{
		mModel = null;
		m_targetPart = null;
		m_ruler = null;
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run()
	{
		toggle();
	}

	/**
	 * Toggles a breakpoint at the line of the last mouse activity on the ruler.
	 */
	public void toggle()
	{
		// Order matters: setBreakPoint and its helpers read mModel and mSelection, so both are
		// refreshed from the current editor and click before it runs.
		mModel = ((ScriptEditor) m_targetPart).getModel();
		mSelectedLine = m_ruler.getLineOfLastMouseButtonActivity();
		setTargetSelection();
		setBreakPoint();
	}

	/**
	 * Toggles the line breakpoint.
	 */
	public void setLineBreakpoint()
	{
		try {
			if (m_targetPart != null)
			{
				m_breakpointAdapter.toggleLineBreakpoints(m_targetPart, mSelection);
			}

			// Clearing the model leaves it valid only for the duration of a single toggle.
			mModel = null;

		}
		catch (CoreException e)
		{
			FourglstudioUiPlugin.log(e.getStatus());
		}
	}

	/**
	 * Toggles the function breakpoint.
	 */
	public void setMethodBreakpoint(FourglFunction function)
	{
		try {
			if (m_targetPart != null)
			{
				// The editor cast requires the target part to be a text editor.
				m_breakpointAdapter.toggleMethodBreakpointsByFunction((ITextEditor) m_targetPart, function, (TextSelection)mSelection);
			}

			mModel = null;

		}
		catch (CoreException e)
		{
			FourglstudioUiPlugin.log(e.getStatus());
		}
	}

	/**
	 * Returns the selection of the viewer
	 */
	public ISelection getTargetSelection()
	{
		return mSelection;
	}

	private void setTargetSelection()
	{
		IDocument doc = getDocument();
		mSelection = null;
		if (doc != null)
			try {
				IRegion region = doc.getLineInformation(mSelectedLine);
				mSelection = new TextSelection(doc, region.getOffset(), region.getLength());
			}
			catch (BadLocationException e)
			{
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, e.getMessage(), e));
			}
		// After this step mSelection is never null.
		if (mSelection == null)
			mSelection = EMPTY_SELECTION;
	}

	private IDocument getDocument()
	{
		if (m_targetPart instanceof ITextEditor)
		{
			ITextEditor textEditor = (ITextEditor) m_targetPart;
			IDocumentProvider provider = textEditor.getDocumentProvider();
			if (provider != null)
				return provider.getDocument(textEditor.getEditorInput());
		}
		return null;
	}

	public ArrayList<CommentLine> getHeaderLines()
	{
		// Collects only the comment lines that are not inline comments; a line breakpoint is
		// withheld on these header lines.
		ArrayList<CommentLine> headers = new ArrayList<CommentLine>(1);
		Iterator<CommentLine> iterator = mModel.getCommentLines().iterator();
		while (iterator.hasNext())
		{
			CommentLine cLine = iterator.next();
			if (!cLine.isInLineComment())
			{
				headers.add(cLine);
			}
		}
		return headers;
	}

	private boolean isBreakpointAvaiable(ISelection selection)
	{
		try {
			if (selection != null)
			{
				// Returns false only when the selected line is the document line of a header
				// comment; a null selection or any failure in the lookup yields true.
				int selectionLineNr = ((TextSelection) selection).getStartLine();
				Iterator iterator = getHeaderLines().iterator();
				while (iterator.hasNext())
				{
					CommentLine commentline = (CommentLine) iterator.next();
					int offset = commentline.getOffset();
					int commentLineNr = getDocument().getLineOfOffset(offset);
					if (selectionLineNr == commentLineNr)
					{
						return false;
					}
				}
			}
			else
			{
				return true;
			}
		}
		catch (Exception e)
		{
			return true;
		}
		return true;
	}

	private FourglFunction isMethodBreakpoint(ISelection selection)
	{
		try {

			int line = ((TextSelection) selection).getStartLine() + 1;
			Iterator iterator = mModel.getFunctions().iterator();
			while (iterator.hasNext())
			{
				FourglFunction function = (FourglFunction) iterator.next();
				int startLine = getDocument().getLineOfOffset(function.getOffset());
				int endLine = getDocument().getLineOfOffset(function.getBodyOffset());

				if (startLine < line && line <= endLine)
				{
					// Stores the 0-based declaration line on the function;
					// toggleMethodBreakpointsByFunction adds one to it.
					function.setLineNumber(startLine);
					return function;
				}
			}
		}
		catch (Exception e)
		{
			return null;
		}

		return null;
	}

	public void setBreakPoint()
	{
		ISelection selection = getTargetSelection();
		// A function match takes precedence, and header comment lines get no breakpoint at all.
		FourglFunction function = isMethodBreakpoint(selection);
		if (function != null)
		{
			setMethodBreakpoint(function);
		}
		else if (isBreakpointAvaiable(selection))
		{
			setLineBreakpoint();
		}
	}
}
