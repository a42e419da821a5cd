package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import org.eclipse.core.resources.IFile;

/**
 * Validation of an additional file (DR_AdditionalFile): name, description and contents.
 */
public class ValidateAdditionalFile extends AbstractValidateTDE
{
	/** Characters that a name may not contain (besides spaces), as in the New Additional File wizard. */
	private static final String ILLEGAL_CHARACTERS = "$&\\/~";

	private final DR_AdditionalFile m_tdeAdditionalFile;

	public ValidateAdditionalFile(DR_AdditionalFile p_tdeAdditionalFile, IFile p_file)
	{
		super(p_tdeAdditionalFile, p_file);
		m_tdeAdditionalFile = p_tdeAdditionalFile;
	}

	protected void validate()
	{
		setProblem(ProblemOrigin.AdditionalFileName, 0, checkName(m_tdeAdditionalFile.getName()));
		validateDescription(m_tdeAdditionalFile.description);
		if (null == m_tdeAdditionalFile.FileContent || null == m_tdeAdditionalFile.FileContent.FileString
			|| m_tdeAdditionalFile.FileContent.FileString.isEmpty())
			addWarning(ProblemOrigin.ComponentSource, 0, "The additional file has no contents");
	}

	/**
	 * Validates the description: filled, at most 60 characters.
	 */
	public void validateDescription(String p_description)
	{
		setProblem(ProblemOrigin.AdditionalFileDesc, 0,
				   checkDescription(p_description, IFourglStudioDomain.additionalFileDescription, "Description", true));
	}

	/**
	 * Checks the name: package and module (five lowercase letters) followed by the file name, 6 to
	 * 50 characters, without spaces and without the characters $ &amp; \ / ~.
	 */
	private static String checkName(String p_name)
	{
		if (isEmpty(p_name))
			return "Name should be filled";
		String l_name = p_name.trim();
		if (l_name.length() <= 5)
			return "Name " + quote(l_name) + " is too short (at least 6 characters)";
		if (l_name.length() > IFourglStudioDomain.additionalFileCode.getLength())
			return "Name " + quote(l_name) + " is longer than " + IFourglStudioDomain.additionalFileCode.getLength() + " characters";
		if (!l_name.matches("[a-z]{5}.*"))
			return "Name " + quote(l_name) + " must start with a package and module code of five lowercase letters";
		if (l_name.indexOf(' ') >= 0)
			return "Spaces are not allowed in name " + quote(l_name);
		for (char l_char : ILLEGAL_CHARACTERS.toCharArray())
		{
			if (l_name.indexOf(l_char) >= 0)
				return "Name " + quote(l_name) + " contains the illegal character " + quote(String.valueOf(l_char));
		}
		return "";
	}
}
