/*
 * Checks a function component: its code, its description and its script, which the inherited
 * validateComponentSource reads through getModule.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import org.eclipse.core.resources.IFile;

/**
 * Validation of a function (DR_Module of type function): code, description and script.
 */
public class ValidateFunction extends AbstractValidateTDE
{
	private final DR_Module m_tdeFunction;

	public ValidateFunction(DR_Module p_tdeFunction, IFile p_file)
	{
		super(p_tdeFunction, p_file);
		m_tdeFunction = p_tdeFunction;
	}

	protected void validate()
	{
		setProblem(ProblemOrigin.FunctionName, 0,
				   checkComponentCode(m_tdeFunction.getName(), IFourglStudioDomain.functionCode, "Function code", true));
		// Calls the public method, so a full run and a direct call record the description problem
		// under the same origin and row.
		validateDescription(m_tdeFunction.description);
		validateComponentSource("function");
	}

	/**
	 * Validates the description: filled, at most 60 characters.
	 */
	public void validateDescription(String p_description)
	{
		setProblem(ProblemOrigin.FunctionDesc, 0,
				   checkDescription(p_description, IFourglStudioDomain.functionDescription, "Description", true));
	}

	/**
	 * The function is its own module, so the script is read from it directly.
	 */
	protected DR_Module getModule()
	{
		return m_tdeFunction;
	}
}
