package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the problems of one TDE and holds the checks that all validators share: component codes,
 * descriptions, the script of the component and the product IDs of its module.
 * <p>Problem texts are shown as FormText markup, so the values put in them are escaped.</p>
 */
public abstract class AbstractValidateTDE implements IValidateTDE
{
	private static final String PLUGIN_ID = "com.calravio.fourglstudio.core";
	private static final String PRODUCT_IDS_ELEMENT = "ProductIDs";

	private final TDEProperties m_tde;
	private final IFile m_file;
	private final List<Problem> m_problems = new ArrayList<Problem>();
	private Map<String, String> m_productIDs = null;

	protected AbstractValidateTDE(TDEProperties p_tde, IFile p_file)
	{
		m_tde = p_tde;
		m_file = p_file;
	}

	/**
	 * Runs all checks of the TDE; called by validateTDE after the problems were cleared.
	 */
	protected abstract void validate();

	public void validateTDE()
	{
		m_problems.clear();
		try
		{
			validate();
		}
		catch (RuntimeException e)
		{
			log("Validation of " + m_tde.getName() + " failed", e);
		}
	}

	public List<Problem> getProblems()
	{
		return new ArrayList<Problem>(m_problems);
	}

	public List<Problem> getProblems(ProblemOrigin p_origin)
	{
		List<Problem> l_problems = new ArrayList<Problem>();
		for (Problem l_problem : m_problems)
		{
			if (l_problem.getProblemOrigin() == p_origin)
				l_problems.add(l_problem);
		}
		return l_problems;
	}

	public void removeProblems(ProblemOrigin p_origin)
	{
		for (Iterator<Problem> it = m_problems.iterator(); it.hasNext();)
		{
			if (it.next().getProblemOrigin() == p_origin)
				it.remove();
		}
	}

	public void removeProblems(ProblemOrigin p_origin, int p_row)
	{
		for (Iterator<Problem> it = m_problems.iterator(); it.hasNext();)
		{
			Problem l_problem = it.next();
			if (l_problem.getProblemOrigin() == p_origin && l_problem.getProblemIndex() == p_row)
				it.remove();
		}
	}

	public String validateObjectID()
	{
		DR_Module l_module = getModule();
		if (null == l_module)
			return "";
		return validateProductID(l_module.getObjectID(), ProblemOrigin.PidObject);
	}

	public String validateSourceID()
	{
		DR_Module l_module = getModule();
		if (null == l_module)
			return "";
		return validateProductID(l_module.getSourceID(), ProblemOrigin.PidSource);
	}

	/**
	 * @return the module that holds the license (product IDs) of the component, or null
	 */
	protected DR_Module getModule()
	{
		return null;
	}

	protected TDEProperties getTDE()
	{
		return m_tde;
	}

	/**
	 * @return the properties file of the component
	 */
	protected IFile getFile()
	{
		if (null != m_file)
			return m_file;
		if (null != m_tde.getTDEPropertiesFile())
			return m_tde.getTDEPropertiesFile().getFile();
		return null;
	}

	protected IProject getProject()
	{
		IFile l_file = getFile();
		return (null == l_file ? null : l_file.getProject());
	}

	/**
	 * Adds an error for the item in the given row.
	 */
	protected Problem addProblem(ProblemOrigin p_origin, int p_row, String p_text)
	{
		Problem l_problem = createProblem(p_origin, p_row, p_text, FourglstudioEnums.MessageType.error);
		m_problems.add(l_problem);
		return l_problem;
	}

	protected Problem addWarning(ProblemOrigin p_origin, int p_row, String p_text)
	{
		Problem l_problem = createProblem(p_origin, p_row, p_text, FourglstudioEnums.MessageType.warning);
		m_problems.add(l_problem);
		return l_problem;
	}

	/**
	 * Removes the given problems (those still kept).
	 */
	protected void removeProblems(List<Problem> p_problems)
	{
		m_problems.removeAll(p_problems);
		p_problems.clear();
	}

