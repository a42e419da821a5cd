/*
 * Instances are mutable beans; nothing here checks the values, so text, hint and origin may all be
 * null.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;

/**
 * This is the representation of a single problem item, consisting of the item text, messages types,
 * optional solution hints and the relative position of a problematic item in the overall node.
 */
public class Problem {

	private String m_problemText;
	private String m_solutionHint;
	/**
	 * Defaults to error, which the one-argument constructor keeps; the four-argument constructor
	 * overwrites it, even with null.
	 */
	private FourglstudioEnums.MessageType m_problemType = FourglstudioEnums.MessageType.error;
	private ProblemOrigin m_problemOrigin;
	/**
	 * Stays 0 unless setProblemIndex is called, so a 0 cannot tell an unset index from the first
	 * position.
	 */
	private int m_problemIndex;
	
	/**
	 * Leaves text and hint null; the setters fill them in afterwards.
	 */
	public Problem(ProblemOrigin p_problemOrigin) {
		
		m_problemOrigin = p_problemOrigin;
		
	}
	
	public Problem (String p_problemText, String p_solutionHint, FourglstudioEnums.MessageType p_problemType, ProblemOrigin p_problemOrigin) {
		
		m_problemText = p_problemText;
		m_solutionHint = p_solutionHint;
		m_problemType = p_problemType;
		m_problemOrigin = p_problemOrigin;
		
	}

	public String getProblemText() {
		return m_problemText;
	}
	public void setProblemText(String p_problemText) {
		m_problemText = p_problemText;
	}
	public String getSolutionHint() {
		return m_solutionHint;
	}
	public void setSolutionHint(String p_solutionHint) {
		m_solutionHint = p_solutionHint;
	}
	public FourglstudioEnums.MessageType getProblemType() {
		return m_problemType;
	}
	public void setProblemType(FourglstudioEnums.MessageType p_problemType) {
		m_problemType = p_problemType;
	}
	public ProblemOrigin getProblemOrigin() {
		return m_problemOrigin;
	}
	public void setProblemOrigin(ProblemOrigin p_problemOrigin) {
		m_problemOrigin = p_problemOrigin;
	}
	
	public int getProblemIndex() {
		return m_problemIndex;
	}

	public void setProblemIndex(int p_problemIndex) {
		m_problemIndex = p_problemIndex;
	}
}
