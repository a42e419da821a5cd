/*
 * Data node for one column pairing in a relationship: from and to values, documentation and
 * version data. getFrom and getTo return "" instead of null.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class TableRelationshipColumn extends TDEParentNode
{
	/**
	 * Public fields; reading them directly skips the null-to-empty getters.
	 */
	public String from = null ;
	public String to = null ;
	public String documentation = null ;
	public String versionID = null ;
	public Version Version = null ;

	public String getDocumentation()
    {
		return documentation;
	}

    public void setDocumentation(String documentation)
    {
		this.documentation = documentation;
	}

    public String getFrom()
    {
		return (null != from ? from:"");
	}

    public void setFrom(String from)
    {
		this.from = from;
	}

    public String getTo()
    {
		return (null != to ? to:"");
	}

    public void setTo(String to)
    {
		this.to = to;
	}

    public Version getVersion()
    {
		return Version;
	}

    public void setVersion(Version version)
    {
		Version = version;
	}

    public String getVersionID()
    {
		return versionID;
    }

    public void setVersionID(String versionID)
    {
		this.versionID = versionID;
	}
}
