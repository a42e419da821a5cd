/*
 * Version data for a node, kept as public String fields. isExpired and isCheckedOut read two of
 * those fields as booleans by exact, case-sensitive comparison.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class Version extends TDEParentNode
{
	public String createdBy = null ;
	public String creationDateTime = null ;
	public String modifiedBy = null ;
	public String modificationDateTime = null ;
	public String isCheckedOut = null ;
	public String isCheckedOutParallel = null ;
	public String isExpired = null ;
	public String documentation = null ;
	public String checkInLabel = null ;
	public String classID = null ;
	public String ObjectID = null ;
	public String VersionID = null ;

	/**
	 * True only for "yes" or "1"; null or any other text gives false.
	 */
	public boolean isExpired()
	{
		if("yes".equals(this.isExpired) || "1".equals(this.isExpired)) 
		{
			return true;
		} 
		else
		{
			return false;
		}
	}
	
	public boolean isCheckedOut()
	{
		// True only for this exact text; null or any other value gives false.
		if("yes_cur_usr".equals(this.isCheckedOut))
		{
			return true;
		}
		else
		{
			return false;	
		}
			
	}

}
