/*
 * Toggles the "|" comment marker on every line touched by the current selection in a script
 * editor. run widens the selection to whole lines, splits that text into rows and asks
 * SetToggleComment whether to add or strip markers. setComment or removeComment then rewrites the
 * text, which replaces that span in the document, and the selection is moved to follow the changed
 * markers. The editor held in targetPart supplies the selection, document, document provider and
 * shell; exceptions thrown inside run are logged through the plugin log instead of being shown.
 */
package com.calravio.fourglstudio.ui.script.actions;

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
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * "toggle comment" action.
 */
public class ToggleComment extends TextEditorAction {

	/**
	 * The editor this action was created for; it is the source of the selection, the document, the
	 * document provider and the dialog shell.
	 */
	private IEditorPart targetPart;

	public ToggleComment(ResourceBundle bundle, String prefix, ITextEditor editor) {
		super(bundle, prefix, editor);
		targetPart = editor;
	}

	/**
	 * A read-only file only shows a message; otherwise the lines from the selection's start row to
	 * its end row are rewritten in one document replace.
	 */
	public void run() {
		try {

			if (!isReadOnly()) {

				String completeText = "";
				int endOfSelection= 0;
				final TextSelection selectedText = getSelection();
				int iCursorPosition=selectedText.getOffset();
				int iSelectionLength = selectedText.getLength();
				int iStartRow = selectedText.getStartLine();
				int iEndRow = selectedText.getEndLine();
				int iOffsetRows= iEndRow-iStartRow;
				if ((selectedText != null)) {
					IDocument doc = getDocument();
					if (doc != null) {

						// The helper returns the offset of the line break just before the cursor,
						// so one is added to reach the line start; on row 0 it already returns 0.
						// For "ab\ncd" with the cursor on "d" (offset 4) it stops at 2, giving 3.
						int startPos = getBeginLineOfSelection(iCursorPosition, doc);
						if (iStartRow!=0){
							startPos=startPos+1;
						}
						// Both branches below end the span at the last character before the end
						// line's delimiter; the result does not depend on which branch runs.
						int realEndLine = doc.getLineOfOffset(startPos+iSelectionLength);
						if (iEndRow == realEndLine) {
							int lineLenght = doc.getLineLength(realEndLine);
							int lineOffset = doc.getLineOffset(realEndLine);
							String delimiter = doc.getLineDelimiter(realEndLine);
							// When getLineDelimiter returns null, as on a document's last line,
							// one character is subtracted instead of a delimiter length.
							endOfSelection = (int) lineOffset+lineLenght-(delimiter != null ? delimiter.length() : 1);
							completeText= doc.get(startPos, endOfSelection - startPos).toString();
						}
						else{
							int lineLenght = doc.getLineLength(iEndRow);
							int lineOffset = doc.getLineOffset(iEndRow);
							String delimiter = doc.getLineDelimiter(iEndRow);
							endOfSelection = (int) lineOffset+lineLenght-(delimiter != null ? delimiter.length() : 1);
							completeText= doc.get(startPos, endOfSelection - startPos).toString();
						}
						
						String[] rows;
						// Splits on CRLF, lone CR or lone LF, so mixed line endings each yield one
						// row.
						rows = completeText.split("(\\r\\n)|[\\r\\n]");						

						// True means markers are added; false means every row is already commented
						// or blank and markers are removed.
						boolean bSetComment=SetToggleComment(rows);						
						if (completeText.startsWith("|") && bSetComment==false){
							if (iStartRow==iEndRow){
								completeText=completeText.replaceFirst("\\|", "");
							}
							else{
								completeText =removeComment(completeText, rows);	
								
							}							
						}
						else{
							// A single line at the very start of the document has no preceding
							// break, so the marker is simply prepended.
							if(startPos==0 && iStartRow==iEndRow && bSetComment) {
								completeText = "|" + completeText;		
							}
							
							else if((completeText.startsWith("\r|") && bSetComment==false) || (completeText.startsWith("\r\n|") && bSetComment==false)
									||(completeText.startsWith("\n|") && bSetComment==false)){
								// Reached when the span starts with a line break followed by "|",
								// which can happen when getBeginLineOfSelection returns 0 on a row
								// other than 0 and one is then added.
								completeText = removeComment(completeText, rows);
								}
							else {
								completeText = setComment(completeText);
								}								
						}
						// The length passed is the original span's length, so the rewritten text
						// may be longer or shorter than it.
						doc.replace(startPos, endOfSelection - startPos, completeText);
						// Each row gains or loses one "|", so the offset shifts by one and the
						// length by the number of extra rows, for example a three-row selection
						// grows by two when commented.
						if (bSetComment){
							targetPart.getEditorSite().getSelectionProvider().setSelection(new TextSelection(iCursorPosition+1, iSelectionLength+iOffsetRows));}
						else{
							targetPart.getEditorSite().getSelectionProvider().setSelection(new TextSelection(iCursorPosition-1, iSelectionLength-iOffsetRows));}
					}
				}
			}
			else {
				Message("Script is readonly!");
			}
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Could not run toggle comment. ", e));			
		}
	}
	
	/**
	 * Show a message
	 * 
	 * @param message
	 *            The message
	 */
	private void Message(String message) {
		MessageDialog.openInformation(targetPart.getSite().getShell(),
				"Toggle Comment", message);
	}
	
