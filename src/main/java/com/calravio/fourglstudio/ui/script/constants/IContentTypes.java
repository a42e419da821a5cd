/*
 * Declares String constants with no methods. Each value is an identifier rather than display text,
 * and no two constants share a value, so a plain string comparison tells any two of them apart.
 */
package com.calravio.fourglstudio.ui.script.constants;

/*
 *	IContentTypes.java    
 *  
 * This interface holds the constants which represent the supported 
 * Content Types in the script editor.
 * 
 */

public interface IContentTypes {

	public static final String 	BSHELLFUNCTION			= "__bsell_function_content_type";	

	public static final String 	CHOICESECTION			= "__choice_sections_content_type";	

	public static final String 	DISABLED				= "__disabled_content_type";
	
	public static final String 	COMMENT					= "__comment_content_type";	
	
	public static final String 	DLLUSAGETYPE			= "__dll_usage_content_type";	

	public static final String 	FUNCTIONUSAGETYPE		= "__function_usage_content_type";	

	public static final String 	FIELD					= "__field_content_type";	

	public static final String 	FORM					= "__form_content_type";	
	
	public static final String 	FUNCTION				= "__script_function_content_type";	

	public static final String 	GROUPSECTION			= "__group_sections_content_type";	

	public static final String 	KEYWORDS				= "__keywords_content_type";	
	
	public static final String 	MAINTABLE				= "__main_table_content_type";	
	
	public static final String 	OTHER					= "__other_content_type";	

	public static final String 	PREDEFINEDVARS			= "__predefined_variables_content_type";	

	public static final String 	PROGRAM					= "__program_content_type";	
	
	public static final String 	REPORTSECTION			= "__report_sections_content_type";	

	public static final String 	SQL						= "__sql_content_type";	
	
	public static final String 	SUBSECTION				= "__sub_sections_content_type";	

	public static final String 	ZOOMFROM				= "__zoom_from_content_type";	

	/**
	 * These four values are plain words, without the double-underscore prefix and "_content_type"
	 * ending that every other identifier here has. Code that picks out content types by that
	 * prefix or suffix will not match them.
	 */
	public static final String 	SECTION					= "Sections";	

	public static final String 	LABELS					= "Labels";	

	public static final String 	INCLUDES				= "Includes";	

	public static final String 	PRAGMAS					= "Pragmas";	
	
	/**
	 * DEFAULT keeps the common prefix and ending, but its middle reads "dftl_partition" rather
	 * than naming a script element.
	 */
	public static final String 	DEFAULT					= "__dftl_partition_content_type";

}
