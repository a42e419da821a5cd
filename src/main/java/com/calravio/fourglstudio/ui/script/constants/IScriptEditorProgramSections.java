package com.calravio.fourglstudio.ui.script.constants;

/*
 * 
 * 
 *  IScriptEditorProgramSections.java
 * 
 *This interface contains the program section strings for the 
 *Scripteditor tool
 *
 */
public interface IScriptEditorProgramSections {

	/**
	 * This has the same two-column form as the other keyword tables, with "0" in the second column
	 * of every row.
	 */
	static public final String[][] programSections = new String[][]{
	{"declaration","0"},
	{"before.program","0"},
	{"after.form.read","0"},
	{"on.error","0"},
	{"after.program","0"},
	{"after.update.db.commit","0"},
	{"before.display.object","0"},
	{"before.new.object","0"},
	{"functions","0"},
};
}
