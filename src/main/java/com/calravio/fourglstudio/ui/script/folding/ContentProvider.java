/*
 * A background job re-parses the editor's current text and marks every occurrence of the text
 * picked by the double-click strategy. run() builds a parser from the document's partitioning and
 * gives it the selected text and the editor's AST model. It then scans the partitions and, through
 * setOccurrencesMarker, turns the offsets the model collected into file markers inside a workspace
 * operation. The job holds no state between runs apart from its constructor arguments and its
 * reusable Scanner.
 */
package com.calravio.fourglstudio.ui.script.folding;

import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.core.scanner.FourglParser;
import com.calravio.fourglstudio.core.scanner.Partition;
import com.calravio.fourglstudio.core.scanner.Scanner;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.ScriptEditorDocumentProvider;
import com.calravio.fourglstudio.ui.script.actions.DoubleClickStrategy;
import com.calravio.fourglstudio.ui.script.actions.OccurrenceMarker;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class ContentProvider  extends Job
{
	private ScriptEditor mEditor;
	private IDocument mDocument;
	private Scanner mScanner;
	private DoubleClickStrategy mClickStrategy;


	public ContentProvider(ScriptEditor editor,IDocument document,DoubleClickStrategy aStrategy) 
	{
		super("Content Provider - DoubleClick");
		mEditor = editor;
		mDocument = document;
    	mScanner=new Scanner();
    	mClickStrategy = aStrategy ;
	}


    /**
     * Any exception thrown along the way, including one from a missing parser, ends the job with a
     * CANCEL status carrying its message. Otherwise the job reports OK.
     */
    protected IStatus run(IProgressMonitor monitor) 
    {
        try 
        { 
        	FourglParser parser = getParser(mEditor); 
        	// The selected text and the model must be set before ScanPartition, so the scan can
        	// record matching offsets into the model that setOccurrencesMarker later reads.
        	if(mClickStrategy != null && parser != null)
        	{
        		parser.setMarkOccurrences(mClickStrategy.getSelectedText());
        		parser.setParserASTModel(mEditor.getModel());
        	}
	     	parser.ScanPartition();
	     	if(mClickStrategy != null && parser != null)
	     		setOccurrencesMarker(parser);
        }
        catch(Exception e)
        {
        	return new Status(Status.CANCEL,"com.calravio.fourglstudio.ui",Status.CANCEL,e.getMessage(),null);
        }
    	return new Status(Status.OK,"com.calravio.fourglstudio.ui",0,"",null);
    }

	/**
	 * Partitions a snapshot of the whole document text and parses it for the editor's source type.
	 * Any failure in either step yields null rather than an exception.
	 */
	private FourglParser getParser(ScriptEditor mEditor)
	{
		try
		{
			Partition mPartition = mScanner.getPartitioning(mDocument.get());
			FourglParser parser = new FourglParser(mPartition);
			parser.doParse(mEditor.getTypeOfSource());
			return parser;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Walks from the editor to its document provider to the underlying IFile, returning null as
	 * soon as any link is missing.
	 */
	private IFile getFile() 
	{
		if (mEditor == null) 
		{
			return null;
		}
		IDocumentProvider provider = mEditor.getDocumentProvider();
		if (provider == null) 
		{
			return null;
		}
	
		// Throws ClassCastException if the editor uses a different provider type.
		ScriptEditorDocumentProvider scriptProvider = (ScriptEditorDocumentProvider) provider;
		if (scriptProvider == null) 
		{
			return null;
		}

		IFile lFile = scriptProvider.getFile();
		if (lFile == null) 
		{
			return null;
		}
		return lFile;
	}


	/**
	 * Reads the occurrence offsets from the editor's model and replaces the file's markers with
	 * one marker per offset. Any exception here is swallowed, so a failed update leaves the old
	 * markers untouched.
	 */
	private void setOccurrencesMarker(FourglParser parser)
	{
	 try
	 {
	 
		final ParserASTModel model = mEditor.getModel();
		final ArrayList<Integer> listOfMarkers = model.getMarkOccurrences();
	 
		IWorkspaceRunnable lRunnable = new IWorkspaceRunnable()
		{
					public void run(IProgressMonitor a_monitor) throws CoreException 
					{
						try
						{
							int lOffset =-1;
							int lLine = -1;
							OccurrenceMarker marker = new OccurrenceMarker(getFile());
							// Old markers are deleted first, so markers from an earlier selection
							// do not stay next to the new ones.
							marker.deleteTaskMarkers();
							for(int index=0;index<listOfMarkers.size();index++)
							{
								lOffset = listOfMarkers.get(index);
								lLine = mDocument.getLineOfOffset(lOffset);
								marker.createTaskMarker (mClickStrategy.getSelectedText() , lLine+1, lOffset);
							}
						} catch (BadLocationException e) 
						{
							System.out.println("setOccurrencesMarker failt");
						}						
					}
		};			
		

		// AVOID_UPDATE asks the workspace to hold back resource change notifications while all the
		// markers are deleted and created.
		if(getFile() != null)
			getFile().getWorkspace().run(lRunnable, null, IWorkspace.AVOID_UPDATE, null);
	 
	 }catch(Exception e)
	 {}	
	}

	
}
