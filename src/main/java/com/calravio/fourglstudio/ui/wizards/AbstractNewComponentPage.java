package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.core.validation.AbstractValidateTDE;
import com.calravio.fourglstudio.core.validation.IValidateTDE;
import com.calravio.fourglstudio.core.validation.ValidateTDEFactory;
import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ERPPackage;
import com.calravio.projectserver.ProjectProperties;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Base of the wizard pages that create or duplicate a software component: the activity the
 * component is made in, and the checks all these pages share for the component code (package and
 * module), the description, the license of the activity and the source of a duplicate.
 * <p>Each check sets the error message of the page and returns false when it fails.</p>
 */
public abstract class AbstractNewComponentPage extends WizardPage
{
	private final IProject m_project;
	private String m_context = null;

	private TDEProperties m_validatedSource = null;
	private boolean m_sourceValid = false;

	/**
	 * @param p_pageName name of the page; NewSwComponentWizard finds a page by the item name of
	 * its component type
	 * @param p_title title of the page
	 * @param p_description description of the page
	 * @param p_project the activity the wizard was opened on, may be null
	 */
	protected AbstractNewComponentPage(String p_pageName, String p_title, String p_description, IProject p_project)
	{
		super(p_pageName, p_title, null);
		setDescription(p_description);
		m_project = p_project;
	}

	/**
	 * @return the activity the component is created or duplicated in: in the New Component wizard the
	 * one of its first page, else the one given to the page
	 */
	public IProject getProject()
	{
		if (getWizard() instanceof NewSwComponentWizard)
			return ((NewSwComponentWizard) getWizard()).getProject();
		return m_project;
	}

	/**
	 * @return the context the component is created for (for a label: the index of a LabelContextType
	 * such as form_cmd), or null
	 */
	public String getContext()
	{
		return m_context;
	}

	/**
	 * Sets the context the component is created for; NewSwComponentWizard passes the one of the
	 * browse dialog that opened it.
	 */
	public void setContext(String p_context)
	{
		m_context = p_context;
	}

	/**
	 * @return true when the activity has a development license
	 */
	protected boolean hasDevelopmentLicense()
	{
		IProject l_project = getProject();
		if (null == l_project)
		{
			setErrorMessage("Select an activity first.");
			return false;
		}
		if (!new ProjectProperties(l_project).hasDevelopmentLicense())
		{
			setErrorMessage("Activity " + l_project.getName() + " has no development license.");
			return false;
		}
		return true;
	}

	/**
	 * Checks the characters of a component code: lowercase letters, digits, '.' and '_', no
	 * spaces. An empty code is not valid but gives no error, so a new page opens without one.
	 */
	protected boolean isValidComponentName(String p_componentName)
	{
		if (null == p_componentName || p_componentName.length() == 0)
			return false;
		if (p_componentName.indexOf(' ') > -1)
		{
			setErrorMessage("Spaces not allowed in Name.");
			return false;
		}
		if (!p_componentName.matches("[a-z0-9._]*"))
		{
			setErrorMessage("Name " + p_componentName + " may only contain lowercase letters, digits, '.' and '_'.");
			return false;
		}
		return true;
	}

	/**
	 * Checks that the first two characters of the code are a package of the activity's software
	 * application (any two lowercase letters when the activity knows no packages). A code
	 * shorter than two characters is not checked.
	 */
	protected boolean isValidPackage(String p_componentName)
	{
		if (null == p_componentName || p_componentName.length() < 2)
			return true;
		String l_package = p_componentName.substring(0, 2);
		if (!l_package.matches("[a-z]{2}"))
		{
			setErrorMessage("Package " + l_package + " is not valid: a package code has two lowercase letters.");
			return false;
		}
		IProject l_project = getProject();
		if (null == l_project)
			return true;
		List<ERPPackage> l_packages = new ProjectProperties(l_project).getPackages();
		if (l_packages.isEmpty())
			return true;
		for (ERPPackage l_erpPackage : l_packages)
		{
			if (l_package.equals(l_erpPackage.getPackageName()))
				return true;
		}
		setErrorMessage("Package " + l_package + " is not a package of activity " + l_project.getName() + ".");
		return false;
	}

