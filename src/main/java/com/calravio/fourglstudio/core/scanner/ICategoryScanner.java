package com.calravio.fourglstudio.core.scanner;

/**
 * Token categories and pattern ids produced by the 4GL {@link Scanner}.
 * <p>
 * Every token of a {@link Partition} carries a category (one of the
 * <code>e*</code> constants, returned by {@link Partition#getECategoryID(int)})
 * and a pattern id (returned by {@link Partition#getPatternId(int)}). The
 * category selects the colour group in the editor's ContentBasedScanner, the
 * pattern id refines it. The pattern-id table is:
 * <pre>
 * id       category           meaning
 * -------  -----------------  ---------------------------------------------------
 *   1      eInclude           #include
 *   2      eCommand           #define
 *   3..9   eCommand           #undef, #ifdef, #ifndef, #if, #elif, #else, #endif
 *  10      ePragma            #pragma
 *  11      eUsed              the word "used" in a #pragma line
 *  12      ePragma            other words of a #pragma line
 *  20      eComment           comment  | text
 *  21      eComment           change marker "new"  |#id.sn, |#id.en, |#id.n
 *  22      eComment           change marker "old"  |#id.so, |#id.eo, |#id.o
 *  23      eComment           kept comment  |* text
 *  80      eSection           sub-section label (before.field:, on.choice:, ...)
 *  82      eLabel             program section label (declaration:, before.program:, ...)
 *  83      eLabel             choice section label listed in IScriptEditorChoiceSections
 *  84      eLabel             field section label (field.xxx:, field.all:, field.other:)
 *  85      eLabel             form section label (form.n:, form.all:, form.other:)
 *  86      eLabel             group section label (group.n:)
 *  87      eLabel             main.table.io:
 *  88      eLabel             zoom.from section label (zoom.from.xxx:)
 *  89      eLabel             report layout section label (header.n:, detail.n:, ...)
 *  90      eLabel             functions:
 *  91      eLabel             choice section label not in the list (choice.user.0:)
 *  92      eLabel             any other label (goto target)
 *  95      eKeywordWithColon  keyword directly followed by a colon (default:)
 *  96      eKeywordWithColon  tag in a functionusage/dllusage block (expl:, pre:, ...)
 * 100..329 eKeyword           keywords of IScriptEditorKeywords and
 *                             IScriptEditorSQLKeywords, numbered in alphabetical
 *                             order; the documentation-block keywords have fixed
 *                             ids shown in the comment colour:
 * 142      eKeyword           dllusage
 * 151      eKeyword           enddllusage
 * 153      eKeyword           endfunctionusage
 * 172      eKeyword           functionusage
 * 335      eToken             {
 * 336      eToken             (
 * 337      eToken             }
 * 338      eToken             )
 * 339/340  eToken             [ ]
 * 341/342  eToken             , ;
 * 343      eToken             :
 * 344      eToken             operator (+ - * / = &lt; &gt; &lt;= &gt;= &lt;&gt; ...)
 * 346      eToken             white space (including line ends)
 * 347      eToken             any other character
 * 348      eLiteral           integer number
 * 349      eLiteral           text of a functionusage block (comment colour)
 * 350      eLiteral           text of a dllusage block (comment colour)
 * 351      eLiteral           real number (1.5)
 * 352      eLiteral           string "text"
 * 353      eLiteral           string 'text'
 * 354      eLiteral           unterminated string (up to the line end)
 * 355      eLiteral           hexadecimal number (0x1F)
 * 356      eLiteral           number with exponent (1e10, 2.5E-3)
 * 358      eLiteral           file name of an #include ("name" or &lt;name&gt;)
 * 359      eLiteral           remark after #else / #endif (comment colour)
 * 360      eLiteral           unknown preprocessor directive line (comment colour)
 * 361      eLiteral           line continuation (\ or ^) of a #define (comment colour)
 * 363      eIdentifier        macro name after #define
 * 364      eIdentifier        identifier
 * 365      eIdentifier        predefined variable or goto target (label colour)
 * </pre>
 */
