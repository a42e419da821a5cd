package com.calravio.fourglstudio.core.ast.model;

import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.scanner.FourglParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The parse results of one script editor: functions, sections, comments,
 * brackets, defines and mark occurrences.
 * <p>
 * {@link #build(FourglParser, int)} parses and then publishes all results at
 * once, so readers on background threads always see the lists of one parse.
 * The published lists are never changed afterwards. Listeners are started
 * after each build.
 */
public class ParserASTModel
{
	/** The results of one parse, published as a whole. */
	private static final class Snapshot
	{
		final ArrayList<FourglFunction> functions;
		final List<FourglSection> sections;
		final ArrayList<CommentLine> commentLines;
		final ArrayList<FourglSection> curlyBrackets;
		final ArrayList<FourglSection> parenthesis;
		final Collection<FourglSection> defines;
		final Collection<FourglSection> macroBodies;

		Snapshot(FourglParser aParser)
		{
			functions = aParser.getFunctions();
			sections = aParser.getSections();
			commentLines = aParser.getCommentLines();
			curlyBrackets = aParser.getCurlyBrackets();
			parenthesis = aParser.getParenthesis();
			defines = aParser.getDefines();
			macroBodies = aParser.getMacroBodies();
		}

		Snapshot()
		{
			functions = new ArrayList<FourglFunction>();
			sections = new ArrayList<FourglSection>();
			commentLines = new ArrayList<CommentLine>();
			curlyBrackets = new ArrayList<FourglSection>();
			parenthesis = new ArrayList<FourglSection>();
			defines = new ArrayList<FourglSection>();
			macroBodies = new ArrayList<FourglSection>();
		}
	}

	private volatile Snapshot mSnapshot = new Snapshot();
	private volatile ArrayList<Integer> mMarkOccurrences = new ArrayList<Integer>();
	private final ASTNode mRootNode = new ASTNode("root");
	private final List<IUpdater> mListeners = new CopyOnWriteArrayList<IUpdater>();

	public ParserASTModel()
	{
	}

	/**
	 * Parses with <code>aParser</code>, publishes the results and starts the listeners.
	 * @param aScriptType 0 3GL, 1 4GL, 2 report
	 */
	public void build(FourglParser aParser, int aScriptType)
	{
		aParser.setParserASTModel(this);
		aParser.doParse(aScriptType);
		mSnapshot = new Snapshot(aParser);
		for(IUpdater listener : mListeners)
		{
			try
			{
				listener.start();
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the root of the outline tree; it stays the same for the model's life
	 */
	public ASTNode getRootNode()
	{
		return mRootNode;
	}

	public ArrayList<FourglFunction> getFunctions()
	{
		return mSnapshot.functions;
	}

	/**
	 * @return the top-level sections in document order; sub-sections are their children
	 */
	public List<FourglSection> getSections()
	{
		return mSnapshot.sections;
	}

	public ArrayList<CommentLine> getCommentLines()
	{
		return mSnapshot.commentLines;
	}

	/**
	 * @return the <code>{</code> (pattern id 335) and <code>}</code> (337) tokens in document order
	 */
	public ArrayList<FourglSection> getAllCurlyBracket()
	{
		return mSnapshot.curlyBrackets;
	}

	/**
	 * @return the <code>(</code> (pattern id 336) and <code>)</code> (338) tokens in document order
	 */
	public ArrayList<FourglSection> getAllParenthesis()
	{
		return mSnapshot.parenthesis;
	}

	/**
	 * @return one entry per <code>#define</code>, at the offset of its <code>#</code>
	 */
	public Collection<FourglSection> getDefines()
	{
		return mSnapshot.defines;
	}

	/**
	 * @return one entry per continuation line of a multi-line <code>#define</code>, at the line start
	 */
	public Collection<FourglSection> getMacroBodies()
	{
		return mSnapshot.macroBodies;
	}

	/**
	 * @return the offsets of the identifiers equal to the last marked word
	 */
	public ArrayList<Integer> getMarkOccurrences()
	{
		return mMarkOccurrences;
	}

	public void setMarkOccurrences(ArrayList<Integer> aOffsets)
	{
		mMarkOccurrences = aOffsets == null ? new ArrayList<Integer>() : aOffsets;
	}

	public void addModelListener(IUpdater aListener)
	{
		if(aListener != null && !mListeners.contains(aListener))
			mListeners.add(aListener);
	}

	public void removeModelListener(IUpdater aListener)
	{
		mListeners.remove(aListener);
	}
}