	/**
	 * Inserts the comment character at the beginning of the text and after
	 * each line break, so that every row gets commented.
	 * 
	 * @param sText
	 *            complete text.
	 */
	private String setComment(String sText) {
		try{
		// Trace for "a\r\nb": "|a\r\nb", then "|a\r\n|b", then "|a\r|\n|b"; the last replace below
		// collapses that to "|a\r\n|b".
		sText = "|" + sText;
		sText = sText.replaceAll("\\n", "\n|");
		sText = sText.replaceAll("\\r", "\r|");
		sText = sText.replaceAll("\\r\\n", "\r\n|");
		sText = sText.replaceAll("\\r\\|\\n\\|", "\r\n|");
		}
		catch(Exception e){
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Could not set the comment character. ", e));
		}
		return sText;
	}

	/**
	 * Removes the leading comment character from each row and joins the rows
	 * again with the line separator found in the text.
	 * 
	 * @param sText
	 *            complete text.
	 * @param rows
	 *            an array containing the rows.
	 */
	private String removeComment(String sText, String[] rows) {
		try{
		String text = "";
		String returnChar = "";
		// The first delimiter style found is used to join every row, CRLF taking precedence over
		// CR and CR over LF.
		if (sText.contains("\r\n")) {
			returnChar = "\r\n";
		} else if (sText.contains("\r")) {
			returnChar = "\r";
		} else {
			returnChar = "\n";
		}

		for (int i = 0; i < rows.length; i++) {
			// Only a "|" in the very first column is removed; rows are not trimmed here, so an
			// indented marker stays. The caller's array is modified in place.
			if (rows[i].startsWith("|")) {
				rows[i] = rows[i].substring(1, rows[i].length());
			}
			if (i == rows.length - 1) {
				text = text + rows[i];
			} else {
				text = text + rows[i] + returnChar;
			}
		}
		return text;
		}
		catch(Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Could not remove the comment character. ", e));
		}
		return sText;
	}

	/**
	 * Determine at which position the first line of the selection begins.
	 * 
	 * @param iCursorPosition
	 *            the offset of the selection.
	 */
	private int getBeginLineOfSelection(int iCursorPosition, IDocument doc) {
		char c =' ';
		int startPos=iCursorPosition;
		try {
			// Stops on the first CR or LF before the cursor or at offset 0; for a CRLF ending the
			// LF is met first.
			while (c!='\n'&& c!='\r' && startPos>0){
					startPos--;
					c= doc.getChar(startPos);
			}
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Could not determine start of line of selected comment. ", e));
			return 0;
		}
		return startPos;
	}

	/**
	 * Determine whether ToggleComment has to set or remove comment characters.
	 * 
	 * @param rows
	 *            The array containing rows of selected text.
	 */
	private boolean SetToggleComment(String[] rows) {
		int commentRows = 0;
		try{
			String[] hulpRows= rows.clone();
			for (int i = 0; i < rows.length; i++) {
				hulpRows[i]=hulpRows[i].replaceAll("\t", "");
				hulpRows[i] = hulpRows[i].trim();
				// Tabs and surrounding whitespace are ignored, so "\t  |x" counts as commented;
				// blank rows count too, so they never force adding markers.
				if (hulpRows[i].startsWith("|")|(hulpRows[i].equals(""))) {
					commentRows = commentRows + 1;
				}
			}
			// Example: rows "|a", "" and "b" give two of three, so markers are added.
			if (commentRows >= rows.length) {
				return false;
			} else {
				return true;
			}
		}
		catch(Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Could not determine the required action(remove/set) of toggle comment. ", e));
		}
		return false;
	}

	/**
	 * Return current selection as a TextSelection.
	 * 
	 * @return Text selection
	 */
	private TextSelection getSelection() {
		try {
			// A selection that is not a TextSelection makes the cast fail; the failure is logged
			// and null is returned.
			return (TextSelection) targetPart.getEditorSite()
					.getSelectionProvider().getSelection();
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Could not get toggle comment selection from editor. ", e));
		}
		return null;
	}

	/**
	 * Return document of active text editor.
	 * 
	 * @return IDocument
	 */
	private IDocument getDocument() {
		try {
			return ((ITextEditor) targetPart)
					.getDocumentProvider()
					.getDocument(targetPart.getEditorInput());
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Could not get document from editor. ", e));
			return null;
		}
	}
	
	/**
	 * Check if document is readonly.
	 * 
	 * @return true or false
	 */
	private boolean isReadOnly() {
		// Throws if the editor's provider is not a ScriptEditorDocumentProvider; called inside
		// run's try block, so such a failure is logged there.
		IFile file = getProvider().getFile();
		boolean bReadOnly = file.isReadOnly();
		return bReadOnly;
	}
	

	/**
	 * Method used to get the document provider 
	 * @return ScriptEditorDocumentProvider 
	 */
	private ScriptEditorDocumentProvider getProvider() {

		IDocumentProvider provider = ((ITextEditor) targetPart).getDocumentProvider();
		ScriptEditorDocumentProvider scriptProvider = (ScriptEditorDocumentProvider) provider;
		return scriptProvider;

	}
}
