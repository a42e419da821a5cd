package com.calravio.fourglstudio.ui.script.constants;

import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/*
 * IScriptEditorActionConstants.java
 * 
 * This interfaces defines the ids of the action groups and
 * the actions in the script editor. 
 * 
 */
public interface IScriptEditorActionConstants extends
		ITextEditorActionConstants {



	/**
	 * Source menu group name (value <code>group.source</code>).
	 */
	public static final String GROUP_SOURCE = "group.source";

	/**
	 * Search menu group name (value <code>group.search</code>).
	 */
	public static final String GROUP_SEARCH = "group.search";

	/**
	 * Clean Code menu group name (value <code>group.clean</code>).
	 */
	public static final String GROUP_CLEAN = "group.clean";

	/**
	 * Folding Code menu group name (value <code>group.folding</code>).
	 */
	public static final String GROUP_FOLDING = "group.folding";

	/**
	 * Debug Code menu group name (value <code>group.debug</code>).
	 */
	public static final String GROUP_DEBUG = "group.debug";

	/** Debug menu: name of the Method Break Point Actions */
	public static final String METHOD_BREAKPOINT = "MethodBreakPoint";
	
	/** Source menu: name of standard actions */
	public static final String OPEN_DECLARATION = "open.declaration";
	/**
	 * This interface inherits the text editor action ids, so new ids must not reuse one of those.
	 * Most names here have a constant of the same name in IScriptEditorActionDefinitionIds that
	 * holds the command id.
	 */
	public static final String OPEN_DECLARATION_SHIFT = "open.declaration.shift";
	public static final String KEYWORD_SEARCH = "keyword.search";
	public static final String APPLICATION_SEARCH = "application.search";	
	
	public static final String TOGGLE_COMMENT = "toggle.comment";
	public static final String NEW_COMMENT = "new.comment";
	public static final String ADD_COMMENT = "add.comment";	
	public static final String OLD_COMMENT = "old.comment";

	public static final String EXPAND_ALL_FOLDING = "expand.all.folding";
	public static final String COLLAPSE_ALL_FOLDING = "collapse.all.folding";
	
	public static final String QUICK_OUTLINE = "quick.outline";	

	public static final String CLEAN_SOURCE = "clean.source";
	
	/**
	 * Unlike the dotted ids, this one is camel case and has to be used exactly as written.
	 */
	public static final String RULER_DOUBLECLICK = "RulerDoubleClick"; 
	
	/**
	 * This is a menu label, not an id. The '&' makes the following letter the keyboard mnemonic in
	 * SWT menus.
	 */
	public static final String FOLDING = "&Folding";

	/**
	 * This action id and its definition id follow different patterns, so one cannot be derived
	 * from the other.
	 */
	public static final String TOGGLE_BREAKPOINT = "toggle.break.point";
	
	public static final String MARK_OCCURRENCES = "mark.occurrences";
	
	public static final String HIGHLIGHT_BRACKETS = "highlight.brackets";
	
	public static final String WHITE_SPACE_CHARACTERS = "white.space.characters";		
	
}
