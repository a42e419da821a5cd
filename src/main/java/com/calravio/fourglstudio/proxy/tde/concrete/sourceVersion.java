/*
 * Holds a source version's creation, modification, check-out, expiry and check-in data plus its
 * class, object and version IDs, all as public string fields with no accessors.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class sourceVersion extends TDEParentNode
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
}
