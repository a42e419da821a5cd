package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.List;

/**
 * Validation of the TDE of a software component, as used by its multi-page editor.
 * <p>The problems found are kept until they are removed or the item is validated again. The
 * problem index is the row of the item in the grid of the page that shows it (0 for a field).</p>
 */
public interface IValidateTDE
{
	/**
	 * Validates the whole TDE; the problems kept so far are replaced by the ones found.
	 */
	public void validateTDE();

	public List<Problem> getProblems();

	public List<Problem> getProblems(ProblemOrigin p_origin);

	public void removeProblems(ProblemOrigin p_origin);

	public void removeProblems(ProblemOrigin p_origin, int p_row);

	/**
	 * Validates the object product ID of the component's module.
	 * @return the description of the product ID, "" when it is empty or invalid
	 */
	public String validateObjectID();

	/**
	 * Validates the source product ID of the component's module.
	 * @return the description of the product ID, "" when it is empty or invalid
	 */
	public String validateSourceID();
}
