package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.LabelVariant;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.projectserver.ERPLanguage;

import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Validation of a label (DR_Label): code and the descriptions of its variants. A variant
 * description is filled, does not end with a space, is not only '%', is unique per context,
 * length and height in its language, and has at most 40 (enumerate context) or 70 characters.
 */
public class ValidateLabel extends AbstractValidateTDE
{
	private static final int DESC_LENGTH_ENUM_CONTEXT = 40;

	private final DR_Label m_tdeLabel;

	public ValidateLabel(DR_Label p_tdeLabel, IFile p_file)
	{
		super(p_tdeLabel, p_file);
		m_tdeLabel = p_tdeLabel;
	}

	protected void validate()
	{
		setProblem(ProblemOrigin.LabelName, 0,
				   checkComponentCode(m_tdeLabel.getName(), IFourglStudioDomain.labelCode, "Label code", false));
		validateVariants(null);
	}

	/**
	 * Validates the description of a variant; the problems of the other variants are removed.
	 * @return the error text, "" when the description is valid
	 */
	public String validateVariantDescription(LabelVariant p_variant)
	{
		removeProblems(ProblemOrigin.LabelDesc);
		if (null == p_variant)
			return "";
		String l_error = checkVariant(p_variant);
		if (l_error.length() > 0)
			addProblem(ProblemOrigin.LabelDesc, getRow(p_variant), l_error);
		return l_error;
	}

	/**
	 * Validates the descriptions of all variants in the language (all languages when null).
	 */
	public void validateVariants(ERPLanguage p_language)
	{
		removeProblems(ProblemOrigin.LabelDesc);
		List<LabelVariant> l_variants = m_tdeLabel.getLabelVariants();
		if (null == l_variants)
			return;
		for (LabelVariant l_variant : l_variants)
		{
			if (null != p_language && !p_language.getLanguageCode().equals(l_variant.getLanguage()))
				continue;
			String l_error = checkVariant(l_variant);
			if (l_error.length() > 0)
				addProblem(ProblemOrigin.LabelDesc, getRow(l_variant), "Variant " + quote(l_variant.getDescription())
						   + " (language " + escape(nullToEmpty(l_variant.getLanguage())) + "): " + l_error);
		}
	}

	/**
	 * Gives a free label code for a label whose code is taken: the code followed by a sequence
	 * number of the given number of digits (01, 02, ...), shortened where needed to fit the 19
	 * characters of a label code.
	 * @return the first such code that does not exist in the CM store, or the code itself when
	 * all sequence numbers are taken
	 */
	public static String getValidLabelCodeWithSequenceNumber(ICMStore p_cmStore, String p_code, int p_digits)
	{
		String l_code = nullToEmpty(p_code).trim().toLowerCase();
		int l_digits = Math.max(1, Math.min(p_digits, IFourglStudioDomain.labelCode.getLength() - 2));
		String l_base = l_code;
		if (l_base.length() + l_digits > IFourglStudioDomain.labelCode.getLength())
			l_base = l_base.substring(0, IFourglStudioDomain.labelCode.getLength() - l_digits);
		int l_max = (int) Math.min(Math.pow(10, l_digits) - 1, Integer.MAX_VALUE);
		for (int l_sequence = 1; l_sequence <= l_max; l_sequence++)
		{
			String l_candidate = l_base + String.format("%0" + l_digits + "d", l_sequence);
			if (null == p_cmStore || !p_cmStore.exists(ComponentFileType.Label, l_candidate, true))
				return l_candidate;
		}
		return l_code;
	}

	private String checkVariant(LabelVariant p_variant)
	{
		String l_description = nullToEmpty(p_variant.getDescription());
		String l_error;
		try
		{
			l_error = p_variant.isValidDescription(l_description);
		}
		catch (RuntimeException e)
		{
			l_error = "Description is not valid";
		}
		if (l_error.length() > 0)
			return l_error;
		int l_maxLength = (FourglstudioEnums.LabelContextType.enumerate.getIndex().equals(p_variant.getContext())
						   ? DESC_LENGTH_ENUM_CONTEXT : IFourglStudioDomain.labelDescription.getLength());
		if (l_description.length() > l_maxLength)
			return "Description may not be longer than " + l_maxLength + " characters in this context";
		return "";
	}

	/**
	 * @return the row of the variant among the variants of its language
	 */
	private int getRow(LabelVariant p_variant)
	{
		try
		{
			return Math.max(0, m_tdeLabel.getLabelVariants(p_variant.getLanguage()).indexOf(p_variant));
		}
		catch (RuntimeException e)
		{
			return 0;
		}
	}
}
