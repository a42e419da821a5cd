package com.calravio.fourglcm.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A component type of a package: with modules for the types kept per module, with dynamic
 * modules (made by the server from the component names) for the others.
 */
public class CMComponentType extends CMModule implements IComponentType
{
	private boolean m_supportsModules;
	private List<IContainer> m_modules = new ArrayList<IContainer>();

	public CMComponentType(String packageName, String type, String description, boolean supportsModules)
	{
		super(packageName, type, description, type);
		m_supportsModules = supportsModules;
	}

	public List<IContainer> getContainers()
	{
		return m_modules;
	}

	public boolean supportsModules()
	{
		return m_supportsModules;
	}

	public boolean supportsDynamicModules()
	{
		return !m_supportsModules;
	}

	public void removeModules()
	{
		m_modules.clear();
	}

	public void addComponent(Component component)
	{
		getComponents().add(component);
	}
}
