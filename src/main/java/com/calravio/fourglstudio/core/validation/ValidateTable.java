/*
 * Checks a table component: the user's permission on its package, the code, the field names and
 * the indices, plus the module checks of the base class only when the table has a DR_Module. Field
 * and index checks clear their origin and then add at most one problem per offending grid row. The
 * protected getters feed module data to the inherited checks and return null without a module; the
 * exception is the code, which falls back to the table name.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Index;
import com.calravio.fourglstudio.proxy.tde.concrete.IndexColumn;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;

/**
 * Validation of a table (DR_Table): permission on the package, code, fields, indices and, when
 * the table has a DAL, the Tools Interface Version, linked libraries, product IDs and script of
 * its module.
 */
public class ValidateTable extends AbstractValidateModule
{
	private final DR_Table m_tdeTable;

	public ValidateTable(DR_Table p_tdeTable, IFile p_file)
	{
		super(p_tdeTable, p_file);
		m_tdeTable = p_tdeTable;
	}

	protected void validate()
	{
		// first, as the editor turns read-only when the first problem is a missing permission
		validateTablePermission();
		setProblem(ProblemOrigin.TableName, 0,
				   checkComponentCode(m_tdeTable.getName(), IFourglStudioDomain.tableCode, "Table code", true));
		validateFields();
		validateIndices();
		// Tools Interface Version, libraries, product IDs and script belong to the module, so a
		// table without one skips them.
		if (null != getModule())
		{
			validateTIV();
			validateModuleRelationships();
			validateObjectID();
			validateSourceID();
			validateComponentSource("table");
		}
	}

	/**
	 * Validates the indices (one grid row each): numbered 1 to 99, unique, with at least one index
	 * field, each a field of the table and used once.
	 */
	public void validateIndices()
	{
		// The origin is cleared first since rows are only added below. A null index list leaves no
		// index problems at all.
		removeProblems(ProblemOrigin.IndexField);
		List<Index> l_indices = m_tdeTable.getIndex();
		if (null == l_indices)
			return;
		// The set is shared by all indices and holds the parsed number, so "01" and "1" count as
		// the same index.
		Set<String> l_names = new HashSet<String>();
		for (int i = 0; i < l_indices.size(); i++)
		{
			String l_error = checkIndex(l_indices.get(i), l_names);
			if (l_error.length() > 0)
				addProblem(ProblemOrigin.IndexField, i, l_error);
		}
	}

	private String checkIndex(Index p_index, Set<String> p_names)
	{
		String l_name = nullToEmpty(p_index.getName()).trim();
		int l_number = toInt(l_name, -1);
		// The name must be digits only, fit the domain length and be at least 1. For example, "0",
		// "12a" and an empty name are all rejected. The first problem found is returned, so later
		// checks of that index are skipped.
		if (l_name.length() > IFourglStudioDomain.tableIndexCode.getLength() || !l_name.matches("[0-9]+")
			|| l_number < 1)
			return "Index " + quote(l_name) + " must be numbered from 1 to 99";
		if (!p_names.add(Integer.toString(l_number)))
			return "Index " + l_number + " exists more than once";
		List<IndexColumn> l_columns = p_index.getIndexColumn();
		if (null == l_columns || l_columns.isEmpty())
			return "Index " + l_number + " has no index fields";
		// The field set belongs to one index, so the same field may appear in different indices
		// but only once within each.
		Set<String> l_fields = new HashSet<String>();
		for (IndexColumn l_column : l_columns)
		{
			String l_field = nullToEmpty(l_column.getColumn()).trim();
			if (l_field.length() == 0)
				return "Index " + l_number + " has an index field without a name";
			if (null == m_tdeTable.getColumn(l_field))
				return "Index field " + quote(l_field) + " of index " + l_number + " is not a field of the table";
			if (!l_fields.add(l_field))
				return "Index field " + quote(l_field) + " is used more than once in index " + l_number;
		}
		return "";
	}

	/**
	 * Validates the field names (one grid row each): a lowercase letter followed by lowercase
	 * letters, digits, '-', '_' or '.', at most 8 characters, and unique.
	 */
	private void validateFields()
	{
		// The origin is cleared first since rows are only added below. Uniqueness is tested only
		// for names that passed the format checks, so a row gets at most one problem.
		removeProblems(ProblemOrigin.FieldName);
		List<Column> l_columns = m_tdeTable.getColumn();
		if (null == l_columns)
			return;
		Set<String> l_names = new HashSet<String>();
		for (int i = 0; i < l_columns.size(); i++)
		{
			String l_name = nullToEmpty(l_columns.get(i).name).trim();
			if (l_name.length() == 0)
				addProblem(ProblemOrigin.FieldName, i, "The field in row " + (i + 1) + " has no name");
			else if (l_name.length() > IFourglStudioDomain.tableFieldCode.getLength()
					 || !matchesDomain(l_name, IFourglStudioDomain.tableFieldCode))
				addProblem(ProblemOrigin.FieldName, i, "Field name " + quote(l_name) + " is not valid: it must start with a lowercase letter, followed by at most "
						   + (IFourglStudioDomain.tableFieldCode.getLength() - 1) + " lowercase letters, digits, '-', '_' or '.'");
			else if (!l_names.add(l_name))
				addProblem(ProblemOrigin.FieldName, i, "Field " + quote(l_name) + " exists more than once");
		}
	}

	/**
	 * Warns when the user may not maintain table definitions of the table's package.
	 */
	private void validateTablePermission()
	{
		removeProblems(ProblemOrigin.TablePermit);
		String l_name = nullToEmpty(m_tdeTable.getName()).trim();
		// The package is taken as the first two characters of the name; for example "abcde" gives
		// "ab". Shorter names or a missing file skip the check.
		if (l_name.length() < 2 || null == getFile())
			return;
		try
		{
			// A null runtime skips the check. A RuntimeException is only logged, so validation
			// goes on without a permission problem.
			IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(getFile());
			if (null != l_runtime && !l_runtime.hasTableEditPermission(l_name))
				addWarning(ProblemOrigin.TablePermit, 0, "You have no permission to maintain Table Definitions for package "
						   + quote(l_name.substring(0, 2)));
		}
		catch (RuntimeException e)
		{
			log("Cannot check the permission on table " + l_name, e);
		}
	}

	protected DR_Module getModule()
	{
		return m_tdeTable.getDR_Module();
	}

	protected List<ModuleRelationship> getModuleRelationships()
	{
		DR_Module l_module = getModule();
		return (null == l_module ? null : l_module.getModuleRelationship());
	}

	protected String getModuleCode()
	{
		DR_Module l_module = getModule();
		// Without a module the table's own name is used as the code; either value is trimmed, with
		// null becoming empty.
		return nullToEmpty(null == l_module ? m_tdeTable.getName() : l_module.getName()).trim();
	}

	protected String getToolsInterfaceVersion()
	{
		DR_Module l_module = getModule();
		return (null == l_module ? null : l_module.getToolsInterfaceVersion());
	}
}
