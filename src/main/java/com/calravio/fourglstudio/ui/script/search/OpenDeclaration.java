package com.calravio.fourglstudio.ui.script.search;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * OpenDeclaration - base of the "Open Declaration" editor actions
 * ({@link OpenDeclarationAction}, F3, and {@link OpenDeclarationShiftAction},
 * Shift+F3, which also shows the properties).
 * <p>
 * The selected word (or the word at the cursor) is sent as component code to
 * the server in the <code>FglStudio.OpenDeclaration</code> request
 * (<code>proxy/script/OpenDeclaration</code>, with the activity's version id),
 * over the development-time repository of the script's project. The response
 * names the declaring component (<code>compCode</code>, <code>compType</code>;
 * an <code>errMsg</code> reports a failure), whose editor is then opened with
 * {@link FourglstudioUiPlugin#openComponentEditor(String, String, IProject, boolean)}.
 * With "show properties" the Properties view is shown as well.
 * <p>
 * Assumption: the response layout is not known from the code base; the
 * elements are read by tag name and, when the response gives no component,
 * the selected word itself is used with the type sent in the request.
 */
public class OpenDeclaration extends TextEditorAction
{
	private static final String PLUGIN_ID = "com.calravio.fourglstudio.ui"; //$NON-NLS-1$
	private static final String TITLE = "Open Declaration"; //$NON-NLS-1$

	private static final String TAG_ERROR = "errMsg"; //$NON-NLS-1$
	private static final String TAG_COMPCODE = "compCode"; //$NON-NLS-1$
	private static final String TAG_COMPTYPE = "compType"; //$NON-NLS-1$

	/** Whether the Properties view is shown after the declaration is opened. */
	private boolean mShowProperties = false;

	/**
	 * Creates the action.
	 * 
	 * @param aBundle the resource bundle with the action's label/tooltip/image/description
	 * @param aPrefix the key prefix in the bundle, or null
	 * @param aEditor the script editor
	 */
	public OpenDeclaration(ResourceBundle aBundle, String aPrefix, ITextEditor aEditor)
	{
		super(aBundle, aPrefix, aEditor);
	}

	/**
	 * Sets whether the Properties view is shown with the opened component.
	 * 
	 * @param aShowProperties true to show the properties as well
	 */
	public void setShowProperties(boolean aShowProperties)
	{
		mShowProperties = aShowProperties;
	}

	/**
	 * Opens the declaration of the selected word, or of the word at the cursor.
	 */
	public void run()
	{
		String word = getSelectedWord();
		if(word == null || word.length() == 0)
		{
			showMessage("No text has been selected."); //$NON-NLS-1$
			return;
		}
		run(word);
	}

	/**
	 * Opens the declaration of the given name.
	 * 
	 * @param aSelection the component name to look up
	 */
	public void run(String aSelection)
	{
		String code = aSelection == null ? "" : aSelection.trim(); //$NON-NLS-1$
		if(code.length() == 0)
		{
			showMessage("No text has been selected."); //$NON-NLS-1$
			return;
		}
		if(code.indexOf('<') >= 0 || code.indexOf('>') >= 0 || code.indexOf('&') >= 0)
		{
			showMessage("The selection contains a character that is not allowed (<, >, &)."); //$NON-NLS-1$
			return;
		}
		IFile file = getFile();
		if(file == null)
		{
			showMessage("The script is not a workspace file."); //$NON-NLS-1$
			return;
		}
		IProject project = file.getProject();

		try
		{
			ProjectProperties projectProperties = new ProjectProperties(project);
			String bcAddress = projectProperties.getDevelopmentTimeRepositoryAddress();
			BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(bcAddress);
			Element cmContext = projectProperties.getActivityID();
			String versionID = projectProperties.getTaskVersionID();
			if(versionID == null || versionID.length() == 0)
			{
				versionID = projectProperties.getProjectVersionID();
			}

			com.calravio.fourglstudio.proxy.script.OpenDeclaration request = new com.calravio.fourglstudio.proxy.script.OpenDeclaration();
			request.startServerOWConnection(file);
			request.setBdeManager(bdeManager, cmContext);
			request.setComponentCode(code);
			request.setComponentType(""); //$NON-NLS-1$ the server resolves the kind of the name
			request.setVersionID(versionID == null ? "" : versionID); //$NON-NLS-1$

			ResponseMessage response = request.execute();
			Document doc = response == null ? null : response.getResponseMessageDataAreaAsDocument();
			if(doc == null)
			{
				showMessage("No declaration found for '" + code + "'."); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}

			String error = getTagValue(doc, TAG_ERROR);
			if(error != null && error.length() > 0)
			{
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, PLUGIN_ID, 0, error, null));
				showMessage(error);
				return;
			}

			String foundCode = getTagValue(doc, TAG_COMPCODE);
			String foundType = getTagValue(doc, TAG_COMPTYPE);
			if(foundCode == null || foundCode.length() == 0 || foundType == null || foundType.length() == 0)
			{
				showMessage("No declaration found for '" + code + "'."); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}

			FourglstudioUiPlugin.getDefault().openComponentEditor(foundCode, foundType, project, true);
			if(mShowProperties)
			{
				showPropertiesView();
			}
		}
		catch(Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, PLUGIN_ID, 0,
					"Open declaration of '" + code + "' failed.", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Returns the selected text, or the identifier around the cursor when
	 * nothing is selected.
	 */
	private String getSelectedWord()
	{
		ITextEditor editor = getTextEditor();
		if(editor == null || editor.getSelectionProvider() == null)
		{
			return null;
		}
		ISelection selection = editor.getSelectionProvider().getSelection();
		if(!(selection instanceof ITextSelection))
		{
			return null;
		}
		ITextSelection textSelection = (ITextSelection) selection;
		if(textSelection.getLength() > 0 && textSelection.getText() != null)
		{
			return textSelection.getText().trim();
		}
		IDocument document = editor.getDocumentProvider() == null ? null
				: editor.getDocumentProvider().getDocument(editor.getEditorInput());
		if(document == null)
		{
			return null;
		}
		try
		{
			int offset = textSelection.getOffset();
			IRegion line = document.getLineInformationOfOffset(offset);
			int lineEnd = line.getOffset() + line.getLength();
			int start = offset;
			while(start > line.getOffset() && isWordChar(document.getChar(start - 1)))
			{
				start--;
			}
			int end = offset;
			while(end < lineEnd && isWordChar(document.getChar(end)))
			{
				end++;
			}
			return document.get(start, end - start);
		}
		catch(BadLocationException e)
		{
			return null;
		}
	}

	private static boolean isWordChar(char aChar)
	{
		return Character.isLetterOrDigit(aChar) || aChar == '_' || aChar == '.';
	}

	/** The workspace file of the edited script, or null. */
	private IFile getFile()
	{
		ITextEditor editor = getTextEditor();
		if(editor == null)
		{
			return null;
		}
		IEditorInput input = editor.getEditorInput();
		if(input instanceof IFileEditorInput)
		{
			return ((IFileEditorInput) input).getFile();
		}
		return input == null ? null : input.getAdapter(IFile.class);
	}

	/** Text of the first element with the tag, or null. */
	private static String getTagValue(Document aDoc, String aTag)
	{
		NodeList nodes = aDoc.getElementsByTagName(aTag);
		if(nodes == null || nodes.getLength() == 0)
		{
			return null;
		}
		Node child = nodes.item(0).getFirstChild();
		if(child == null || child.getNodeValue() == null)
		{
			return null;
		}
		return child.getNodeValue().trim();
	}

	private void showPropertiesView()
	{
		IWorkbenchPage page = FourglstudioUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow() == null ? null
				: FourglstudioUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if(page == null)
		{
			return;
		}
		try
		{
			page.showView(IPageLayout.ID_PROP_SHEET, null, IWorkbenchPage.VIEW_VISIBLE);
		}
		catch(PartInitException e)
		{
			FourglstudioUiPlugin.log(e.getStatus());
		}
	}

	private void showMessage(String aMessage)
	{
		ITextEditor editor = getTextEditor();
		if(editor != null && editor.getSite() != null)
		{
			MessageDialog.openInformation(editor.getSite().getShell(), TITLE, aMessage);
		}
	}
}
