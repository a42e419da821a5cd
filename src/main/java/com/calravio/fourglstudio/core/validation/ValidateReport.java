/*
 * Checks a report component and records each problem under an origin and grid row through the
 * inherited setProblem, addProblem and removeProblems. validate runs the header checks first
 * (code, Tools Interface Version, page length, width and foot margin), then the input fields, then
 * five checks for each layout row, and finally the linked libraries and the script. The three
 * protected getters at the end feed the report's own data to those inherited module checks. The
 * public per-field methods can also be called one at a time, and each reads the current values
 * from the DR_Report. This means the page checks compare length, margins and foot margin as they
 * stand at the moment of the call.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.InputField;
import com.calravio.fourglstudio.proxy.tde.concrete.Layout;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;

/**
 * Validation of a report (DR_Report): code, Tools Interface Version, page size and margins,
 * input fields, layouts (one grid row each), linked libraries and script.
 */
public class ValidateReport extends AbstractValidateModule
{
	/**
	 * Used with String.matches, so the whole name must fit: five lowercase letters, three digits,
	 * a dot, then a lowercase letter followed by lowercase letters, digits, '-', '_' or '.'; for
	 * example "abcde123.qty_1" matches, while "abcde12.qty" and "ABCDE123.qty" do not.
	 */
	private static final String TABLE_FIELD_PATTERN = "[a-z]{5}[0-9]{3}\\.[a-z][-a-z0-9_.]*";
	/**
	 * Parsed once from the item index text of the No sort mode. It is compared both with an input
	 * field's getSortMode() number and with its sortMode text after conversion. A non-numeric
	 * index would make the class fail to initialise.
	 */
	private static final int SORT_MODE_NO = Integer.parseInt(FourglstudioEnums.SortModeType.No.getItemIndex());

	private final DR_Report m_tdeReport;

	public ValidateReport(DR_Report p_tdeReport, IFile p_file)
	{
		super(p_tdeReport, p_file);
		m_tdeReport = p_tdeReport;
	}

	protected void validate()
	{
		setProblem(ProblemOrigin.ReportName, 0,
				   checkComponentCode(m_tdeReport.getReportName(), IFourglStudioDomain.reportCode, "Report code", true));
		validateTIV();
		validateReportLength();
		validateReportWidth();
		validateReportFootMargin();
		validateInputFields();
		// Each layout is checked as grid row i. The duplicate check compares the row against every
		// layout, including itself, so both rows of a duplicate pair get marked.
		List<Layout> l_layouts = m_tdeReport.getReportLayouts();
		for (int i = 0; i < l_layouts.size(); i++)
		{
			Layout l_layout = l_layouts.get(i);
			validateLayoutType(i, l_layout.getLayoutTypeName());
			validateLayoutFieldName(i, l_layout.getInputField(), l_layout.getLayoutTypeName());
			validateLayoutColumnNr(i, l_layout.getSequence());
			validateLayoutOutputExpression(i, l_layout.getOutputExpression());
			validateIsDuplicateLayout(i, l_layout.getLayoutTypeName(), l_layout.getInputField(), l_layout.getSequence());
		}
		validateModuleRelationships();
		validateComponentSource("report");
	}

	/**
	 * Validates the page length: a number; when positive, larger than the top and bottom
	 * margins together.
	 */
	public void validateReportLength()
	{
		String l_length = m_tdeReport.getReportLength();
		// isInteger is tested first, so trim, matchesDomain and the length test only run on text
		// that passed it.
		if (!isInteger(l_length) || !matchesDomain(l_length.trim(), IFourglStudioDomain.reportLength)
			|| l_length.trim().length() > IFourglStudioDomain.reportLength.getLength())
		{
			setProblem(ProblemOrigin.ReportLength, 0, "The page length " + quote(nullToEmpty(l_length))
					   + " must be a number from -99 to 999");
			return;
		}
		// Margins that give no number count as 0 through toInt's fallback. For example, length 66
		// with top 3 and bottom 3 passes (6 < 66), but length 5 with the same margins fails (6 >=
		// 5). A length of zero or below skips the margin comparison.
		int l_lines = toInt(l_length, 0);
		int l_top = toInt(m_tdeReport.getReportMarginTop(), 0);
		int l_bottom = toInt(m_tdeReport.getReportMarginBottom(), 0);
		if (l_lines > 0 && l_top + l_bottom >= l_lines)
			setProblem(ProblemOrigin.ReportLength, 0, "The page length (" + l_lines + ") must be larger than the top and bottom margins together ("
					   + (l_top + l_bottom) + ")");
		else
			removeProblems(ProblemOrigin.ReportLength);
	}

