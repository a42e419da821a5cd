/*
 * Checks the validators ValidateTDEFactory creates for each component type, case by case from
 * tables. Each case builds component XML from a type, a code and a body, parses it through
 * TDEFactory into properties, validates them, and looks at the problems of one ProblemOrigin in
 * one row. A null refusal means that row has no problem of that origin; otherwise a problem text
 * there must contain the refusal. Most cases pass no file; the question test builds a workspace
 * project holding domain files and deletes it at the end.
 */
package com.calravio.fourglstudio.core.validation;

import static com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType.*;
import static com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin.*;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.junit.Test;

/**
 * The validation rules of each component type (ValidateTDEFactory): an accepted value and the refused values per rule.
 * Components are validated without a file, so the validators skip the rules that ask the server or the CM store (table
 * permission, runtime check of the Tools Interface Version, look-up of product IDs, queries, Double/Date/UTC display
 * formats, linked libraries and menu entries). Only a question's domain is looked up, in a project that holds the domains.
 */
public class ValidationTest
{
	/**
	 * A data type fragment with maximum length 10, which the domain cases vary to hit the length
	 * rules; with no datatype a domain is refused under DomainName.
	 */
	private static final String STRING_TYPE = "<datatype><nativeDatatype>6</nativeDatatype><maxLength>10</maxLength></datatype>";
	/**
	 * The data type fragment of the enumeration domains, followed by a display length; the
	 * question test's tcyesno domain uses it.
	 */
	private static final String ENUM_TYPE = "<datatype><nativeDatatype>7</nativeDatatype></datatype><displayLength>3</displayLength>";

	@Test
	public void codesAndDescriptions() throws Exception
	{
		// the rules all codes share (AbstractValidateTDE.checkComponentCode), through a session code
		String[][] session = { { "tcmcs1100m000", null }, { "", "should be filled" }, { "Tcmcs1100m000", "package code" },
			{ "tc1cs1100m000", "module code" }, { "tcmcs1100m-00", "may only contain" } };
		for (String[] c : session)
			check(Session, c[0], "", SessionName, c[1]);
		// per type: the length of the code, whether a module code follows the package code, the length of the description
		Object[][] types = { { Session, SessionName, 13, true }, { Report, ReportName, 14, true }, { Table, TableName, 8, true },
			{ Domain, DomainName, 14, false, DomainDesc, 60 }, { Library, LibraryName, 14, true, LibraryDesc, 60 },
			{ Function, FunctionName, 14, true, FunctionDesc, 60 }, { Menu, MenuName, 13, true, MenuDescription, 70 },
			{ Label, LabelName, 19, false }, { Message, MessageName, 14, false, MessageDescription, 132 },
			{ Question, QuestionName, 14, false, QuestionDescription, 132 }, { Additional, null, 0, false, AdditionalFileDesc, 60 } };
		for (Object[] t : types)
		{
			// Row layout: type, origin of the code, longest code allowed, whether a module code is
			// checked, and optionally origin and longest length of the description.
			ComponentFileType type = (ComponentFileType) t[0];
			// The longest code is "tcmcs" padded with ones, e.g. 13 gives "tcmcs11111111";
			// Math.max keeps the repeat count from going negative for Additional, whose row has
			// length 0. A domain needs STRING_TYPE, since a domain without a data type is refused
			// under the same origin.
			String longest = "tcmcs" + "1".repeat(Math.max(0, (Integer) t[2] - 5)), body = (type == Domain ? STRING_TYPE : "");
			if (t[1] != null)
			{
				check(type, longest, body, (ProblemOrigin) t[1], null);
				// One character more than the longest is refused with the limit in the text, e.g.
				// "longer than 13".
				check(type, longest + "1", body, (ProblemOrigin) t[1], "longer than " + t[2]);
				// "tcm1" is refused for its module code only where the row says so; for the other
				// types no problem may appear under the code origin.
				check(type, "tcm1", body, (ProblemOrigin) t[1], (Boolean) t[3] ? "module code" : null);
			}
			if (t.length > 4)
			{
				// A description of exactly the limit is accepted and one character longer is
				// refused.
				check(type, "tcmcsx0001", desc("x".repeat((Integer) t[5])), (ProblemOrigin) t[4], null);
				check(type, "tcmcsx0001", desc("x".repeat((Integer) t[5] + 1)), (ProblemOrigin) t[4], "longer than " + t[5]);
			}
		}
		// Both codes fit the length limit, so only the format rule can refuse them.
		check(Table, "tcmcsab", "", TableName, "invalid format");
		check(Domain, "tc.yesno", STRING_TYPE, DomainName, "invalid format");
		// "tcmcs" plus 46 characters is 51 long, one past the limit of 50.
		String[][] additional = { { "tcmcsreadme.txt", null }, { "tcmcs", "too short" }, { "tcmcs" + "x".repeat(46), "longer than 50" },
			{ "tcMCSreadme", "five lowercase" }, { "tcmcs read.me", "Spaces" }, { "tcmcs$readme", "illegal character" } };
		for (String[] c : additional)
			check(Additional, c[0], "", AdditionalFileName, c[1]);
		// the rules all descriptions share (AbstractValidateTDE.checkDescription), through a library
		String[][] library = { { null, "should be filled" }, { " Items", "start with a space" }, { "Item\nfunctions", "line breaks" } };
		for (String[] c : library)
			check(Library, "tcmcsdll0001", desc(c[0]), LibraryDesc, c[1]);
		// message (and question) texts: no trailing space, each % starts a parameter; a translation has as many parameters
		String[][] message = { { "Item %s not found (100%%)", null }, { "Item %s not found ", "end with a space" },
			{ "Rate is 100%", "must start a parameter" } };
		for (String[] c : message)
			check(Message, "tcmcss0001", desc(c[0]), MessageDescription, c[1]);
		// The primary text has one parameter; a translation with one is accepted, an empty one is
		// accepted, and one with none is refused.
		String[][] translations = { { "Artikel %s niet gevonden", null }, { "", null }, { "Artikel niet gevonden", "has 0 parameter(s)" } };
		for (String[] c : translations)
			check(Message, "tcmcss0001", desc("Item %s not found") + "<MessageTranslation><language>nl</language>" + desc(c[0])
				  + "</MessageTranslation>", MessageSecondaryDescription, c[1]);
	}

