/*
 * Collects command identifiers for the script editor. By extending ITextEditorActionDefinitionIds,
 * it also exposes the standard text editor command ids through this one type.
 */
package com.calravio.fourglstudio.ui.script.constants;

import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;

public interface IScriptEditorActionDefinitionIds extends
		ITextEditorActionDefinitionIds {

	/**
	 * Most ids in this file share the "com.calravio.fourglstudio.command." prefix. The constant
	 * names match those in IScriptEditorActionConstants, but those values are short dotted action
	 * names, while these are fully qualified command ids.
	 */
	public static final String OPEN_DECLARATION = "com.calravio.fourglstudio.command.open.declaration";
	public static final String OPEN_DECLARATION_SHIFT = "com.calravio.fourglstudio.command.open.declaration.shift";
	public static final String KEYWORD_SEARCH = "com.calravio.fourglstudio.command.keyword.search";
	public static final String APPLICATION_SEARCH = "com.calravio.fourglstudio.command.search.in.application";

	/** Source Menu */

	public static final String TOGGLE_COMMENT = "com.calravio.fourglstudio.command.toggle.comment";
	public static final String CLEAN_SOURCE = "com.calravio.fourglstudio.command.cleansource";

	public static final String NEW_COMMENT = "com.calravio.fourglstudio.command.mark.as.new";
	public static final String OLD_COMMENT = "com.calravio.fourglstudio.command.mark.as.old";
	public static final String ADD_COMMENT = "com.calravio.fourglstudio.command.add.comment";

	/** Folding Menu */
	public static final String EXPAND_ALL_FOLDING = "com.calravio.fourglstudio.scripteditor.expand.all.folding";
	
	public static final String QUICK_OUTLINE =  "com.calravio.fourglstudio.command.quick.outline";
	/**
	 * These last three ids use the "ui.scripteditor" prefix and end in a class-style name, unlike
	 * the "command" ids above. A lookup that expects one common prefix will miss them.
	 */
	public static final String TOGGLE_BREAKPOINT = "com.calravio.fourglstudio.ui.scripteditor.ToggleBreakpointRulerAction";
	public static final String MARK_OCCURRENCES = "com.calravio.fourglstudio.ui.scripteditor.MarkOccurrencesAction";
	public static final String HIGHLIGHT_BRACKETS = "com.calravio.fourglstudio.ui.scripteditor.HighlightBracketsAction";
	
}
