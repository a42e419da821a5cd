package com.calravio.fourglcm.core.model;

/**
 * A component in the configuration management store.
 */
public interface IComponent
{
	public String getName();

	public String getDescription();

	public String getVersion();

	public String getType();

	public boolean isExpired();

	public boolean isCheckedOut();

	public boolean isLocked();

	public boolean isChanged();
}
