/*
 * Shows one index range of an array variable as an expandable child of its own. It reuses the
 * array's frame, scope and back-end symbol, and it takes its type from the array. Its name is
 * "[first..last]". Its value is a complex value whose children are only the array's elements in
 * that range, fetched from the array when expanded.
 */
package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * A range of the elements of a large array, "[first..last]"; its value holds the elements.
 */
public class FourglVariableArrayPartition extends FourglVariable
{
	private final FourglVariableArray m_array;
	private final int m_first;
	private final int m_last;

	public FourglVariableArrayPartition(FourglVariableArray array, int first, int last)
	{
		super(array.getFrame(), array.getScope(), array.getSymbol());
		m_array = array;
		m_first = first;
		m_last = last;
	}

	public String getName() throws DebugException
	{
		return "[" + m_first + ".." + m_last + "]";
	}

	public String getReferenceTypeName() throws DebugException
	{
		return m_array.getReferenceTypeName();
	}

	protected IValue createValue() throws DebugException
	{
		return new FourglValueComplex(this, getReferenceTypeName(), getName(), null);
	}

	IVariable[] getChildVariables() throws DebugException
	{
		return m_array.getElements(m_first, m_last);
	}
}
