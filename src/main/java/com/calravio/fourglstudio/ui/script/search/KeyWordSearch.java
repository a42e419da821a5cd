package com.calravio.fourglstudio.ui.script.search;

import com.calravio.fourglstudio.ui.script.ScriptEditorMessages;

import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Editor action that opens the help system's search tab for the selected text.
 */
public class KeyWordSearch extends TextEditorAction {

	private IEditorPart targetPart;
	private String sTextSelection = "";//$NON-NLS-1$
	
	/**
	 * Constructor for Key Word Search ACTION.
	 */
	public KeyWordSearch(ResourceBundle bundle, String prefix, ITextEditor editor) {
		super(bundle, prefix, editor);
		targetPart = editor;
	}

	/**
	 * run the Key Word Search action.
	 */
	public void run() {
		sTextSelection = getSelection();
		
		if(!sTextSelection.equals("")) {//$NON-NLS-1$
			IWorkbenchHelpSystem wbHelp =PlatformUI.getWorkbench().getHelpSystem();
            // The selection is inserted directly as the searchWord value of the help resource
            // query.
            wbHelp.displayHelpResource("tab=search&searchWord=" + sTextSelection); //$NON-NLS-1$
		}
		else {
			KeyWordSearchMessage("ApplicationSearch.NoTextSelected");//$NON-NLS-1$
		}
	}
	
	/**
	 * Method to Open Key Word Search Message Box.
	 * 
	 * @param message - message key of the text to show.
	 */
	private void KeyWordSearchMessage(String message) {
		// Unlike the global search dialog, a failure here is not caught and reaches run's caller.
		MessageDialog.openInformation(
			targetPart.getSite().getShell(),
			"KeyWord Search",//$NON-NLS-1$
			ScriptEditorMessages.getString(message));
	}
	
	/**
	 * Method to get Selection for Key Word Search.
	 * 
	 * @param none.
	 */
	public String getSelection() {
		
		String StrSelectedText = ""; //$NON-NLS-1$
		
		if(targetPart instanceof ITextEditor) {
			if(targetPart == null)
			{
				StrSelectedText = ""; //$NON-NLS-1$
				return StrSelectedText;
			}
			
			IEditorSite site = targetPart.getEditorSite();
			ISelectionProvider provider = site.getSelectionProvider();
			
			if(provider == null)
			{
				StrSelectedText = ""; //$NON-NLS-1$
				return StrSelectedText;
			}
			
			// A selection that is not a TextSelection throws here, and this method has no catch.
			TextSelection selectedText = (TextSelection) provider.getSelection();
			StrSelectedText = selectedText.getText();
			
			// Null text maps to an empty string, which run reports as no text selected.
			if(StrSelectedText == null)
			{
				StrSelectedText = ""; //$NON-NLS-1$
				return StrSelectedText;
			}			
		}
		return StrSelectedText;
	}	
}
