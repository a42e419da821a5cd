/*
 * Checks a session component and records problems by origin and grid row. validate checks the
 * session code first. Only when the session has a script module does it run the inherited module
 * checks, which read that module through the getModule, getModuleRelationships, getModuleCode and
 * getToolsInterfaceVersion overrides below. Each non-empty satellite row is then checked on its
 * own and looked up through GetComponentData. A final pass marks repeated satellites; it must run
 * after the row checks because it replaces the problems of each repeated row.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerSatelliteRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Validation of a session (DR_Controller): code, the Tools Interface Version and linked libraries
 * of its script module, product IDs and satellite sessions (one grid row each).
 */
public class ValidateController extends AbstractValidateModule
{
	private final DR_Controller m_tdeController;
	/**
	 * Holds the problems the duplicate pass added, so the next run of
	 * validateDuplicateSatelliteSessions can hand exactly those to removeProblems before it scans
	 * again.
	 */
	private final List<Problem> m_satelliteListProblems = new ArrayList<Problem>();

	public ValidateController(DR_Controller p_tdeController, IFile p_file)
	{
		super(p_tdeController, p_file);
		m_tdeController = p_tdeController;
	}

	protected void validate()
	{
		setProblem(ProblemOrigin.SessionName, 0,
				   checkComponentCode(m_tdeController.getName(), IFourglStudioDomain.controllerCode, "Session code", true));
		// The module checks read the script module, so they are skipped when the session has none.
		if (null != getModule())
		{
			validateTIV();
			validateModuleRelationships();
			validateObjectID();
			validateSourceID();
		}
		List<ControllerSatelliteRelationship> l_satellites = m_tdeController.ControllerSatelliteRelationship;
		if (null != l_satellites)
		{
			// The loop index is the grid row, so problems land on the row the user sees even when
			// empty rows are skipped.
			for (int i = 0; i < l_satellites.size(); i++)
			{
				String l_name = l_satellites.get(i).getName();
				if (!isEmpty(l_name))
					validateSatelliteSession(l_name.trim(), i);
			}
		}
		// Runs after the row checks: for a repeated row it removes that row's earlier problems and
		// adds the duplicate message instead.
		validateDuplicateSatelliteSessions();
	}

	/**
	 * Validates the satellite session in the given row: an existing session of window type List
	 * other than this session.
	 * @return the description of the session, or null when it does not exist
	 */
	public String validateSatelliteSession(String p_session, int p_row)
	{
		// Clears this row first, so a re-check of one row replaces its earlier problems instead of
		// adding to them.
		removeProblems(ProblemOrigin.SatSession, p_row);
		if (isEmpty(p_session))
			return null;
		String l_session = p_session.trim();
		String l_error = checkComponentCode(l_session, IFourglStudioDomain.controllerCode, "Satellite session", true);
		if (l_error.length() > 0)
		{
			addProblem(ProblemOrigin.SatSession, p_row, l_error);
			return null;
		}
		// Compared case-insensitively after trimming, so "abcde01" is refused as a satellite of a
		// session named "ABCDE01 ".
		if (l_session.equalsIgnoreCase(nullToEmpty(m_tdeController.getName()).trim()))
		{
			addProblem(ProblemOrigin.SatSession, p_row, "Session " + quote(l_session) + " cannot be a satellite of itself");
			return null;
		}
		TDEProperties l_tde = new GetComponentData(ComponentFileType.Session.getItemType(), l_session, getFile()).getComponentTDE();
		// A result that is not a DR_Controller, including null, counts as a missing session.
		if (!(l_tde instanceof DR_Controller))
		{
			addProblem(ProblemOrigin.SatSession, p_row, "Session " + quote(l_session) + " does not exist");
			return null;
		}
		DR_Controller l_satellite = (DR_Controller) l_tde;
		// A wrong window type adds a problem but does not return early, so the caller still gets
		// the description of a session that exists.
		if (!FourglstudioEnums.WindowType.List.getItemName().equalsIgnoreCase(l_satellite.getWindowType()))
			addProblem(ProblemOrigin.SatSession, p_row, "Satellite session " + quote(l_session)
					   + " must be a session of window type " + FourglstudioEnums.WindowType.List.getItemName());
		// Never null on this path; null is returned only for an invalid code, a self reference or
		// a missing session.
		return (null == l_satellite.description ? "" : l_satellite.description);
	}

	/**
	 * Marks each satellite session that is linked more than once (the second and later rows).
	 */
	public void validateDuplicateSatelliteSessions()
	{
		removeProblems(m_satelliteListProblems);
		List<ControllerSatelliteRelationship> l_satellites = m_tdeController.ControllerSatelliteRelationship;
		if (null == l_satellites)
			return;
		for (int i = 0; i < l_satellites.size(); i++)
		{
			String l_name = l_satellites.get(i).getName();
			if (isEmpty(l_name))
				continue;
			// Only earlier rows are compared, so the first occurrence keeps its own result and
			// only later copies are marked: with "abcde01" in row 0 and "ABCDE01" in row 1, only
			// row 1 gets the duplicate problem.
			for (int j = 0; j < i; j++)
			{
				if (l_name.trim().equalsIgnoreCase(nullToEmpty(l_satellites.get(j).getName()).trim()))
				{
					removeProblems(ProblemOrigin.SatSession, i);
					m_satelliteListProblems.add(addProblem(ProblemOrigin.SatSession, i,
							"Satellite session " + quote(l_name.trim()) + " is linked more than once"));
					// One match is enough; stopping keeps a row that matches several earlier rows
					// from getting the same problem more than once.
					break;
				}
			}
		}
	}

	/**
	 * The session's script module, null when it has none; each override below handles that case.
	 */
	protected DR_Module getModule()
	{
		return m_tdeController.getDR_Module();
	}

	protected List<ModuleRelationship> getModuleRelationships()
	{
		DR_Module l_module = getModule();
		return (null == l_module ? null : l_module.getModuleRelationship());
	}

	protected String getModuleCode()
	{
		DR_Module l_module = getModule();
		// Without a module the session name is used instead; either way the result is trimmed and
		// never null.
		return nullToEmpty(null == l_module ? m_tdeController.getName() : l_module.getName()).trim();
	}

	/**
	 * Returns null when there is no module.
	 */
	protected String getToolsInterfaceVersion()
	{
		DR_Module l_module = getModule();
		return (null == l_module ? null : l_module.getToolsInterfaceVersion());
	}
}
