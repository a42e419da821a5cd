package com.calravio.fourglcm.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A package of the store, with its modules (as the server lists them).
 */
public class CMPackage implements IPackage
{
	private String m_name;
	private String m_description;
	private List<IContainer> m_modules = new ArrayList<IContainer>();

	public CMPackage(String name, String description)
	{
		m_name = name;
		m_description = description;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public List<IContainer> getContainers()
	{
		return m_modules;
	}
}
