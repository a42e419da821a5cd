package com.calravio.fourglstudio.ui.script.actions;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.script.ScriptEditorDocumentProvider;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// --------------------------------------------------------------------
// Class: AddCommentAction
//
// Call BSE for a COMMENT action.
// Receive back from BSE a collection of commands, and
// synchronise ScripEditor
//--------------------------------------------------------------------
/** #CLASSBEGIN public class AddCommentAction extends TextEditorAction */
public class AddCommentAction extends TextEditorAction
{
	/** #CLASSATTRIBUTE private IEditorPart m_targetPart */
	private IEditorPart m_targetPart = null;

	/** #CLASSATTRIBUTE Document mWC3Dom */
	private Document mWC3Dom;

	/** #CLASSATTRIBUTE IDocument mDocument */
	private IDocument mDocument;

	/** #CLASSATTRIBUTE int mCursorLine */
	private int mCursorLine;

	/** #CLASSATTRIBUTE int mCursorOffset */
	private int mCursorOffset;

	/** #CLASSATTRIBUTE int mCursorLength */
	private int mCursorLength;

	/** #CLASSATTRIBUTE int mDeltaCursorOffset */
	private int mDeltaCursorOffset;

	/** #CLASSCONSTRUCTOR public AddCommentAction(ResourceBundle bundle, String prefix, ITextEditor editor) */
	public AddCommentAction(ResourceBundle bundle, String prefix, ITextEditor editor)
	{
		super(bundle, prefix, editor);
		m_targetPart = editor;
	}
	
	// ----------------------------------------------------------------------------
	// Method: Run()
	//
	// Calling BSE and process back a collection of WC3 tasks,
	// by invoking the appropriate sub-method per task (add/change/delete)
	//----------------------------------------------------------------------------
	
	/** #CLASSMETHOD public void run() */
	public void run()
	{
		try 
		{
			IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(getFile());
			
			//--- Controls
			if (isAdminDirty())
			{
				MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Add Comment.",
				"The script has not yet been synchronized with the server.\nBe sure to build the script before you add comments.");
				return;
			}
			
			if (determineDirtyState())
			{
				MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Add Comment.",
				"The script has been changed.\nPlease save changes before you add comments.");
				return;
			}

			//--- Prepare
			// Get the Document, before calling Bse
			mDocument = getDocument();
			
			// Save the old selection region for later re-instatement
			catchTheCursor();
			
			// Execute the call to BSE
			mWC3Dom = bseRuntime.executeAddCommentToScript(getFile());
			
			//--- Work through collection of Tasks
			// Save the script (local copy)
			String copyScript = mDocument.get();
				
