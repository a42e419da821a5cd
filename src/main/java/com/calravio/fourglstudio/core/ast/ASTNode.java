package com.calravio.fourglstudio.core.ast;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the script's outline tree (functions, sections, sub-sections and
 * the group nodes the outline adds above them).
 * <p>
 * The children list is live: {@link #setParent(ASTNode)} adds the node to
 * the new parent's children and removes it from the old parent's, and callers
 * may remove children through its iterator. {@link #toString()} is the label
 * shown in the outline.
 * <p>
 * A new node counts as hit, so a node added during an outline update survives
 * the removal of unused nodes that follows it.
 */
public class ASTNode
{
	private String mName;
	private ASTNode mParent;
	private final List<ASTNode> mChildren = new ArrayList<ASTNode>();
	private boolean mHit = true;
	private boolean mModified = false;
	private int mLineNumber = -1;

	public ASTNode(String aName)
	{
		mName = aName;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String aName)
	{
		mName = aName;
	}

	public List<ASTNode> getChildren()
	{
		return mChildren;
	}

	public ASTNode getParent()
	{
		return mParent;
	}

	/**
	 * Moves this node under <code>aParent</code> (or detaches it for null).
	 */
	public void setParent(ASTNode aParent)
	{
		if(mParent == aParent)
		{
			if(aParent != null && !containsIdentical(aParent.mChildren))
				aParent.mChildren.add(this);
			return;
		}
		if(mParent != null)
			removeIdentical(mParent.mChildren);
		mParent = aParent;
		if(aParent != null)
			aParent.mChildren.add(this);
	}

	public boolean isHit()
	{
		return mHit;
	}

	public void setHit(boolean aHit)
	{
		mHit = aHit;
	}

	public boolean isModified()
	{
		return mModified;
	}

	public void setModified(boolean aModified)
	{
		mModified = aModified;
	}

	/**
	 * @return the 1-based line of the node, -1 if not known
	 */
	public int getLineNumber()
	{
		return mLineNumber;
	}

	public void setLineNumber(int aLineNumber)
	{
		mLineNumber = aLineNumber;
	}

	/**
	 * Copies the state of <code>aFresh</code>, a node of a newer parse, into
	 * this node.
	 * @return whether anything changed
	 */
	public boolean update(ASTUpdater aUpdater, ASTNode aFresh)
	{
		return aUpdater.update(this, aFresh);
	}

	/**
	 * @return whether <code>aOther</code> stands for the same element as this node
	 */
	public boolean subtreeMatch(ASTMatcher aMatcher, ASTNode aOther)
	{
		return aMatcher.match(this, aOther);
	}

	@Override
	public String toString()
	{
		return mName == null ? "" : mName;
	}

	private boolean containsIdentical(List<ASTNode> aList)
	{
		for(ASTNode node : aList)
		{
			if(node == this)
				return true;
		}
		return false;
	}

	private void removeIdentical(List<ASTNode> aList)
	{
		for(int i = 0; i < aList.size(); i++)
		{
			if(aList.get(i) == this)
			{
				aList.remove(i);
				return;
			}
		}
	}
}
