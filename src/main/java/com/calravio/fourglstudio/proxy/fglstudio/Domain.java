package com.calravio.fourglstudio.proxy.fglstudio;

/**
 * Field domain of an input control: data type, maximum length and, optionally,
 * the regular expression the text must match (see VerifyText).
 */
public class Domain {

	private FourglstudioEnums.DataType dataType;
	private int length;
	private String expression;

	public Domain(FourglstudioEnums.DataType dataType, int length) {
		this(dataType, length, null);
	}

	public Domain(FourglstudioEnums.DataType dataType, int length, String expression) {
		this.dataType = dataType;
		this.length = length;
		this.expression = expression;
	}

	public int getLength() {
		return length;
	}

	public String getExpression() {
		return expression;
	}
}
