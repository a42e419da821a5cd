package com.calravio.fourglcm.core.model;

/**
 * A component type (session, label, ...) of a package. Types kept per module have modules;
 * the others are split by the server into dynamic modules, or hold their components directly.
 */
public interface IComponentType extends IModule
{
	public boolean supportsModules();

	public boolean supportsDynamicModules();

	public void removeModules();

	public void addComponent(Component component);
}
