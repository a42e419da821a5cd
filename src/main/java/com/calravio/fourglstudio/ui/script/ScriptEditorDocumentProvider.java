/*
 * File document provider that, after creating a document, remembers the file behind the editor
 * input so getType can map it to a script language type.
 */
package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;

public class ScriptEditorDocumentProvider extends FileDocumentProvider 
{
	private IFile gfile = null;
	
	public ScriptEditorDocumentProvider() 
	{
		super();
	}
	
	protected IDocument createDocument(Object element) throws CoreException 
	{
		try
		{
			IDocument document = super.createDocument(element);
			if (document != null) 
			{
				// Only file editor inputs are accepted; any other input makes this cast throw,
				// which the catch below turns into a CoreException.
				IFileEditorInput part = (IFileEditorInput) element;
				this.setFile(part.getFile());
			}
	        return document;
		}
		catch (Exception e)
		{
			// Every failure is logged with the plugin id and then rethrown, so callers still see
			// the error.
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "DocumentProvider: " + "create document failt!", e);
			FourglstudioUiPlugin.log(status);	
			throw new CoreException(status);
		}
	}
	
	public int getType()
	{
		// Uses the file of the most recently created document, and null before any document
		// exists.
		return FourglStudioFileExtensions.getLanguageScriptType(this.getFile());
	}

	public IFile getFile() 
	{
		return gfile;
	}

	private void setFile(IFile file) 
	{
		this.gfile = file;
	}
}
