package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Message;
import com.calravio.fourglstudio.proxy.tde.concrete.MessageTranslation;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;

/**
 * Validation of a message (DR_Message): code, description and its translations.
 * <p>A message text may hold parameters in printf style (%s, %d, %1$s, %-10s, %5.2f); a percent
 * sign itself is written as %%. A translation must have as many parameters as the description.</p>
 */
public class ValidateMessage extends AbstractValidateTDE
{
	private static final Pattern PARAMETER = Pattern.compile("%(%|([0-9]+\\$)?[-+ 0#]*[0-9]*(\\.[0-9]+)?[a-zA-Z])");

	private final DR_Message m_tdeMessage;

	public ValidateMessage(DR_Message p_tdeMessage, IFile p_file)
	{
		super(p_tdeMessage, p_file);
		m_tdeMessage = p_tdeMessage;
	}

	protected void validate()
	{
		setProblem(ProblemOrigin.MessageName, 0,
				   checkComponentCode(m_tdeMessage.getMessageName(), IFourglStudioDomain.messageCode, "Message code", false));
		validateDescription(m_tdeMessage.getMessageDescription());
		List<MessageTranslation> l_translations = m_tdeMessage.getMessageTranslation();
		if (null != l_translations)
		{
			for (int i = 0; i < l_translations.size(); i++)
			{
				String l_error = checkTranslation(l_translations.get(i).getDescription(), m_tdeMessage.getMessageDescription(),
												  IFourglStudioDomain.messageDescription);
				if (l_error.length() > 0)
					addProblem(ProblemOrigin.MessageSecondaryDescription, i,
							   "Translation " + quote(l_translations.get(i).getLanguage()) + ": " + l_error);
			}
		}
	}

	/**
	 * Validates the description in the primary language.
	 */
	public void validateDescription(String p_description)
	{
		setProblem(ProblemOrigin.MessageDescription, 0, checkText(p_description, IFourglStudioDomain.messageDescription, true));
	}

	/**
	 * Validates a translation of the description: may be empty, else as the description and with
	 * the same number of parameters.
	 */
	public void validateSecondaryDescription(String p_description)
	{
		removeProblems(ProblemOrigin.MessageSecondaryDescription);
		setProblem(ProblemOrigin.MessageSecondaryDescription, 0,
				   checkTranslation(p_description, m_tdeMessage.getMessageDescription(), IFourglStudioDomain.messageDescription));
	}

	/**
	 * Validates a message description (as the New Message wizard does).
	 * @return the problems found, with the given origin
	 */
	public static List<Problem> validateDescriptionAndGetResults(String p_description, ProblemOrigin p_origin)
	{
		return getResults(checkText(p_description, IFourglStudioDomain.messageDescription, true), p_origin);
	}

	static List<Problem> getResults(String p_error, ProblemOrigin p_origin)
	{
		List<Problem> l_problems = new ArrayList<Problem>();
		if (!isEmpty(p_error))
			l_problems.add(createProblem(p_origin, 0, p_error, FourglstudioEnums.MessageType.error));
		return l_problems;
	}

	/**
	 * Checks a message or question text: filled (if required), not too long, no leading space or
	 * line break, and each % starts a valid parameter.
	 * @return the error text, "" when the text is valid
	 */
	static String checkText(String p_text, Domain p_domain, boolean p_required)
	{
		String l_error = checkDescription(p_text, p_domain, "Description", p_required);
		if (l_error.length() > 0 || isEmpty(p_text))
			return l_error;
		if (p_text.endsWith(" "))
			return "Description may not end with a space";
		if (countParameters(p_text) < 0)
			return "A '%' in the description must start a parameter such as %s or %d (write %% for a percent sign)";
		return "";
	}

	/**
	 * Checks a translation against the description it translates.
	 * @return the error text, "" when the translation is valid
	 */
	static String checkTranslation(String p_translation, String p_description, Domain p_domain)
	{
		if (isEmpty(p_translation))
			return "";
		String l_error = checkText(p_translation, p_domain, false);
		if (l_error.length() > 0)
			return l_error;
		int l_expected = (null == p_description ? 0 : countParameters(p_description));
		int l_found = countParameters(p_translation);
		if (l_expected >= 0 && l_found != l_expected)
			return "The translation has " + l_found + " parameter(s) where the description has " + l_expected;
		return "";
	}

	/**
	 * @return the number of parameters in the text (%% not counted), or -1 when a % starts no
	 * valid parameter
	 */
	static int countParameters(String p_text)
	{
		int l_count = 0;
		Matcher l_matcher = PARAMETER.matcher(p_text);
		int l_index = p_text.indexOf('%');
		while (l_index >= 0)
		{
			if (!l_matcher.find(l_index) || l_matcher.start() != l_index)
				return -1;
			if (!"%%".equals(l_matcher.group()))
				l_count++;
			l_index = p_text.indexOf('%', l_matcher.end());
		}
		return l_count;
	}
}
