/*
 * Supplies the ruler context menu with a TextOperationAction that runs text operation 21 on the
 * editor, labelled from the plugin resource bundle under "collapse.all.folding" and enabled even
 * when the editor is read-only.
 */
package com.calravio.fourglstudio.ui.script.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextOperationAction;

public class FoldingCollapseAllRulerAction extends AbstractRulerActionDelegate
{
	protected IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) 
	{
		TextOperationAction action = new TextOperationAction(ResourceBundle.getBundle( "com.calravio.fourglstudio.ui.UiPluginResources" ),
				"collapse.all.folding", 
						editor, 21, true);
		
		// The definition id ties the action to the command of that id, so its key bindings reach
		// it.
		action.setActionDefinitionId( "collapse.all.folding" );
		return action;
	}
}
