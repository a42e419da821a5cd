/*
 * Lists ten keyword rows, each a dotted name paired with "0", in the same two-column layout as the
 * section tables.
 */
package com.calravio.fourglstudio.ui.script.constants;

public interface IScriptEditorOther {
	static public final String[][] otherKeyWords = new String[][]{
		{"form","0"},
		{"form.all","0"},
		{"form.other","0"},
		{"field","0"},
		{"field.all","0"},
		{"field.other","0"},
		{"zoom.from","0"},
		{"zoom.from.all","0"},
		{"zoom.from.other","0"},
		{"main.table.io","0"},
};
}
