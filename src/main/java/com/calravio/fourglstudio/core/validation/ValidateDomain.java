/*
 * Checks a domain component's fields and its enumeration rows, recording a problem per origin and
 * row. validate checks the code and the description, then stops when there is no data type,
 * because the later checks and isNumeric read it. Each field check pairs the domain's own hasValid
 * method with a length limit from IFourglStudioDomain, and turns exceptions into error text or a
 * log entry. validateEnumerations clears all three enumeration origins and checks every row again.
 * The position and name checks scan the whole list through getEnumerations for another entry with
 * the same value.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.Enumeration;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Validation of a domain (DR_Domain): code, description, the length, digits, divide factor and
 * display format its data type needs, the range message, and the enumeration constants (one grid
 * row each).
 */
public class ValidateDomain extends AbstractValidateTDE
{
	private final DR_Domain m_tdeDomain;

	public ValidateDomain(DR_Domain p_tdeDomain, IFile p_file)
	{
		super(p_tdeDomain, p_file);
		m_tdeDomain = p_tdeDomain;
	}

	protected void validate()
	{
		setProblem(ProblemOrigin.DomainName, 0,
				   checkComponentCode(m_tdeDomain.getName(), IFourglStudioDomain.domainCode, "Domain code", false));
		setProblem(ProblemOrigin.DomainDesc, 0,
				   checkDescription(m_tdeDomain.getDescription(), IFourglStudioDomain.domainDescription, "Description", true));
		if (null == m_tdeDomain.getDatatype() || null == m_tdeDomain.getDatatype().getNativeTypeEnum())
		{
			// Returning here skips every check that reads the data type.
			addProblem(ProblemOrigin.DomainName, 0, "Domain " + quote(m_tdeDomain.getName()) + " has no valid data type");
			return;
		}
		validateLength();
		validateDigitsBeforeDecimal();
		validateDivideFactor();
		validateDisplayFormat();
		validateRange();
		validateEnumerations();
	}

	/**
	 * Validates all enumeration constants: position, name and description, and that positions and
	 * names are unique.
	 */
	public void validateEnumerations()
	{
		// Cleared as a whole so that no problem is left on a row that is no longer in the list.
		removeProblems(ProblemOrigin.EnumPos);
		removeProblems(ProblemOrigin.EnumName);
		removeProblems(ProblemOrigin.EnumDesc);
		List<Enumeration> l_enumerations = m_tdeDomain.getEnumeration();
		if (null == l_enumerations)
			return;
		for (int i = 0; i < l_enumerations.size(); i++)
		{
			Enumeration l_enumeration = l_enumerations.get(i);
			validateEnumeratePosition(l_enumeration, i);
			validateEnumerateName(l_enumeration, i);
			validateEnumerateDesc(l_enumeration, i);
		}
	}

	/**
	 * Validates the constant (position) of the enumeration in the given row: 1 to 127, unique.
	 */
	public void validateEnumeratePosition(Enumeration p_enumeration, int p_row)
	{
		String l_position = nullToEmpty(p_enumeration.getPosition()).trim();
		String l_error;
		try
		{
			// isValidConstant can throw NumberFormatException for text that is no number, such as
			// "abc"; that case gets the same range message.
			l_error = p_enumeration.isValidConstant(l_position);
		}
		catch (NumberFormatException e)
		{
			l_error = "Constant " + quote(l_position) + " is invalid. Value should be &gt;= 1 and &lt;= 127";
		}
		// Duplicates are looked for only when the value itself is valid, so a row shows one
		// message at a time.
		if (l_error.length() == 0)
		{
			for (Enumeration l_other : getEnumerations())
			{
				// Comparing by identity skips the row itself, and the different second arguments
				// -1 and -2 keep two unreadable positions from matching. Unlike satellite rows,
				// both rows of a pair are marked: two rows holding "3" each flag the other.
				if (l_other != p_enumeration && toInt(l_other.getPosition(), -1) == toInt(l_position, -2))
				{
					l_error = "Constant " + quote(l_position) + " is used more than once";
					break;
				}
			}
		}
		setProblem(ProblemOrigin.EnumPos, p_row, l_error);
	}

	/**
	 * Validates the name of the enumeration in the given row: a lowercase letter followed by
	 * lowercase letters, digits, '-', '_' or '.', at most 15 characters, unique.
	 */
	public void validateEnumerateName(Enumeration p_enumeration, int p_row)
	{
		String l_name = nullToEmpty(p_enumeration.getName()).trim();
		String l_error;
		// The row is shown counted from one, so row 0 reads as row 1.
		if (l_name.length() == 0)
			l_error = "The constant in row " + (p_row + 1) + " has no name";
		else if (l_name.length() > IFourglStudioDomain.domainEnumName.getLength())
			l_error = "Constant name " + quote(l_name) + " is longer than " + IFourglStudioDomain.domainEnumName.getLength() + " characters";
		else
			l_error = p_enumeration.isValidConstantName(l_name);
		if (l_error.length() == 0)
		{
			for (Enumeration l_other : getEnumerations())
			{
				// Names match case-sensitively after trimming, so "open" and "Open" are both
				// accepted.
				if (l_other != p_enumeration && l_name.equals(nullToEmpty(l_other.getName()).trim()))
				{
					l_error = "Constant name " + quote(l_name) + " is used more than once";
					break;
				}
			}
		}
		setProblem(ProblemOrigin.EnumName, p_row, l_error);
	}