	@Test
	public void domainTypesAndEnumerations() throws Exception
	{
		check(Domain, "tcitem", "", DomainName, "has no valid data type");
		String integer = "<datatype><nativeDatatype>2</nativeDatatype><digitsBeforeDecimal>%s</digitsBeforeDecimal></datatype>";
		String integer5 = String.format(integer, "5");
		String floating = "<datatype><nativeDatatype>4</nativeDatatype><digitsBeforeDecimal>5</digitsBeforeDecimal></datatype>";
		// Rows of body, origin and refusal; the texts hold &gt; and &lt; escaped, so the expected
		// fragments are written that way too.
		Object[][] cases = { { STRING_TYPE, DispLength, null }, { STRING_TYPE.replace(">10<", ">0<"), DispLength, "Length &gt; 0" },
			{ STRING_TYPE.replace(">10<", ">ten<"), DispLength, "must be a number" },
			{ STRING_TYPE.replace(">10<", ">1000<"), DispLength, "larger than 999" }, { integer5, DigBeforeDec, null },
			{ String.format(integer, ""), DigBeforeDec, "&gt; 0 is needed" }, { String.format(integer, "6"), DigBeforeDec, "&lt; 6" },
			{ integer5 + "<displayFormat>%I</displayFormat>", DispFormat, null }, { integer5, DispFormat, "A Display Format is needed" },
			{ integer5 + "<displayFormat>%A001</displayFormat>", DispFormat, "only allowed for DataType Double" },
			{ floating + "<divideFactor>1</divideFactor>", DivideFactor, null }, { floating, DivideFactor, "A Divide Factor is needed" },
			{ floating + "<divideFactor>1x</divideFactor>", DivideFactor, "at most 9 digits" },
			{ STRING_TYPE + "<range>1-9</range><rangeMessage>tcmcss0001</rangeMessage>", RangeMess, null },
			{ STRING_TYPE + "<range>" + "1".repeat(101) + "</range>", RangeMess, "longer than 100" },
			{ STRING_TYPE + "<rangeMessage>TC0001</rangeMessage>", RangeMess, "package code" } };
		for (Object[] c : cases)
			check(Domain, "tcitem", (String) c[0], (ProblemOrigin) c[1], (String) c[2]);
		// enumeration constants, one grid row each: {position, name, description}
		String[][] rows = { { "1", "yes", "Yes" }, { "0", "zero", "Zero" }, { "x", "ex", "Ex" }, { "3", "Yes", "Three" }, { "4", "", "Four" },
			{ "5", "fivefivefivefive", "Five" }, { "6", "six", "" }, { "7", "seven", "x".repeat(41) }, { "8", "dup", "Dup" }, { "8", "dup", "Dup" } };
		StringBuilder body = new StringBuilder(ENUM_TYPE);
		for (String[] r : rows)
			body.append("<Enumeration><position>" + r[0] + "</position><name>" + r[1] + "</name>" + desc(r[2]) + "</Enumeration>");
		// The domain is validated once, and each expected entry then checks one row under one
		// origin.
		IValidateTDE v = validate(Domain, "tcyesno", body.toString(), null);
		Object[][] expected = { { 0, EnumPos, null }, { 0, EnumName, null }, { 0, EnumDesc, null }, { 1, EnumPos, "is invalid" },
			{ 2, EnumPos, "is invalid" }, { 3, EnumName, "Invalid Constant Name" }, { 4, EnumName, "has no name" },
			{ 5, EnumName, "longer than 15" }, { 6, EnumDesc, "should be filled" }, { 7, EnumDesc, "longer than 40" },
			{ 9, EnumPos, "used more than once" }, { 9, EnumName, "used more than once" } };
		for (Object[] e : expected)
			check(v, (ProblemOrigin) e[1], (Integer) e[0], (String) e[2], "enumeration row " + e[0]);
	}

