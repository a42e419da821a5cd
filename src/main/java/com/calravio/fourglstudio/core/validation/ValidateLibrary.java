/*
 * Checks a library component, which is itself the module. It checks the code and the description,
 * then runs the inherited checks for Tools Interface Version, linked libraries, product IDs and
 * script. Those checks read this library through the overrides below.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Validation of a library (DR_Module): code, description, Tools Interface Version, linked
 * libraries, product IDs and script.
 */
public class ValidateLibrary extends AbstractValidateModule
{
	private final DR_Module m_tdeLibrary;

	public ValidateLibrary(DR_Module p_tdeLibrary, IFile p_file)
	{
		super(p_tdeLibrary, p_file);
		m_tdeLibrary = p_tdeLibrary;
	}

	protected void validate()
	{
		setProblem(ProblemOrigin.LibraryName, 0,
				   checkComponentCode(m_tdeLibrary.getName(), IFourglStudioDomain.libraryCode, "Library code", true));
		setProblem(ProblemOrigin.LibraryDesc, 0,
				   checkDescription(m_tdeLibrary.description, IFourglStudioDomain.libraryDescription, "Description", true));
		// Runs without the null test the session needs, because getModule returns the library
		// itself.
		validateTIV();
		validateModuleRelationships();
		validateObjectID();
		validateSourceID();
		validateComponentSource("library");
	}

	protected DR_Module getModule()
	{
		return m_tdeLibrary;
	}

	protected List<ModuleRelationship> getModuleRelationships()
	{
		return m_tdeLibrary.getModuleRelationship();
	}

	protected String getModuleCode()
	{
		return nullToEmpty(m_tdeLibrary.getName()).trim();
	}

	protected String getToolsInterfaceVersion()
	{
		return m_tdeLibrary.getToolsInterfaceVersion();
	}

	/**
	 * Answers false when the inherited TIV check asks whether a Tools Interface Version is needed.
	 */
	protected boolean isTIVRequired()
	{
		return false;
	}
}
