package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.ShowQuery;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.MenuChoice;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Validation of a menu (DR_Menu): code, description and the menu entries (one grid row each).
 * An entry starts a session, a menu, a query or a shell program; its code is at most 13, 13, 9 or
 * 15 characters long. Sessions and menus are looked up in the CM store, queries on the server.
 */
public class ValidateMenu extends AbstractValidateTDE
{
	private static final String QUERIES_BUSINESSOBJECT = "Queries";
	private static final int QUERY_CODE_LENGTH = 9;
	private static final int SHELL_COMMAND_LENGTH = 15;

	private final DR_Menu m_tdeMenu;

	public ValidateMenu(DR_Menu p_tdeMenu, IFile p_file)
	{
		super(p_tdeMenu, p_file);
		m_tdeMenu = p_tdeMenu;
	}

	protected void validate()
	{
		setProblem(ProblemOrigin.MenuName, 0,
				   checkComponentCode(m_tdeMenu.getMenuName(), IFourglStudioDomain.menuCode, "Menu code", true));
		setProblem(ProblemOrigin.MenuDescription, 0,
				   checkDescription(m_tdeMenu.getMenuDescription(), IFourglStudioDomain.menuDescription, "Description", true));
		validateMenuChoices();
	}

	/**
	 * Validates the type and the code of all menu entries (without looking them up).
	 */
	public void validateMenuChoices()
	{
		removeProblems(ProblemOrigin.MenuFieldType);
		removeProblems(ProblemOrigin.MenuFieldName);
		List<MenuChoice> l_choices = m_tdeMenu.getMenuChoice();
		if (null == l_choices)
			return;
		for (int i = 0; i < l_choices.size(); i++)
		{
			MenuChoice l_choice = l_choices.get(i);
			FourglstudioEnums.MenuFieldType l_type = getType(l_choice);
			if (null == l_type)
			{
				addProblem(ProblemOrigin.MenuFieldType, i, "Select the type of the menu entry in row " + (i + 1));
				continue;
			}
			String l_error = checkEntryCode(l_type, l_choice.getMenuFieldName(), i);
			if (l_error.length() > 0)
				addProblem(ProblemOrigin.MenuFieldName, i, l_error);
		}
	}

	/**
	 * Validates the session that the menu entry starts: a valid code of an existing session.
	 * @param p_append true: the problems found are added to those kept for the entry; false: they
	 * replace them
	 * @return the description of the session, "" when it is not valid
	 */
	public String validateSession(MenuChoice p_choice, boolean p_append)
	{
		return validateComponent(p_choice, FourglstudioEnums.MenuFieldType.Session, ComponentFileType.Session, p_append);
	}

	/**
	 * Validates the menu that the menu entry opens: a valid code of an existing menu other than
	 * this one.
	 * @param p_append true: the problems found are added to those kept for the entry; false: they
	 * replace them
	 * @return the description of the menu, "" when it is not valid
	 */
	public String validateMenu(MenuChoice p_choice, boolean p_append)
	{
		return validateComponent(p_choice, FourglstudioEnums.MenuFieldType.Menu, ComponentFileType.Menu, p_append);
	}

	/**
	 * Validates a query of a menu entry: at most 9 characters, known on the server.
	 * @return the description of the query, "" when it is not valid
	 */
	public String validateQuery(String p_query)
	{
		int l_row = findRow(FourglstudioEnums.MenuFieldType.Query, p_query);
		removeProblems(ProblemOrigin.MenuFieldName, l_row);
		String l_error = checkEntryCode(FourglstudioEnums.MenuFieldType.Query, p_query, l_row);
		if (l_error.length() > 0)
		{
			addProblem(ProblemOrigin.MenuFieldName, l_row, l_error);
			return "";
		}
		String l_query = p_query.trim();
		IFile l_file = getFile();
		if (null == l_file)
			return "";
		try
		{
			ShowQuery l_show = new ShowQuery();
			l_show.setTdeName(QUERIES_BUSINESSOBJECT);
			l_show.setQueryName(l_query);
			l_show.startServerOWConnection(l_file);
			ResponseMessage l_response = l_show.execute();
			if (l_response.hasFault())
			{
				addProblem(ProblemOrigin.MenuFieldName, l_row, "Query " + quote(l_query) + " does not exist");
				return "";
			}
			return getQueryDescription(l_response.getDataAreaContentsAsDocument());
		}
		catch (RuntimeException e)
		{
			log("Cannot look up query " + l_query, e);
			return "";
		}
	}

