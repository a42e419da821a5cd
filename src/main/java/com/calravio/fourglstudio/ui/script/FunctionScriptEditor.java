/*
 * Provides the script editor page hosted in a multi-page editor. It guarantees an AST model, sets
 * its own context menu ID, and starts a RelatedFunctions task each time input is set.
 * createActions registers content assist, comment editing, clean-source and breakpoint actions
 * under string IDs and binds most of them to command IDs. The two menu hooks then use those same
 * IDs to add the actions to menus. Comment-editing entries appear only while the editor is checked
 * out, whereas clean-source is always offered.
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

public class FunctionScriptEditor extends ScriptEditor {
	public FunctionScriptEditor(AbstractFourglEditor parentEditor){
		super(parentEditor);
		// A model is created only when the superclass constructor did not already supply one.
		if(getModel()==null)
			setModel(new ParserASTModel());
	}

	protected void initializeEditor(){
		super.initializeEditor();
		// Set after super.initializeEditor, so menu contributions target this ID rather than the
		// inherited one.
		setEditorContextMenuId("#4GLStudioScriptEditorContext"); 
	}

	public void doSetInput(IEditorInput input) throws CoreException{
		super.doSetInput(input);
		// Runs after super.doSetInput so the new input is in place; a new task is started on every
		// input change.
		RelatedFunctions functions = new RelatedFunctions(this);
		functions.start();
	}

	protected void createActions(){
		super.createActions();
		ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();
		IAction action = new TextOperationAction(bundle, "ContentAssistProposal", this, ISourceViewer.CONTENTASSIST_PROPOSALS); //$NON-NLS-1$
		setAction("org.eclipse.ui.edit.text.contentAssist.proposals", action);
		// Character 32 with SWT.CTRL makes Ctrl+Space trigger proposals; the key code -1 means
		// only the character and modifier are matched.
		setActionActivationCode("org.eclipse.ui.edit.text.contentAssist.proposals", (char)32, -1, SWT.CTRL);

		// The string passed to setAction is the ID used later by addAction in the menu hooks, and
		// the definition ID links the action to its command.
		TextEditorAction toggleComment = new ToggleComment(bundle, "toggle.comment", this);
		toggleComment.setActionDefinitionId("com.calravio.fourglstudio.command.toggle.comment");
		setAction("toggle.comment", toggleComment);

		TextEditorAction newCommentBlock = new NewCommentBlock(bundle, "new.comment", this);
		newCommentBlock.setActionDefinitionId("com.calravio.fourglstudio.command.mark.as.new");
		setAction("new.comment", newCommentBlock);

		TextEditorAction oldCommentBlock = new OldCommentBlock(bundle, "old.comment", this);
		oldCommentBlock.setActionDefinitionId("com.calravio.fourglstudio.command.mark.as.old");
		setAction("old.comment", oldCommentBlock);

		TextEditorAction addCommentAction = new AddCommentAction(bundle, "add.comment", this);
		addCommentAction.setActionDefinitionId("com.calravio.fourglstudio.command.add.comment");
		setAction("add.comment", addCommentAction);

		TextEditorAction cleanSourceAction = new CleanSourceAction(bundle, "clean.source", this);
		cleanSourceAction.setActionDefinitionId("com.calravio.fourglstudio.command.cleansource");
		setAction("clean.source", cleanSourceAction);

		// Two separate instances are used: one answers ruler double-clicks, the other is bound to
		// the command and shown in the ruler menu.
		ToggleBreakpointRulerAction BreakpointRulerAction  = new ToggleBreakpointRulerAction( this, getVerticalRuler());
		setAction("RulerDoubleClick", BreakpointRulerAction);

		ToggleBreakpointRulerAction breakPoint  = new ToggleBreakpointRulerAction( this, getVerticalRuler());
		breakPoint.setActionDefinitionId("com.calravio.fourglstudio.ui.scripteditor.ToggleBreakpointRulerAction");
		setAction("toggle.break.point", breakPoint);
	}

	protected void rulerContextMenuAboutToShow(IMenuManager menu){
		super.rulerContextMenuAboutToShow(menu);

		// The group must exist before addAction can put the breakpoint toggle into it.
		menu.add(new Separator("group.debug"));
		addAction(menu, "group.debug", "toggle.break.point");
	}

	protected void editorContextMenuAboutToShow(IMenuManager menu){
		super.editorContextMenuAboutToShow(menu);
		// Comment-editing actions are offered only while isCheckedOut is true; clean.source is
		// added in every case.
		if(isCheckedOut()){
			addAction(menu, "group.source", "toggle.comment");
			addAction(menu, "group.source", "new.comment");
			addAction(menu, "group.source", "old.comment");
			addAction(menu, "group.source", "add.comment");
		}
		addAction(menu, "group.clean", "clean.source");
	}
}
