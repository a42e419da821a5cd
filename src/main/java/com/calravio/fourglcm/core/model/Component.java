/*
 * Holds one row of a server browse list as a fixed snapshot: every field is set in a constructor
 * and only read afterwards, so a refresh needs new Component objects.
 */
package com.calravio.fourglcm.core.model;

import com.calravio.fourglcm.proxy.tde.response.GetListTDEResponseEntry;

/**
 * A component in the configuration management store, as a browse list of the server returns it.
 */
public class Component implements IComponent
{
	private String m_name;
	private String m_description;
	/**
	 * Version and type start empty and the four flags start false. A component built from only a
	 * name and a description reports exactly these values.
	 */
	private String m_version = "";
	private String m_type = "";
	private boolean m_expired = false;
	private boolean m_checkedOut = false;
	private boolean m_locked = false;
	private boolean m_changed = false;

	public Component(String name, String description)
	{
		m_name = name;
		m_description = description;
	}

	/**
	 * Copies every column of the browse entry. CMStore.getComponents builds one of these per entry
	 * of the server's answer.
	 */
	public Component(GetListTDEResponseEntry entry)
	{
		this(entry.getName(), entry.getDescription());
		m_version = entry.getVersionID();
		m_type = entry.getType();
		m_expired = entry.isExpired();
		m_checkedOut = entry.isCheckedOut();
		m_locked = entry.isLocked();
		m_changed = entry.isChanged();
	}

	public String getName() { return m_name; }
	public String getDescription() { return m_description; }
	public String getVersion() { return m_version; }
	public String getType() { return m_type; }
	public boolean isExpired() { return m_expired; }
	public boolean isCheckedOut() { return m_checkedOut; }
	public boolean isLocked() { return m_locked; }
	public boolean isChanged() { return m_changed; }
}
