package com.calravio.fourglcm.core.model;

import java.util.List;

/**
 * A package or a module of the configuration management store.
 */
public interface IContainer
{
	public String getName();

	public List<IContainer> getContainers();
}
