package com.calravio.fourglstudio.core.scanner;

import com.calravio.fourglstudio.core.ast.model.CommentLine;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;

import java.util.ArrayList;

/**
 * Builds the script model from the tokens of a {@link Partition}.
 * <p>
 * {@link #doParse(int)} collects the functions (declaration, arguments,
 * return type, body extent by brace matching), the sections with their
 * sub-sections (extent up to the next section of the same level), the
 * comments, the brackets, the <code>#define</code> lines and their macro body
 * lines. {@link #ScanPartition()} finds the occurrences of the word set by
 * {@link #setMarkOccurrences(String)}.
 */
public class FourglParser implements ICategoryScanner
{
	private final Partition mPartition;
	private ParserASTModel mModel;
	private String mMarkWord;

	private ArrayList<FourglFunction> mFunctions = new ArrayList<FourglFunction>();
	private ArrayList<FourglSection> mSections = new ArrayList<FourglSection>();
	private ArrayList<CommentLine> mCommentLines = new ArrayList<CommentLine>();
	private ArrayList<FourglSection> mCurlyBrackets = new ArrayList<FourglSection>();
	private ArrayList<FourglSection> mParenthesis = new ArrayList<FourglSection>();
	private ArrayList<FourglSection> mDefines = new ArrayList<FourglSection>();
	private ArrayList<FourglSection> mMacroBodies = new ArrayList<FourglSection>();
	private ArrayList<Integer> mMarkOccurrences = new ArrayList<Integer>();

	public FourglParser(Partition aPartition)
	{
		mPartition = aPartition;
	}

	/**
	 * Sets the word whose occurrences {@link #ScanPartition()} collects.
	 */
	public void setMarkOccurrences(String aWord)
	{
		mMarkWord = aWord;
	}

	/**
	 * Sets the model that receives the occurrences found by {@link #ScanPartition()}.
	 */
	public void setParserASTModel(ParserASTModel aModel)
	{
		mModel = aModel;
	}

	/**
	 * Collects the offsets of the identifiers equal to the word set by
	 * {@link #setMarkOccurrences(String)} and stores them in the model.
	 * Without a word nothing is collected.
	 */
	public void ScanPartition()
	{
		mPartition.ScanAll();
		ArrayList<Integer> offsets = new ArrayList<Integer>();
		String word = mMarkWord == null ? null : mMarkWord.trim();
		if(word == null || word.length() == 0)
			return;
		String text = mPartition.getText();
		for(int i = 0; i < mPartition.getCount(); i++)
		{
			if(mPartition.getECategoryID(i) == eIdentifier && mPartition.getTokenLenght(i) == word.length()
					&& text.startsWith(word, mPartition.getTokenOffset(i)))
				offsets.add(Integer.valueOf(mPartition.getTokenOffset(i)));
		}
		mMarkOccurrences = offsets;
		if(mModel != null)
			mModel.setMarkOccurrences(offsets);
	}

	/**
	 * Parses the partition (lexing it first if needed).
	 * @param aScriptType 0 3GL (no sections), 1 4GL, 2 report (also report layout sections)
	 */
	public void doParse(int aScriptType)
	{
		mPartition.ScanAll();
		mFunctions = new ArrayList<FourglFunction>();
		mSections = new ArrayList<FourglSection>();
		mCommentLines = new ArrayList<CommentLine>();
		mCurlyBrackets = new ArrayList<FourglSection>();
		mParenthesis = new ArrayList<FourglSection>();
		mDefines = new ArrayList<FourglSection>();
		mMacroBodies = new ArrayList<FourglSection>();

		final String text = mPartition.getText();
		final int count = mPartition.getCount();
		ArrayList<FourglSection> allSections = new ArrayList<FourglSection>();
		FourglSection currentSection = null;
		int line = 1;
		boolean lineHasCode = false;
		boolean macroBodyNext = false;

		for(int i = 0; i < count; i++)
		{
			int offset = mPartition.getTokenOffset(i);
			int length = mPartition.getTokenLenght(i);
			int pattern = mPartition.getPatternId(i);
			int category = mPartition.getECategoryID(i);

			if(pattern == P_WHITESPACE)
			{
				int newline = text.indexOf('\n', offset);
				if(newline >= 0 && newline < offset + length)
				{
					if(macroBodyNext)
						mMacroBodies.add(position("#define body", newline + 1, P_CONTINUATION));
					macroBodyNext = false;
					lineHasCode = false;
					for(int pos = newline; pos < offset + length; pos++)
					{
						if(text.charAt(pos) == '\n')
							line++;
					}
				}
				continue;
			}

			if(category == eComment)
			{
				CommentLine comment = new CommentLine();
				comment.setOffset(offset);
				comment.setLineNumber(line);
				comment.setContent(text.substring(offset, offset + length));
				comment.setInLineComment(lineHasCode);
				mCommentLines.add(comment);
				continue;
			}
			lineHasCode = true;

			switch(pattern)
			{
				case P_CURLY_OPEN:
				case P_CURLY_CLOSE:
					mCurlyBrackets.add(position(text.substring(offset, offset + 1), offset, pattern));
					break;
				case P_PAREN_OPEN:
				case P_PAREN_CLOSE:
					mParenthesis.add(position(text.substring(offset, offset + 1), offset, pattern));
					break;
				case P_DEFINE:
					mDefines.add(position("#define", offset, pattern));
					break;
				case P_CONTINUATION:
					macroBodyNext = true;
					break;
				default:
					break;
			}

			if(category == eKeyword && length == 8 && text.startsWith("function", offset))
			{
				FourglFunction function = parseFunction(i);
				if(function != null)
					mFunctions.add(function);
			}
			else if((category == eLabel || category == eSection) && aScriptType != 0)
			{
				FourglSection section = createSection(i, aScriptType);
				if(section == null)
					continue;
				allSections.add(section);
				if(pattern == P_SUB_SECTION && currentSection != null)
				{
					section.setOutlineType(currentSection.getOutlineType());
					section.setParent(currentSection);
				}
				else
				{
					mSections.add(section);
					currentSection = section;
				}
			}
		}
		setSectionExtents(allSections, text);
	}

