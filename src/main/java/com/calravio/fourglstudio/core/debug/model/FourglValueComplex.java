package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbolValue;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

/**
 * The value of a 4GL variable that has more than one formatted value (a long also as hex and
 * bin) or that holds other variables (the elements or partitions of an array). The value string
 * is the first format; {@link #getValue()} gives every format, for the detail pane.
 */
public class FourglValueComplex extends FourglValueSimple
{
	private final FourglVariable m_variable;
	private final GetSymbolsResponseSymbolValue[] m_values;
	private IVariable[] m_variables = null;

	/**
	 * @param variable          the variable of the value; its children are the value's variables
	 * @param referenceTypeName the type of the variable
	 * @param value             the value as text
	 * @param values            the formatted values, or <code>null</code> when the value has none
	 */
	public FourglValueComplex(FourglVariable variable, String referenceTypeName, String value,
		GetSymbolsResponseSymbolValue[] values)
	{
		super(variable.getDebugTarget(), referenceTypeName, value);
		m_variable = variable;
		m_values = values;
	}

	/** @return each formatted value on a line of its own, "format: value" */
	public String getValue()
	{
		if (m_values == null)
			return super.getValue();
		StringBuilder value = new StringBuilder();
		for (GetSymbolsResponseSymbolValue formatted : m_values)
			value.append(value.length() == 0 ? "" : "\n").append(formatted.getFormat() + ": " + formatted.getValue());
		return value.toString();
	}

	public synchronized IVariable[] getVariables() throws DebugException
	{
		if (m_variables == null)
			m_variables = m_variable.getChildVariables();
		return m_variables;
	}

	public boolean hasVariables() throws DebugException
	{
		return getVariables().length > 0;
	}
}
