package com.calravio.fourglstudio.ui.script.actions;

import com.calravio.fourglstudio.core.ast.model.CommentLine;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.ScriptEditorDocumentProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * This class is responsible for creating new clean source file and opening this file in an editor. 
 * This new file is a copy of current source but without header comments and marked in-line comments. 
 *
 */
public class CleanSourceAction extends TextEditorAction {
	
	private IEditorPart m_targetPart = null;
	private ScriptEditor mEditor;
	private String mContent;
	private TDEResource mCleanSourceFile;
	
	public CleanSourceAction( ResourceBundle bundle, String prefix, ITextEditor editor) 
	{
		super( bundle, prefix, editor );
		m_targetPart = editor;
		this.mEditor = (ScriptEditor) editor;
	}
	
	//called when the action is run
	public void run() {
		// Nothing is written if the target resource cannot be described. The parsed comment lines
		// are split into headers (not in-line) and in-line comments.
		try {
			mCleanSourceFile = this.createSourceFile();
			if(mCleanSourceFile != null)
			{
				ArrayList<CommentLine> list = mEditor.getModel().getCommentLines();
				this.setContent(getHeaderLines(list), getInLineCommentLines(list));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * To get ArrayList (CommentLine) of all inline comment lines
	 * @param list
	 */
	private ArrayList<CommentLine> getInLineCommentLines(final ArrayList<CommentLine> list){
		ArrayList<CommentLine> inLineComment = new ArrayList<CommentLine>(1);
		for (CommentLine line : list) {
			if(line.isInLineComment()){
				inLineComment.add(line);
			}
		}
		return inLineComment;
	}

	/**
	 * To get ArrayList (CommentLine) of all header comment lines
	 * @param list
	 */	
	private ArrayList<CommentLine> getHeaderLines(final ArrayList<CommentLine> list){
		ArrayList<CommentLine> headers = new ArrayList<CommentLine>(1);
		for (CommentLine line : list) {
			if(!line.isInLineComment()){
				headers.add(line);
			}
		}
		return headers;
	}
	
	/**
	 * Set the content in the new clean source file
	 * @param aHeaders contains header comments
	 * @param aLineComment containes in Line comments
	 */
	public void setContent(final ArrayList<CommentLine> aHeaders, final ArrayList<CommentLine> aLineComment)
	{
		if(mCleanSourceFile != null)
		{
			// Content comes from the editor's document. If building fails, mContent is null and no
			// file is written or opened.
			mContent = this.buildContent(this.getDocument(),
					getDeletedHeaders(aHeaders),
					getInLineCommentList(aLineComment));
			if(mContent!= null)
			{
				IResource cleanSource = this.createFileInWorkSpace(mCleanSourceFile, mContent);
				if (cleanSource != null){
					this.openCleanSourceEditor((IFile)cleanSource);
				}
			}
		}
	}
	
		
	/**
	 * To get all Dirty lines which need to be delete from the script text
	 * @param aHeaders List of lines to be deleted 
	 * @return Hashtble
	 */
	private Hashtable<Integer,DirtyLine> getDeletedHeaders(ArrayList<CommentLine> aHeaders)
	{
		// Header lines are dropped whole unless their text starts with "|*". A header whose end
		// offset (line length with delimiter) reaches the document length is kept. Example: a
		// final header line without a delimiter is kept. Any exception returns null, which makes
		// buildContent return null too.
		Hashtable<Integer,DirtyLine> del_List ;
		try{
			del_List = new Hashtable<Integer,DirtyLine>();
			IDocument sourceDocument = this.getDocument();
			int iDocumentLenght = sourceDocument.getLength();
			DirtyLine dLine = null;
			String commentLineText ;
			int iOffsetHeader = -1;
			int iHeaderAtLine = -1;
			int iHeaderLenght = -1;
			int iEndOffsetHeader = -1;
		
			for (CommentLine header : aHeaders) {
				iOffsetHeader = header.getOffset();
				iHeaderAtLine = sourceDocument.getLineOfOffset(iOffsetHeader);
				iHeaderLenght = sourceDocument.getLineLength(iHeaderAtLine);
				
				if((iOffsetHeader == -1)&&(iHeaderAtLine == -1)&&
						(iHeaderLenght == -1)&&(iEndOffsetHeader == -1)){
					continue;
				}
				iEndOffsetHeader = iOffsetHeader+iHeaderLenght;
				if((iDocumentLenght > iOffsetHeader)&&(iDocumentLenght > iEndOffsetHeader)){
					commentLineText = sourceDocument.get(iOffsetHeader,iHeaderLenght);
					if(!(commentLineText.substring(0, 2)).equals("|*")){// lines starting with |* are kept
						dLine = new DirtyLine();
						dLine.setLineNumber(iHeaderAtLine);
						// Keyed by line number, so a header line listed twice is deleted only
						// once.
						del_List.put(dLine.getLineNumber(),dLine);
					}
				}
			}
		}catch(Exception e){
			aHeaders = null;
			return null;
		}
		aHeaders = null;
		return del_List;
	}
	
	/**
	 * To Get List of all DirtLines which need to be modified in the source text 
	 * @param aInLineComments List of all inline comment lines
	 * @return Hashtable
	 */
	private Hashtable<Integer,DirtyLine> getInLineCommentList(ArrayList<CommentLine> aInLineComments)
	{
		Hashtable<Integer,DirtyLine> modified_List;
		try{
			modified_List = new Hashtable<Integer,DirtyLine>();
			IDocument sourceDocument = this.getDocument();
			DirtyLine dLine = null;
			int iOffsetInLine = -1;
			int iInLineAtLine = -1;
			int iOffsetLine = -1;
			int iLineLenght = -1;
			int iCommentLenght = -1;
			String commentLineText;
			String markText;
			for (CommentLine inLine : aInLineComments) {
				iOffsetInLine = inLine.getOffset();
				iInLineAtLine = sourceDocument.getLineOfOffset(iOffsetInLine);
				iLineLenght = sourceDocument.getLineLength(iInLineAtLine);
				iOffsetLine = sourceDocument.getLineOffset(iInLineAtLine);
				
				// The comment text runs from the comment offset to the end of the line, delimiter
				// included. Example: a line at 100 of length 30 with a comment at 112 gives 30 -
				// 12 = 18 characters.
				iCommentLenght = iLineLenght- (iOffsetInLine- iOffsetLine);
				commentLineText = sourceDocument.get(iOffsetInLine,iCommentLenght);
				
				dLine = new DirtyLine();
				dLine.setLineNumber(iInLineAtLine);
				// "|#" is searched before "|*". A comment is cut only when the text from that
				// marker on contains ".sn", ".en" or ".n". Other comments stay untouched.
				if(commentLineText.indexOf("|#")>-1){
					// only comments containing .sn, .en or .n are stripped
					markText = commentLineText.substring(commentLineText.indexOf("|#"),commentLineText.length());
					if((markText.indexOf(".sn")<= -1) && (markText.indexOf(".en")<= -1) && (markText.indexOf(".n")<= -1)) {
						continue;
					}else{
						// The stored offset is an absolute document offset. A later comment on the
						// same line replaces the earlier entry, because put is keyed by line.
						dLine.setOffset(iOffsetInLine+commentLineText.indexOf("|#"));
						modified_List.put(iInLineAtLine,dLine);
					}
				}else if(commentLineText.indexOf("|*")>-1){
					markText = commentLineText.substring(commentLineText.indexOf("|*"),commentLineText.length());
					if((markText.indexOf(".sn")<= -1) && (markText.indexOf(".en")<= -1) && (markText.indexOf(".n")<= -1)) {
						continue;
					}else{
						dLine.setOffset(iOffsetInLine+commentLineText.indexOf("|*"));
						modified_List.put(iInLineAtLine,dLine);
					}
				}
			}
		}catch(Exception e){
			aInLineComments = null;
			return null;
		}
		aInLineComments = null;
		return modified_List;
	}
	
	/**
	 * To build content for new clean source file
	 * @param sourceDocument Document of sourcefile
	 * @param mDelteLinelist List of lines need to be deleted from the newfile
	 * @param mModifyLinelist List of lines need to be modified in the newfile
	 * @return String content
	 */
	private String buildContent(final IDocument sourceDocument,
			Hashtable<Integer,DirtyLine> mDelteLinelist,
			Hashtable<Integer,DirtyLine> mModifyLinelist)
	{
		try{
			int lOffset;
			int lLength;
			StringBuilder content = new StringBuilder();
			// A line in both maps is deleted, not modified. Deleted lines vanish with their
			// delimiter. Modified lines keep only the text before the marker and end in "\n",
			// whatever the document's own delimiter is. Example: a line at 200 with a marker at
			// 215 keeps 15 characters.
			for (int line = 0; line < sourceDocument.getNumberOfLines(); line++) {
				if(mDelteLinelist.get(line) == null){
					
					lOffset = sourceDocument.getLineOffset(line);
					lLength = sourceDocument.getLineLength(line);
					
					if(mModifyLinelist.get(line) != null){
						DirtyLine dline =mModifyLinelist.get(line);
						content.append(sourceDocument.get(lOffset,(dline.getOffset()- lOffset)));
						content.append("\n");
					}else{
						content.append(sourceDocument.get(lOffset,lLength));
					}
				}
			}
			mDelteLinelist = null;
			mModifyLinelist = null;
			return content.toString();
		}catch(Exception e){
			return null;
		}
	}


	
	/**
	 * To create a new source file for clean source
	 * @return TDEResource model
	 */
	private TDEResource createSourceFile(){
		try{
			// Example: "script.4gl" minus the 3-character extension leaves "script.", and adding
			// "clnsrc" gives "script.clnsrc". A file with no extension makes getFileExtension
			// return null, so null is returned and nothing is created.
			IFile srcfile = getProvider().getFile();
			IPath path = srcfile.getProjectRelativePath();
			String[] segments = path.segments();
			String sName = path.lastSegment();
			String sCleanSourceName = sName.substring(0, sName.length()- path.getFileExtension().length());
			sCleanSourceName = sCleanSourceName + "clnsrc";
			return new TDEResource(srcfile.getProject(),segments,sCleanSourceName);
		}catch(Exception e){
			return null;
		}
		
	}
	
	/**
	 * To create or Save a new file on the disk
	 * @param tdeResource TDEResource model
	 * @param docContent content for the new file 
	 * @return IResource srcFile
	 */
	private IResource createFileInWorkSpace(TDEResource tdeResource,String docContent){
		try{
			IResource rCleanScript = tdeResource.saveResource(docContent, true);
			 //disabling clean source file for edition by making it Readonly
			ResourceAttributes fileAttributes = rCleanScript.getResourceAttributes();
			fileAttributes.setReadOnly(true);
			rCleanScript.setResourceAttributes(fileAttributes);
			return rCleanScript;
		}catch(Exception e){
			return null;
		}
	}
	

	/**
	 * To open file on editor
	 * @param file 
	 */
	private IEditorPart openCleanSourceEditor(IFile file){
		try{
			// The last argument false opens the editor without activating it.
			IEditorPart part = IDE.openEditor(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file, false);
			return part;
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * @return Provider The ScriptEditorDocumentProvider associated to the 
	 * given target editor part.
	 */
	private ScriptEditorDocumentProvider getProvider() 
	{
		IDocumentProvider provider =((ITextEditor) m_targetPart).getDocumentProvider();
		return (ScriptEditorDocumentProvider)provider;
	}

	/**
	 * @return Document The IDocument associated to the given target
	 * editor part.
	 */
	private IDocument getDocument() {
		return ((ITextEditor) m_targetPart).getDocumentProvider().getDocument(
				m_targetPart.getEditorInput());
	}
	
	
	/**
	 * A line of the script text to be deleted or modified
	 *
	 */
	private class DirtyLine{
		private int mOffset = -1;
		private int mLineNumber = -1;
		private int mEndLineNumber = -1;
		
		public DirtyLine(){
		}
		
		public DirtyLine(int aLine , int aEndLine){
			this.mLineNumber = aLine;
			this.mEndLineNumber = aEndLine;
		}
		
		public int getEndLineNumber() {
			return this.mEndLineNumber;
		}

		public void setEndLineNumber(int a_endLineNumber) {
			this.mEndLineNumber = a_endLineNumber;
		}

		public int getLineNumber() {
			return this.mLineNumber;
		}

		public void setLineNumber(int a_lineNumber) {
			this.mLineNumber = a_lineNumber;
		}

		public int getOffset() {
			return this.mOffset;
		}

		public void setOffset(int a_offset) {
			this.mOffset = a_offset;
		}
	}
	
}
