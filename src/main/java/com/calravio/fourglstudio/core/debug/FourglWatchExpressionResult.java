package com.calravio.fourglstudio.core.debug;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.debug.model.FourglVariable;
import com.calravio.fourglstudio.core.debug.model.FourglVariableArray;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.proxy.debug.response.GetExpressionValueResponse;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;
import com.calravio.fourglstudio.proxy.debug.response.IVariableType;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IWatchExpressionResult;

/**
 * The result of evaluating an expression in a stack frame: the value of the symbol of the back
 * end's GetExpressionValue response, or the error of the response.
 */
public class FourglWatchExpressionResult implements IWatchExpressionResult
{
	private static final String[] NO_ERRORS = new String[0];

	private final String m_expression;
	private IValue m_value = null;
	private String[] m_errors = NO_ERRORS;
	private DebugException m_exception = null;

	/**
	 * @param frame      the frame the expression was evaluated in
	 * @param expression the expression
	 * @param response   the response of the evaluation (a fault when it failed)
	 */
	public FourglWatchExpressionResult(IFourglStackFrame frame, String expression, ResponseMessage response)
	{
		m_expression = expression;
		if (response == null || response.hasFault())
		{
			m_errors = new String[] { response == null ? "No response" : response.getFaultStatus().getMessage() };
			if (response != null)
				m_exception = new DebugException(response.getFaultStatus());
			return;
		}
		GetExpressionValueResponse value = new GetExpressionValueResponse(response);
		GetSymbolsResponseSymbol symbol = value.getSymbol();
		if (symbol == null)
		{
			m_errors = new String[] { "No value for " + expression };
			return;
		}
		String scope = value.getSymbolScope() == null ? IVariableType.SCOPE_UNKNOWN : value.getSymbolScope();
		try
		{
			m_value = (symbol.isArray() ? new FourglVariableArray(frame, scope, symbol)
				: new FourglVariable(frame, scope, symbol)).getValue();
		}
		catch (DebugException e)
		{
			m_errors = new String[] { e.getMessage() };
			m_exception = e;
		}
	}

	public IValue getValue()
	{
		return m_value;
	}

	public boolean hasErrors()
	{
		return m_errors.length > 0;
	}

	public String[] getErrorMessages()
	{
		return m_errors;
	}

	public String getExpressionText()
	{
		return m_expression;
	}

	public DebugException getException()
	{
		return m_exception;
	}
}
