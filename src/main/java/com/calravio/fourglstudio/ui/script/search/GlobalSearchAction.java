/*
 * Runs a server-side search for the text selected in the script editor. run reads the selection
 * and shows an information dialog instead of searching when the text is empty or holds <, > or &.
 * Otherwise search finds the project from the Task Explorer selection and builds a GlobalSearch
 * request from the repository connection, the activity context, the edited file and a
 * two-character package code. It then executes the request and checks the reply for an errMsg
 * element. Failures along the way are logged through the plugin, not thrown to the caller.
 */
package com.calravio.fourglstudio.ui.script.search;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.script.GlobalSearch;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.script.ScriptEditorDocumentProvider;
import com.calravio.fourglstudio.ui.script.ScriptEditorMessages;
import com.calravio.projectserver.ProjectProperties;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GlobalSearchAction extends TextEditorAction {

	private IEditorPart targetPart;
	private String sTextSelection = "";//$NON-NLS-1$
	/**
	 * Cached project. It is looked up from the Task Explorer only while still null, so the first
	 * project found stays for the life of this action.
	 */
	private IProject activeProject;
	
    private static final String TASK_EXPLORER_ID = "com.calravio.fourglstudio.ui.views.TaskExplorer"; //$NON-NLS-1$
    
	/**
	 * Constructor for Global Search ACTION.
	 */
	public GlobalSearchAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
		super(bundle, prefix, editor);
		targetPart = editor;
	}
	
	/**
	 * @see IAction#run()
	 */
	public void run() {
		sTextSelection = getSelection();
		
		// This check runs before the empty test, so a selection such as "a<b" gets the
		// forbidden-character message and no search is sent.
		if(containsForbiddenChar(sTextSelection)) {
			ApplicationSearchMessage("ApplicationSearch.ForbiddenChar");//$NON-NLS-1$
			return;
		}
		if(!sTextSelection.equals("")) {//$NON-NLS-1$
			search(sTextSelection);	
		} else {
			ApplicationSearchMessage("ApplicationSearch.NoTextSelected");//$NON-NLS-1$
		}
	}
	
	/**
	 * Method to Open Application Message Box.
	 * 
	 * @param message - message key of the text to show.
	 */
	private void ApplicationSearchMessage(String message) {
		try {
			// The dialog text comes from ScriptEditorMessages by key, and any exception while
			// opening the dialog is logged instead of propagated.
			MessageDialog.openInformation(
					targetPart.getSite().getShell(),
				"Application Search",//$NON-NLS-1$
					ScriptEditorMessages.getString(message));
		} catch(Exception e) {
			FourglstudioUiPlugin.log(new Status(
					IStatus.ERROR,
					"com.calravio.fourglstudio.ui",//$NON-NLS-1$
					0, 
					"ApplicationSearchMessage in global search failt. ",//$NON-NLS-1$
					e));
		}
	}
	
	/**
	 * Method to get Selection for Global Search.
	 * 
	 * @param none.
	 */
	public String getSelection() {
		try {
			String StrSelectedText = ""; //$NON-NLS-1$
			
			if(targetPart instanceof ITextEditor) {
				// A selection that is not a TextSelection makes this cast throw, and the catch
				// below turns that into an empty string.
				TextSelection selectedText = (TextSelection)targetPart.getEditorSite().getSelectionProvider().getSelection();
				StrSelectedText = selectedText.getText();
			}
			return StrSelectedText;
		} catch(Exception e) {
			FourglstudioUiPlugin.log(new Status(
					IStatus.ERROR,
					"com.calravio.fourglstudio.ui",//$NON-NLS-1$
					0, 
					"getSelection in global search failt. ",//$NON-NLS-1$
					e));
			return ""; //$NON-NLS-1$
		}
	}
	
	/**
	 * Method to check if the selected string containing invalid char.(<,>,&)
	 * 
	 * @param text - string to check for forbidden characters.
	 * 
	 * @return true - contain forbidden Char
	 *         false - not contain
	 */
	private boolean containsForbiddenChar(String text)
	{
		int index = text.indexOf("<");//$NON-NLS-1$
		// Any occurrence anywhere in the text counts, so "<" alone and "x<y" both return true.
		if (index >= 0 || text.equals("<"))//$NON-NLS-1$
		{
			return true;
		}
		index = text.indexOf(">");//$NON-NLS-1$
		if (index >= 0 || text.equals(">"))//$NON-NLS-1$
		{
			return true;
		}
		
		index = text.indexOf("&");//$NON-NLS-1$
		if (index >= 0 || text.equals("&"))//$NON-NLS-1$
		{
			return true;
		}
		
		return false;
	}
	
    /**
     * This method returns current active Project
     * 
     * @return
     */
    private IProject getActiveProject() {
        // Steps 
        // Get the Task Explorer View
        // Get Active Project
        if(activeProject == null) {
            // Only a first selected element that is a resource yields a project. Otherwise the
            // field stays null and the lookup is tried again on the next call.
            ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getSelection(TASK_EXPLORER_ID);
            if (selection != null && !selection.isEmpty()) {
                IStructuredSelection select = (IStructuredSelection) selection;
                if (select != null && select.getFirstElement()instanceof IResource) {
                    activeProject =  ((IResource) select.getFirstElement()).getProject();
                }
            }
        }
        return activeProject;
    }

	/**
	 * Method to do the global search.
	 * 
	 * @param selection - the text to search for.
	 */
	public void search(String selection){
		try {
			ProjectProperties projectProperties = new ProjectProperties(getActiveProject());
            String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress();
            BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(bc_address);
            Element cmContext = projectProperties.getActivityID();
			
			GlobalSearch search = new GlobalSearch();
			search.setSearchPattern(selection);
			
			// Both casts expect a ScriptEditorDocumentProvider. Any other provider throws
			// ClassCastException, which is caught and logged below.
			IDocumentProvider provider = ((ITextEditor)targetPart).getDocumentProvider();
			ScriptEditorDocumentProvider scriptProvider = (ScriptEditorDocumentProvider)provider;
			IFile file = scriptProvider.getFile();
			
			search.startServerOWConnection(file);
			search.setBdeManager(bdeManager, cmContext);
			// The package code is the first two characters of the file name, so "abcd.txt" gives
			// "ab". A shorter name throws and ends in the catch.
			search.setPackageCode(file.getName().substring(0,2));
			ResponseMessage rspMessage = search.execute();
			Document doc = rspMessage.getResponseMessageDataAreaAsDocument();
			Node node = null;

			// An errMsg element with no text child counts as success. A reply with no errMsg
			// element at all throws here and is logged as a connection failure.
			node = doc.getElementsByTagName("errMsg").item(0).getFirstChild();//$NON-NLS-1$
			
			if(node != null){
				String error = node.getNodeValue();
				Status status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, error, null);//$NON-NLS-1$
				FourglstudioUiPlugin.log(status);
		    	// This exception is caught by the catch below, so the error is logged a second
		    	// time and run still returns normally.
		    	throw new RuntimeException(error);
			}
		} catch(Exception e) {
			FourglstudioUiPlugin.log(new Status(
					IStatus.ERROR,
					"com.calravio.fourglstudio.ui",//$NON-NLS-1$
					0, 
					"Global search connection failt. ",//$NON-NLS-1$
					e));
		}
	}
}
