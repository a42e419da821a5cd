/*
 * Runs the 4GL scanner and parser over one script that holds a whole-line and an inline comment, a
 * multi-line define, top-level sections with subsections, a string with a doubled quote, and two
 * functions. Scanner.getPartitioning splits the text into a Partition, ScanAll must run before its
 * tokens are read, and ParserASTModel.build walks a FourglParser over the partition to fill the
 * model. One test checks that the tokens cover the text and that mark occurrences counts a word,
 * the other what the model holds.
 */
package com.calravio.fourglstudio.core.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.model.CommentLine;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The 4GL scanner and parser, as the script editor's colouring and model build run them.
 */
public class ParserTest
{
	/**
	 * Both tests read this one script, so a change to it changes the counts asserted in each of
	 * them.
	 */
	private static final String SCRIPT = "| TODO: check the defaults\n"
		+ "#define CHECK(x) ^\n"
		+ "	if x = 0 then ^\n"
		+ "	endif\n"
		+ "declaration:\n"
		+ "	long counter	|#jo.12.n marker\n"
		+ "before.program:\n"
		+ "	counter = 12 + 1.5\n"
		+ "	message(\"it\"\"s\")\n"
		+ "choice.first.view:\n"
		+ "before.choice:\n"
		+ "	counter = counter + 1\n"
		+ "on.choice:\n"
		+ "	execute(first.view)\n"
		+ "functions:\n"
		+ "function extern domain tcqiv1 compute.ratio(long a, ref double b)\n"
		+ "{\n"
		+ "	if a > 0 then { b = a / 2 } endif\n"
		+ "	return(a)\n"
		+ "}\n"
		+ "function local.helper()\n"
		+ "{\n"
		+ "}\n";

	private static ParserASTModel build(Partition partition)
	{
		ParserASTModel model = new ParserASTModel();
		// The model is filled by a parser over an already scanned partition; build does not scan
		// it.
		model.build(new FourglParser(partition), 1);
		return model;
	}

	@Test
	public void tokensCoverTheScriptAndCarryTheirPatterns()
	{
		Partition partition = new Scanner().getPartitioning(SCRIPT);
		// Fills the partition's token offsets, lengths and ids; before this call there are no
		// tokens to read.
		partition.ScanAll();
		int end = 0;
		List<Integer> patterns = new ArrayList<Integer>();
		for (int i = 0; i < partition.getCount(); i++)
		{
			// Each token starts where the previous one ended, so the tokens have no gaps or
			// overlaps, and their lengths must add up to the script's length.
			assertEquals("token " + i + " starts where the last ended", end, partition.getTokenOffset(i));
			end += partition.getTokenLenght(i);
			patterns.add(partition.getPatternId(i));
		}
		assertEquals(SCRIPT.length(), end);
		// The token that starts at the opening quote of "it""s" must be a literal, so the doubled
		// quote does not end the string early.
		int string = SCRIPT.indexOf("\"it\"\"s\"");
		for (int i = 0; i < partition.getCount(); i++)
			if (partition.getTokenOffset(i) == string)
				assertEquals(ICategoryScanner.eLiteral, partition.getECategoryID(i));
		assertTrue(patterns.contains(ICategoryScanner.P_CURLY_OPEN) && patterns.contains(ICategoryScanner.P_PAREN_OPEN));

		// a word's occurrences, for mark occurrences
		ParserASTModel model = build(partition);
		// A second parser over the same partition adds mark occurrences to the already built
		// model.
		FourglParser parser = new FourglParser(partition);
		parser.setMarkOccurrences("counter");
		parser.setParserASTModel(model);
		parser.ScanPartition();
		// "counter" occurs 4 times: once in the declaration, once in before.program and twice in
		// before.choice.
		assertEquals(4, model.getMarkOccurrences().size());
	}

	@Test
	public void modelHoldsFunctionsSectionsCommentsAndDefines()
	{
		Partition partition = new Scanner().getPartitioning(SCRIPT);
		partition.ScanAll();
		ParserASTModel model = build(partition);

		List<FourglFunction> functions = model.getFunctions();
		assertEquals(2, functions.size());
		FourglFunction ratio = functions.get(0);
		assertEquals("compute.ratio", ratio.getName());
		assertTrue(ratio.isExternalFunction());
		// The argument text holds the opening parenthesis and the names with ref, without types or
		// the closing parenthesis.
		assertEquals("(a, ref b", ratio.getArguments());
		// The body starts at the function's opening brace, and its length runs through the closing
		// brace: the +1 counts the brace itself.
		assertEquals(SCRIPT.indexOf("{\n\tif"), ratio.getBodyOffset());
		assertEquals(SCRIPT.indexOf("}\nfunction local") + 1 - ratio.getBodyOffset(), ratio.getLenght());
		assertFalse(functions.get(1).isExternalFunction());

		List<String> sections = new ArrayList<String>();
		for (FourglSection section : model.getSections())
			sections.add(section.getName());
		// Only top-level sections are listed; before.choice and on.choice are children of
		// choice.first.view, the section at index 2.
		assertEquals(List.of("declaration", "before.program", "choice.first.view", "functions"), sections);
		List<String> subSections = new ArrayList<String>();
		for (ASTNode child : model.getSections().get(2).getChildren())
			subSections.add(child.getName());
		assertEquals(List.of("before.choice", "on.choice"), subSections);

		List<CommentLine> comments = model.getCommentLines();
		// The first comment is the whole first line; the second follows the declaration of counter
		// on the same line, hence in-line.
		assertEquals(2, comments.size());
		assertFalse(comments.get(0).isInLineComment());
		assertTrue(comments.get(1).isInLineComment());
		assertEquals(1, model.getDefines().size());
		assertEquals(2, model.getMacroBodies().size());
	}
}
