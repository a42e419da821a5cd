/*
 * Stand-in for the ERP connectivity client (com.infor.erpln.jca), which no registry serves:
 * a filter of a List or Show call, built from the expressions the callers create.
 * The stand-in server (com.infor.erpln.jca.server.ErpServer) evaluates it.
 */
package com.infor.erpln.jca.bdeclient;

public class BdeFilter
{
	public static final String EQUAL = "==";
	public static final String GREATER_OR_EQUAL = ">=";
	public static final String LESS_OR_EQUAL = "<=";
	public static final String LESS = "<";
	public static final String LIKE = "like";
	public static final String AND = "and";
	public static final String OR = "or";

	/**
	 * A comparison of an attribute (a path such as "DR_Label.LabelVariant.context") with a value,
	 * or a logical operation on two expressions.
	 */
	public static class Expression
	{
		private final String m_operator;
		private final String m_attribute;
		private final String m_value;
		private final Expression m_left;
		private final Expression m_right;

		Expression(String operator, String attribute, String value, Expression left, Expression right)
		{
			m_operator = operator;
			m_attribute = attribute;
			m_value = value;
			m_left = left;
			m_right = right;
		}

		public String getOperator() { return m_operator; }
		public String getAttribute() { return m_attribute; }
		public String getValue() { return m_value; }
		public Expression getLeft() { return m_left; }
		public Expression getRight() { return m_right; }
	}

	private Expression m_expression = null;

	public Expression createComparisonEqual(String attribute, String value)
	{
		return new Expression(EQUAL, attribute, value, null, null);
	}

	public Expression createComparisonGreaterOrEqual(String attribute, String value)
	{
		return new Expression(GREATER_OR_EQUAL, attribute, value, null, null);
	}

	public Expression createComparisonLessOrEqual(String attribute, String value)
	{
		return new Expression(LESS_OR_EQUAL, attribute, value, null, null);
	}

	public Expression createComparisonLess(String attribute, String value)
	{
		return new Expression(LESS, attribute, value, null, null);
	}

	/** The value may hold % wildcards. */
	public Expression createComparisonLike(String attribute, String value)
	{
		return new Expression(LIKE, attribute, value, null, null);
	}

	/** A null operand leaves the other one. */
	public Expression createLogicalAnd(Expression left, Expression right)
	{
		return logical(AND, left, right);
	}

	public Expression createLogicalOr(Expression left, Expression right)
	{
		return logical(OR, left, right);
	}

	private Expression logical(String operator, Expression left, Expression right)
	{
		if (left == null)
			return right;
		if (right == null)
			return left;
		return new Expression(operator, null, null, left, right);
	}

	public void setExpression(Expression expression)
	{
		m_expression = expression;
	}

	public Expression getExpression()
	{
		return m_expression;
	}
}
