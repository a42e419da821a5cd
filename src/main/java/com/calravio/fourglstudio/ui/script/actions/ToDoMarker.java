/*
 * Turns parsed comment lines into task markers on the edited file. setToDoMarkers runs one
 * workspace operation that first deletes this task type's markers on the file and then creates one
 * marker per comment line, at the line found from its offset. Marker text passes through
 * cleanText, and the file and document are looked up from the editor on each call.
 */
package com.calravio.fourglstudio.ui.script.actions;

import com.calravio.fourglstudio.core.ast.model.CommentLine;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.ScriptEditorDocumentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class ToDoMarker {

	private ScriptEditor mEditor;	
	/**
	 * The marker type used both to create and to delete markers, so a rebuild removes every marker
	 * of this type on the file.
	 */
	private static String TODO_TASK_ID = "com.calravio.fourglstudio.ui.todotask";
	
	public ToDoMarker(ScriptEditor editor) {
		mEditor = editor;
	}
	
	public void setToDoMarkers(ArrayList<CommentLine> mLines)
	{
		try{
			final ArrayList<CommentLine> mTODOLines = mLines;
			// Deleting and recreating inside one workspace runnable groups all marker changes into
			// a single workspace operation.
			IWorkspaceRunnable lRunnable = new IWorkspaceRunnable()
					{public void run(IProgressMonitor monitor) throws CoreException
						{
							try {								
							
								deleteTaskMarkers();
								IDocument doc = getDocument();
								if (doc != null) 
								{									
									for (CommentLine todo: mTODOLines)
									{
										int line = doc.getLineOfOffset(todo.getOffset()+3) +1;										
										createTaskMarker(todo.getContent().trim(), line);
									}
								}
							}
							catch(Exception e)
							{
								
							}
						}};
					
						// With no file, nothing runs and the existing markers stay.
						if (getFile() != null)						
						getFile().getWorkspace().run(lRunnable,
								null,1,
								null);
		}
					
				catch(Exception e)
				{
				e.printStackTrace();	
				}
	}
	
	public void deleteTaskMarkers() 
	{		
		try{
			// includeSubtypes false and DEPTH_ZERO limit the deletion to markers of exactly this
			// type on this file alone.
			getFile().deleteMarkers(TODO_TASK_ID, false, IFile.DEPTH_ZERO);
		}
		catch(Exception e)
		{
		 FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Could not delete TODO Task Markers. ", e));			
		}
	}
	
	public void createTaskMarker(String text, int lineNumber) {
		try {										
			IMarker marker = getFile().createMarker(TODO_TASK_ID);	
			Map<String,Object> attributes = new HashMap<String,Object>();
			attributes.put(IMarker.PRIORITY, new Integer(IMarker.PRIORITY_NORMAL));
			attributes.put(IMarker.DONE, new Boolean(false));			
			attributes.put(IMarker.MESSAGE, cleanText(text));
			attributes.put(IMarker.LINE_NUMBER, new Integer(lineNumber));
			// Markers are created at normal priority, not done and not user-editable; a later
			// setToDoMarkers call deletes and recreates them.
			attributes.put(IMarker.USER_EDITABLE, new Boolean(false));
			marker.setAttributes(attributes);

		}
		catch(Exception e)
		{
		 FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Could not create TODO Task Marker. ", e));			
		}
	}
	
	private String cleanText(String name)
	{
		try{
			name = name.trim();
			name = name.replaceAll("\\r", "");
			name =name.replaceAll("\\n", "");
			name =name.replaceAll("\\f", "");
			name = name.replaceAll("\\t", " ");
			name = name.replaceAll("[ ]+"," ");
			name = name.replaceAll("^[ ]+", "");
			name = name.replaceAll("$[ ]+", "");
			if (name.endsWith("("))
			{
				name = name.substring(0, name.length() -1);	
			}				
		}
		catch(Exception e)
		{
		 FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Error occurs in cleantext. ", e));
		 return "";
		}
	    return name;	    	    
	}
	
	/**
	 * Returns null when the editor, its provider or its file is missing; a provider of another
	 * type throws on the cast.
	 */
	private IFile getFile() {

		IFile lFile = null;

		if (mEditor == null) {
			return null;
		}

		IDocumentProvider provider = mEditor.getDocumentProvider();

		if (provider == null) {
			return null;
		}

		ScriptEditorDocumentProvider scriptProvider = (ScriptEditorDocumentProvider) provider;

		if (scriptProvider == null) {
			return null;
		}

		lFile = scriptProvider.getFile();

		if (lFile == null) {
			return null;
		}

		return lFile;
	}
	
	private IDocument getDocument() {
		try {
			return mEditor.getDocumentProvider().getDocument(mEditor.getEditorInput());
		} catch (Exception e) {
			return null;
		}
	}
	
	
}
