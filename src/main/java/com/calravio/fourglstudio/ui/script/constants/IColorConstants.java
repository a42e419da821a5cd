package com.calravio.fourglstudio.ui.script.constants;

import org.eclipse.swt.graphics.RGB;

/**
 *	ScriptEditorColorConstants
 * 
 *  Object Color Constants  
 * 
 * 
 */
public interface IColorConstants {
	
	/**
	 * Background color for the editors background
	 */
	static final RGB BACKGROUND = new RGB(255, 255, 255);

	/**
	 * This is a light grey, just below the white BACKGROUND.
	 */
	static final RGB READONLY = new RGB(245, 245, 245);


	/**
	 * Color for CommentContentType
	 */
	static final RGB COMMENT = new RGB(0, 128, 0);
	
	/**
	 * Color for DefaultContentType
	 */
	static final RGB DEFAULT = new RGB(0, 0, 0);
		
	/**
	 * Color for COMMAND
	 */
	static final RGB COMMAND = new RGB(0, 0, 255);	

	/**
	 * Color for Identifier
	 */
	static final RGB IDENTIFIER = new RGB(0, 0, 255);	

	/**
	 * Color for INCLUDE
	 */
	static final RGB INCLUDE = new RGB(128, 128, 128);	
	
	/**
	 * Color for KEYWORD
	 */
	static final RGB KEYWORD = new RGB(128, 0, 64);	
	
	/**
	 * Color for PRAGMA
	 */
	static final RGB PRAGMA = new RGB(0, 0, 255);	
	
	/**
	 * Color for SECTION
	 */
	static final RGB SECTION = new RGB(128, 64, 0);	
	
	/**
	 * Color for STRING
	 */
	static final RGB STRING = new RGB(92, 92, 92);	
	
	/**
	 * Color for LABEL
	 */
	static final RGB LABEL = new RGB(0, 0, 0);	
	
	/**
	 * Color for LITERAL_NUMBER
	 */
	static final RGB LITERAL_NUMBER = new RGB(255, 0, 0);
	
	/**
	 * Color for TOKEN
	 */
	static final RGB TOKEN = new RGB(0, 0, 0);
	
	//Background color for the occurrences that are highlighted in the text editor
	static public final RGB MARK_OCC = new RGB(220,220,220);

	/** 
	 * Color object indices.
	 */
	static public final int INDEX_COMMENT = 0;
	static public final int INDEX_DEFAULT = 1;
	static public final int INDEX_COMMAND = 2;
	static public final int INDEX_IDENTIFIER = 3;
	static public final int INDEX_INCLUDE = 4;
	static public final int INDEX_KEYWORD = 5;
	static public final int INDEX_PRAGMA = 6;
	static public final int INDEX_SECTION = 7;	
	static public final int INDEX_STRING = 8;
	static public final int INDEX_LABEL = 9;
	static public final int INDEX_LITERAL_NUMBER = 10;
	static public final int INDEX_TOKEN = 11;	
	
}