	/**
	 * Validates the shell program of a menu entry: filled, at most 15 characters, one word (the
	 * arguments go in the process info).
	 */
	public void validateShellCommand(String p_shellCommand)
	{
		int l_row = findRow(FourglstudioEnums.MenuFieldType.Shell_Program, p_shellCommand);
		setProblem(ProblemOrigin.MenuFieldName, l_row,
				   checkEntryCode(FourglstudioEnums.MenuFieldType.Shell_Program, p_shellCommand, l_row));
	}

	private String validateComponent(MenuChoice p_choice, FourglstudioEnums.MenuFieldType p_type,
									 ComponentFileType p_componentType, boolean p_append)
	{
		int l_row = getRow(p_choice);
		if (!p_append)
			removeProblems(ProblemOrigin.MenuFieldName, l_row);
		String l_error = checkEntryCode(p_type, p_choice.getMenuFieldName(), l_row);
		if (l_error.length() > 0)
		{
			addProblem(ProblemOrigin.MenuFieldName, l_row, l_error);
			return "";
		}
		String l_code = p_choice.getMenuFieldName().trim();
		String l_description = ComponentLookup.getComponentDescription(getFile(), p_componentType, l_code);
		if (null == l_description)
		{
			addProblem(ProblemOrigin.MenuFieldName, l_row, p_componentType.getItemName() + " " + quote(l_code) + " does not exist");
			return "";
		}
		return l_description;
	}

	/**
	 * Checks the code of an entry of the given type.
	 * @return the error text, "" when the code is valid
	 */
	private String checkEntryCode(FourglstudioEnums.MenuFieldType p_type, String p_code, int p_row)
	{
		if (isEmpty(p_code))
			return "Enter the " + p_type.getItemDescription().toLowerCase() + " code of the menu entry in row " + (p_row + 1);
		String l_code = p_code.trim();
		switch (p_type)
		{
			case Session:
				return checkComponentCode(l_code, IFourglStudioDomain.controllerCode, "Session", true);
			case Menu:
				if (l_code.equalsIgnoreCase(nullToEmpty(m_tdeMenu.getMenuName()).trim()))
					return "Menu " + quote(l_code) + " cannot be an entry of itself";
				return checkComponentCode(l_code, IFourglStudioDomain.menuCode, "Menu", true);
			case Query:
				if (l_code.length() > QUERY_CODE_LENGTH)
					return "Query " + quote(l_code) + " is longer than " + QUERY_CODE_LENGTH + " characters";
				return "";
			case Shell_Program:
				if (l_code.length() > SHELL_COMMAND_LENGTH)
					return "Shell program " + quote(l_code) + " is longer than " + SHELL_COMMAND_LENGTH + " characters";
				if (l_code.indexOf(' ') >= 0 || l_code.indexOf('\t') >= 0)
					return "Shell program " + quote(l_code) + " may not contain spaces; put its arguments in the process info";
				return "";
			default:
				return "";
		}
	}

	private static FourglstudioEnums.MenuFieldType getType(MenuChoice p_choice)
	{
		for (FourglstudioEnums.MenuFieldType l_type : FourglstudioEnums.MenuFieldType.values())
		{
			if (l_type.getItemIndex().equals(p_choice.getMenuFieldType()))
				return l_type;
		}
		return null;
	}

	private int getRow(MenuChoice p_choice)
	{
		List<MenuChoice> l_choices = m_tdeMenu.getMenuChoice();
		return (null == l_choices ? 0 : Math.max(0, l_choices.indexOf(p_choice)));
	}

	/**
	 * @return the row of the first entry of the type with the code, 0 when there is none
	 */
	private int findRow(FourglstudioEnums.MenuFieldType p_type, String p_code)
	{
		List<MenuChoice> l_choices = m_tdeMenu.getMenuChoice();
		if (null == l_choices)
			return 0;
		for (int i = 0; i < l_choices.size(); i++)
		{
			MenuChoice l_choice = l_choices.get(i);
			if (p_type == getType(l_choice) && nullToEmpty(l_choice.getMenuFieldName()).trim().equals(nullToEmpty(p_code).trim()))
				return i;
		}
		return 0;
	}

	private static String getQueryDescription(Document p_document)
	{
		if (null == p_document || null == p_document.getDocumentElement())
			return "";
		List<Element> l_fields = childElements(p_document.getDocumentElement());
		for (Element l_field : l_fields)
		{
			if (l_field.getNodeName().toLowerCase().startsWith("desc"))
				return l_field.getTextContent().trim();
		}
		return (l_fields.size() > 1 ? l_fields.get(1).getTextContent().trim() : "");
	}
}
