/*
 * Serializable record for one tracked file: its path plus six boolean state flags, all false when
 * it is constructed. Its getters and setters are package-private, so only code in this package can
 * read or change them; Administration sets them and serializes the records inside its map.
 */
package com.calravio.fourglcm.core.administration;

import java.io.Serializable;

/**
 *  Data maintained about files with the Administration structure
 */
public class AdministrationComponent implements Serializable
{
	/**
	 * Part of the serialized form: if it changes, existing .admin files no longer deserialize, and
	 * Administration then starts from an empty map.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Set once in the constructor; no setter exists.
	 */
	private String m_path;

	private boolean isCheckedout = false;
    private boolean isCreated = false; 
    private boolean isEvercheckedIn = false;
    private boolean isDirty = false;
    private boolean m_isVSCHappy = false;
    private boolean m_isExpired = false; 

	public AdministrationComponent(String filePath)
	{
	    m_path = filePath;
	}

	String getPath()
	{
		return m_path;
	}

    void setCheckedOut(boolean isCheckedOut)
    {
        isCheckedout = isCheckedOut;
    }

    boolean isCheckedOut()
    {
        return isCheckedout;
    }

    void setDirty(boolean isDirty)
    {
        this.isDirty = isDirty;
    }

    boolean isDirty()
    {
        return isDirty;
    }

    void setCreated(boolean isCreated)
    {
        this.isCreated = isCreated;
    }

    boolean isCreated()
    {
        return isCreated;
    }
	
    void setEvercheckedIn(boolean bcheckedIn)
    {
        isEvercheckedIn = bcheckedIn;
    }

    boolean isEverCheckedIn()
    {
        return isEvercheckedIn;
    }

    void setVSCHappy(boolean a_happy)
    {
        m_isVSCHappy = a_happy;
    }

    boolean isVSCHappy()
    {
        return m_isVSCHappy;
    }

    boolean isExpired()
    {
        return m_isExpired;
    }

    void setExpired(boolean expired)
    {
    	m_isExpired = expired;
    }
}