	/**
	 * Validates the page width: a number from 1 to 999, larger than the left margin.
	 */
	public void validateReportWidth()
	{
		String l_width = m_tdeReport.getReportWidth();
		// The fallback -1 makes text that gives no number fall below 1, so it is reported like a
		// zero width. For example, width 80 with left margin 80 is rejected and left margin 79 is
		// accepted.
		int l_columns = toInt(l_width, -1);
		if (!isInteger(l_width) || l_columns < 1 || l_width.trim().length() > IFourglStudioDomain.reportWitdh.getLength())
		{
			setProblem(ProblemOrigin.ReportPageWidth, 0, "The page width " + quote(nullToEmpty(l_width))
					   + " must be a number from 1 to 999");
			return;
		}
		int l_left = toInt(m_tdeReport.getReportMarginLeft(), 0);
		if (l_left >= l_columns)
			setProblem(ProblemOrigin.ReportPageWidth, 0, "The page width (" + l_columns + ") must be larger than the left margin ("
					   + l_left + ")");
		else
			removeProblems(ProblemOrigin.ReportPageWidth);
	}

	/**
	 * Validates the foot margin: a number; when positive and the page has a length, smaller than
	 * the lines between the top and bottom margins.
	 */
	public void validateReportFootMargin()
	{
		String l_foot = m_tdeReport.getReportMarginFoot();
		// An empty foot margin is allowed and clears any earlier foot margin problem.
		if (isEmpty(l_foot))
		{
			removeProblems(ProblemOrigin.ReportFootMargin);
			return;
		}
		if (!isInteger(l_foot) || !matchesDomain(l_foot.trim(), IFourglStudioDomain.reportFootMargin)
			|| l_foot.trim().length() > IFourglStudioDomain.reportFootMargin.getLength())
		{
			setProblem(ProblemOrigin.ReportFootMargin, 0, "The foot margin " + quote(l_foot) + " must be a number from -9 to 99");
			return;
		}
		int l_lines = toInt(m_tdeReport.getReportLength(), 0);
		// The body is the length minus the top and bottom margins. For example, length 66 with top
		// 3 and bottom 3 gives a body of 60: a foot margin of 60 is rejected and 59 passes. When
		// the margins exceed the length (5, 3, 3 gives -1), Math.max shows 0 in the message.
		int l_body = l_lines - toInt(m_tdeReport.getReportMarginTop(), 0) - toInt(m_tdeReport.getReportMarginBottom(), 0);
		int l_footLines = toInt(l_foot, 0);
		if (l_lines > 0 && l_footLines > 0 && l_footLines >= l_body)
			setProblem(ProblemOrigin.ReportFootMargin, 0, "The foot margin (" + l_footLines
					   + ") must be smaller than the lines between the top and bottom margins (" + Math.max(l_body, 0) + ")");
		else
			removeProblems(ProblemOrigin.ReportFootMargin);
	}

	/**
	 * Validates the layout type of the layout in the given row.
	 */
	public void validateLayoutType(int p_row, String p_layoutTypeName)
	{
		String l_error = "";
		// An empty type and an unknown type get different texts. getLayoutType matches item names
		// ignoring case and surrounding spaces.
		if (isEmpty(p_layoutTypeName))
			l_error = "Select the layout type of the layout in row " + (p_row + 1);
		else if (null == getLayoutType(p_layoutTypeName))
			l_error = "Layout type " + quote(p_layoutTypeName) + " is not valid";
		setProblem(ProblemOrigin.ReportLayoutType, p_row, l_error);
	}

	/**
	 * Validates the field of the layout in the given row: Before Field and After Field layouts need
	 * a sorted input field of the report; the other layouts have none.
	 */
	public void validateLayoutFieldName(int p_row, String p_inputField, String p_layoutTypeName)
	{
		String l_error = "";
		// For an unknown type l_type is null, so neither branch applies and no field problem is
		// set, because validateLayoutType already reports the type.
		FourglstudioEnums.LayoutType l_type = getLayoutType(p_layoutTypeName);
		String l_field = nullToEmpty(p_inputField).trim();
		if (FourglstudioEnums.LayoutType.BeforeField == l_type || FourglstudioEnums.LayoutType.AfterField == l_type)
		{
			if (l_field.length() == 0)
				l_error = "A " + l_type.getItemName() + " layout needs a field name";
			else
			{
				// The field is looked up among the report's input fields ignoring case. A Before
				// Field or After Field layout then also needs that field's sort mode to differ
				// from No.
				InputField l_inputField = findInputField(l_field);
				if (null == l_inputField)
					l_error = "Field " + quote(l_field) + " is not an input field of the report";
				else if (l_inputField.getSortMode() == SORT_MODE_NO)
					l_error = "Input field " + quote(l_field) + " is not sorted, so it cannot have " + l_type.getItemName() + " layouts";
			}
		}
		else if (null != l_type && l_field.length() > 0)
			l_error = "Only Before Field and After Field layouts have a field name";
		setProblem(ProblemOrigin.ReportLayoutFieldName, p_row, l_error);
	}

