package com.calravio.fourglcm.core.model;

/**
 * A package (such as tc) of the software application; its containers are its modules.
 */
public interface IPackage extends IContainer
{
	public String getDescription();
}
