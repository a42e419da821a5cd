/*
 * Table script editor inside a multipage parent editor: it keeps a parsed AST model, registers
 * content assist, comment-editing, source-cleaning and breakpoint actions, and adds them to the
 * editor and ruler context menus. Actions are saved under string ids in createActions, and the
 * menu hooks add them by those same ids each time a menu is about to show, so ids must agree in
 * both places. Each new input starts a RelatedFunctions helper for this editor once the base class
 * has taken the input.
 */
package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.debug.actions.ToggleBreakpointRulerAction;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.script.actions.AddCommentAction;
import com.calravio.fourglstudio.ui.script.actions.CleanSourceAction;
import com.calravio.fourglstudio.ui.script.actions.NewCommentBlock;
import com.calravio.fourglstudio.ui.script.actions.OldCommentBlock;
import com.calravio.fourglstudio.ui.script.actions.RelatedFunctions;
import com.calravio.fourglstudio.ui.script.actions.ToggleComment;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.eclipse.ui.texteditor.TextOperationAction;

public class TableScriptEditor extends ScriptEditor 
{
	public TableScriptEditor(AbstractFourglEditor parentEditor)	
	{		
		super(parentEditor);        
		
		// A new ParserASTModel is installed only if the base constructor left the model null, so
		// any existing model is kept.
		if(super.getModel() == null)
			super.setModel(new ParserASTModel());
	}	
	public void doSetInput(IEditorInput input) throws CoreException
	{
		// Runs before RelatedFunctions starts, so the helper works with the input just set.
		super.doSetInput(input);
		
		new RelatedFunctions(this).start();
	}
	
	protected void initializeEditor() 
	{
		super.initializeEditor();
		
		// Using the shared context id lets menu contributions registered for it appear in this
		// editor's menu.
		super.setEditorContextMenuId("#4GLStudioScriptEditorContext");
	}
	
	/**
	 * Creates actions for the context menu in the editor. Attaches
	 * the action to Eclips' global action scheme
	 */
	protected void createActions() 
	{
		IAction action;		
		TextEditorAction textEditorAction;
		ToggleBreakpointRulerAction BreakpointRulerAction;
		
		// The base actions come first, so any id reused below replaces the base action stored
		// under it.
		super.createActions();
		
		ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();
		
		// The prefix names the bundle keys for the label and tooltip; running the action performs
		// the viewer's content assist proposal operation.
		action= new TextOperationAction(bundle, "ContentAssistProposal", this, ISourceViewer.CONTENTASSIST_PROPOSALS);
		setAction("org.eclipse.ui.edit.text.contentAssist.proposals", action);
		// Content assist opens on Ctrl+Space: character ' ', key code -1 so it is not compared,
		// and SWT.CTRL as the required modifier.
		setActionActivationCode("org.eclipse.ui.edit.text.contentAssist.proposals", ' ', -1, SWT.CTRL);
		
		textEditorAction = new ToggleComment(bundle, "toggle.comment", this);
		// The command definition id lets key bindings for that command invoke this action.
		textEditorAction.setActionDefinitionId("com.calravio.fourglstudio.command.toggle.comment");
        setAction("toggle.comment", textEditorAction);
        
        textEditorAction = new NewCommentBlock(bundle, "new.comment", this);
        textEditorAction.setActionDefinitionId("com.calravio.fourglstudio.command.mark.as.new");
        setAction("new.comment", textEditorAction);
        
        textEditorAction = new OldCommentBlock(bundle, "old.comment", this);
        textEditorAction.setActionDefinitionId("com.calravio.fourglstudio.command.mark.as.old");
        setAction("old.comment", textEditorAction);
        
        textEditorAction = new AddCommentAction(bundle, "add.comment", this);
        textEditorAction.setActionDefinitionId("com.calravio.fourglstudio.command.add.comment");
        setAction("add.comment", textEditorAction);

        textEditorAction = new CleanSourceAction(bundle, "clean.source", this);
        textEditorAction.setActionDefinitionId("com.calravio.fourglstudio.command.cleansource");
        setAction("clean.source", textEditorAction);
        
        // The text editor runs the action stored as "RulerDoubleClick" on a ruler double-click,
        // which here toggles a breakpoint.
        BreakpointRulerAction = new ToggleBreakpointRulerAction(this, getVerticalRuler());
        setAction("RulerDoubleClick", BreakpointRulerAction);
        
        // This second instance carries the command id and backs both the ruler menu entry and its
        // key binding.
        BreakpointRulerAction = new ToggleBreakpointRulerAction(this, getVerticalRuler());
        BreakpointRulerAction.setActionDefinitionId("com.calravio.fourglstudio.ui.scripteditor.ToggleBreakpointRulerAction");
        
        setAction("toggle.break.point", BreakpointRulerAction);
	}
	
	protected void rulerContextMenuAboutToShow(IMenuManager menu)
	{
		super.rulerContextMenuAboutToShow(menu);
		
		// addAction appends into a named group, so "group.debug" is created here before the toggle
		// is added to it.
		menu.add(new Separator("group.debug"));
		addAction(menu, "group.debug", "toggle.break.point");
	}
	
	protected void editorContextMenuAboutToShow(IMenuManager menu) 
	{
		super.editorContextMenuAboutToShow(menu);
		
		// The comment actions appear only while isCheckedOut is true; clean.source is added
		// whether or not that holds.
		if(super.isCheckedOut())
		{		
			addAction(menu, "group.source", "toggle.comment");
			addAction(menu, "group.source", "new.comment");
			addAction(menu, "group.source", "old.comment");
			addAction(menu, "group.source", "add.comment");
		}
		addAction(menu, "group.clean", "clean.source");
	}
}
