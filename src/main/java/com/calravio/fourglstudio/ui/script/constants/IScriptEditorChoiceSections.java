/*
 * Holds one two-dimensional String array of choice section entries.
 */
package com.calravio.fourglstudio.ui.script.constants;

/*
 * 
 * 
 *  IScriptEditorChoiceSections.java
 * 
 *This interface contains the choice section strings for the 
 *Scripteditor tool
 *
 */
public interface IScriptEditorChoiceSections {

	/**
	 * Each row has exactly two strings: a dotted name starting with "choice." and a second value.
	 * Rows are sorted alphabetically by name, so a new row belongs at its sorted place to keep
	 * that order. The second value is text, not a number. Most rows hold "0", but "choice.add.set"
	 * holds "all" and "choice.bms" holds "1", so code reading this column must not assume it
	 * always parses as an integer.
	 */
	static public final String[][] choiceSections = new String[][]{
		{"choice.abort.program","0"},
		{"choice.add.set","all"},
		{"choice.bms","1"},
		{"choice.change.frm","0"},
		{"choice.change.order","0"},
		{"choice.cont.process","0"},
		{"choice.create.job","0"},
		{"choice.def.find","0"},
		{"choice.dupl.occur","0"},
		{"choice.end.program","0"},
		{"choice.find.data","0"},
		{"choice.first.frm","0"},
		{"choice.first.set","0"},
		{"choice.first.view","0"},
		{"choice.get.defaults","0"},
		{"choice.global.copy","0"},
		{"choice.global.delete","0"},
		{"choice.interrupt","0"},
		{"choice.last.frm","0"},
		{"choice.last.set","0"},
		{"choice.last.view","0"},
		{"choice.make.resident","0"},
		{"choice.mark.delete","0"},
		{"choice.mark.occur","0"},
		{"choice.modify.set","0"},
		{"choice.next.frm","0"},
		{"choice.next.halfset","0"},
		{"choice.next.set","0"},
		{"choice.prev.frm","0"},
		{"choice.prev.halfset","0"},
		{"choice.prev.set","0"},
		{"choice.prev.view","0"},
		{"choice.print.data","0"},
		{"choice.recover.set","0"},
		{"choice.resize.frm","0"},
		{"choice.restart.input","0"},
		{"choice.run.job","0"},
		{"choice.save.defaults","0"},
		{"choice.start.chart","0"},
		{"choice.start.query","0"},
		{"choice.start.set","0"},
		{"choice.text.manager","0"},
		{"choice.update.db","0"},
		{"choice.user.0","0"},
		{"choice.user.1","0"},
		{"choice.user.2","0"},
		{"choice.user.3","0"},
		{"choice.user.4","0"},
		{"choice.user.5","0"},
		{"choice.user.6","0"},
		{"choice.user.7","0"},
		{"choice.user.8","0"},
		{"choice.user.9","0"},
		{"choice.zoom","0"},
	};
}
