/*
 * Supplies the ruler context menu with a TextOperationAction that runs text operation 20 on the
 * editor, labelled from the plugin resource bundle under "expand.all.folding" and enabled even
 * when the editor is read-only.
 */
package com.calravio.fourglstudio.ui.script.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextOperationAction;

public class FoldingExpandAllRulerAction extends AbstractRulerActionDelegate  
{

	/*
	 * @see AbstractRulerActionDelegate#createAction()
	 */
	protected IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) 
	{
		TextOperationAction action = new TextOperationAction(
				ResourceBundle.getBundle( "com.calravio.fourglstudio.ui.UiPluginResources" ), 
				"expand.all.folding",
				editor,20, true );
		
		// The definition id ties the action to the command of that id, so key bindings for that
		// command run this action.
		action.setActionDefinitionId( "expand.all.folding" );
		
		return action;
	}
}
