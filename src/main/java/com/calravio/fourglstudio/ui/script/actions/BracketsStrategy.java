/*
 * Marks the bracket that matches the one just left of the caret in a script editor.
 * addMouseStrategy hooks mouse-down and key-press listeners on the viewer's text widget, and
 * removeMouseStrategy detaches those same stored listeners. Relevant events call
 * startMarkingCurlyBracesAndParenthesis, which checks the highlight preference and the character
 * before the caret. determineCurlyBraces then clears old markers, pairs the editor model's brace
 * and parenthesis sections by offset, and creates a task marker on the partner inside a workspace
 * operation.
 */
package com.calravio.fourglstudio.ui.script.actions;

import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.ScriptEditorDocumentProvider;

import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class BracketsStrategy
{
	private ScriptEditor mEditor;
	private StyledText mControl;
	private MouseListener mMouseListener;
	private KeyListener mKeyListener;
	/**
	 * File whose markers deleteTaskMarkers clears; determineCurlyBraces and setMarker look the
	 * file up through the editor's document provider instead.
	 */
	private IFile mFile;
	
	public BracketsStrategy(ScriptEditor aEditor, ProjectionViewer viewer, IFile file) 
	{
		mEditor = aEditor;
		mControl = viewer.getTextWidget();
		mFile = file;
	}
	
	public void addMouseStrategy()
	{
		// Re-evaluate the bracket markers whenever the caret is moved by the mouse
		mMouseListener = new MouseListener()
		{
			public void mouseDoubleClick(MouseEvent aEvent) {
			}

			public void mouseUp(MouseEvent aEvent) {
			}

			public void mouseDown(MouseEvent aEvent) {
				startMarkingCurlyBracesAndParenthesis();
			}
			
		};
		mControl.addMouseListener(mMouseListener);
		
		mKeyListener = new KeyListener()
		{
			public void keyPressed(KeyEvent e) 
			{
				//Arrow keys, Home, End, Delete, Backspace and bracket characters
				if( (e.keyCode == 16777219) || (e.keyCode == 16777220)|| 
					(e.keyCode == 16777218)||(e.keyCode == 16777217)||
					(e.keyCode == 16777223)||(e.keyCode == 16777224) ||
					(e.character == SWT.DEL)||(e.character == SWT.BS) ||
					(e.character == '}')||(e.character == '{') ||
					(e.character == '(')||(e.character == ')') )
				{
					startMarkingCurlyBracesAndParenthesis();
				}	
				else
				{
					// Any other key clears the markers without looking at the caret, so a
					// highlight disappears as soon as ordinary typing starts.
					deleteTaskMarkers();
				}
			}
			
			public void keyReleased(KeyEvent a_e)
			{
			}
								
		}; 
		mControl.addKeyListener(mKeyListener);
	}
	
	public void removeMouseStrategy()
	{
		// Removing listeners from a disposed SWT widget throws, so this guard lets the editor call
		// it during teardown.
		if( (mControl != null) && (!mControl.isDisposed()))
		{
			mControl.removeMouseListener(mMouseListener);
			mControl.removeKeyListener(mKeyListener);
		}
	}
	
	public void startMarkingCurlyBracesAndParenthesis()
	{
		// The preference is read on every event, so toggling it through HighlightBrackets takes
		// effect at the next caret change without re-registering listeners.
		if(getStore().getBoolean("booleanHighLightBrackets"))
		{	
			try
			{
				// With the caret at offset 0 this asks for offset -1, the document throws, and the
				// empty catch leaves existing markers as they are.
				char lChar = getDocument().getChar(getSelection().getOffset()-1);
				if((lChar == '(')||(lChar == ')')||(lChar == '{')||(lChar == '}'))
				{
					determineCurlyBraces();
				}
				else
				{
					deleteTaskMarkers();
				}
			}
			catch(Exception eXception)
			{
			}
		}
	}
	
	public IPreferenceStore getStore()
	{
		return EditorsPlugin.getDefault().getPreferenceStore();
	}
		
	private void deleteTaskMarkers()
	{
		OccurrenceMarker marker = new OccurrenceMarker( mFile );
		marker.deleteTaskMarkers();
	}
		
	private void determineCurlyBraces() 
	{
		if (getSelection() != null) 
		{
			OccurrenceMarker marker = new OccurrenceMarker( getFile() );
			// Old markers are removed first so only the partner of the current bracket stays
			// marked.
			marker.deleteTaskMarkers();
			
			ParserASTModel model = mEditor.getModel();
			
			// Both lookups run; each builds its table from its own pattern id, so only the table
			// holding the bracket before the caret yields a marker.
			setCurlyBracketMarker(marker, getSelection(), model);
			setParenthesisMarker(marker, getSelection(), model);	
			
			model = null;
		}
	}
	
	private IFile getFile()
	{
		if(mEditor == null)
		{
			return null;
		}
		IDocumentProvider provider = mEditor.getDocumentProvider();
		if (provider == null) 
		{
			return null;
		}
		// A provider of another type makes this cast throw; callers reach it inside a catch-all,
		// so marking then silently stops.
		ScriptEditorDocumentProvider scriptProvider = (ScriptEditorDocumentProvider)provider;
		
		if(scriptProvider == null)
		{
			return null;
		}
		
		IFile lFile = scriptProvider.getFile();
		
		if(lFile == null)
		{
			return null;
		}
		return lFile;
	}
	
	/**
	 * @return The TextSelection object containing the current selection.
	 */
	private TextSelection getSelection() 
	{
		IEditorSite site = mEditor.getEditorSite();
		return (TextSelection) site.getSelectionProvider().getSelection();
	}
	
	/**
	 * @return The IDocument associated to the script editor.
	 */
	private IDocument getDocument()
	{
		IDocumentProvider provider = mEditor.getDocumentProvider();
		IDocument doc =	provider.getDocument(mEditor.getEditorInput());
		return doc;
	}
	
	private void setCurlyBracketMarker(OccurrenceMarker marker, TextSelection selection, ParserASTModel model)
	{
		try
		{
			// The table is keyed by section offsets; the lookup uses offset-1, the bracket left of
			// the caret, and the value is the partner's offset.
			Hashtable<Integer, Integer> mCurlyBracketList = getLeftRichtCombinations(model.getAllCurlyBracket(), 335);
			if(mCurlyBracketList.get(selection.getOffset()-1)!= null)
			{
				IDocument document = getDocument();
				int offset = mCurlyBracketList.get(selection.getOffset()-1).intValue();
				setMarker(marker , document.get(offset,1), document.getLineOfOffset(offset) , offset);
			}
			mCurlyBracketList = null;
		}
		catch(Exception eXception)
		{
			
		}
	}
	
	private void setParenthesisMarker(OccurrenceMarker marker, TextSelection selection, ParserASTModel model)
	{
		try
		{
			Hashtable<Integer, Integer> mParenthesisList = getLeftRichtCombinations(model.getAllParenthesis(), 336);
			if(mParenthesisList.get(selection.getOffset()-1)!= null)
			{
				IDocument document = getDocument();
				int offset = mParenthesisList.get(selection.getOffset()-1).intValue();
				setMarker(marker , document.get(offset,1), document.getLineOfOffset(offset) , offset);
			}
			mParenthesisList = null;
		}
		catch(Exception eXception)
		{
			
		}
	}
	
	/**
	 * For each section with aPatternID it walks forward, counting +1 for that id and -1 for any
	 * other, and the section where the count returns to zero is the partner. Example: openers at
	 * 10 and 15, closers at 20 and 30; from 10 the counts run 1,2,1,0, pairing 10 with 30; from 15
	 * they run 1,0, pairing 15 with 20. Both directions are stored; an unmatched opener adds
	 * nothing.
	 */
	private Hashtable<Integer, Integer> getLeftRichtCombinations(ArrayList<FourglSection> aList, int aPatternID)
	{
		Hashtable<Integer, Integer> combiList = new Hashtable<Integer, Integer>();
		// map each opening section to its matching closing section and back
		for(int i = 0 ; i < aList.size(); i++)
		{
			int Id = aList.get(i).getPatternId();
			if(Id == aPatternID)
			{
				boolean rightFound = false;
				int j = i;
				int nrLeft = 0;
				do
				{
					// The do-while condition only checks the list end, so this break stops the
					// walk once the partner is found.
					if(rightFound)
					{
						break;
					}
					Id = aList.get(j).getPatternId();
					if(Id == aPatternID)
					{
						nrLeft++;
					}
					else
					{
						nrLeft--;
					}
					if(nrLeft == 0)
					{
						rightFound = true;
						int Left = aList.get(i).GetOffset();
						int right = aList.get(j).GetOffset();
						combiList.put(Left,right);
						combiList.put(right,Left);
					}
					j++;
				}while(j != aList.size());
			}
		}
		
		return combiList;
	}
		
	private void setMarker(final OccurrenceMarker aMarker,final String aText, final int aLine, final int aOffset)
	{
		try
		{
			IWorkspaceRunnable lRunnable = new IWorkspaceRunnable()
			{
	            public void run (IProgressMonitor a_monitor) throws CoreException
	            {
	            	// Document lines count from zero, so one is added before the line goes to the
	            	// marker.
	            	aMarker.createTaskMarker(aText, aLine+1, aOffset);
	            }
	        };
	        if(getFile() != null)
	        {
	        	// AVOID_UPDATE lets the workspace defer resource change notifications for the
	        	// marker creation until the run ends.
	        	getFile().getWorkspace().run( lRunnable, null, IWorkspace.AVOID_UPDATE, null );
	        }
		}
		catch(Exception eXception)
		{
			
		}
	}
}