			// Pick up the collection of WC3 tasks
		    NodeList tasks = mWC3Dom.getElementsByTagName("Task");
			// With no tasks the document is left untouched and the selection is not reset.
			if (tasks.getLength() > 0)
			{
				// Add/Change/Delete all lines as advised by the Worker, and
				// Revert to original copy if it failed
				if (!executeTask(tasks))
					mDocument.set(copyScript);
				
				// Replace old selection-region
				replaceCursor();
			}

		} 
		catch (Exception e) 
		{
			IStatus ErrorStatus = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.ERROR, e.getMessage(), e);
			FourglstudioUiPlugin.viewErrorMessageDialog("Error", "Unable to open Add Comment to Script", ErrorStatus);
		}
	}
	
	
	/** #CLASSTYPE Task */
	private class Task
	{
		// ----------------------------------------------------------------------------
		// Class: Task
		//
		// Reads the WC3 collection of Task nodes
		// ----------------------------------------------------------------------------	
		public static final int ADD = 1;
		public static final int CHANGE = 2;
		public static final int DELETE = 3;

		// Node names
		private static final String NNAME_REPEAT = "repeat";
		private static final String NNAME_LINENUMBER = "lineNumber";
		private static final String NNAME_ACTION = "action";
		private static final String NNAME_CONTENT = "content";
		private static final String NNAME_SEQ = "seq";

		// Data members
		private int mLineNumber = -1;
		private int mAction = -1;
		private int mRepeat = 0;
		private NodeList mLines; // array of task
		
		// Constructor
		/** #CLASSCONSTRUCTOR public Task(Node task) */
		public Task(Node task)
		{
			// lineNumber is 1-based in the XML and stored 0-based. So 1 becomes 0, 0 becomes -1
			// (insert at the top), and a missing value becomes -2, which no edit accepts.
			setLineNumber(task);
			setAction(task);
			setRepeat(task);
			
			// Array of Lines
			setLines(task);
		}
		
		/** #CLASSMETHOD private void setLines(Node task) */
		private void setLines(Node task)
		{
			try
			{
				if (task == null)
					return;

				NodeList list = task.getChildNodes();
				for (int i = 0; i < list.getLength(); i++)
				{
					Node node = list.item(i);

					// Every child of the Lines element counts as a line, so whitespace text
					// between line elements fails the seq check in addAction. If several Lines
					// children exist, the last one wins. If there are none, mLines stays null and
					// an add fails.
					if (node.getNodeName().equals("Lines"))
						mLines = (NodeList) node;
				}
			}
			catch (Exception e)
			{
				processException(e, "setLines");
			}
		}
		
		// Accessors for Task
		/** #CLASSMETHOD private void setLineNumber(Node TaskNode) */
		private void setLineNumber(Node TaskNode)
		{		
			// Subtract 1 from the linenumber, to get it the right offset
			mLineNumber = getIntValueFromNode(TaskNode, NNAME_LINENUMBER) - 1;
		}
		
		/** #CLASSMETHOD getLineNumber() */
		public int getLineNumber()
		{
			return mLineNumber;
		}
		
		/** #CLASSMETHOD setAction(Node TaskNode) */
		private void setAction(Node TaskNode)
		{
			mAction = getIntValueFromNode(TaskNode, NNAME_ACTION);
		}
		
		/** #CLASSMETHOD getAction() */
		public int getAction()
		{
			return mAction;
		}

		/** #CLASSMETHOD public void setRepeat(Node TaskNode) */
		public void setRepeat(Node TaskNode)
		{
			mRepeat = getIntValueFromNode(TaskNode, NNAME_REPEAT);
		}
		
		/** #CLASSMETHOD public int getRepeat() */
		public int getRepeat()
		{
			return mRepeat;
		}

		/**#CLASSMETHOD public NodeList getLines() */
		public NodeList getLines()
		{
			return mLines;
		}

		/** #CLASSMETHOD public String getContext(Node lineNode) */
		public String getContext(Node lineNode)
		{
			return getValueFromNode(lineNode, NNAME_CONTENT);
		}

		/** #CLASSMETHOD public int getSequenceOfLine(Node lineNode) */
		public int getSequenceOfLine(Node lineNode)
		{
			return getIntValueFromNode(lineNode, NNAME_SEQ);
		}
		
		/** #CLASSMETHOD private void processException(Exception e, String methodName) */
		private void processException(Exception e, String methodName)
		{
			// Send diagnostic data to the log file
			IStatus ErrorStatus = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.ERROR, "Class: AddCommentAction, Method: "
					+ methodName + " \n" + e.getMessage(), e);
			FourglstudioUiPlugin.log(ErrorStatus);
		}
		
		/** #CLASSMETHOD private int getIntValueFromNode(Node commentNode, String nodeName) */
		private int getIntValueFromNode(Node commentNode, String nodeName)
		{
			try
			{
				if (commentNode == null)
					return -1;
				
				NodeList list = commentNode.getChildNodes();
				for (int i = 0; i < list.getLength(); i++)
				{
					Node node = list.item(i);

					if (node.getNodeName().equals(nodeName))
						return Integer.valueOf(node.getFirstChild().getNodeValue());
				}
			}
			catch (Exception e)
			{
				processException(e, "getIntValueFromNode");
			}

			return -1;
		}
		
		/** #CLASSMETHOD private String getValueFromNode(Node commentNode, String nodeName) */
		private String getValueFromNode(Node commentNode, String nodeName)
		{
			try
			{
				if (commentNode == null)
					return null;

				NodeList list = commentNode.getChildNodes();
				for (int i = 0; i < list.getLength(); i++)
				{
					Node node = list.item(i);

					if (node.getNodeName().equals(nodeName))
						return node.getFirstChild().getNodeValue();
				}
			}
			catch (Exception e)
			{
				processException(e, "getValueFromNode");
			}

			return null;
		}
	}
	
	
	// ----------------------------------------------------------------------------
	// Method: executeTask
	//
	// Add, Change or Delete all LINES as requested by task
	//----------------------------------------------------------------------------
	
	/** #CLASSMETHOD private boolean executeTask(NodeList tasks) */
	private boolean executeTask(NodeList tasks)
	{	
		// Tasks run in document order against the text as already changed by earlier tasks, so
		// each line number refers to the document at that point.
		for (int i = 0; i < tasks.getLength(); i++)
		{
			// Obtain node with the right data for Add/Change/Delete actions.
			Node taskNode = tasks.item(i);
			Task task = new Task(taskNode);

			// Only action values 1 to 3 are handled. Any other value, including -1 for a missing
			// or unreadable action, skips the task without failing.
			switch (task.getAction())
			{
			case Task.ADD:
				if (!addTask(task))
					return false;
				break;
			case Task.CHANGE:
				if (!changeTask(task))
					return false;
				break;
			case Task.DELETE:
				if (!deleteTask(task))
					return false;
				break;
			}

		}
			
		return true;
	}
	
	// ----------------------------------------------------------------------------
	// Method: addTask
	//
	// Process Task: Add
	// Source: Task
	// Target: ScriptEditor
	//----------------------------------------------------------------------------
	
	/** #CLASSMETHOD private boolean addTask(Task task) */
	private boolean addTask(Task task)
	{
		return addAction(task, task.mLineNumber);
	}
	
	// ----------------------------------------------------------------------------
	// Method: "changeTask(Task task)"
	//
	// Process Task: Change
	// Source: Task
	// Target: ScriptEditor
	//
	// In order to change a line, delete it first,
	// Then add the new content at that same position
	//
	//----------------------------------------------------------------------------
	
	/** #CLASSMETHOD private boolean changeTask(Task task) */
	private boolean changeTask(Task task)
	{
		int line = -1;
		// Example: lineNumber 6 in the XML is index 5. Lines are deleted from index 5, then the
		// new lines are inserted below index 4, so they take the old place. For index 0 the anchor
		// becomes -1 and the lines go to the top.
		if (deleteTask(task))
		{
			// Insert the New text after the line above the deleted line
			line = task.mLineNumber - 1;
			return addAction(task, line);
		}

		return false;
	}
	
	// ----------------------------------------------------------------------------
	// Method: "deleteTask(Task task)"
	//
	// Process Task: Delete
	// Source: Task
	// Target: ScriptEditor
	//
	// Deletes the indicated line, plus as many following lines as
	// a positive Repeat indicates.
	//
	//----------------------------------------------------------------------------
	
	/** #CLASSMETHOD private boolean deleteTask(Task task) */
	private boolean deleteTask(Task task)
	{
		int nr = 1;
		// A missing or negative repeat counts as 0, so one line is deleted; a repeat of 2 deletes
		// three lines.
		if (task.getRepeat() > 0)
		{
			nr += task.getRepeat();
		}
		
		while (nr > 0)
		{
			// The same index is deleted each time, because the following lines move up after every
			// removal.
			if (!deleteAction(task.getLineNumber()))
				return false;

			// Correct for the removed line
			CursorCorrection(false, task.getLineNumber());

			// Accept the repeats
			nr--;
		}

		return true;
	}
	
	// ----------------------------------------------------------------------------
	// Method: "deleteAction"
	//
	// Delete a single line from the ScriptEditor, as indicated
	//----------------------------------------------------------------------------
	
	/** #CLASSMETHOD private boolean deleteAction(int line) */
	private boolean deleteAction(int line)
	{
		try
		{
			// -1 is rejected explicitly; other negative indexes fail through the caught exception.
			if (mDocument == null || line == -1 || line >= mDocument.getNumberOfLines())
				return false;

			// The length includes the line delimiter, so the whole line disappears. On a last line
			// without a delimiter only its text goes, and an empty line remains.
			mDocument.replace(mDocument.getLineOffset(line), mDocument.getLineLength(line), "");

			return true;
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}

		return false;
	}
	
	// ----------------------------------------------------------------------------
	// Method: "addAction(Task task, int line)"
	//
	// Adds a collection of WC3 comment lines the ScriptEditor, as indicated
	// The new lines are added below the LINE as indicated.
	//----------------------------------------------------------------------------
	
	/** #CLASSMETHOD private boolean addAction(Task task, int line) */
	private boolean addAction(Task task, int line)
	{
		try
		{
			if (line < -1)
				return false;

			// Prepare the new lines
			StringBuilder newLines = new StringBuilder();

			// Get the line, and use it to prefix the new lines (none when inserting at the top)
			String anchorLine = (line == -1) ? "" : mDocument.get(mDocument.getLineOffset(line), mDocument.getLineLength(line));
			newLines.append(anchorLine);

			// Assemble the new lines into a single string
			NodeList list = task.getLines();
			for (int index = 0; index < (list.getLength()); index++)
			{
				Node node = list.item(index);

				// seq must count 0, 1, 2 in child order; any gap or reordering aborts the whole
				// add.
				if (task.getSequenceOfLine(node) != index)
					return false;
				
				newLines.append(task.getContext(node)); 
				
				// Terminate each new line
				if (index >= 0)
				{
					newLines.append("\n");
				}
				
				// Correct for the added line
				CursorCorrection(true, task.getLineNumber());
			}

			// Add WC3 comment lines
			if (line == -1)
			{
				// An anchor of -1 means before the first line, so the text goes in at offset 0
				// with no prefix.
				mDocument.replace(0, 0, newLines.toString());
				return true;
			}
			return addLineAction(line, newLines.toString());
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	// ----------------------------------------------------------------------------
	// Method: "addLineAction"
	//
	// Replace the line as indicated, with the concatenated list of strings
	// which will consist of the original line of script plus the new lines
	//----------------------------------------------------------------------------
	
	/** #CLASSMETHOD private boolean addLineAction(int line, String content) */
	private boolean addLineAction(int line, String content)
	{
		try
		{
			if (mDocument == null || line == -1 || line >= mDocument.getNumberOfLines())
				return false;

			mDocument.replace(mDocument.getLineOffset(line), mDocument.getLineLength(line), content);

			return true;
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}

		return false;
	}
	
	// ----------------------------------------------------------------------------
	//
	// Outlay Utillities
	//
	// ---------------------------------------------------------------------------- 
	
	// Check whether the script is out of sync with the registry
	/** #CLASSMETHOD private boolean isAdminDirty() */
	private boolean isAdminDirty()
	{
		ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(getFile());	// the editor's handle to the registry
		
		if (l_registry.isDirty(getFile()))
			return true;
		else
			return false;
	}
	
	// Check for changes to the script
	/** #CLASSMETHOD private boolean determineDirtyState() */
	private boolean determineDirtyState()
	{
		// If there is an editor to check
		IEditorPart part = m_targetPart;
		// Without an editor part the script counts as saved.
		if (part == null)
			return false;
			
		// Then test it for the changes		
		// Are there any unsaved changes?
		if (m_targetPart.isDirty())
			return true;
		
		return false;
	}
	
	// Get a handle to the file
	/** #CLASSMETHOD private IFile getFile() */
	private IFile getFile()
	{
		return getProvider().getFile();
	}
	
	// Get a handle to the Document's contents
	/** #CLASSMETHOD private IDocument getDocument() */
	private IDocument getDocument()
	{
		return getProvider().getDocument(m_targetPart.getEditorInput());
	}
	
	// Get the current text selection
	/** #CLASSMETHOD private TextSelection getSelection() */
	private TextSelection getSelection()
	{
		return (TextSelection)m_targetPart.getEditorSite().getSelectionProvider().getSelection();
	}
	
	// Get a handle to the DocumentProvider
	/** #CLASSMETHOD private ScriptEditorDocumentProvider getProvider() */
	private ScriptEditorDocumentProvider getProvider()
	{
		// The editor must use ScriptEditorDocumentProvider; otherwise the cast throws and run
		// reports the error.
		IDocumentProvider provider = ((ITextEditor) m_targetPart).getDocumentProvider();
		return (ScriptEditorDocumentProvider) provider;
	}
	
	/** #CLASSMETHOD private void catchTheCursor() */
	private void catchTheCursor()
	{
		try
		{
			// If reading the selection fails, the cursor fields keep their values from the
			// previous run, which are 0 on first use.
			TextSelection selectedText = getSelection();
			
			mCursorOffset = selectedText.getOffset();
			mCursorLength = selectedText.getLength();
			mCursorLine = mDocument.getLineOfOffset(mCursorOffset);
			
			// Calculate the offset between mCursorOffset and the first char on this line
			mDeltaCursorOffset = mCursorOffset - mDocument.getLineOffset(mCursorLine);
		}
		catch (Exception e)
		{
		}		
	}
	
	// ---------------------------------------------------------------------------------------------------
	// Method: CursorCorrection
	//
	// Correct the "old" cursor-position for changes above the current line.
	//
	// ---------------------------------------------------------------------------------------------------
	
	/** #CLASSMETHOD private void CursorCorrection(boolean add, int line) */
	private void CursorCorrection(boolean add, int line)
	{
		// Only edits strictly above the cursor line move it; an edit on the cursor line itself
		// leaves the index unchanged. Example: with the cursor on index 10, deleting index 3 moves
		// it to 9.
		if (line < mCursorLine)
		{
			if (add)
				mCursorLine++;
			else
				mCursorLine--;
		}
	}
	
	// Replace the cursor in its original position
	/** #CLASSMETHOD private void replaceCursor() */
	private void replaceCursor()
	{
		try
		{	
			// Derive the cursor offset from the the line offset
			mCursorOffset = mDocument.getLineOffset(mCursorLine) + mDeltaCursorOffset;

			// Place the cursor back in its former position and with the same selection
			TextSelection locS;
			locS = new TextSelection(mCursorOffset, mCursorLength);
			m_targetPart.getEditorSite().getSelectionProvider().setSelection(locS);
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());	
		}
	}
}
/** #CLASSEND public class AddCommentAction extends TextEditorAction */
