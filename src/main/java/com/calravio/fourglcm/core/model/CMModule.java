package com.calravio.fourglcm.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A module of a package, for one component type, with the components loaded for it.
 */
public class CMModule implements IModule
{
	private String m_packageName;
	private String m_name;
	private String m_description;
	private String m_type;
	private List<IComponent> m_components = new ArrayList<IComponent>();

	public CMModule(String packageName, String name, String description, String type)
	{
		m_packageName = packageName;
		m_name = name;
		m_description = description;
		m_type = type;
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
		return new ArrayList<IContainer>();
	}

	/** The package code, followed by the module code for a module of a type. */
	public String getPrefix()
	{
		return m_packageName + (this instanceof IComponentType ? "" : m_name);
	}

	public String getPackageName()
	{
		return m_packageName;
	}

	public String getType()
	{
		return m_type;
	}

	public List<IComponent> getComponents()
	{
		return m_components;
	}

	public void removeComponents()
	{
		m_components.clear();
	}
}