	@Test
	public void labelsMenusAndTables() throws Exception
	{
		// label variants {context, description}: the enumerate context (3) allows 40 characters, the others 70
		String[][] variants = { { "1", "Item", null }, { "1", "", "Empty description" }, { "1", "Item ", "end with a space" },
			{ "1", "%", "Description not allowed" }, { "1", "x".repeat(71), "longer than 70" }, { "3", "x".repeat(41), "longer than 40" } };
		for (String[] c : variants)
			check(Label, "tcmcs.item", String.format(VARIANT, c[0], c[1].length(), c[1]), LabelDesc, c[2]);
		// Two variants for the same language and context are refused.
		check(Label, "tcmcs.item", String.format(VARIANT + VARIANT, "1", 4, "Item", "1", 4, "Part"), LabelDesc, "Only one variant");
		// menu entries {type, code}: 1 session, 2 menu, 3 shell program, 4 query
		Object[][] entries = { { "1", "tcmcs1100m000", MenuFieldName, null }, { "9", "tcmcs1100m000", MenuFieldType, "Select the type" },
			{ "1", "", MenuFieldName, "Enter the session code" }, { "2", "tcmcs0000m000", MenuFieldName, "entry of itself" },
			{ "4", "tcmcsq0001", MenuFieldName, "longer than 9" }, { "3", "ls", MenuFieldName, null },
			{ "3", "ls -l", MenuFieldName, "may not contain spaces" } };
		for (Object[] c : entries)
			check(Menu, "tcmcs0000m000", "<MenuChoice><menuFieldType>" + c[0] + "</menuFieldType><menuFieldName>" + c[1]
				  + "</menuFieldName></MenuChoice>", (ProblemOrigin) c[2], (String) c[3]);
		// table fields, and indices {number, index fields}
		String[][] fields = { { "item", null }, { "", "has no name" }, { "Item", "is not valid" }, { "itemcode1", "is not valid" } };
		for (String[] c : fields)
			check(Table, "tcmcs001", String.format(COLUMN, c[0]), FieldName, c[1]);
		// The second column named item, at row 1, is the one reported.
		check(validate(Table, "tcmcs001", String.format(COLUMN + COLUMN, "item", "item"), null), FieldName, 1, "exists more than once", "fields");
		// index() leaves out empty column names, so "" yields an index with no columns.
		String[][] indices = { { "1", "item", null }, { "0", "item", "numbered from 1 to 99" }, { "1", "", "has no index fields" },
			{ "1", "qty", "is not a field of the table" }, { "1", "item,item", "used more than once" } };
		for (String[] c : indices)
			check(Table, "tcmcs001", String.format(COLUMN, "item") + index(c[0], c[1]), IndexField, c[2]);
		// The second index numbered 1, at row 1, is the one reported.
		check(validate(Table, "tcmcs001", String.format(COLUMN, "item") + index("1", "item") + index("1", "item"), null), IndexField, 1,
			  "exists more than once", "indices");
	}

