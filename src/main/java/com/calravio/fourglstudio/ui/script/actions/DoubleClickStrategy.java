/*
 * Handles double clicks by widening the selection to the word bounded by delimiter characters and
 * recording its text. If the mark-occurrences preference is on, it schedules a ContentProvider
 * system job, passing itself so the job can read the word through getSelectedText.
 */
package com.calravio.fourglstudio.ui.script.actions;

import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.folding.ContentProvider;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class DoubleClickStrategy implements ITextDoubleClickStrategy
{
	private ScriptEditor mEditor; 
	private ITextViewer mTextViewer;
	private String mSelectedText;
	public static boolean mMarkOccurrences = false;
	private TextSelection mSelection;
	
	public DoubleClickStrategy(ScriptEditor aEditor) 
	{
		this.mEditor = aEditor;
	}
	
	//called when ever double click happen
	public void doubleClicked(ITextViewer aTextViewer) 
	{
		mTextViewer = aTextViewer;
		// scan must run before the selection is read so mSelectedText holds the widened range.
		scan(mTextViewer);
		// get the current selected text
		getCurrentSelection();

		if (getStore().getBoolean("booleanMarkOccurrences")) 
		{
			startMarkingOccurences();
		}
	}

	private void startMarkingOccurences()
	{
		Job operation = new ContentProvider(mEditor, mTextViewer.getDocument(), this);
		operation.setSystem(true);
		operation.schedule();
	}

	public String getSelectedText()
	{
		return this.mSelectedText;
	}

	private void getCurrentSelection()
	{
		mSelection = (TextSelection) mEditor.getEditorSite().getSelectionProvider().getSelection();
		mSelectedText = mSelection.getText();
	}
	
	public IPreferenceStore getStore()
	{
		return EditorsPlugin.getDefault().getPreferenceStore();
	}

	private void scan(ITextViewer text)
	{
		int position = text.getSelectedRange().x;
		// A click at the document start or at a line end leaves the selection unchanged.
		if (position <= 0)
		{
			return;
		}
		try
		{
			IDocument document = text.getDocument();
			IRegion line = document.getLineInformationOfOffset(position);
			if (position == line.getOffset() + line.getLength())
			{
				return;
			}
			// start
			int start = getOffset(text, position, false);
			// Example for "ab cd ef" clicked at 4: the backward search returns 2, the space, so
			// start is 3; the forward search returns 6, so end is 5 and the selection becomes
			// offset 3, length 2, "cd". A word at the document start gets -1 back, giving start 0.
			start++; // skip the delimiter
			// end
			int end = getOffset(text, position, true);
			end--; // skip the delimiter
			if( start !=end && start != -1 &&  end!= -1 )
			{
				text.setSelectedRange(start, end - start);	
			}
			
		}
		catch (Exception ex)
		{
			//to handle the Bad Location Exception
		}
	}
	
	private int getOffset(ITextViewer viewer, int offset, boolean forward)
	{
		try{
			IDocument doc = viewer.getDocument();
			while (offset > 0)
			{
				char c;
				if (forward)
				{
					c = doc.getChar(offset++);
				}
				else
				{
					// The backward search steps first and returns the delimiter's offset; the
					// forward search reads then steps, so it returns one past the delimiter.
					c = doc.getChar(--offset);
				}
				if (c == '~' || c == '!' || c == '@' || c == '%' || c == '^'
						|| c == '&' || c == '*' || c == '(' || c == ')'
						|| c == '-' || c == '+' || c == '=' || c == '|'
						|| c == '\\' || c == '/' || c == '{' || c == '}'
						|| c == '[' || c == ']' || c == ';' || c == '"'
						|| c == '\'' || c == '<' || c == '>' || c == ','
						|| c == '?' || c == '`' || c == '\n' || c == '\r'
						|| c == ':' || c == '\t' || Character.isWhitespace(c))
				{
					return offset;
				}
			}
			return -1;
		}catch(Exception e)
		{
			// Reading past the document end throws, which is reported as -1 like a search that
			// found no delimiter.
			return -1;
		}
	}
}