	/**
	 * Replaces the problems of the item in the given row by the error text; an empty text only
	 * removes them.
	 * @return the error text
	 */
	protected String setProblem(ProblemOrigin p_origin, int p_row, String p_text)
	{
		removeProblems(p_origin, p_row);
		if (!isEmpty(p_text))
			addProblem(p_origin, p_row, p_text);
		return (null == p_text ? "" : p_text);
	}

	protected static Problem createProblem(ProblemOrigin p_origin, int p_row, String p_text,
										   FourglstudioEnums.MessageType p_type)
	{
		Problem l_problem = new Problem(p_text, null, p_type, p_origin);
		l_problem.setProblemIndex(p_row);
		return l_problem;
	}

	//------------------------------------------------------------------------------------------
	// shared checks

	/**
	 * Checks the code of a component: filled, not longer than the domain allows, starting with the
	 * package (two lowercase letters) and, for components kept per module, the module (three more
	 * lowercase letters), made of lowercase letters, digits, '.' and '_', and matching the domain.
	 * @return the error text, "" when the code is valid
	 */
	protected static String checkComponentCode(String p_code, Domain p_domain, String p_what, boolean p_withModule)
	{
		if (isEmpty(p_code))
			return p_what + " should be filled";
		String l_code = p_code.trim();
		if (l_code.length() > p_domain.getLength())
			return p_what + " " + quote(l_code) + " is longer than " + p_domain.getLength() + " characters";
		if (!l_code.matches("[a-z]{2}.*"))
			return p_what + " " + quote(l_code) + " must start with a package code of two lowercase letters";
		if (p_withModule && !l_code.matches("[a-z]{5}.*"))
			return p_what + " " + quote(l_code) + " must have a module code of three lowercase letters after the package code";
		if (!l_code.matches("[a-z0-9._]*"))
			return p_what + " " + quote(l_code) + " may only contain lowercase letters, digits, '.' and '_'";
		if (!matchesDomain(l_code, p_domain))
			return p_what + " " + quote(l_code) + " has an invalid format";
		return "";
	}

	/**
	 * Checks a description: filled (if required), not longer than the domain allows, without
	 * leading spaces and without line breaks.
	 * @return the error text, "" when the description is valid
	 */
	protected static String checkDescription(String p_description, Domain p_domain, String p_what, boolean p_required)
	{
		if (isEmpty(p_description))
			return (p_required ? p_what + " should be filled" : "");
		if (p_description.length() > p_domain.getLength())
			return p_what + " may not be longer than " + p_domain.getLength() + " characters";
		if (p_description.startsWith(" "))
			return p_what + " may not start with a space";
		if (p_description.indexOf('\n') >= 0 || p_description.indexOf('\r') >= 0)
			return p_what + " may not contain line breaks";
		return "";
	}

	/**
	 * Checks that the script of the component is present next to its properties file.
	 */
	protected void validateComponentSource(String p_what)
	{
		removeProblems(ProblemOrigin.ComponentSource);
		IFile l_file = getFile();
		if (null == l_file || null == l_file.getParent() || !m_tde.supportsSource())
			return;
		String l_extension = m_tde.getSourceExtension();
		if (isEmpty(l_extension))
			return;
		String l_name = l_file.getName();
		if (null != l_file.getFileExtension())
			l_name = l_name.substring(0, l_name.length() - l_file.getFileExtension().length() - 1);
		IResource l_source = l_file.getParent().findMember(l_name + "." + l_extension);
		if (null == l_source || !l_source.exists())
			addWarning(ProblemOrigin.ComponentSource, 0, "The script " + quote(l_name + "." + l_extension)
					   + " of this " + p_what + " is not present in the workspace");
	}

	/**
	 * Checks a product ID (SLM): numeric, at most 10 digits, and known on the server.
	 * @return its description, "" when it is empty, invalid or cannot be looked up
	 */
	private String validateProductID(String p_productID, ProblemOrigin p_origin)
	{
		removeProblems(p_origin);
		if (isEmpty(p_productID))
			return "";
		String l_id = p_productID.trim();
		if (l_id.length() > IFourglStudioDomain.slmProductID.getLength() || !l_id.matches("[0-9]+"))
		{
			addProblem(p_origin, 0, p_origin.getItemDescription() + " " + quote(l_id)
					   + " must be a number of at most " + IFourglStudioDomain.slmProductID.getLength() + " digits");
			return "";
		}
		Map<String, String> l_productIDs = getProductIDs();
		if (null == l_productIDs)
			return "";
		String l_description = l_productIDs.get(normalizeProductID(l_id));
		if (null == l_description)
		{
			addProblem(p_origin, 0, p_origin.getItemDescription() + " " + quote(l_id) + " does not exist");
			return "";
		}
		return l_description;
	}