	/**
	 * Validates the description of the enumeration in the given row: filled, at most 40
	 * characters.
	 */
	public void validateEnumerateDesc(Enumeration p_enumeration, int p_row)
	{
		String l_description = nullToEmpty(p_enumeration.getDescription());
		// The enumeration's own rule is checked on the trimmed text first. Only when it passes is
		// the untrimmed text checked for fill and length, under a label that names the constant.
		String l_error = p_enumeration.isValidDescription(l_description.trim());
		if (l_error.length() == 0)
			l_error = checkDescription(l_description, IFourglStudioDomain.domainEnumDesc, "Description of constant "
									   + quote(nullToEmpty(p_enumeration.getName())), true);
		setProblem(ProblemOrigin.EnumDesc, p_row, l_error);
	}

	private void validateLength()
	{
		String l_error;
		try
		{
			// hasValidLength can throw for a length that is no number; that becomes the error
			// text.
			l_error = m_tdeDomain.hasValidLength();
		}
		catch (RuntimeException e)
		{
			l_error = "The length " + quote(m_tdeDomain.getLength()) + " must be a number";
		}
		// Compares the number of characters in the trimmed text with the domainlength limit, so
		// this bounds the count of digits, not the value.
		if (l_error.length() == 0 && !isEmpty(m_tdeDomain.getLength())
			&& m_tdeDomain.getLength().trim().length() > IFourglStudioDomain.domainlength.getLength())
			l_error = "The length may not be larger than 999";
		setProblem(ProblemOrigin.DispLength, 0, l_error);
	}

	private void validateDigitsBeforeDecimal()
	{
		String l_error;
		try
		{
			l_error = m_tdeDomain.hasValidDigitsBeforeDecimal();
		}
		catch (RuntimeException e)
		{
			// only the numeric types use the digits; they are checked for being filled first
			l_error = (isNumeric() ? "Digits before Decimal must be a number" : "");
		}
		setProblem(ProblemOrigin.DigBeforeDec, 0, l_error);
	}

	private void validateDivideFactor()
	{
		// The domain's own rule runs first. The extra check accepts digits only, so "1.5" or "-10"
		// fails, and so does text longer than the domainDivideFactor limit.
		String l_error = m_tdeDomain.hasValidDivideFactor();
		String l_factor = m_tdeDomain.getDivideFactor();
		if (l_error.length() == 0 && !isEmpty(l_factor)
			&& (l_factor.trim().length() > IFourglStudioDomain.domainDivideFactor.getLength() || !l_factor.trim().matches("[0-9]+")))
			l_error = "The divide factor " + quote(l_factor) + " must be a number of at most "
					  + IFourglStudioDomain.domainDivideFactor.getLength() + " digits";
		setProblem(ProblemOrigin.DivideFactor, 0, l_error);
	}

	/**
	 * The display format is looked up on the server for Double, Date and UTC domains.
	 */
	private void validateDisplayFormat()
	{
		String l_format = m_tdeDomain.getDisplayFormat();
		String l_error = "";
		// The length limit is tested first, so an over-long format is never passed to
		// hasValidDisplayFormat.
		if (!isEmpty(l_format) && l_format.length() > IFourglStudioDomain.domainDisplayFormat.getLength())
			l_error = "The display format may not be longer than " + IFourglStudioDomain.domainDisplayFormat.getLength() + " characters";
		else
		{
			try
			{
				l_error = m_tdeDomain.hasValidDisplayFormat();
			}
			catch (RuntimeException e)
			{
				// A failed check is only logged; l_error stays "", so the field shows no problem.
				log("Cannot check the display format of domain " + m_tdeDomain.getName(), e);
			}
		}
		setProblem(ProblemOrigin.DispFormat, 0, l_error);
	}

	/**
	 * A range may hold at most 100 characters; its message, if any, must be a message code.
	 */
	private void validateRange()
	{
		String l_error = "";
		String l_range = m_tdeDomain.getRange();
		String l_message = m_tdeDomain.getRangeMessage();
		// An over-long range takes precedence. The message is checked only when the range fits, so
		// only one of the two errors shows at a time.
		if (!isEmpty(l_range) && l_range.length() > IFourglStudioDomain.domainRange.getLength())
			l_error = "The range may not be longer than " + IFourglStudioDomain.domainRange.getLength() + " characters";
		else if (!isEmpty(l_message))
			l_error = checkComponentCode(l_message, IFourglStudioDomain.messageCode, "Range message", false);
		setProblem(ProblemOrigin.RangeMess, 0, l_error);
	}

	private List<Enumeration> getEnumerations()
	{
		List<Enumeration> l_enumerations = m_tdeDomain.getEnumeration();
		// An empty list in place of null lets the uniqueness loops run without a null check.
		return (null == l_enumerations ? new ArrayList<Enumeration>() : l_enumerations);
	}

	private boolean isNumeric()
	{
		// Reached only after validate has found a data type with a native type, so getDatatype()
		// is not null here; Byte, Integer, Long, Double and Float count as numeric.
		FourglstudioEnums.DataType l_type = m_tdeDomain.getDatatype().getNativeTypeEnum();
		return (FourglstudioEnums.DataType.Byte == l_type || FourglstudioEnums.DataType.Integer == l_type
				|| FourglstudioEnums.DataType.Long == l_type || FourglstudioEnums.DataType.Double == l_type
				|| FourglstudioEnums.DataType.Float == l_type);
	}
}
