package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.debug.actions.ToggleBreakpointRulerAction;
import com.calravio.fourglstudio.ui.script.actions.CleanSourceAction;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Editor used to debug WEB reports, it is not the ScriptEditor normal editor.  This
 * editor only provides debugging support. 
 * 
 *
 */
public class ReportDebugEditor extends ScriptEditor {
	
	/**
	 * Constructor
	 */
	public ReportDebugEditor()	{	
		// Takes no parent editor, unlike the other script editors.
		super();
        
		// A parse model is created only when the parent constructor left none.
		if(this.getModel() == null)
			this.setModel(new ParserASTModel());
	}	
	
	/**
	 * Overriden method from ScriptEditor class setups up the menu
	 * contributon
	 */
	protected void initializeEditor() {
		super.initializeEditor();
		
		super.setEditorContextMenuId("#4GLStudioScriptEditorContext");
	}
	
	/**
	 * Creates actions for the context menu in the editor. Attaches
	 * the action to Eclips' global action scheme
	 */
	protected void createActions() 
	{
		TextEditorAction textEditorAction;
		ToggleBreakpointRulerAction BreakpointRulerAction;
		
		super.createActions();
		
		ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();

        // Only source cleaning and breakpoints are set up here. There is no content assist and
        // there are no comment actions.
        textEditorAction = new CleanSourceAction(bundle, "clean.source", this);
        textEditorAction.setActionDefinitionId("com.calravio.fourglstudio.command.cleansource");
        setAction("clean.source", textEditorAction);
        
        // Ruler double-click toggles a breakpoint. A separate instance serves the ruler menu and
        // the command binding.
        BreakpointRulerAction = new ToggleBreakpointRulerAction(this, getVerticalRuler());
        setAction("RulerDoubleClick", BreakpointRulerAction);
        
        BreakpointRulerAction = new ToggleBreakpointRulerAction(this, getVerticalRuler());
        BreakpointRulerAction.setActionDefinitionId("com.calravio.fourglstudio.ui.scripteditor.ToggleBreakpointRulerAction");
        
        setAction("toggle.break.point", BreakpointRulerAction);
        
	}
	
	/**
	 * Populates the ruler (number bar on the left side of the editor) context menu
	 * with the option to toggle break points.
	 */
	protected void rulerContextMenuAboutToShow(IMenuManager menu)
	{
		super.rulerContextMenuAboutToShow(menu);
		
		// The group is added first so the breakpoint entry has a place in the ruler menu.
		menu.add(new Separator("group.debug"));
		addAction(menu, "group.debug", "toggle.break.point");
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#editorContextMenuAboutToShow(org.eclipse.jface.action.IMenuManager)
	 */
	protected void editorContextMenuAboutToShow(IMenuManager menu) 
	{
		super.editorContextMenuAboutToShow(menu);
		
		// Clean source is shown regardless of checkout state.
		addAction(menu, "group.clean", "clean.source");
	}
}