	@Test
	public void modulesAndReports() throws Exception
	{
		// Tools Interface Version: optional for a library, needed for a session's script; linked libraries; product IDs
		check(Library, "tcmcsdll0001", "", TIV, null);
		// Five digits exceed the limit of 4 for the Tools Interface Version.
		check(Library, "tcmcsdll0001", "<additionalConstraints>12345</additionalConstraints>", TIV, "at most 4 digits");
		// A session with a library script and no Tools Interface Version is refused.
		check(Session, "tcmcs1100m000", "<DR_Module><name>tcmcs1100m000</name><type>library</type></DR_Module>", TIV, "is needed");
		String[][] libraries = { { "tcmcsdll0002", null }, { "", "Enter the name" }, { "tcmcsdll0001", "to itself" } };
		for (String[] c : libraries)
			check(Library, "tcmcsdll0001", String.format(LIBRARY, c[0]), ModuleRel, c[1]);
		check(validate(Library, "tcmcsdll0001", String.format(LIBRARY + LIBRARY, "tcmcsdll0002", "tcmcsdll0002"), null), ModuleRel, 1,
			  "linked more than once", "libraries");
		check(Library, "tcmcsdll0001", "<License><type>ObjectId</type><id>123</id></License>", PidObject, null);
		check(Library, "tcmcsdll0001", "<License><type>ObjectId</type><id>12a</id></License>", PidObject, "at most 10 digits");
		// satellite sessions
		check(Session, "tcmcs1100m000", String.format(SATELLITE, "tcmcs1100m000"), SatSession, "satellite of itself");
		check(validate(Session, "tcmcs1100m000", String.format(SATELLITE + SATELLITE, "tcmcs1100m001", "tcmcs1100m001"), null),
			  SatSession, 1, "linked more than once", "satellites");

		// report page {length, width, foot margin} with top and bottom margins 3 and left margin 5; input fields; layouts
		String page = "<PageSetup><Paper><height>%s</height><width>%s</width></Paper><Margins><topMargin>3</topMargin>"
			+ "<bottomMargin>3</bottomMargin><leftMargin>5</leftMargin><footMargin>%s</footMargin></Margins></PageSetup>";
		String sorted = "<InputField><fieldname>tcmcs001.item</fieldname><isTableField>yes</isTableField><sortMode>2</sortMode></InputField>";
		// Rows of body, refusal and then one or more origins; the loop checks the same refusal
		// under each, so the first row must be free of problems under all three. A length of 6
		// with margins 3 and 3 is not larger than them, and a width of 5 equals the left margin.
		Object[][] reports = { { String.format(page, "66", "80", "2"), null, ReportLength, ReportPageWidth, ReportFootMargin },
			{ String.format(page, "abc", "80", "2"), "from -99 to 999", ReportLength },
			{ String.format(page, "6", "80", "2"), "larger than the top and bottom margins", ReportLength },
			{ String.format(page, "66", "0", "2"), "from 1 to 999", ReportPageWidth },
			{ String.format(page, "66", "5", "2"), "larger than the left margin", ReportPageWidth },
			{ String.format(page, "66", "80", "100"), "from -9 to 99", ReportFootMargin },
			{ String.format(page, "10", "80", "4"), "must be smaller", ReportFootMargin },
			{ sorted + String.format(LAYOUT, "4", "", "1", "1"), null, ReportInputField, ReportLayoutType, ReportLayoutFieldName },
			{ "", "has no input fields", ReportNoInputFields },
			{ sorted.replace("tcmcs001.item", "item"), "no valid table field", ReportInputField },
			{ "<InputField><fieldname>total</fieldname></InputField>", "needs a domain", ReportDomain },
			{ sorted.replace("</sortMode>", "</sortMode><depth>2</depth>"), "cannot be sorted", ReportDepth },
			{ sorted + String.format(LAYOUT, "9", "", "1", "1"), "Select the layout type", ReportLayoutType },
			{ sorted + String.format(LAYOUT, "3", "", "1", "1"), "needs a field name", ReportLayoutFieldName },
			{ sorted + String.format(LAYOUT, "3", "tcmcs001.qty", "1", "1"), "not an input field", ReportLayoutFieldName },
			{ sorted.replace(">2<", ">1<") + String.format(LAYOUT, "3", "tcmcs001.item", "1", "1"), "is not sorted", ReportLayoutFieldName },
			{ sorted + String.format(LAYOUT, "4", "tcmcs001.item", "1", "1"), "Only Before Field", ReportLayoutFieldName },
			{ sorted + String.format(LAYOUT, "4", "", "0", "1"), "from 1 to 999", ReportLayoutNumber },
			{ sorted + String.format(LAYOUT, "4", "", "1", "(a"), "unbalanced", ReportLayoutOutputExpr },
			{ sorted + String.format(LAYOUT + LAYOUT, "4", "", "1", "1", "4", "", "1", "1"), "exists more than once", ReportLayout } };
		// Starts at index 2, past the body and refusal, to reach the origins.
		for (Object[] c : reports)
			for (int i = 2; i < c.length; i++)
				check(Report, "tcmcs110011000", (String) c[0], (ProblemOrigin) c[i], (String) c[1]);
	}