	/**
	 * @return a section for the label token <code>aIndex</code>, null if the label is no section
	 */
	private FourglSection createSection(int aIndex, int aScriptType)
	{
		int pattern = mPartition.getPatternId(aIndex);
		int outlineType;
		switch(pattern)
		{
			case P_PROGRAM_SECTION: outlineType = 1; break;
			case P_FUNCTIONS_SECTION: outlineType = 9; break;
			case P_CHOICE_SECTION:
			case P_USER_CHOICE_SECTION: outlineType = 2; break;
			case P_FIELD_SECTION: outlineType = 3; break;
			case P_FORM_SECTION: outlineType = 4; break;
			case P_GROUP_SECTION: outlineType = 5; break;
			case P_MAIN_TABLE_SECTION: outlineType = 6; break;
			case P_REPORT_SECTION:
				if(aScriptType != 2)
					return null;
				outlineType = 7;
				break;
			case P_ZOOM_FROM_SECTION: outlineType = 8; break;
			case P_SUB_SECTION: outlineType = 1; break;
			default:
				return null;
		}
		int offset = mPartition.getTokenOffset(aIndex);
		String name = mPartition.getTokenText(aIndex);
		name = name.substring(0, name.length() - 1);
		if(name.equals("declaration"))
			outlineType = 0;
		FourglSection section = new FourglSection(name);
		section.setNameOffset(offset);
		section.setNameLenght(name.length());
		section.SetLabelOffset(offset);
		section.SetOffset(offset);
		section.setPatternId(pattern);
		section.setOutlineType(outlineType);
		return section;
	}

	/**
	 * Sets the length of each section up to the next section of the same or a
	 * higher level, as whole lines without trailing blank lines.
	 */
	private void setSectionExtents(ArrayList<FourglSection> aSections, String aText)
	{
		for(int i = 0; i < aSections.size(); i++)
		{
			FourglSection section = aSections.get(i);
			boolean sub = section.getPatternId() == P_SUB_SECTION && section.getParent() != null;
			int boundary = aText.length();
			for(int j = i + 1; j < aSections.size(); j++)
			{
				FourglSection next = aSections.get(j);
				boolean nextSub = next.getPatternId() == P_SUB_SECTION && next.getParent() != null;
				if(sub || !nextSub)
				{
					boundary = next.getNameOffset();
					break;
				}
			}
			int end = endOfLastLine(aText, section.getNameOffset(), boundary);
			section.setLenght(end - section.getNameOffset());
		}
	}

	/**
	 * @return the end (after the line break) of the last non-blank line between
	 *         <code>aStart</code> and <code>aBoundary</code>
	 */
	private static int endOfLastLine(String aText, int aStart, int aBoundary)
	{
		int pos = aBoundary;
		while(pos > aStart && Character.isWhitespace(aText.charAt(pos - 1)))
			pos--;
		while(pos < aBoundary && aText.charAt(pos) != '\n')
			pos++;
		if(pos < aBoundary)
			pos++;
		return Math.max(pos, aStart + 1);
	}

