/*
 * Picks the validator for a component by testing the runtime class of its TDE in a fixed order;
 * the first matching class decides. A DR_Module is split further by its type text into a function
 * or a library validator. Each validator gets the same TDE and properties file it was created
 * with.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Message;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Question;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;

import org.eclipse.core.resources.IFile;

/**
 * Creates the validator that matches a TDE, as an editor returns it from
 * getTdeValidationFactory().
 */
public class ValidateTDEFactory
{
	/**
	 * The private constructor leaves the static method as the only way to use the factory.
	 */
	private ValidateTDEFactory()
	{
	}

	/**
	 * @param p_tde the TDE of the component
	 * @param p_file the properties file of the component
	 * @return the validator of the component type, or null for an unknown type
	 */
	public static IValidateTDE createValidateTDE(TDEProperties p_tde, IFile p_file)
	{
		if (p_tde instanceof DR_Controller)
			return new ValidateController((DR_Controller) p_tde, p_file);
		if (p_tde instanceof DR_Table)
			return new ValidateTable((DR_Table) p_tde, p_file);
		if (p_tde instanceof DR_Report)
			return new ValidateReport((DR_Report) p_tde, p_file);
		if (p_tde instanceof DR_Module)
		{
			// Only a module whose type equals TYPE_FUNCTION becomes a function; any other type, a
			// null type included, is validated as a library.
			if (FourglStudioFileExtensions.TYPE_FUNCTION.equals(p_tde.getType()))
				return new ValidateFunction((DR_Module) p_tde, p_file);
			return new ValidateLibrary((DR_Module) p_tde, p_file);
		}
		if (p_tde instanceof DR_Domain)
			return new ValidateDomain((DR_Domain) p_tde, p_file);
		if (p_tde instanceof DR_Label)
			return new ValidateLabel((DR_Label) p_tde, p_file);
		if (p_tde instanceof DR_Menu)
			return new ValidateMenu((DR_Menu) p_tde, p_file);
		if (p_tde instanceof DR_Message)
			return new ValidateMessage((DR_Message) p_tde, p_file);
		if (p_tde instanceof DR_Question)
			return new ValidateQuestion((DR_Question) p_tde, p_file);
		if (p_tde instanceof DR_AdditionalFile)
			return new ValidateAdditionalFile((DR_AdditionalFile) p_tde, p_file);
		// A null TDE also ends here, since instanceof is false for null, so callers must handle a
		// null validator.
		return null;
	}
}