	@Test
	public void questionDomainAndDefaultAnswer() throws Exception
	{
		// A project left by an earlier run is removed first, so create does not fail.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("validation-domains");
		if (project.exists())
			project.delete(true, true, null);
		project.create(null);
		project.open(null);
		try
		{
			// Both domains are written where the look-up of the question's domain finds them.
			write(project, "tcyesno", ENUM_TYPE + "<Enumeration><position>1</position><name>yes</name><description>Yes</description>"
				  + "</Enumeration><Enumeration><position>2</position><name>no</name><description>No</description></Enumeration>");
			write(project, "tcitem", STRING_TYPE);
			// {domain, default answer, refusal of the domain, refusal of the default answer}
			String[][] cases = { { "tcyesno", "No", null, null }, { "tcyesno", "maybe", null, "is not a value of domain" },
				{ "tcyesno", "", null, "should have a default answer" }, { "", "No", "should have a domain", null },
				{ "TC", "No", "package code", null }, { "tcitem", "No", "is not of type 'Enumerated'", null } };
			for (String[] c : cases)
			{
				// The question gets a file in the project, which lets its validator look the
				// domain up there.
				IValidateTDE v = validate(Question, "tcmcsq0001", desc("Delete item?") + "<domain>" + c[0] + "</domain><defaultAnswer>"
										  + c[1] + "</defaultAnswer>", project.getFile("tc/question/tcmcsq0001.qst"));
				check(v, QuestionDomain, 0, c[2], "domain " + c[0]);
				// The default answer is checked only when the domain was accepted.
				if (c[2] == null)
					check(v, QuestionDefaultAnswer, 0, c[3], "default answer " + c[1]);
			}
		}
		finally
		{
			project.delete(true, true, null);
		}
	}