	/**
	 * Validates the number (sequence) of the layout in the given row: 1 to 999.
	 */
	public void validateLayoutColumnNr(int p_row, String p_sequence)
	{
		String l_error = "";
		// The fallback -1 turns a non-number into a value below 1. For example, "0" and "x" are
		// rejected and "12" passes, provided it fits the domain length.
		int l_sequence = toInt(p_sequence, -1);
		if (l_sequence < 1 || nullToEmpty(p_sequence).trim().length() > IFourglStudioDomain.reportLayoutSequence.getLength())
			l_error = "The layout number " + quote(nullToEmpty(p_sequence)) + " must be a number from 1 to 999";
		setProblem(ProblemOrigin.ReportLayoutNumber, p_row, l_error);
	}

	/**
	 * Validates the output expression of the layout in the given row: filled (1 prints always), at
	 * most 80 characters, with balanced parentheses and quotes.
	 */
	public void validateLayoutOutputExpression(int p_row, String p_expression)
	{
		String l_error = "";
		// The text is trimmed first, so surrounding spaces count neither toward the length limit
		// nor toward the emptiness test.
		String l_expression = nullToEmpty(p_expression).trim();
		if (l_expression.length() == 0)
			l_error = "The layout in row " + (p_row + 1) + " needs an output expression (1 prints it always)";
		else if (l_expression.length() > IFourglStudioDomain.reportOutPutExpression.getLength())
			l_error = "The output expression may not be longer than " + IFourglStudioDomain.reportOutPutExpression.getLength() + " characters";
		else if (!isBalanced(l_expression))
			l_error = "The output expression " + quote(l_expression) + " has unbalanced parentheses or quotes";
		setProblem(ProblemOrigin.ReportLayoutOutputExpr, p_row, l_error);
	}

	/**
	 * Marks the layout in the given row when another layout has the same type, field and number.
	 */
	public void validateIsDuplicateLayout(int p_row, String p_layoutTypeName, String p_inputField, String p_sequence)
	{
		String l_error = "";
		// An unknown layout type skips the duplicate search, and the row's problem is set with an
		// empty text.
		FourglstudioEnums.LayoutType l_type = getLayoutType(p_layoutTypeName);
		if (null != l_type)
		{
			int l_typeNumber = Integer.parseInt(l_type.getItemIndex());
			// Different fallbacks (-1 here, -2 for the compared layouts) mean a number that gives
			// no value never matches, not even in its own row. Such numbers are left to
			// validateLayoutColumnNr. For example, two rows of type Before Field with field "x"
			// and number "1" each count 2 and are both marked.
			int l_sequence = toInt(p_sequence, -1);
			int l_count = 0;
			for (Layout l_layout : m_tdeReport.getReportLayouts())
			{
				if (l_layout.getLayoutType() == l_typeNumber && l_layout.getInputField().equalsIgnoreCase(nullToEmpty(p_inputField).trim())
					&& toInt(l_layout.getSequence(), -2) == l_sequence)
					l_count++;
			}
			if (l_count > 1)
				l_error = "Layout " + escape(l_type.getItemName())
						  + (nullToEmpty(p_inputField).trim().length() > 0 ? " of field " + quote(p_inputField.trim()) : "")
						  + " number " + quote(nullToEmpty(p_sequence)) + " exists more than once";
		}
		setProblem(ProblemOrigin.ReportLayout, p_row, l_error);
	}

