package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Question;
import com.calravio.fourglstudio.proxy.tde.concrete.Enumeration;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.proxy.tde.concrete.QuestionTranslation;

import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Validation of a question (DR_Question): code, description and its translations (as for
 * messages), the domain (an existing domain of type Enumerated) and the default answer (a value
 * of that domain).
 */
public class ValidateQuestion extends AbstractValidateTDE
{
	private final DR_Question m_tdeQuestion;
	private String m_domainName = null;
	private DR_Domain m_domain = null;

	public ValidateQuestion(DR_Question p_tdeQuestion, IFile p_file)
	{
		super(p_tdeQuestion, p_file);
		m_tdeQuestion = p_tdeQuestion;
	}

	protected void validate()
	{
		setProblem(ProblemOrigin.QuestionName, 0,
				   checkComponentCode(m_tdeQuestion.getQuestionName(), IFourglStudioDomain.questionCode, "Question code", false));
		validateDescription(m_tdeQuestion.getQuestionDescription());
		validateDomain(m_tdeQuestion.getQuestionDomain());
		if (getProblems(ProblemOrigin.QuestionDomain).isEmpty())
			validateDefaultAnswer(m_tdeQuestion.getQuestionDefaultAnswer());
		List<QuestionTranslation> l_translations = m_tdeQuestion.getQuestionTranslation();
		if (null != l_translations)
		{
			for (int i = 0; i < l_translations.size(); i++)
			{
				String l_error = ValidateMessage.checkTranslation(l_translations.get(i).getDescription(),
						m_tdeQuestion.getQuestionDescription(), IFourglStudioDomain.questionDescription);
				if (l_error.length() > 0)
					addProblem(ProblemOrigin.QuestionSecondaryDescription, i,
							   "Translation " + quote(l_translations.get(i).getLanguage()) + ": " + l_error);
			}
		}
	}

	/**
	 * Validates the description in the primary language.
	 */
	public void validateDescription(String p_description)
	{
		setProblem(ProblemOrigin.QuestionDescription, 0,
				   ValidateMessage.checkText(p_description, IFourglStudioDomain.questionDescription, true));
	}

	/**
	 * Validates a translation of the description: may be empty, else as the description and with
	 * the same number of parameters.
	 */
	public void validateSecondaryDescription(String p_description)
	{
		removeProblems(ProblemOrigin.QuestionSecondaryDescription);
		setProblem(ProblemOrigin.QuestionSecondaryDescription, 0, ValidateMessage.checkTranslation(p_description,
				   m_tdeQuestion.getQuestionDescription(), IFourglStudioDomain.questionDescription));
	}

	/**
	 * Validates the domain of the question: filled, and an existing domain of type Enumerated.
	 */
	public void validateDomain(String p_domain)
	{
		removeProblems(ProblemOrigin.QuestionDomain);
		if (isEmpty(p_domain))
		{
			addProblem(ProblemOrigin.QuestionDomain, 0, "Question should have a domain");
			return;
		}
		String l_name = p_domain.trim();
		String l_error = checkComponentCode(l_name, IFourglStudioDomain.domainCode, "Domain", false);
		if (l_error.length() > 0)
		{
			addProblem(ProblemOrigin.QuestionDomain, 0, l_error);
			return;
		}
		DR_Domain l_domain = getDomain(l_name);
		if (null == l_domain)
			addProblem(ProblemOrigin.QuestionDomain, 0, "Domain " + quote(l_name) + " does not exist");
		else if (null == l_domain.getDatatype()
				 || FourglstudioEnums.DataType.Enumerated != l_domain.getDatatype().getNativeTypeEnum())
			addProblem(ProblemOrigin.QuestionDomain, 0, "Domain " + quote(l_name) + " is not of type '"
					   + FourglstudioEnums.DataType.Enumerated.getItemName() + "'");
	}

	/**
	 * Validates the default answer: filled, and a value (description or name of an enumeration
	 * constant) of the domain of the question.
	 */
	public void validateDefaultAnswer(String p_defaultAnswer)
	{
		removeProblems(ProblemOrigin.QuestionDefaultAnswer);
		if (isEmpty(p_defaultAnswer))
		{
			addProblem(ProblemOrigin.QuestionDefaultAnswer, 0, "Question should have a default answer");
			return;
		}
		String l_domainName = m_tdeQuestion.getQuestionDomain();
		if (isEmpty(l_domainName))
			return;
		DR_Domain l_domain = getDomain(l_domainName.trim());
		if (null == l_domain || null == l_domain.getEnumeration())
			return;
		for (Enumeration l_enumeration : l_domain.getEnumeration())
		{
			if (p_defaultAnswer.equals(l_enumeration.getDescription()) || p_defaultAnswer.equals(l_enumeration.getName()))
				return;
		}
		addProblem(ProblemOrigin.QuestionDefaultAnswer, 0, "Default answer " + quote(p_defaultAnswer)
				   + " is not a value of domain " + quote(l_domainName.trim()));
	}

	/**
	 * Validates a question description (as the New and Duplicate Question wizards do).
	 * @return the problems found, with the given origin
	 */
	public static List<Problem> validateDescriptionAndGetResults(String p_description, ProblemOrigin p_origin)
	{
		return ValidateMessage.getResults(ValidateMessage.checkText(p_description, IFourglStudioDomain.questionDescription, true),
										  p_origin);
	}

	/**
	 * @return the domain (read once per name), or null when it does not exist
	 */
	private DR_Domain getDomain(String p_name)
	{
		if (!p_name.equals(m_domainName))
		{
			TDEProperties l_tde = new GetComponentData(ComponentFileType.Domain.getItemType(), p_name, getFile()).getComponentTDE();
			m_domain = (l_tde instanceof DR_Domain ? (DR_Domain) l_tde : null);
			m_domainName = (null == m_domain ? null : p_name);
		}
		return m_domain;
	}
}
