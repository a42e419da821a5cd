/*
 * Pairs a field name from the MMT session with the matching field name from the satellite session,
 * ordered by a position string; all three fields stay null until set.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class FieldMapping extends TDEParentNode

{
	public String position = null;
	public String fieldNameMMTSession = null;
	public String fieldNameSatelliteSession = null;

	public String getFieldNameMMTSession()
	{
		return fieldNameMMTSession;
	}

	public String getFieldNameSatelliteSession()
	{
		return fieldNameSatelliteSession;
	}

	public void setFieldNameMMTSession(String string)
	{
		fieldNameMMTSession = string;
	}
	
	public void setFieldNameSatelliteSession(String string)
	{
		fieldNameSatelliteSession = string;
	}

    public String getPosition()
    {
        return position;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }
}