	/**
	 * Reads the product IDs from the server once (BrowseProductIDs).
	 * @return product ID (without leading zeros) to description, or null when the server failed
	 */
	private Map<String, String> getProductIDs()
	{
		if (null != m_productIDs)
			return m_productIDs;
		IFile l_file = getFile();
		if (null == l_file)
			return null;
		try
		{
			BrowseProductIDs l_browse = new BrowseProductIDs();
			l_browse.startServerOWConnection(l_file.getProject());
			ResponseMessage l_response = l_browse.execute();
			if (l_response.hasFault())
			{
				log("Cannot read the product IDs: " + l_response.getFaultStatus().getMessage(), null);
				return null;
			}
			Document l_document = l_response.getResponseMessageDataAreaAsDocument();
			Map<String, String> l_productIDs = new LinkedHashMap<String, String>();
			if (null != l_document)
			{
				NodeList l_nodes = l_document.getElementsByTagName(PRODUCT_IDS_ELEMENT);
				for (int i = 0; i < l_nodes.getLength(); i++)
				{
					List<Element> l_fields = childElements(l_nodes.item(i));
					if (l_fields.isEmpty())
						continue;
					String l_description = "";
					for (Element l_field : l_fields)
					{
						if (l_field.getNodeName().toLowerCase().startsWith("desc"))
							l_description = l_field.getTextContent().trim();
					}
					if (l_description.length() == 0 && l_fields.size() > 1)
						l_description = l_fields.get(1).getTextContent().trim();
					l_productIDs.put(normalizeProductID(l_fields.get(0).getTextContent().trim()), l_description);
				}
			}
			m_productIDs = l_productIDs;
			return m_productIDs;
		}
		catch (RuntimeException e)
		{
			log("Cannot read the product IDs", e);
			return null;
		}
	}

	private static String normalizeProductID(String p_productID)
	{
		return p_productID.replaceFirst("^0+(?=.)", "");
	}

	//------------------------------------------------------------------------------------------
	// helpers

	protected static boolean isEmpty(String p_text)
	{
		return (null == p_text || p_text.trim().length() == 0);
	}

	protected static String nullToEmpty(String p_text)
	{
		return (null == p_text ? "" : p_text);
	}

	/**
	 * @return the value between quotes, escaped for FormText markup
	 */
	protected static String quote(String p_value)
	{
		return "'" + escape(null == p_value ? "" : p_value) + "'";
	}

	protected static String escape(String p_text)
	{
		return p_text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	protected static boolean matchesDomain(String p_text, Domain p_domain)
	{
		try
		{
			return new VerifyText().matchesDomain(p_text, p_domain);
		}
		catch (RuntimeException e)
		{
			return false;
		}
	}

	/**
	 * @return the integer value of the text, or the default when it is not an integer
	 */
	protected static int toInt(String p_text, int p_default)
	{
		if (null == p_text)
			return p_default;
		try
		{
			return Integer.parseInt(p_text.trim());
		}
		catch (NumberFormatException e)
		{
			return p_default;
		}
	}

	protected static boolean isInteger(String p_text)
	{
		return (null != p_text && p_text.trim().matches("-?[0-9]+"));
	}

	protected static List<Element> childElements(Node p_node)
	{
		List<Element> l_children = new ArrayList<Element>();
		for (Node l_child = p_node.getFirstChild(); null != l_child; l_child = l_child.getNextSibling())
		{
			if (l_child instanceof Element)
				l_children.add((Element) l_child);
		}
		return l_children;
	}

	protected static void log(String p_message, Throwable p_exception)
	{
		if (null != FourglstudioCorePlugin.getDefault())
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, p_message, p_exception));
	}
}
