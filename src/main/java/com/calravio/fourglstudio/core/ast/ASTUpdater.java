package com.calravio.fourglstudio.core.ast;

import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Copies the state of a node of a newer parse into the matching node that is
 * already shown (JDT visitor style: nodes call back the <code>update</code>
 * overload of their own type). Each method returns whether something changed
 * and marks the node modified if so.
 */
public class ASTUpdater
{
	public ASTUpdater()
	{
	}

	public boolean update(ASTNode aNode, ASTNode aFresh)
	{
		if(aFresh == null || aFresh == aNode)
			return false;
		boolean changed = !String.valueOf(aNode.getName()).equals(String.valueOf(aFresh.getName()));
		aNode.setName(aFresh.getName());
		return mark(aNode, changed);
	}

	public boolean update(FourglFunction aNode, ASTNode aFresh)
	{
		if(!(aFresh instanceof FourglFunction) || aFresh == aNode)
			return false;
		return mark(aNode, aNode.copyFrom((FourglFunction) aFresh));
	}

	/**
	 * Updates the section and its sub-sections: matching sub-sections are
	 * updated, new ones are moved over from <code>aFresh</code>, and vanished
	 * ones are removed.
	 */
	public boolean update(FourglSection aNode, ASTNode aFresh)
	{
		if(!(aFresh instanceof FourglSection) || aFresh == aNode)
			return false;
		FourglSection fresh = (FourglSection) aFresh;
		boolean changed = aNode.copyFrom(fresh);

		List<ASTNode> keep = new ArrayList<ASTNode>();
		for(ASTNode freshChild : new ArrayList<ASTNode>(fresh.getChildren()))
		{
			ASTNode found = null;
			for(ASTNode child : aNode.getChildren())
			{
				if(!keep.contains(child) && child.subtreeMatch(new ASTMatcher(), freshChild))
				{
					found = child;
					break;
				}
			}
			if(found != null)
			{
				changed |= found.update(this, freshChild);
				found.setHit(true);
				keep.add(found);
			}
			else
			{
				freshChild.setParent(aNode);
				freshChild.setHit(true);
				keep.add(freshChild);
				changed = true;
			}
		}
		for(Iterator<ASTNode> iterator = aNode.getChildren().iterator(); iterator.hasNext();)
		{
			if(!keep.contains(iterator.next()))
			{
				iterator.remove();
				changed = true;
			}
		}
		return mark(aNode, changed);
	}

	private static boolean mark(ASTNode aNode, boolean aChanged)
	{
		if(aChanged)
			aNode.setModified(true);
		return aChanged;
	}
}
