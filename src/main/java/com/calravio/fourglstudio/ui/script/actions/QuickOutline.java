/*
 * Opens a quick outline popup for the script editor this action was built with, parented to the
 * active workbench window's shell.
 */
package com.calravio.fourglstudio.ui.script.actions;

import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.outline.QuickOutlineView;

import java.util.ResourceBundle;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.TextEditorAction;

public class QuickOutline extends TextEditorAction {

	private ScriptEditor mTextEditor;

	public QuickOutline(ResourceBundle aBundle, String aPrefix, ScriptEditor aEditor) {
		super(aBundle, aPrefix, aEditor);
		mTextEditor = aEditor;
	}

	public void run() {

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		QuickOutlineView dialog = new QuickOutlineView(shell, mTextEditor);
		// The dialog's contents are built on the shell before open() shows it.
		dialog.createContents(shell);
		dialog.open();

	}

}
