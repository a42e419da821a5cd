package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbolValue;
import com.calravio.fourglstudio.proxy.debug.response.IVariableType;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * A variable of a stack frame, from a symbol of the back end's GetSymbols (or GetExpressionValue)
 * response, in the scope it was reported in (see {@link IVariableType}). Its value cannot be
 * changed from here; an assignment is executed as an expression.
 */
public class FourglVariable extends DebugElement implements IVariable
{
	private final IFourglStackFrame m_frame;
	private final String m_scope;
	private final GetSymbolsResponseSymbol m_symbol;
	private IValue m_value = null;

	/**
	 * @param frame  the frame of the function the variable is a symbol of
	 * @param scope  the scope: local, global, external, internal or unknown
	 * @param symbol the symbol as the back end reports it
	 */
	public FourglVariable(IFourglStackFrame frame, String scope, GetSymbolsResponseSymbol symbol)
	{
		super(frame.getDebugTarget());
		m_frame = frame;
		m_scope = scope;
		m_symbol = symbol;
	}

	public String getModelIdentifier()
	{
		return IFourglDebugElement.MODEL_IDENTIFIER;
	}

	protected IFourglStackFrame getFrame()
	{
		return m_frame;
	}

	protected String getScope()
	{
		return m_scope;
	}

	protected GetSymbolsResponseSymbol getSymbol()
	{
		return m_symbol;
	}

	public String getName() throws DebugException
	{
		return m_symbol.getName();
	}

	public String getReferenceTypeName() throws DebugException
	{
		return m_symbol.getType();
	}

	public synchronized IValue getValue() throws DebugException
	{
		if (m_value == null)
			m_value = createValue();
		return m_value;
	}

	/** A simple value for one formatted value (or none), a complex one for several. */
	protected IValue createValue() throws DebugException
	{
		GetSymbolsResponseSymbolValue[] values = m_symbol.getFormattedValues();
		if (values != null && values.length > 1)
			return new FourglValueComplex(this, getReferenceTypeName(), values[0].getValue(), values);
		return new FourglValueSimple(getDebugTarget(), getReferenceTypeName(), values == null ? null : values[0].getValue());
	}

	/** The variables the value of this variable holds: none; arrays and partitions have elements. */
	IVariable[] getChildVariables() throws DebugException
	{
		return FourglValueSimple.NO_VARIABLES;
	}

	public boolean hasValueChanged() throws DebugException
	{
		return false;
	}

	public void setValue(String expression) throws DebugException
	{
		throw notSupported();
	}

	public void setValue(IValue value) throws DebugException
	{
		throw notSupported();
	}

	public boolean supportsValueModification()
	{
		return false;
	}

	public boolean verifyValue(String expression) throws DebugException
	{
		return false;
	}

	public boolean verifyValue(IValue value) throws DebugException
	{
		return false;
	}

	private static DebugException notSupported()
	{
		return new DebugException(new Status(IStatus.ERROR, FourglstudioCorePlugin.PLUGIN_ID,
			DebugException.NOT_SUPPORTED, "Variables are changed by executing an assignment", null));
	}

	public boolean isFixed()
	{
		return m_symbol.isFixed();
	}

	public boolean isBased()
	{
		return m_symbol.isBased();
	}

	public boolean isLocalScope()
	{
		return IVariableType.SCOPE_LOCAL.equals(m_scope);
	}

	public boolean isGlobalScope()
	{
		return IVariableType.SCOPE_GLOBAL.equals(m_scope);
	}

	public boolean isExternalScope()
	{
		return IVariableType.SCOPE_EXTERNAL.equals(m_scope);
	}

	public boolean isUnknownScope()
	{
		return IVariableType.SCOPE_UNKNOWN.equals(m_scope);
	}

	public boolean isInternalScope()
	{
		return IVariableType.SCOPE_INTERNAL.equals(m_scope);
	}
}