	/**
	 * Validates the input fields (one grid row each): at least one, named, unique, table fields
	 * as table.field, a domain where the field is no table field and has no native data type, and
	 * a depth from 0 to 99 (arrays cannot be sorted).
	 */
	private void validateInputFields()
	{
		// All four origins are cleared first because the loop below only adds per-row problems,
		// and without this, rows fixed since the last run would keep their old problems.
		removeProblems(ProblemOrigin.ReportNoInputFields);
		removeProblems(ProblemOrigin.ReportInputField);
		removeProblems(ProblemOrigin.ReportDomain);
		removeProblems(ProblemOrigin.ReportDepth);
		List<InputField> l_fields = m_tdeReport.getReportInputFields();
		if (l_fields.isEmpty())
		{
			addProblem(ProblemOrigin.ReportNoInputFields, 0, "The report has no input fields");
			return;
		}
		// Names are compared case-sensitively here. The name checks form an else-if chain, so a
		// row gets at most one name problem, and only names that passed the earlier tests enter
		// the set.
		Set<String> l_names = new HashSet<String>();
		for (int i = 0; i < l_fields.size(); i++)
		{
			InputField l_field = l_fields.get(i);
			String l_name = l_field.getFieldName();
			if (l_name.length() == 0)
				addProblem(ProblemOrigin.ReportInputField, i, "The input field in row " + (i + 1) + " has no name");
			else if (l_name.length() > IFourglStudioDomain.reportInputField.getLength())
				addProblem(ProblemOrigin.ReportInputField, i, "Input field " + quote(l_name) + " is longer than "
						   + IFourglStudioDomain.reportInputField.getLength() + " characters");
			else if (l_field.isTableField() && !l_name.matches(TABLE_FIELD_PATTERN))
				addProblem(ProblemOrigin.ReportInputField, i, "Input field " + quote(l_name) + " is no valid table field (table.field)");
			else if (!l_names.add(l_name))
				addProblem(ProblemOrigin.ReportInputField, i, "Input field " + quote(l_name) + " exists more than once");

			// A domain is required only for a field that is neither a table field nor of a native
			// data type. Any filled domain is limited to the domain length.
			String l_domain = l_field.getDomain();
			if (l_domain.length() == 0 && !l_field.isTableField() && !l_field.isNativeDataType())
				addProblem(ProblemOrigin.ReportDomain, i, "Input field " + quote(l_name) + " needs a domain");
			else if (l_domain.length() > IFourglStudioDomain.reportDomain.getLength())
				addProblem(ProblemOrigin.ReportDomain, i, "Domain " + quote(l_domain) + " of input field " + quote(l_name) + " is not valid");

			// The depth is checked only when set. The fallback -1 makes a non-number fail the
			// range test. For example, depth "3" on a sorted field is reported as an array, while
			// depth "1" is accepted.
			if (null != l_field.depth)
			{
				int l_depth = toInt(l_field.depth, -1);
				if (l_depth < 0 || l_field.depth.trim().length() > IFourglStudioDomain.reportDepth.getLength())
					addProblem(ProblemOrigin.ReportDepth, i, "The depth " + quote(l_field.depth) + " of input field " + quote(l_name)
							   + " must be a number from 0 to 99");
				else if (l_depth > 1 && isSorted(l_field))
					addProblem(ProblemOrigin.ReportDepth, i, "Input field " + quote(l_name) + " is an array (depth " + l_depth
							   + ") and cannot be sorted");
			}
		}
	}

	private static boolean isSorted(InputField p_field)
	{
		// Reads the sortMode text with 0 as fallback, so an empty or unreadable mode counts as
		// unsorted, just like 0 or No.
		int l_sortMode = toInt(p_field.sortMode, 0);
		return (l_sortMode != 0 && l_sortMode != SORT_MODE_NO);
	}

	private InputField findInputField(String p_name)
	{
		for (InputField l_field : m_tdeReport.getReportInputFields())
		{
			if (l_field.getFieldName().equalsIgnoreCase(p_name))
				return l_field;
		}
		return null;
	}

	/**
	 * Returns the layout type whose item name equals the given text ignoring case and surrounding
	 * spaces, or null for a null or unknown name.
	 */
	private static FourglstudioEnums.LayoutType getLayoutType(String p_layoutTypeName)
	{
		if (null == p_layoutTypeName)
			return null;
		for (FourglstudioEnums.LayoutType l_type : FourglstudioEnums.LayoutType.values())
		{
			if (l_type.getItemName().equalsIgnoreCase(p_layoutTypeName.trim()))
				return l_type;
		}
		return null;
	}

	/**
	 * @return whether the parentheses outside strings are balanced and the strings are closed
	 */
	private static boolean isBalanced(String p_expression)
	{
		// Only the quote character that opened a string closes it, so parentheses and the other
		// quote character inside a string are plain text. For example, "f(')')" is balanced;
		// "(a))" fails at the second ')', and "'abc" fails because the string is never closed.
		int l_depth = 0;
		char l_quote = 0;
		for (char l_char : p_expression.toCharArray())
		{
			if (0 != l_quote)
			{
				if (l_char == l_quote)
					l_quote = 0;
			}
			else if (l_char == '"' || l_char == '\'')
				l_quote = l_char;
			else if (l_char == '(')
				l_depth++;
			else if (l_char == ')' && --l_depth < 0)
				return false;
		}
		return (0 == l_depth && 0 == l_quote);
	}

	/**
	 * These three getters supply the report's libraries, code and Tools Interface Version to the
	 * module checks of the base class; the code is trimmed and a null name becomes empty.
	 */
	protected List<ModuleRelationship> getModuleRelationships()
	{
		return m_tdeReport.getModuleRelationship();
	}

	protected String getModuleCode()
	{
		return nullToEmpty(m_tdeReport.getReportName()).trim();
	}

	protected String getToolsInterfaceVersion()
	{
		return m_tdeReport.getReportToolsInterfaceVersion();
	}
}
