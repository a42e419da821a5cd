/*
 * Declares a fixed table of script editor sub-section names as a public constant, one row per
 * name. Each row holds two strings, and the second string is "0" in every row.
 */
package com.calravio.fourglstudio.ui.script.constants;

public interface IScriptEditorSubSections {
	
	/**
	 * Index 0 of each row is a dotted sub-section name and index 1 is its paired value. The
	 * trailing comma after the last row is legal Java and adds no element.
	 */
	public static final String[][] subSections = {
		
		{"after.choice","0"},
		{"after.delete","0"},
		{"after.display.object","0"},		
		{"after.display","0"},		
		{"after.field","0"},
		{"after.form","0"},
		{"after.group","0"},
		{"after.input","0"},
		{"after.layout","0"},
		{"after.read","0"},
		{"after.rewrite","0"},
		{"after.skip.delete","0"},
		{"after.skip.rewrite","0"},
		{"after.skip.write","0"},
		{"after.write","0"},
		{"after.zoom","0"},
		{"before.checks","0"},
		{"before.choice","0"},
		{"before.delete","0"},
		{"before.display","0"},
		{"before.field","0"},
		{"before.form","0"},
		{"before.group","0"},
		{"before.input","0"},
		{"before.layout","0"},
		{"before.read","0"},
		{"before.rewrite","0"},
		{"before.write","0"},
		{"before.zoom","0"},
		{"check.input","0"},
		{"domain.error","0"},
		{"init.field","0"},
		{"init.form","0"},
		{"init.group","0"},
		{"on.choice","0"},
		{"on.entry","0"},
		{"on.exit","0"},
		{"on.input","0"},
		{"read.view","0"},
		{"ref.display","0"},
		{"ref.input","0"},
		{"when.field.changes","0"}	,
		
	};

}
