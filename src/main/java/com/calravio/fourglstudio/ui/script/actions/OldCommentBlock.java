/*
 * Editor action that wraps the lines touched by the selection in "old comment" tags and prefixes
 * each wrapped text line with "|". run widens the selection to whole lines and splits them.
 * createReplaceText builds the result through createLine, which takes the tag value from project
 * properties via getInsertValue. Building also shifts the cursor fields to account for the tags
 * and prefixes. mError, reset before each build, stops the replacement when no value exists.
 */
package com.calravio.fourglstudio.ui.script.actions;

import com.calravio.fourglstudio.ui.script.ScriptEditorDocumentProvider;
import com.calravio.projectserver.ProjectProperties;

import java.util.ResourceBundle;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public class OldCommentBlock extends TextEditorAction {

	private IEditorPart targetPart;
  	/**
  	 * Keys into the platform text editor preferences for tab width, print margin visibility and
  	 * margin column.
  	 */
  	private static String TAB_WITH 				= "tabWidth";  	
  	private static String PRINT_MARGIN 			= "printMargin";
  	private static String PRINT_MARGIN_COLUMN 	= "printMarginColumn";  
  	/**
  	 * Selection offset and length from run. cleanSelectedText, getBlock and createLine adjust them
  	 * so the restored selection follows the inserted prefixes and tags.
  	 */
  	private int mCursorOffset 					= 0;
  	private int mCursorLength 					= 0;
  	/**
  	 * Set when getInsertValue finds no value; it suppresses repeat dialogs and blocks the
  	 * replacement.
  	 */
  	private boolean mError						= false;

	public OldCommentBlock(ResourceBundle bundle, String prefix,	ITextEditor editor) {
		super(bundle, prefix, editor);
		targetPart = editor;
	}

	public void run() {
		try {

			if(isReadOnly()){
				Message("Script is readonly!");				
				return;
			}		
			
			TextSelection selectedText = getSelection();												
			if (selectedText==null){			
				Message("No text has been selected.");						
				return;
			}
			
			IDocument iDocument = getDocument();
			if(iDocument==null)
				return;			
		
			mCursorOffset = selectedText.getOffset();
			mCursorLength = selectedText.getLength();
						
			int startLine = iDocument.getLineOfOffset(mCursorOffset);
			int endLine = selectedText.getEndLine();
			int endLineOffset = iDocument.getLineOffset(endLine);
			int lengthEndLine = iDocument.getLineLength(endLine);
			
			int startPos = iDocument.getLineOffset(startLine);
			// Covers whole lines from the first touched line through the end of the last,
			// delimiter included.
			int endPos = endLineOffset + lengthEndLine;
			
			String completeText =  iDocument.get(startPos,(endPos-startPos)).toString();						
			
			if(completeText.trim().equals("")){
				Message("No text has been selected.");
				return;
			}
			
			if(startPos==0){
				completeText += "\n";
			}
			
			if(!completeText.equals("")){		
				
				Vector<SelectionText> list = buildTempList(splitSelection(completeText));
				
				// split drops trailing empty strings, so one empty entry is added back when fewer
				// entries than endLine minus startLine remain, giving the end tag a line.
				if(list.size() < (endLine-startLine)){
					list.addElement(new SelectionText(""));
				}
							
				if(list.size() > 0 && !list.isEmpty()) {

					String replaceText = createReplaceText(list);
					
					// Any tag build that found no value leaves the document unchanged.
					if(!mError){
						insertText(iDocument, startPos, endPos, replaceText);
						replaceCursor(mCursorOffset,mCursorLength);
					}
												
				}
			}
			
		}catch(Exception e1){
			e1.printStackTrace();
		}	
		
	}
			

	/**
	 * Bare tag such as "|#T1.so" for value "T1"; padding is inserted in front later.
	 */
	private StringBuilder createCommentText(String aTypeExtension) {
		StringBuilder newCommentText = new StringBuilder();		
		newCommentText.append("|#");
		newCommentText.append(getInsertValue());
		newCommentText.append("."+aTypeExtension);		
		return newCommentText;
	}

	private StringBuilder cleanSelectedText(String aText, boolean aCursorCorr) {
		StringBuilder selectedTextline = new StringBuilder();
		selectedTextline.append(aText);
		// Drops trailing spaces and tabs but never index 0. With aCursorCorr set, each removed
		// character shortens the selection by one.
		for(int i = selectedTextline.length()-1;i > 0 && (selectedTextline.charAt(i) == ' ' || selectedTextline.charAt(i) == '\t');i--){
				selectedTextline.deleteCharAt(i);					
				if(aCursorCorr)
					mCursorLength--;				
		}
		return selectedTextline;
	}

	/**
	 * Several lines get "so" on the first line and "eo" on the last; a single line gets "o".
	 */
	private String createReplaceText(Vector<SelectionText> list) {		
		mError = false;
		StringBuilder strBuilder = new StringBuilder();
		
		if(list.size()>1){
			strBuilder.append(createLine("so", list.firstElement().getText(), true,false));				
			getBlock(list, strBuilder);			
			strBuilder.append(createLine("eo", list.lastElement().getText(), false,false));	
		}else{
			strBuilder.append(createLine("o", list.firstElement().getText(), true, true));
		}
		return strBuilder.toString();
	}

	/**
	 * Each middle line gets a "|" prefix, so the selection length grows by one per middle line.
	 */
	private void getBlock(Vector<SelectionText> list, StringBuilder strBuilder) {
		for(int i=1;i<list.size()-1; i++){
			strBuilder.append("|");
			strBuilder.append(list.get(i).getText()+"\n");
			mCursorLength++;
		}	
	}

	/**
	 * Returns one line ending in a newline, with the text prefixed by "|". The tag goes on the
	 * same line if text, tab and tag fit the margin. Otherwise it goes on its own line above a
	 * first row or below a last row, and a single line gets "so" above and "eo" below.
	 */
	@SuppressWarnings("unused")
	private String createLine(String aExtension,String orgTxt,	boolean aInsertTopOfRow,	boolean aSingleLine){
		
		StringBuilder returnSB = new StringBuilder();		
		StringBuilder newCommentText = createCommentText(aExtension);
		StringBuilder selectedTextline = cleanSelectedText(orgTxt,aInsertTopOfRow);
		// The prefix is added before measuring, so it counts toward the margin check.
		selectedTextline.insert(0, "|");		
			
		/*
		 * check selection 
		 */
		
		if(getlenght(selectedTextline.toString()+"\t"+newCommentText.toString()) <= getPrintMarge()){
			// Normal alignment
			
			while(getlenght(selectedTextline.toString()+"\t"+newCommentText.toString()) <= getPrintMarge()){
				// Pads until the measure passes the margin. Example, tab 4, margin 80, text "abc",
				// tag "|#T1.o": "|abc" plus a tab reaches 8 and the tag makes 14, so 17 tabs are
				// inserted and the emitted line ends at column 78.
				newCommentText.insert(0, "\t");
			}
						
			if(!aSingleLine && aInsertTopOfRow){
				try{
					// The "|" before the first row pushes the selection start right by one. For a
					// block's first row, the length also grows by the padded tag's length plus
					// one.
					mCursorOffset +=1;				
					mCursorLength = mCursorLength+newCommentText.toString().length()+1;
				}catch (Exception e) {
					mCursorLength = 0;
				}
			} else if (aSingleLine && aInsertTopOfRow){
				// A single same-line row only needs the start moved past the "|".
				mCursorOffset +=1;	
			}

			returnSB.append(selectedTextline.toString());
			returnSB.append(newCommentText.toString());
			returnSB.append("\n");
			

		}else{		
			// SEPERATE line
			
						
			if(aSingleLine && aInsertTopOfRow){
				// Rebuilt as a start tag because a single line is wrapped in a tag pair.
				newCommentText = createCommentText("so");
			}
			
			
			// Pads the standalone tag as if it started after one tab.
			while(getlenght("\t"+newCommentText.toString()) <= getPrintMarge()){
				newCommentText.insert(0, "\t");
			}
			
			if(aInsertTopOfRow){
				
				try{
					// The start moves past the tag line, its newline and the "|" prefix, hence
					// plus two.
					mCursorOffset = mCursorOffset + newCommentText.toString().length()+2; 
					if(!aSingleLine)	
						mCursorLength++;
				}catch (Exception e) {
					mCursorOffset = 0;
				}		
				returnSB.append(newCommentText.toString());
				returnSB.append("\n");
				returnSB.append(selectedTextline.toString());
				if(aSingleLine){
					returnSB.append("\n");
					returnSB.append(newCommentText.toString());
					// Turns the trailing ".so" into ".eo" for the closing tag.
					returnSB.replace(returnSB.length()-2, returnSB.length()-1,"e");
				}		
			}else{		
				returnSB.append(selectedTextline.toString());
				returnSB.append("\n");
				returnSB.append(newCommentText.toString());
			}
			returnSB.append("\n");
			
		}
		return returnSB.toString();		

	}
	
	/**
	 * Information dialog in the editor's shell titled for this action.
	 */
	private void Message(String message){
		MessageDialog.openInformation(targetPart.getSite().getShell(),
		"Mark as Old Comment",message);
	}
	
	/**
	 * Setting insertValueComment chooses the value: 0 activity name, 1 activity requirement ID, 2
	 * project name, 3 project requirement ID. Any other setting, an empty value or an exception
	 * returns null, and the dialog appears only on the first miss per build.
	 */
	@SuppressWarnings("unused")
	private String getInsertValue() {
		String replaceText= null;
		String type = "";
		try {		
			IFile file = getProvider().getFile();			
			ProjectProperties prjProperties = new ProjectProperties(file); 						
			IPreferenceStore store = EditorsPlugin.getDefault().getPreferenceStore();
			int option = store.getInt("insertValueComment");
			
			switch(option){
				case 0:							
					replaceText = prjProperties.getTaskName();
					type = "Activity Name";
				break;
				case 1:
					replaceText= prjProperties.getTaskRequirementID();					
					type = "Activity Requirement ID";
				break;
				case 2:
					replaceText= prjProperties.getProjectName();					
					type = "Project Name";					
				break;
				case 3:
					replaceText = prjProperties.getProjectRequirementID();
					type = "Project Requirement ID";
				break;
				default:
					replaceText = null;
				break;
			}			
		} catch (Exception e) {
			replaceText = null;				
		}	
		
		if(replaceText==null ||
			replaceText.equals("")){			
			if(!mError){
				Message("The "+type+" is not specified, \n "+
						"Please check your 4GL Studio Preferences or \n"+
						"update your Activity Information.");
				mError = true;
			}
			return null;
		}else{
			return replaceText;
		}		
	}
		
	
	private Vector<SelectionText> buildTempList(Vector<String> org){
		Vector<SelectionText> list = new Vector<SelectionText>();
		
		for(int k =0; k < org.size();	k++){
			String txt = org.get(k);
			SelectionText select = new SelectionText(txt);
			list.add(select);
		}
		list.trimToSize();
		return list;
	}
	
	/*
	 * seperate selection from line breaks
	 */
		
	private Vector<String> splitSelection(String selection){
		// CRLF is matched before a lone CR or LF, so each line break splits once.
		String comment[] = selection.split("(\\r\\n)|[\\r\\n]");
		
		Vector<String> resultSet = new Vector<String>();
		
		for(int i = 0; i<comment.length;i++){
			resultSet.add(comment[i]);
		}
				
		resultSet.trimToSize();
		return resultSet;
	}
	
	private TextSelection getSelection(){
		// A selection that is not a text selection fails the cast and is caught in run.
		return (TextSelection)targetPart.getEditorSite().getSelectionProvider().getSelection();		
	}
	
	private IDocument getDocument(){
		return ((ITextEditor)targetPart).getDocumentProvider().getDocument(targetPart.getEditorInput());		
	}
	
	private void insertText(IDocument doc, int startPos, int endPos, String replaceText) {
		 try {		 	
			 // Swaps the whole-line range for the built text in a single edit.
			 doc.replace(startPos,(endPos-startPos), replaceText);			 		
		} catch (Exception e) {			
			e.printStackTrace();
		}		
	}
		
	private void replaceCursor(int iCursorPosition, int length) {
		// Sets the selection from the adjusted offset and length.
		targetPart.getEditorSite().getSelectionProvider().setSelection(
				new TextSelection(iCursorPosition, length));		
	}
	
	/**
	 * 
	 * Get the display length of the text with tabs expanded
	 * 
	 */
	private int getlenght(String txt){
		
		int length = 0;
		for(int pos =0;pos<txt.length();pos++){
			
			char c = txt.charAt(pos	);
			
			if(c!='\t'){
				length ++;
			}else{				
				// A tab moves to the next tab stop: with width 4, "|a\tb" measures 5.
				length += getTabWidth() - (length % getTabWidth());
			}			
		}				
		return length;
	}	
	
	/**
	 * 
	 * Get the defined tab with
	 * 
	 */	
	private int getTabWidth(){
		IPreferenceStore fPreferenceStore = EditorsUI.getPreferenceStore();
		int tab = fPreferenceStore.getInt(TAB_WITH);
		
		// A tab width of 0 is treated as 4.
		if(tab ==0 || fPreferenceStore==null)
			return 4;
		
		return tab;
	}

	private int getPrintMarge(){
		IPreferenceStore fPreferenceStore = EditorsUI.getPreferenceStore();
		// A shown margin with a nonzero column uses that column; otherwise 80.
		if(fPreferenceStore.getBoolean(PRINT_MARGIN)){
			int print = fPreferenceStore.getInt(PRINT_MARGIN_COLUMN);
			if(print==0 || fPreferenceStore==null){
				return 80;
			}else {
				return print;			
			} 
		}else{
			return 80;
		}
	}
	
	private ScriptEditorDocumentProvider getProvider(){					
		// The cast expects the script editor's provider, which gives access to the file.
		IDocumentProvider provider = ((ITextEditor)targetPart).getDocumentProvider();
		return (ScriptEditorDocumentProvider) provider;					
	}		
	
	private boolean isReadOnly(){
		   // A read-only file stops run before any change.
		   IFile file = getProvider().getFile();
		   return file.isReadOnly();		   
	}	
}
