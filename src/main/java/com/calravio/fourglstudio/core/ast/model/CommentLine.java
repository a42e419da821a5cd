package com.calravio.fourglstudio.core.ast.model;

/**
 * A <code>|</code> comment of a script. Header comments stand alone on their
 * line, inline comments follow code on the same line.
 */
public class CommentLine
{
	private int mOffset = -1;
	private int mLineNumber = -1;
	private String mContent = "";
	private boolean mInLineComment = false;

	public CommentLine()
	{
	}

	/**
	 * @return the offset of the <code>|</code>
	 */
	public int getOffset()
	{
		return mOffset;
	}

	public void setOffset(int aOffset)
	{
		mOffset = aOffset;
	}

	public int getLineNumber()
	{
		return mLineNumber;
	}

	public void setLineNumber(int aLineNumber)
	{
		mLineNumber = aLineNumber;
	}

	/**
	 * @return the comment text, starting with <code>|</code>
	 */
	public String getContent()
	{
		return mContent;
	}

	public void setContent(String aContent)
	{
		mContent = aContent;
	}

	public boolean isInLineComment()
	{
		return mInLineComment;
	}

	public void setInLineComment(boolean aInLineComment)
	{
		mInLineComment = aInLineComment;
	}

	@Override
	public String toString()
	{
		return mContent;
	}
}
