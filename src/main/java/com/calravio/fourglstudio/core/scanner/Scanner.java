package com.calravio.fourglstudio.core.scanner;

import com.calravio.fourglstudio.ui.script.constants.IScriptEditorChoiceSections;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorKeywords;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorPredefinedVariables;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorProgramSections;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorReportSections;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorSQLKeywords;
import com.calravio.fourglstudio.ui.script.constants.IScriptEditorSubSections;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Hand-written lexer for 4GL, 3GL and report scripts.
 * <p>
 * {@link #getPartitioning(String)} wraps a text into a {@link Partition};
 * {@link Partition#ScanAll()} then calls back into this class to cut the text
 * into tokens. The keyword, section and predefined-variable lists are the ones
 * of the editor (<code>ui.script.constants</code>); the pattern ids are listed
 * in {@link ICategoryScanner}.
 */
public class Scanner implements ICategoryScanner
{
	private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();
	private static final Set<String> PREDEFINED = new HashSet<String>();
	private static final Set<String> PROGRAM_SECTIONS = new HashSet<String>();
	private static final Set<String> CHOICE_SECTIONS = new HashSet<String>();
	private static final Set<String> SUB_SECTIONS = new HashSet<String>();
	private static final String[] REPORT_PREFIXES;

	static
	{
		// The TreeSet sorts and removes duplicates, so keyword ids follow alphabetical order and a
		// word in both lists gets a single id.
		TreeSet<String> words = new TreeSet<String>();
		for(String[] entry : IScriptEditorKeywords.KeyWords)
			words.add(entry[0]);
		for(String[] entry : IScriptEditorSQLKeywords.sqlKeyWords)
			words.add(entry[0]);
		// The four documentation-block keywords get their fixed ids first, so the numbering loop
		// skips them through containsKey.
		KEYWORDS.put("dllusage", P_DLLUSAGE);
		KEYWORDS.put("enddllusage", P_ENDDLLUSAGE);
		KEYWORDS.put("endfunctionusage", P_ENDFUNCTIONUSAGE);
		KEYWORDS.put("functionusage", P_FUNCTIONUSAGE);
		int id = P_KEYWORD_FIRST;
		for(String word : words)
		{
			if(KEYWORDS.containsKey(word))
				continue;
			// Ids reserved for the documentation keywords are never handed out again; when the
			// counter reaches 142 the next word gets 143 instead.
			while(id == P_DLLUSAGE || id == P_ENDDLLUSAGE || id == P_ENDFUNCTIONUSAGE || id == P_FUNCTIONUSAGE)
				id++;
			// Ids stop growing at P_KEYWORD_LAST: once id is 329 it is not incremented, so every
			// further word shares 329.
			KEYWORDS.put(word, id < P_KEYWORD_LAST ? id++ : P_KEYWORD_LAST);
		}
		for(String[] entry : IScriptEditorPredefinedVariables.predefinedVariables)
			PREDEFINED.add(entry[0]);
		for(String[] entry : IScriptEditorProgramSections.programSections)
			PROGRAM_SECTIONS.add(entry[0]);
		for(String[] entry : IScriptEditorChoiceSections.choiceSections)
			CHOICE_SECTIONS.add(entry[0]);
		for(String[] entry : IScriptEditorSubSections.subSections)
			SUB_SECTIONS.add(entry[0]);
		// Kept as an array because getLabelPatternId tests them with startsWith in list order.
		REPORT_PREFIXES = new String[IScriptEditorReportSections.reportSections.length];
		for(int i = 0; i < REPORT_PREFIXES.length; i++)
			REPORT_PREFIXES[i] = IScriptEditorReportSections.reportSections[i][0];
	}

	public Scanner()
	{
	}

	/**
	 * @param aText the whole document
	 * @return an unscanned partition of <code>aText</code>; call {@link Partition#ScanAll()}
	 */
	public Partition getPartitioning(String aText)
	{
		// No lexing happens here; the Partition constructor turns a null text into an empty one.
		return new Partition(this, aText);
	}

	/**
	 * @return the pattern id of keyword <code>aWord</code>, or -1
	 */
	public static int getKeywordId(String aWord)
	{
		// The lookup is an exact, case-sensitive match on the listed spelling, unlike
		// getLabelPatternId, which lowercases.
		Integer id = KEYWORDS.get(aWord);
		return id == null ? -1 : id.intValue();
	}

	/**
	 * Classifies the name of a label (without the colon) as one of the section
	 * pattern ids 80..92, see {@link ICategoryScanner}.
	 */
	public static int getLabelPatternId(String aName)
	{
		// Lowercasing makes section matching case-insensitive. Sub-sections are tested first, so a
		// name in both lists counts as a sub-section.
		String name = aName.toLowerCase();
		if(SUB_SECTIONS.contains(name))
			return P_SUB_SECTION;
		// "functions" only gets id 90 when the program-section list contains it; otherwise it
		// falls through and ends as P_LABEL.
		if(PROGRAM_SECTIONS.contains(name))
			return name.equals("functions") ? P_FUNCTIONS_SECTION : P_PROGRAM_SECTION;
		// Any choice.* name is a section: listed names give 83, others such as choice.user.0 give
		// 91.
		if(name.startsWith("choice."))
			return CHOICE_SECTIONS.contains(name) ? P_CHOICE_SECTION : P_USER_CHOICE_SECTION;
		if(name.equals("field") || name.startsWith("field."))
			return P_FIELD_SECTION;
		if(name.equals("form") || name.startsWith("form."))
			return P_FORM_SECTION;
		if(name.startsWith("group."))
			return P_GROUP_SECTION;
		if(name.equals("main.table.io"))
			return P_MAIN_TABLE_SECTION;
		if(name.equals("zoom.from") || name.startsWith("zoom.from."))
			return P_ZOOM_FROM_SECTION;
		for(String prefix : REPORT_PREFIXES)
		{
			// The name must be longer than the prefix, so a name equal to a prefix is not a report
			// section and falls through to P_LABEL.
			if(name.startsWith(prefix) && name.length() > prefix.length())
				return P_REPORT_SECTION;
		}
		return P_LABEL;
	}

	// ----------------------------------------------------------------------
	// lexer
	// ----------------------------------------------------------------------

	private static final int NO_BLOCK = 0;
	private static final int FUNCTION_BLOCK = 1;
	private static final int DLL_BLOCK = 2;

	/**
	 * Cuts the text of <code>aPartition</code> into tokens.
	 */
	void tokenize(Partition aPartition)
	{
		final String text = aPartition.getText();
		final int length = text.length();
		int pos = 0;
		boolean lineStart = true;		// only white space so far on this line
		boolean inDefine = false;		// inside a #define, including continuation lines
		boolean continuation = false;	// the current #define line ends with \ or ^
		boolean inPragma = false;		// rest of a #pragma line
		boolean afterGoto = false;		// previous word was "goto"
		int block = NO_BLOCK;			// functionusage / dllusage text block

		// Each branch consumes at least one character and emits tokens that start where the
		// previous one ended, so the tokens tile the text.
		while(pos < length)
		{
			char c = text.charAt(pos);
			int start = pos;

			// white space, line ends reset the line state
			if(Character.isWhitespace(c))
			{
				// One token covers a whole run of blanks and line ends; the line state is reset at
				// each '\n' only.
				while(pos < length && Character.isWhitespace(text.charAt(pos)))
				{
					if(text.charAt(pos) == '\n')
					{
						// A continued #define survives exactly one line end; continuation is
						// cleared so the next line must end with its own backslash or caret.
						if(!continuation)
							inDefine = false;
						continuation = false;
						inPragma = false;
						lineStart = true;
					}
					pos++;
				}
				aPartition.addToken(start, pos - start, P_WHITESPACE, eToken);
				continue;
			}

			// first marks the first non-blank token of a line; directives, labels and block tags
			// depend on it.
			boolean first = lineStart;
			lineStart = false;

			// comments
			if(c == '|')
			{
				// Comments are checked before usage blocks and directives, so a '|' anywhere (even
				// inside a block) starts a comment up to the line end.
				pos = endOfLine(text, pos);
				aPartition.addToken(start, pos - start, commentPattern(text, start, pos), eComment);
				continue;
			}

			// documentation blocks: functionusage ... endfunctionusage, dllusage ... enddllusage
			if(block != NO_BLOCK)
			{
				// Inside a block only a word at the line start can close it or form a tag. For
				// "expl: text" the result is the tag "expl:", a blank token, and "text" as block
				// text.
				if(first && isWordStart(c))
				{
					int end = wordEnd(text, pos);
					String word = text.substring(pos, end);
					// Either end keyword closes the block, whichever keyword opened it.
					if(word.equals("endfunctionusage") || word.equals("enddllusage"))
					{
						aPartition.addToken(start, end - start, KEYWORDS.get(word), eKeyword);
						block = NO_BLOCK;
						pos = end;
						continue;
					}
					// The tag token includes its colon, hence end + 1.
					if(end < length && text.charAt(end) == ':')
					{
						aPartition.addToken(start, end + 1 - start, P_USAGE_TAG, eKeywordWithColon);
						pos = end + 1;
						continue;
					}
				}
				pos = endOfLine(text, pos);
				aPartition.addToken(start, pos - start, block == FUNCTION_BLOCK ? P_FUNCTIONUSAGE_TEXT : P_DLLUSAGE_TEXT, eLiteral);
				continue;
			}

			// preprocessor directives at the start of a line
			if(c == '#' && first)
			{
				// The directive name is letters only, so "#include<a.h>" still reads as include.
				int end = pos + 1;
				while(end < length && Character.isLetter(text.charAt(end)))
					end++;
				String directive = text.substring(pos + 1, end);
				pos = end;
				if(directive.equals("include"))
				{
					aPartition.addToken(start, pos - start, P_INCLUDE, eInclude);
					pos = addBlanks(aPartition, text, pos);
					if(pos < length && (text.charAt(pos) == '"' || text.charAt(pos) == '<'))
					{
						int fileStart = pos;
						char close = text.charAt(pos) == '"' ? '"' : '>';
						pos++;
						// The file name stops at the closing quote or bracket, or before the line
						// end when unclosed.
						while(pos < length && text.charAt(pos) != close && text.charAt(pos) != '\n' && text.charAt(pos) != '\r')
							pos++;
						if(pos < length && text.charAt(pos) == close)
							pos++;
						aPartition.addToken(fileStart, pos - fileStart, P_INCLUDE_FILE, eLiteral);
					}
				}
				else if(directive.equals("define"))
				{
					aPartition.addToken(start, pos - start, P_DEFINE, eCommand);
					// inDefine stays set until a line end that is not preceded by a continuation.
					inDefine = true;
					pos = addBlanks(aPartition, text, pos);
					if(pos < length && isWordStart(text.charAt(pos)))
					{
						int nameEnd = wordEnd(text, pos);
						aPartition.addToken(pos, nameEnd - pos, P_MACRO_NAME, eIdentifier);
						pos = nameEnd;
					}
				}
				else if(directive.equals("else") || directive.equals("endif"))
				{
					aPartition.addToken(start, pos - start, directive.equals("else") ? P_ELSE : P_ENDIF, eCommand);
					pos = addBlanks(aPartition, text, pos);
					// A remark is taken only when the next non-blank character is neither '|' nor
					// a line end; it then runs to the line end.
					if(pos < length && text.charAt(pos) != '|' && text.charAt(pos) != '\n' && text.charAt(pos) != '\r')
					{
						int remark = pos;
						pos = endOfLine(text, pos);
						aPartition.addToken(remark, pos - remark, P_DIRECTIVE_REMARK, eLiteral);
					}
				}
				else if(directive.equals("undef"))
					aPartition.addToken(start, pos - start, P_UNDEF, eCommand);
				else if(directive.equals("ifdef"))
					aPartition.addToken(start, pos - start, P_IFDEF, eCommand);
				else if(directive.equals("ifndef"))
					aPartition.addToken(start, pos - start, P_IFNDEF, eCommand);
				else if(directive.equals("if"))
					aPartition.addToken(start, pos - start, P_IF, eCommand);
				else if(directive.equals("elif"))
					aPartition.addToken(start, pos - start, P_ELIF, eCommand);
				else if(directive.equals("pragma"))
				{
					aPartition.addToken(start, pos - start, P_PRAGMA, ePragma);
					inPragma = true;
				}
				else
				{
					// An unknown directive swallows its whole line as one literal.
					pos = endOfLine(text, pos);
					aPartition.addToken(start, pos - start, P_UNKNOWN_DIRECTIVE, eLiteral);
				}
				continue;
			}

			// arguments of #pragma
			if(inPragma)
			{
				while(pos < length && !Character.isWhitespace(text.charAt(pos)) && text.charAt(pos) != '|')
					pos++;
				boolean used = text.substring(start, pos).equals("used");
				aPartition.addToken(start, pos - start, used ? P_PRAGMA_USED : P_PRAGMA_ARG, used ? eUsed : ePragma);
				continue;
			}

			// line continuation of a #define
			if(inDefine && (c == '\\' || c == '^') && restOfLineIsBlank(text, pos + 1))
			{
				pos++;
				continuation = true;
				aPartition.addToken(start, 1, P_CONTINUATION, eLiteral);
				continue;
			}

			// strings
			if(c == '"' || c == '\'')
			{
				pos = stringEnd(text, pos, c);
				// A string is closed when it is longer than one character and ends with its quote:
				// "ab" is closed, "ab up to the line end is open.
				boolean closed = pos - start > 1 && text.charAt(pos - 1) == c;
				int pattern = !closed ? P_STRING_OPEN : (c == '"' ? P_STRING : P_STRING_SINGLE);
				aPartition.addToken(start, pos - start, pattern, eLiteral);
				afterGoto = false;
				continue;
			}

			// numbers
			if(Character.isDigit(c) || (c == '.' && pos + 1 < length && Character.isDigit(text.charAt(pos + 1))))
			{
				int pattern = P_INTEGER;
				// "0x" without hex digits still becomes a two-character hex token.
				if(c == '0' && pos + 1 < length && (text.charAt(pos + 1) == 'x' || text.charAt(pos + 1) == 'X'))
				{
					pos += 2;
					while(pos < length && Character.digit(text.charAt(pos), 16) >= 0)
						pos++;
					pattern = P_HEX;
				}
				else
				{
					while(pos < length && Character.isDigit(text.charAt(pos)))
						pos++;
					// A dot needs a digit after it: "1." gives the integer 1 followed by the dot
					// as P_OTHER.
					if(pos + 1 < length && text.charAt(pos) == '.' && Character.isDigit(text.charAt(pos + 1)))
					{
						pos++;
						while(pos < length && Character.isDigit(text.charAt(pos)))
							pos++;
						pattern = P_REAL;
					}
					// The exponent is taken only if digits follow, and it overrides the real
					// pattern: "2.5E-3" gives 356, while in "1e" the "e" is lexed as a word.
					if(pos < length && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E'))
					{
						int exp = pos + 1;
						if(exp < length && (text.charAt(exp) == '+' || text.charAt(exp) == '-'))
							exp++;
						if(exp < length && Character.isDigit(text.charAt(exp)))
						{
							pos = exp;
							while(pos < length && Character.isDigit(text.charAt(pos)))
								pos++;
							pattern = P_EXPONENT;
						}
					}
				}
				aPartition.addToken(start, pos - start, pattern, eLiteral);
				afterGoto = false;
				continue;
			}

			// words: keywords, labels, identifiers
			if(isWordStart(c))
			{
				pos = wordEnd(text, pos);
				String word = text.substring(start, pos);
				// A colon followed by ':' or '=' is not a label colon, so "a:=" and "a::" stay
				// plain identifiers.
				boolean colon = pos < length && text.charAt(pos) == ':'
						&& (pos + 1 >= length || (text.charAt(pos + 1) != ':' && text.charAt(pos + 1) != '='));
				Integer keyword = KEYWORDS.get(word);
				if(first && colon)
				{
					// A keyword with a colon at the line start, such as "default:", becomes one
					// token of id 95 instead of a label.
					if(keyword != null)
						aPartition.addToken(start, pos + 1 - start, P_KEYWORD_COLON, eKeywordWithColon);
					else
					{
						int pattern = getLabelPatternId(word);
						// Only sub-section labels get the eSection category; all other labels are
						// eLabel.
						aPartition.addToken(start, pos + 1 - start, pattern, pattern == P_SUB_SECTION ? eSection : eLabel);
					}
					pos++;
					afterGoto = false;
					continue;
				}
				if(keyword != null)
				{
					aPartition.addToken(start, pos - start, keyword.intValue(), eKeyword);
					// After the opening keyword, the rest of that line is no longer at the line
					// start, so it becomes block text.
					if(keyword.intValue() == P_FUNCTIONUSAGE)
						block = FUNCTION_BLOCK;
					else if(keyword.intValue() == P_DLLUSAGE)
						block = DLL_BLOCK;
					// White space and comments do not reset afterGoto, so a goto target on the
					// next line still counts as a label.
					afterGoto = word.equals("goto");
					continue;
				}
				// The word after goto, or a predefined variable, gets id 365 (label colour).
				boolean label = afterGoto || PREDEFINED.contains(word);
				aPartition.addToken(start, pos - start, label ? P_PREDEFINED : P_IDENTIFIER, eIdentifier);
				afterGoto = false;
				continue;
			}

			// Punctuation ends any pending goto target.
			afterGoto = false;
			// punctuation and operators
			pos++;
			int pattern;
			switch(c)
			{
				case '{': pattern = P_CURLY_OPEN; break;
				case '(': pattern = P_PAREN_OPEN; break;
				case '}': pattern = P_CURLY_CLOSE; break;
				case ')': pattern = P_PAREN_CLOSE; break;
				case '[': pattern = P_BRACKET_OPEN; break;
				case ']': pattern = P_BRACKET_CLOSE; break;
				case ',': pattern = P_COMMA; break;
				case ';': pattern = P_SEMICOLON; break;
				case ':': pattern = P_COLON; break;
				case '+': case '-': case '*': case '/': case '=': case '<': case '>':
				case '!': case '&': case '%': case '^': case '~': case '?': case '\\': case '@':
					pattern = P_OPERATOR;
					if(pos < length && "=<>&".indexOf(text.charAt(pos)) >= 0 && "<>=!+-*/&".indexOf(c) >= 0)
						pos++;
					break;
				default:
					// A surrogate pair is kept in one token, so a supplementary character is not
					// split.
					if(Character.isHighSurrogate(c) && pos < length)
						pos++;
					pattern = P_OTHER;
			}
			aPartition.addToken(start, pos - start, pattern, eToken);
		}
	}

	private static boolean isWordStart(char c)
	{
		return Character.isLetter(c) || c == '_';
	}

	/** End of a word: letters, digits, '_', '.', '$'; a trailing '.' is not part of it. */
	private static int wordEnd(String aText, int aPos)
	{
		int pos = aPos;
		while(pos < aText.length())
		{
			char c = aText.charAt(pos);
			if(!(Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '$'))
				break;
			pos++;
		}
		// Trailing dots are trimmed but the first character stays: "a.b." gives "a.b".
		while(pos > aPos + 1 && aText.charAt(pos - 1) == '.')
			pos--;
		return pos;
	}

	/** Position of the line end ('\r' or '\n') at or after <code>aPos</code>. */
	private static int endOfLine(String aText, int aPos)
	{
		// Returns the position of the line end, not past it, so the line end is lexed as white
		// space and resets the line state.
		int pos = aPos;
		while(pos < aText.length() && aText.charAt(pos) != '\n' && aText.charAt(pos) != '\r')
			pos++;
		return pos;
	}

	private static boolean restOfLineIsBlank(String aText, int aPos)
	{
		// A '\r' counts as blank, so CRLF line ends pass; the end of the text also counts as
		// blank.
		for(int pos = aPos; pos < aText.length(); pos++)
		{
			char c = aText.charAt(pos);
			if(c == '\n')
				return true;
			if(!Character.isWhitespace(c))
				return false;
		}
		return true;
	}

	/** Adds a white-space token for blanks (not line ends) at <code>aPos</code>. */
	private static int addBlanks(Partition aPartition, String aText, int aPos)
	{
		int pos = aPos;
		// Only spaces and tabs are consumed; the line end is left to the main loop so that it
		// resets the line state.
		while(pos < aText.length() && (aText.charAt(pos) == ' ' || aText.charAt(pos) == '\t'))
			pos++;
		if(pos > aPos)
			aPartition.addToken(aPos, pos - aPos, P_WHITESPACE, eToken);
		return pos;
	}

	/** End of a string literal; a doubled quote stands for the quote, strings end at the line end when not closed. */
	private static int stringEnd(String aText, int aPos, char aQuote)
	{
		int pos = aPos + 1;
		while(pos < aText.length())
		{
			char c = aText.charAt(pos);
			if(c == '\n' || c == '\r')
				return pos;
			if(c == aQuote)
			{
				// 'it''s' is read as one string, because the doubled quote is skipped.
				if(pos + 1 < aText.length() && aText.charAt(pos + 1) == aQuote)
				{
					pos += 2;	// doubled quote
					continue;
				}
				return pos + 1;
			}
			pos++;
		}
		return pos;
	}

	/** Pattern id of a comment: change markers |#id.sn/.en/.n (new), .so/.eo/.o (old), |* (kept). */
	private static int commentPattern(String aText, int aStart, int aEnd)
	{
		// "|*" is a kept comment. After "|#" the marker runs to the first blank and is lowercased;
		// ".so", ".eo" and ".o" endings are old, so "|#12.O" is old while "|#12.sn" and any other
		// "|#" text are new.
		if(aEnd - aStart >= 2 && aText.charAt(aStart + 1) == '*')
			return P_COMMENT_KEPT;
		if(aEnd - aStart >= 2 && aText.charAt(aStart + 1) == '#')
		{
			int end = aStart + 2;
			while(end < aEnd && !Character.isWhitespace(aText.charAt(end)))
				end++;
			String marker = aText.substring(aStart + 2, end).toLowerCase();
			if(marker.endsWith(".so") || marker.endsWith(".eo") || marker.endsWith(".o"))
				return P_COMMENT_OLD;
			return P_COMMENT_NEW;
		}
		return P_COMMENT;
	}
}
