package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * The value of a 4GL variable with one formatted value, as the back end reports it; the empty
 * string when the back end reports none.
 */
public class FourglValueSimple extends DebugElement implements IValue
{
	protected static final IVariable[] NO_VARIABLES = new IVariable[0];

	private final String m_referenceTypeName;
	private final String m_value;

	/**
	 * @param target            the debug target of the variable
	 * @param referenceTypeName the type of the variable
	 * @param value             the value as text, or <code>null</code> when not known
	 */
	public FourglValueSimple(IDebugTarget target, String referenceTypeName, String value)
	{
		super(target);
		m_referenceTypeName = referenceTypeName;
		m_value = value == null ? "" : value;
	}

	public String getModelIdentifier()
	{
		return IFourglDebugElement.MODEL_IDENTIFIER;
	}

	/** @return the value as text (the detail pane shows it) */
	public String getValue()
	{
		return m_value;
	}

	public String getReferenceTypeName() throws DebugException
	{
		return m_referenceTypeName;
	}

	public String getValueString() throws DebugException
	{
		return m_value;
	}

	public boolean isAllocated() throws DebugException
	{
		return true;
	}

	public IVariable[] getVariables() throws DebugException
	{
		return NO_VARIABLES;
	}

	public boolean hasVariables() throws DebugException
	{
		return false;
	}
}