	/**
	 * Parses <code>function [extern] [type] name(args) { ... }</code> starting
	 * at the <code>function</code> keyword token <code>aIndex</code>.
	 * @return the function, or null if the tokens do not form a declaration
	 */
	private FourglFunction parseFunction(int aIndex)
	{
		final String text = mPartition.getText();
		final int count = mPartition.getCount();
		ArrayList<Integer> words = new ArrayList<Integer>();
		int j = nextSignificant(aIndex + 1);
		while(j < count && mPartition.getPatternId(j) != P_PAREN_OPEN)
		{
			int category = mPartition.getECategoryID(j);
			if(category != eKeyword && category != eIdentifier)
				return null;
			words.add(Integer.valueOf(j));
			j = nextSignificant(j + 1);
		}
		if(j >= count || words.isEmpty())
			return null;

		int nameIndex = words.get(words.size() - 1).intValue();
		FourglFunction function = new FourglFunction(mPartition.getTokenText(nameIndex));
		function.setOffset(mPartition.getTokenOffset(aIndex));
		function.setNameOffset(mPartition.getTokenOffset(nameIndex));
		function.setNameLenght(mPartition.getTokenLenght(nameIndex));
		StringBuilder type = new StringBuilder();
		for(int w = 0; w < words.size() - 1; w++)
		{
			String word = mPartition.getTokenText(words.get(w).intValue());
			if(word.equals("extern"))
			{
				function.setExternalFunction(true);
				continue;
			}
			if(type.length() > 0)
				type.append(' ');
			type.append(word);
		}
		if(type.length() > 0)
			function.setReturnType(type.toString());

		int argumentStart = mPartition.getTokenOffset(j);
		int close = matching(j, P_PAREN_OPEN, P_PAREN_CLOSE);
		int argumentEnd = close < count ? mPartition.getTokenOffset(close) + 1 : text.length();
		function.setArgumentOffset(argumentStart);
		function.setArgumentLenght(argumentEnd - argumentStart);
		function.setArguments(text.substring(argumentStart, argumentEnd));
		function.setSyntax(text.substring(function.getOffset(), argumentEnd).replaceAll("\\s+", " "));

		int body = nextSignificant(close + 1);
		if(body < count && mPartition.getPatternId(body) == P_CURLY_OPEN)
		{
			int bodyStart = mPartition.getTokenOffset(body);
			int bodyClose = matching(body, P_CURLY_OPEN, P_CURLY_CLOSE);
			int bodyEnd = bodyClose < count ? mPartition.getTokenOffset(bodyClose) + 1 : text.length();
			function.setBodyOffset(bodyStart);
			function.setLenght(bodyEnd - bodyStart);
		}
		return function;
	}

	/** Index of the first token at or after <code>aIndex</code> that is no white space or comment. */
	private int nextSignificant(int aIndex)
	{
		int i = aIndex;
		while(i < mPartition.getCount()
				&& (mPartition.getPatternId(i) == P_WHITESPACE || mPartition.getECategoryID(i) == eComment))
			i++;
		return i;
	}

	/** Index of the token closing the bracket at <code>aIndex</code>, or the token count if unbalanced. */
	private int matching(int aIndex, int aOpen, int aClose)
	{
		int depth = 0;
		for(int i = aIndex; i < mPartition.getCount(); i++)
		{
			int pattern = mPartition.getPatternId(i);
			if(pattern == aOpen)
				depth++;
			else if(pattern == aClose && --depth == 0)
				return i;
		}
		return mPartition.getCount();
	}

	private static FourglSection position(String aName, int aOffset, int aPatternId)
	{
		FourglSection section = new FourglSection(aName);
		section.SetOffset(aOffset);
		section.setNameOffset(aOffset);
		section.setNameLenght(aName.length());
		section.setPatternId(aPatternId);
		return section;
	}

	public ArrayList<FourglFunction> getFunctions()
	{
		return mFunctions;
	}

	/**
	 * @return the top-level sections; sub-sections are their children
	 */
	public ArrayList<FourglSection> getSections()
	{
		return mSections;
	}

	public ArrayList<CommentLine> getCommentLines()
	{
		return mCommentLines;
	}

	public ArrayList<FourglSection> getCurlyBrackets()
	{
		return mCurlyBrackets;
	}

	public ArrayList<FourglSection> getParenthesis()
	{
		return mParenthesis;
	}

	public ArrayList<FourglSection> getDefines()
	{
		return mDefines;
	}

	public ArrayList<FourglSection> getMacroBodies()
	{
		return mMacroBodies;
	}

	public ArrayList<Integer> getMarkOccurrences()
	{
		return mMarkOccurrences;
	}
}