	/**
	 * Checks that the characters 3 to 5 of the code (the module, as far as typed) are lowercase
	 * letters. A code of two characters or less is not checked.
	 */
	protected boolean isValidModule(String p_componentName)
	{
		if (null == p_componentName || p_componentName.length() <= 2)
			return true;
		String l_module = p_componentName.substring(2, Math.min(5, p_componentName.length()));
		if (!l_module.matches("[a-z]*"))
		{
			setErrorMessage("Module " + l_module + " is not valid: a module code has three lowercase letters.");
			return false;
		}
		return true;
	}

	/**
	 * Checks a description: filled when required, no leading space, no line breaks (the text
	 * field of the page limits its length).
	 */
	protected boolean isValidComponentDescription(String p_description, boolean p_required)
	{
		String l_error = DescriptionCheck.check(p_description, p_required);
		if (l_error.length() > 0)
		{
			setErrorMessage(l_error + ".");
			return false;
		}
		return true;
	}

	/**
	 * Validates the component to be duplicated once, as its editor does (ValidateTDEFactory).
	 * @return true when the validation finds no errors (warnings are allowed); false when there
	 * is no component
	 */
	protected boolean sourceIsValid(TDEProperties p_source)
	{
		if (null == p_source)
			return false;
		if (p_source != m_validatedSource)
		{
			m_validatedSource = p_source;
			m_sourceValid = true;
			try
			{
				IValidateTDE l_validator = ValidateTDEFactory.createValidateTDE(p_source, null);
				if (null != l_validator)
				{
					l_validator.validateTDE();
					for (Problem l_problem : l_validator.getProblems())
					{
						if (l_problem.getProblemType() == FourglstudioEnums.MessageType.error)
							m_sourceValid = false;
					}
				}
			}
			catch (RuntimeException e)
			{
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, FourglstudioUiPlugin.PLUGIN_ID, IStatus.ERROR,
													"Cannot validate " + p_source.getName(), e));
			}
		}
		return m_sourceValid;
	}

	/**
	 * Gives the code of an additional file for a file chosen on disk: the package and module of
	 * the current code (its first five characters) followed by the file's name.
	 * @param p_fullPath path of the chosen file
	 * @param p_currentName the code typed so far
	 */
	protected String updateFileName(String p_fullPath, String p_currentName)
	{
		if (null == p_fullPath)
			return p_currentName;
		String l_fileName = p_fullPath.substring(Math.max(p_fullPath.lastIndexOf('/'), p_fullPath.lastIndexOf('\\')) + 1);
		String l_prefix = (null == p_currentName ? "" : p_currentName.trim());
		if (l_prefix.length() > 5)
			l_prefix = l_prefix.substring(0, 5);
		return l_prefix + l_fileName;
	}

	/**
	 * Logs a failure of the page (a server request, a component that cannot be read) and shows it.
	 */
	protected void createMessage(String p_message, Exception p_exception)
	{
		String l_message = (null == p_message ? "Unexpected error" : p_message);
		IStatus l_status = new Status(IStatus.ERROR, FourglstudioUiPlugin.PLUGIN_ID, IStatus.ERROR, l_message, p_exception);
		FourglstudioUiPlugin.log(l_status);
		FourglstudioUiPlugin.viewErrorMessageDialog("Error in " + getTitle(), l_message, l_status);
	}

	/**
	 * Gives access to the description rules the validators use (AbstractValidateTDE).
	 */
	private static abstract class DescriptionCheck extends AbstractValidateTDE
	{
		/** any length: the text field of the page is limited to the description domain */
		private static final Domain ANY_DESCRIPTION = new Domain(FourglstudioEnums.DataType.String, Integer.MAX_VALUE);

		private DescriptionCheck()
		{
			super(null, null);
		}

		/**
		 * @return the error text, "" when the description is valid
		 */
		static String check(String p_description, boolean p_required)
		{
			return checkDescription(p_description, ANY_DESCRIPTION, "Description", p_required);
		}
	}
}
