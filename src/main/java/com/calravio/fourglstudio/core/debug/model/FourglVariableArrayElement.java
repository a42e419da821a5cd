package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.proxy.debug.response.GetArrayValuesResponseElement;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;

/**
 * An element of an array variable, "name(index)", with the values the back end reported for it.
 */
public class FourglVariableArrayElement extends FourglVariable
{
	/**
	 * @param frame     the frame of the array
	 * @param scope     the scope of the array
	 * @param arrayName the name of the array
	 * @param element   the element as the back end's GetArrayValues response reports it
	 * @param type      the type of the array's elements
	 */
	public FourglVariableArrayElement(IFourglStackFrame frame, String scope, String arrayName,
		GetArrayValuesResponseElement element, String type)
	{
		super(frame, scope, new GetSymbolsResponseSymbol(arrayName + "(" + element.getIndex() + ")", element, type));
	}
}
