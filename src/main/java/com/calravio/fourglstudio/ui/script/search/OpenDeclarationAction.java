/*
 * Open-declaration action that clears the show-properties flag before each parameterless run,
 * while run(String) passes the selection straight to the parent.
 */
package com.calravio.fourglstudio.ui.script.search;

import java.util.ResourceBundle;

import org.eclipse.ui.texteditor.ITextEditor;

public class OpenDeclarationAction extends OpenDeclaration {
	public OpenDeclarationAction(ResourceBundle a_bundle, String a_prefix, ITextEditor a_editor)
	{
		super(a_bundle, a_prefix, a_editor);
	}
	
	public void run()
	{
		super.setShowProperties(false);
		super.run();
	}
	
	public void run(String a_selection)
	{
		super.run(a_selection);
	}
}