public interface ICategoryScanner
{
	/** Preprocessor commands: #define, #undef, #ifdef, #ifndef, #if, #elif, #else, #endif. */
	public static final int eCommand 			= 1;
	/** Comments starting with <code>|</code>, including change markers. */
	public static final int eComment 			= 2;
	/** Identifiers. */
	public static final int eIdentifier 		= 3;
	/** #include. */
	public static final int eInclude 			= 4;
	/** Keywords. */
	public static final int eKeyword 			= 5;
	/** A keyword directly followed by a colon, e.g. <code>default:</code>. */
	public static final int eKeywordWithColon 	= 6;
	/** Labels, i.e. section names and goto targets followed by a colon. */
	public static final int eLabel 				= 7;
	/** Numbers, strings and other literal text. */
	public static final int eLiteral 			= 8;
	/** Sub-section labels. */
	public static final int eSection 			= 9;
	/** Punctuation, operators and white space. */
	public static final int eToken 				= 10;
	/** #pragma and its arguments. */
	public static final int ePragma 			= 11;
	/** The word <code>used</code> in a #pragma line. */
	public static final int eUsed 				= 12;

	public static final int P_INCLUDE 			= 1;
	public static final int P_DEFINE 			= 2;
	public static final int P_UNDEF 			= 3;
	public static final int P_IFDEF 			= 4;
	public static final int P_IFNDEF 			= 5;
	public static final int P_IF 				= 6;
	public static final int P_ELIF 				= 7;
	public static final int P_ELSE 				= 8;
	public static final int P_ENDIF 			= 9;
	public static final int P_PRAGMA 			= 10;
	public static final int P_PRAGMA_USED 		= 11;
	public static final int P_PRAGMA_ARG 		= 12;
	public static final int P_COMMENT 			= 20;
	public static final int P_COMMENT_NEW 		= 21;
	public static final int P_COMMENT_OLD 		= 22;
	public static final int P_COMMENT_KEPT 		= 23;
	public static final int P_SUB_SECTION 		= 80;
	public static final int P_PROGRAM_SECTION 	= 82;
	public static final int P_CHOICE_SECTION 	= 83;
	public static final int P_FIELD_SECTION 	= 84;
	public static final int P_FORM_SECTION 		= 85;
	public static final int P_GROUP_SECTION 	= 86;
	public static final int P_MAIN_TABLE_SECTION= 87;
	public static final int P_ZOOM_FROM_SECTION = 88;
	public static final int P_REPORT_SECTION 	= 89;
	public static final int P_FUNCTIONS_SECTION = 90;
	public static final int P_USER_CHOICE_SECTION= 91;
	public static final int P_LABEL 			= 92;
	public static final int P_KEYWORD_COLON 	= 95;
	public static final int P_USAGE_TAG 		= 96;
	public static final int P_KEYWORD_FIRST 	= 100;
	public static final int P_KEYWORD_LAST 		= 329;
	public static final int P_DLLUSAGE 			= 142;
	public static final int P_ENDDLLUSAGE 		= 151;
	public static final int P_ENDFUNCTIONUSAGE 	= 153;
	public static final int P_FUNCTIONUSAGE 	= 172;
	public static final int P_CURLY_OPEN 		= 335;
	public static final int P_PAREN_OPEN 		= 336;
	public static final int P_CURLY_CLOSE 		= 337;
	public static final int P_PAREN_CLOSE 		= 338;
	public static final int P_BRACKET_OPEN 		= 339;
	public static final int P_BRACKET_CLOSE 	= 340;
	public static final int P_COMMA 			= 341;
	public static final int P_SEMICOLON 		= 342;
	public static final int P_COLON 			= 343;
	public static final int P_OPERATOR 			= 344;
	public static final int P_WHITESPACE 		= 346;
	public static final int P_OTHER 			= 347;
	public static final int P_INTEGER 			= 348;
	public static final int P_FUNCTIONUSAGE_TEXT= 349;
	public static final int P_DLLUSAGE_TEXT 	= 350;
	public static final int P_REAL 				= 351;
	public static final int P_STRING 			= 352;
	public static final int P_STRING_SINGLE 	= 353;
	public static final int P_STRING_OPEN 		= 354;
	public static final int P_HEX 				= 355;
	public static final int P_EXPONENT 			= 356;
	public static final int P_INCLUDE_FILE 		= 358;
	public static final int P_DIRECTIVE_REMARK 	= 359;
	public static final int P_UNKNOWN_DIRECTIVE = 360;
	public static final int P_CONTINUATION 		= 361;
	public static final int P_MACRO_NAME 		= 363;
	public static final int P_IDENTIFIER 		= 364;
	public static final int P_PREDEFINED 		= 365;
}
