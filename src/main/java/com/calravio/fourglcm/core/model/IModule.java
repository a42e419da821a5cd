package com.calravio.fourglcm.core.model;

import java.util.List;

/**
 * A module of a package, holding the components (IComponent) loaded for it.
 */
public interface IModule extends IContainer
{
	public String getDescription();

	public List<IComponent> getComponents();

	public void removeComponents();
}
