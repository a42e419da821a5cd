package com.calravio.fourglstudio.ui.multipage;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorMatchingStrategy;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;

/**
 * Decides whether a file being opened should reuse an editor that is already open, instead of
 * opening a new one.
 */
public class EditorMatchingStrategy implements IEditorMatchingStrategy
{

    /** (non-Javadoc)
     * @see org.eclipse.ui.IEditorMatchingStrategy#matches(org.eclipse.ui.IEditorReference, org.eclipse.ui.IEditorInput)
     */
    public boolean matches(IEditorReference editorRef, IEditorInput a_newInput) 
    {
        try
        {
            // Can throw PartInitException when the open editor's input cannot be restored.
            IEditorInput l_currentEditorInput = editorRef.getEditorInput();
            if (l_currentEditorInput instanceof IFileEditorInput && a_newInput instanceof IFileEditorInput)
            {
                IFile l_editorFile = ((IFileEditorInput) l_currentEditorInput).getFile();
                IFile l_newFile = ((IFileEditorInput) a_newInput).getFile();
 
                if (l_editorFile.getProject()!= l_newFile.getProject())
                    return false;
                
                //files in the same project match when one name is a prefix of the other, except dsrc files
                String s1 = l_editorFile.getName();
                String s2 = l_newFile.getName();
                
                // Files whose names end in "dsrc" never share an editor.
                if (s1.endsWith("dsrc") || s2.endsWith("dsrc"))  //$NON-NLS-1$//$NON-NLS-2$
                    return false;
                
                // A prefix in either direction counts as a match. For example, "a.b" and "a.b.c"
                // share one editor, and so do identical names.
                if(s1.startsWith(s2))
                {
                    return true;
                }
                else if(s2.startsWith(s1))
                {
                    return true;
                }
                else
                {
                    return false;
                }
                
            }
        }
        catch (PartInitException ex)
        {
            // the open editor's input could not be restored, so it is not a match
        }        
        return false;
    }
}
