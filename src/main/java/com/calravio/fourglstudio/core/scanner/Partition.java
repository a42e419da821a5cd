package com.calravio.fourglstudio.core.scanner;

import java.util.Arrays;

/**
 * The token list of one 4GL text, created by {@link Scanner#getPartitioning(String)}.
 * <p>
 * {@link #ScanAll()} lexes the text; afterwards the tokens cover the whole
 * text in order, without gaps or overlaps (white space is a token too), so
 * they can feed a DefaultDamagerRepairer directly. Pattern ids and categories
 * are described in {@link ICategoryScanner}.
 */
public class Partition
{
	private final Scanner mScanner;
	private final String mText;
	private int mCount = 0;
	private int[] mOffsets = new int[256];
	private int[] mLengths = new int[256];
	private int[] mPatterns = new int[256];
	private int[] mCategories = new int[256];
	private boolean mScanned = false;

	Partition(Scanner aScanner, String aText)
	{
		mScanner = aScanner;
		mText = aText == null ? "" : aText;
	}

	/**
	 * Lexes the whole text. Calling it again has no effect.
	 */
	public synchronized void ScanAll()
	{
		if(mScanned)
			return;
		mScanner.tokenize(this);
		mScanned = true;
	}

	/**
	 * @return whether {@link #ScanAll()} has run
	 */
	public boolean isScanned()
	{
		return mScanned;
	}

	/**
	 * @return the text this partition was made of
	 */
	public String getText()
	{
		return mText;
	}

	public int getCount()
	{
		return mCount;
	}

	public int getTokenOffset(int aIndex)
	{
		return mOffsets[aIndex];
	}

	public int getTokenLenght(int aIndex)
	{
		return mLengths[aIndex];
	}

	public int getPatternId(int aIndex)
	{
		return mPatterns[aIndex];
	}

	public int getECategoryID(int aIndex)
	{
		return mCategories[aIndex];
	}

	/**
	 * @return the text of token <code>aIndex</code>
	 */
	public String getTokenText(int aIndex)
	{
		return mText.substring(mOffsets[aIndex], mOffsets[aIndex] + mLengths[aIndex]);
	}

	/**
	 * Appends a token; used by the {@link Scanner} only.
	 */
	void addToken(int aOffset, int aLength, int aPatternId, int aCategory)
	{
		if(mCount == mOffsets.length)
		{
			int size = mCount * 2;
			mOffsets = Arrays.copyOf(mOffsets, size);
			mLengths = Arrays.copyOf(mLengths, size);
			mPatterns = Arrays.copyOf(mPatterns, size);
			mCategories = Arrays.copyOf(mCategories, size);
		}
		mOffsets[mCount] = aOffset;
		mLengths[mCount] = aLength;
		mPatterns[mCount] = aPatternId;
		mCategories[mCount] = aCategory;
		mCount++;
	}
}
