package com.calravio.fourglstudio.core.ast.model;

import com.calravio.fourglstudio.core.ast.ASTMatcher;
import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.ASTUpdater;

/**
 * A function of a script: <code>function [extern] [type] name(args) { ... }</code>.
 * Outline type 1 is a function, 0 the outline's "functions" group node.
 */
public class FourglFunction extends ASTNode
{
	/** Whether the outline label shows arguments and return type. */
	public static boolean mShowDetail = false;

	private int mNameOffset = -1;
	private int mNameLenght = 0;
	private int mOffset = -1;
	private int mBodyOffset = -1;
	private int mLenght = 0;
	private int mArgumentOffset = -1;
	private int mArgumentLenght = 0;
	private String mArguments = "";
	private String mReturnType = "void";
	private String mSyntax = "";
	private boolean mExternal = false;
	private int mOutlineType = 1;

	public FourglFunction(String aName)
	{
		super(aName);
	}

	public int getNameOffset()
	{
		return mNameOffset;
	}

	public void setNameOffset(int aNameOffset)
	{
		mNameOffset = aNameOffset;
	}

	public int getNameLenght()
	{
		return mNameLenght;
	}

	public void setNameLenght(int aNameLenght)
	{
		mNameLenght = aNameLenght;
	}

	/**
	 * @return the offset of the <code>function</code> keyword
	 */
	public int getOffset()
	{
		return mOffset;
	}

	public void setOffset(int aOffset)
	{
		mOffset = aOffset;
	}

	/**
	 * @return the offset of the body's <code>{</code>, -1 for a declaration without body
	 */
	public int getBodyOffset()
	{
		return mBodyOffset;
	}

	public void setBodyOffset(int aBodyOffset)
	{
		mBodyOffset = aBodyOffset;
	}

	/**
	 * @return the length of the body, from <code>{</code> through the matching <code>}</code>
	 */
	public int getLenght()
	{
		return mLenght;
	}

	public void setLenght(int aLenght)
	{
		mLenght = aLenght;
	}

	/**
	 * @return the offset of the argument list's <code>(</code>
	 */
	public int getArgumentOffset()
	{
		return mArgumentOffset;
	}

	public void setArgumentOffset(int aArgumentOffset)
	{
		mArgumentOffset = aArgumentOffset;
	}

	/**
	 * @return the length of the argument list, through the matching <code>)</code>
	 */
	public int getArgumentLenght()
	{
		return mArgumentLenght;
	}

	public void setArgumentLenght(int aArgumentLenght)
	{
		mArgumentLenght = aArgumentLenght;
	}

	/**
	 * @return the argument list as code completion and the template variables take it: <code>(</code>
	 *         and the argument names, output arguments after <code>ref</code>, without the closing
	 *         <code>)</code>, e.g. <code>(a, ref b</code> for <code>(long a, ref double b)</code>
	 */
	public String getArguments()
	{
		StringBuilder names = new StringBuilder("(");
		String list = mArguments.replaceAll("^\\(|\\)\\s*$", "").replaceAll("\\([^)]*\\)|\\[[^\\]]*\\]", "");
		for(String argument : list.split(","))
		{
			String[] words = argument.replaceAll("\\sfixed\\s*$", "").trim().split("\\s+");
			if(words[words.length - 1].length() == 0)
				continue;
			names.append(names.length() > 1 ? ", " : "").append(words[0].equals("ref") ? "ref " : "");
			names.append(words[words.length - 1]);
		}
		return names.toString();
	}

	public void setArguments(String aArguments)
	{
		mArguments = aArguments;
	}

	/**
	 * @return the return type (<code>long</code>, <code>domain tcorno</code>, ...); "void" if none is given
	 */
	public String getReturnType()
	{
		return mReturnType;
	}

	public void setReturnType(String aReturnType)
	{
		mReturnType = aReturnType;
	}

	/**
	 * @return the declaration from <code>function</code> through the argument list, blanks collapsed
	 */
	public String getSyntax()
	{
		return mSyntax;
	}

	public void setSyntax(String aSyntax)
	{
		mSyntax = aSyntax;
	}

	public boolean isExternalFunction()
	{
		return mExternal;
	}

	public void setExternalFunction(boolean aExternal)
	{
		mExternal = aExternal;
	}

	public int getOutlineType()
	{
		return mOutlineType;
	}

	public void setOutlineType(int aOutlineType)
	{
		mOutlineType = aOutlineType;
	}

	/**
	 * Copies the declaration of <code>aFresh</code>; the outline type stays.
	 * @return whether anything changed
	 */
	public boolean copyFrom(FourglFunction aFresh)
	{
		boolean changed = mNameOffset != aFresh.mNameOffset || mNameLenght != aFresh.mNameLenght
				|| mOffset != aFresh.mOffset || mBodyOffset != aFresh.mBodyOffset || mLenght != aFresh.mLenght
				|| mArgumentOffset != aFresh.mArgumentOffset || mArgumentLenght != aFresh.mArgumentLenght
				|| !mArguments.equals(aFresh.mArguments) || !mReturnType.equals(aFresh.mReturnType)
				|| !mSyntax.equals(aFresh.mSyntax) || mExternal != aFresh.mExternal;
		mNameOffset = aFresh.mNameOffset;
		mNameLenght = aFresh.mNameLenght;
		mOffset = aFresh.mOffset;
		mBodyOffset = aFresh.mBodyOffset;
		mLenght = aFresh.mLenght;
		mArgumentOffset = aFresh.mArgumentOffset;
		mArgumentLenght = aFresh.mArgumentLenght;
		mArguments = aFresh.mArguments;
		mReturnType = aFresh.mReturnType;
		mSyntax = aFresh.mSyntax;
		mExternal = aFresh.mExternal;
		return changed;
	}

	@Override
	public boolean update(ASTUpdater aUpdater, ASTNode aFresh)
	{
		return aUpdater.update(this, aFresh);
	}

	@Override
	public boolean subtreeMatch(ASTMatcher aMatcher, ASTNode aOther)
	{
		return aMatcher.match(this, aOther);
	}

	/**
	 * The outline label: the name, or with {@link #mShowDetail}
	 * <code>name(args) : type</code>.
	 */
	@Override
	public String toString()
	{
		if(!mShowDetail || mOutlineType != 1)
			return super.toString();
		return super.toString() + mArguments.replaceAll("\\s+", " ") + " : " + mReturnType;
	}
}
