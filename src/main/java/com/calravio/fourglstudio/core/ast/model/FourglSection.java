package com.calravio.fourglstudio.core.ast.model;

import com.calravio.fourglstudio.core.ast.ASTMatcher;
import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.ASTUpdater;

/**
 * A section (<code>choice.first.view:</code>) or sub-section
 * (<code>before.field:</code>, one of the children of a section) of a script.
 * <p>
 * The model also uses sections without label (label offset -1) as positions
 * of brackets, <code>#define</code> lines and macro body lines; for those
 * {@link #GetOffset()} and {@link #getPatternId()} are the token's.
 * <p>
 * Outline types: 0/1/9 program section (declaration / other / functions),
 * 2 choice, 3 field, 4 form, 5 group (also the outline's group nodes),
 * 6 main table, 7 report layout, 8 zoom.from. Sub-sections have the type of
 * their section.
 */
public class FourglSection extends ASTNode
{
	private int mNameOffset = -1;
	private int mNameLenght = 0;
	private int mLenght = 0;
	private int mLabelOffset = -1;
	private int mOffset = -1;
	private int mPatternId = -1;
	private int mOutlineType = 0;

	public FourglSection(String aName)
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
	 * @return the length from the name up to the next section of the same
	 *         level (whole lines, trailing blank lines excluded)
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
	 * @return the offset of the label token, -1 if this is no labelled section
	 */
	public int GetLabelOffset()
	{
		return mLabelOffset;
	}

	public void SetLabelOffset(int aLabelOffset)
	{
		mLabelOffset = aLabelOffset;
	}

	public int GetOffset()
	{
		return mOffset;
	}

	public void SetOffset(int aOffset)
	{
		mOffset = aOffset;
	}

	/**
	 * @return the pattern id of the token, see ICategoryScanner
	 */
	public int getPatternId()
	{
		return mPatternId;
	}

	public void setPatternId(int aPatternId)
	{
		mPatternId = aPatternId;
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
	 * Copies the positions of <code>aFresh</code>.
	 * @return whether anything changed
	 */
	public boolean copyFrom(FourglSection aFresh)
	{
		boolean changed = mNameOffset != aFresh.mNameOffset || mNameLenght != aFresh.mNameLenght
				|| mLenght != aFresh.mLenght || mLabelOffset != aFresh.mLabelOffset
				|| mOffset != aFresh.mOffset || mPatternId != aFresh.mPatternId
				|| mOutlineType != aFresh.mOutlineType;
		mNameOffset = aFresh.mNameOffset;
		mNameLenght = aFresh.mNameLenght;
		mLenght = aFresh.mLenght;
		mLabelOffset = aFresh.mLabelOffset;
		mOffset = aFresh.mOffset;
		mPatternId = aFresh.mPatternId;
		mOutlineType = aFresh.mOutlineType;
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
}