	//------------------------------------------------------------------------------------------

	private static final String LIBRARY = "<ModuleRelationship><moduleName>%s</moduleName></ModuleRelationship>";
	private static final String SATELLITE = "<ControllerSatelliteRelationship><name>%s</name></ControllerSatelliteRelationship>";
	private static final String COLUMN = "<Column><name>%s</name></Column>";
	private static final String VARIANT = "<LabelVariant><language>2</language><context>%s</context><length>%d</length><height>1</height>"
		+ "<description>%s</description></LabelVariant>";
	private static final String LAYOUT = "<Layout><layoutType>%s</layoutType><inputField>%s</inputField><sequence>%s</sequence>"
		+ "<outputExpression>%s</outputExpression></Layout>";

	private static String xml(ComponentFileType type, String name, String body)
	{
		// The root element and type come from the component type, and the body follows the name
		// and type elements.
		String root = type.getItemBdeName();
		return "<" + root + "><name>" + name + "</name><type>" + type.getItemType() + "</type>" + body + "</" + root + ">";
	}

	/** Validates the component read from its XML, as the CM store reads it. */
	private static IValidateTDE validate(ComponentFileType type, String name, String body, IFile file) throws Exception
	{
		byte[] xml = xml(type, name, body).getBytes(StandardCharsets.UTF_8);
		// The problems exist only after validateTDE; file may be null, and the rules needing a
		// file are then skipped.
		IValidateTDE v = ValidateTDEFactory.createValidateTDE(new TDEFactory().getTDEProperties(
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement()), file);
		v.validateTDE();
		return v;
	}

	private static void check(ComponentFileType type, String name, String body, ProblemOrigin origin, String refusal) throws Exception
	{
		// The failure message names the type, code and body, so a table row can be found from it.
		check(validate(type, name, body, null), origin, 0, refusal, type.getItemName() + " " + name + " " + body);
	}

	/** No problem of the origin in the row when refusal is null, else one whose text contains it. */
	private static void check(IValidateTDE v, ProblemOrigin origin, int row, String refusal, String what)
	{
		// Only problems in the given row count; single-row cases use row 0.
		List<String> texts = new ArrayList<>();
		for (Problem p : v.getProblems(origin))
			if (p.getProblemIndex() == row)
				texts.add(p.getProblemText());
		if (refusal == null)
			assertTrue(what + ": " + origin + " accepted, but " + texts, texts.isEmpty());
		else
			assertTrue(what + ": " + origin + " '" + refusal + "' expected in " + texts, texts.stream().anyMatch(t -> t.contains(refusal)));
	}

	/** Writes a domain where the CM store keeps it (package/domain/name.dmn), where GetComponentData looks for it. */
	private static void write(IProject project, String name, String body) throws Exception
	{
		// Each missing parent folder is created in turn, from the first segment up to the one
		// before the file, e.g. two folders for a path of three segments.
		IPath path = new TDEResource(project, name, Domain.getItemType(), false).filePath();
		for (int i = 1; i < path.segmentCount(); i++)
			if (!project.getFolder(path.uptoSegment(i)).exists())
				project.getFolder(path.uptoSegment(i)).create(true, true, null);
		project.getFile(path).create(new ByteArrayInputStream(xml(Domain, name, body).getBytes(StandardCharsets.UTF_8)), true, null);
	}

	private static String desc(String text)
	{
		// A null text gives no element, while an empty text gives an empty description element.
		return (text == null ? "" : "<description>" + text + "</description>");
	}

	private static String index(String number, String columns)
	{
		// The index number goes in the name element, followed by one IndexColumn per non-empty
		// name in the comma list.
		StringBuilder xml = new StringBuilder("<Index><name>" + number + "</name>");
		for (String column : columns.split(","))
			if (!column.isEmpty())
				xml.append("<IndexColumn><column>" + column + "</column></IndexColumn>");
		return xml.append("</Index>").toString();
	}
}
