package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * Validation of the components with a 4GL script: sessions, tables, reports and libraries.
 * Checks their linked libraries (module relationships, one grid row each) and their Tools
 * Interface Version.
 */
public abstract class AbstractValidateModule extends AbstractValidateTDE
{
	private final Map<String, String> m_libraryDescriptions = new HashMap<String, String>();
	private final List<Problem> m_duplicateLibraryProblems = new ArrayList<Problem>();

	protected AbstractValidateModule(TDEProperties p_tde, IFile p_file)
	{
		super(p_tde, p_file);
	}

	/**
	 * @return the libraries linked to the component, in grid order (may be null)
	 */
	protected abstract List<ModuleRelationship> getModuleRelationships();

	/**
	 * @return the code of the script module itself (a library cannot be linked to itself)
	 */
	protected abstract String getModuleCode();

	/**
	 * @return the Tools Interface Version of the script, or null when the component has no script
	 */
	protected abstract String getToolsInterfaceVersion();

	/**
	 * @return whether a Tools Interface Version must be filled
	 */
	protected boolean isTIVRequired()
	{
		return true;
	}

	/**
	 * Validates the library linked in the given row: filled, a valid code, not the component's own
	 * module, and an existing library.
	 * @return the description of the library, or null when it is not valid
	 */
	public String validateModuleRelationship(ModuleRelationship p_relationship, int p_row)
	{
		removeProblems(ProblemOrigin.ModuleRel, p_row);
		String l_name = (null == p_relationship.getModuleName() ? "" : p_relationship.getModuleName().trim());
		if (l_name.length() == 0)
		{
			addProblem(ProblemOrigin.ModuleRel, p_row, "Enter the name of the library in row " + (p_row + 1));
			return null;
		}
		String l_error = checkComponentCode(l_name, IFourglStudioDomain.libraryRelation, "Library", true);
		if (l_error.length() > 0)
		{
			addProblem(ProblemOrigin.ModuleRel, p_row, l_error);
			return null;
		}
		if (l_name.equalsIgnoreCase(getModuleCode()))
		{
			addProblem(ProblemOrigin.ModuleRel, p_row, "Library " + quote(l_name) + " cannot be linked to itself");
			return null;
		}
		String l_description = m_libraryDescriptions.get(l_name);
		if (null == l_description)
		{
			l_description = ComponentLookup.getComponentDescription(getFile(), ComponentFileType.Library, l_name);
			if (null == l_description)
			{
				addProblem(ProblemOrigin.ModuleRel, p_row, "Library " + quote(l_name) + " does not exist");
				return null;
			}
			if (l_description.length() > 0)
				m_libraryDescriptions.put(l_name, l_description);
		}
		return l_description;
	}

	/**
	 * Validates all linked libraries, including duplicates.
	 */
	public void validateModuleRelationships()
	{
		removeProblems(ProblemOrigin.ModuleRel);
		m_duplicateLibraryProblems.clear();
		List<ModuleRelationship> l_relationships = getModuleRelationships();
		if (null == l_relationships)
			return;
		for (int i = 0; i < l_relationships.size(); i++)
			validateModuleRelationship(l_relationships.get(i), i);
		validateDuplicateModuleRelationships();
	}

	/**
	 * Marks each library that is linked more than once (the second and later rows).
	 */
	public void validateDuplicateModuleRelationships()
	{
		removeProblems(m_duplicateLibraryProblems);
		List<ModuleRelationship> l_relationships = getModuleRelationships();
		if (null == l_relationships)
			return;
		for (int i = 0; i < l_relationships.size(); i++)
		{
			String l_name = l_relationships.get(i).getModuleName();
			if (isEmpty(l_name))
				continue;
			for (int j = 0; j < i; j++)
			{
				if (l_name.trim().equalsIgnoreCase(nullToEmpty(l_relationships.get(j).getModuleName()).trim()))
				{
					removeProblems(ProblemOrigin.ModuleRel, i);
					m_duplicateLibraryProblems.add(addProblem(ProblemOrigin.ModuleRel, i,
							"Library " + quote(l_name.trim()) + " is linked more than once"));
					break;
				}
			}
		}
	}

	/**
	 * Validates the Tools Interface Version: a number of at most 4 digits that the runtime of the
	 * project supports for the script.
	 */
	public void validateTIV()
	{
		removeProblems(ProblemOrigin.TIV);
		String l_tiv = getToolsInterfaceVersion();
		if (null == l_tiv)
			return;
		l_tiv = l_tiv.trim();
		if (l_tiv.length() == 0)
		{
			if (isTIVRequired())
				addProblem(ProblemOrigin.TIV, 0, "A Tools Interface Version is needed");
			return;
		}
		if (!l_tiv.matches("[0-9]+") || l_tiv.length() > IFourglStudioDomain.toolsInterfaceVersion.getLength())
		{
			addProblem(ProblemOrigin.TIV, 0, "The Tools Interface Version " + quote(l_tiv) + " must be a number of at most "
					   + IFourglStudioDomain.toolsInterfaceVersion.getLength() + " digits");
			return;
		}
		IResource l_resource = getFile();
		if (null == l_resource)
			return;
		try
		{
			IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(l_resource);
			if (null != l_runtime && !l_runtime.validateTIV(l_tiv, getModuleCode()))
			{
				Integer l_maxTIV = l_runtime.getMaxTIV(getModuleCode());
				addProblem(ProblemOrigin.TIV, 0, "Tools Interface Version " + quote(l_tiv) + " is not valid"
						   + (null == l_maxTIV ? "" : "; the highest supported version is " + l_maxTIV));
			}
		}
		catch (RuntimeException e)
		{
			log("Cannot validate the Tools Interface Version of " + getModuleCode(), e);
		}
	}
}
