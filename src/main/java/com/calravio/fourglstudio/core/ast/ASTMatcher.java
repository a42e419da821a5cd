package com.calravio.fourglstudio.core.ast;

import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;

/**
 * Decides whether two nodes stand for the same script element, in the style
 * of JDT's ASTMatcher: the nodes call back the <code>match</code> overload of
 * their own type from {@link ASTNode#subtreeMatch(ASTMatcher, ASTNode)}.
 * Elements are identified by type and name; sections also by outline type.
 */
public class ASTMatcher
{
	public ASTMatcher()
	{
	}

	public boolean match(ASTNode aNode, Object aOther)
	{
		if(aOther == null || aOther.getClass() != aNode.getClass())
			return false;
		return sameName(aNode.getName(), ((ASTNode) aOther).getName());
	}

	public boolean match(FourglFunction aNode, Object aOther)
	{
		if(!(aOther instanceof FourglFunction))
			return false;
		FourglFunction other = (FourglFunction) aOther;
		return aNode.getOutlineType() == 1 && sameName(aNode.getName(), other.getName());
	}

	public boolean match(FourglSection aNode, Object aOther)
	{
		if(!(aOther instanceof FourglSection))
			return false;
		FourglSection other = (FourglSection) aOther;
		return aNode.GetLabelOffset() != -1
				&& aNode.getOutlineType() == other.getOutlineType()
				&& sameName(aNode.getName(), other.getName());
	}

	private static boolean sameName(String aName, String aOther)
	{
		return aName == null ? aOther == null : aName.equals(aOther);
	}
}
