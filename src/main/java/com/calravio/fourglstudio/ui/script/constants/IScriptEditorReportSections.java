package com.calravio.fourglstudio.ui.script.constants;

/*
 * 
 * 
 *  IScriptEditorReportSections.java
 * 
 *This interface contains the report section strings for the 
 *Scripteditor tool
 *
 */
public interface IScriptEditorReportSections {

	/**
	 * Every keyword here ends with '.' and carries "2". "before.report." and "after.report." come
	 * ahead of the shorter "before." and "after.".
	 */
	static public final String[][] reportSections = new String[][]{
	{"before.report.","2"},
	{"after.report.","2"},
	{"header.","2"},
	{"detail.","2"},
	{"before.","2"},
	{"after.","2"},
	{"footer.","2"},
};
}
