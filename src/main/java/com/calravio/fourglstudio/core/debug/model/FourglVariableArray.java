package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.IDebugRuntime;
import com.calravio.fourglstudio.proxy.debug.response.GetArrayValuesResponse;
import com.calravio.fourglstudio.proxy.debug.response.GetArrayValuesResponseElement;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * An array variable. Its elements (all dimensions in a row, 1-based) are asked from the back end
 * when the value is opened; an array of more than {@link #PARTITION_SIZE} elements shows them in
 * partitions.
 */
public class FourglVariableArray extends FourglVariable
{
	private static final int PARTITION_SIZE = 100;

	public FourglVariableArray(IFourglStackFrame frame, String scope, GetSymbolsResponseSymbol symbol)
	{
		super(frame, scope, symbol);
	}

	/** @return the type with the dimensions, e.g. "long(10,2)" */
	public String getReferenceTypeName() throws DebugException
	{
		StringBuilder dimensions = new StringBuilder();
		int[] sizes = getSymbol().getArrayDimensions();
		for (int i = 0; sizes != null && i < sizes.length; i++)
			dimensions.append(i == 0 ? "" : ",").append(sizes[i]);
		return getSymbol().getType() + "(" + dimensions + ")";
	}

	/** @return the number of elements, all dimensions together */
	int getLength()
	{
		int[] sizes = getSymbol().getArrayDimensions();
		if (sizes == null || sizes.length == 0)
			return 0;
		int length = 1;
		for (int size : sizes)
			length *= size;
		return length;
	}

	protected IValue createValue() throws DebugException
	{
		return new FourglValueComplex(this, getReferenceTypeName(), getReferenceTypeName(), null);
	}

	IVariable[] getChildVariables() throws DebugException
	{
		int length = getLength();
		if (length <= PARTITION_SIZE)
			return getElements(1, length);
		List<IVariable> partitions = new ArrayList<IVariable>();
		for (int first = 1; first <= length; first += PARTITION_SIZE)
			partitions.add(new FourglVariableArrayPartition(this, first, Math.min(first + PARTITION_SIZE - 1, length)));
		return partitions.toArray(new IVariable[partitions.size()]);
	}

	/** The elements first to last as the back end answers them; none when it does not answer. */
	IVariable[] getElements(int first, int last) throws DebugException
	{
		IDebugRuntime runtime = ((IFourglDebugTarget) getDebugTarget()).getDebugRuntime();
		if (runtime == null || last < first)
			return FourglValueSimple.NO_VARIABLES;
		ResponseMessage response = runtime.getArrayValues(getFrame().getObjectName(), getFrame().getFunctionName(),
			getName(), first, last);
		GetArrayValuesResponseElement[] elements = response.hasFault() ? null
			: new GetArrayValuesResponse(response).getElements();
		if (elements == null)
			return FourglValueSimple.NO_VARIABLES;
		IVariable[] variables = new IVariable[elements.length];
		for (int i = 0; i < elements.length; i++)
			variables[i] = new FourglVariableArrayElement(getFrame(), getScope(), getName(), elements[i],
				getSymbol().getType());
		return variables;
	}
}
