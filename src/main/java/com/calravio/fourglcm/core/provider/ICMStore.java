package com.calravio.fourglcm.core.provider;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.model.IApplicationServer;
import com.calravio.fourglcm.core.model.IComponentType;
import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.core.model.IModule;
import com.calravio.fourglcm.core.model.IPackage;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;

import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * The configuration management store of an activity: the components of its software
 * application on the ERP server.
 */
public interface ICMStore
{
	/**
	 * @param withComponentTypes whether the packages hold their component types (for the
	 *        CM Viewer) rather than their modules
	 */
	public List<IContainer> getPackagesAndModules(boolean withComponentTypes) throws CoreException;

	public List<IComponentType> getComponentTypes(IPackage erpPackage);

	public List<IModule> getModules(IComponentType componentType) throws CoreException;

	public List getComponents(IModule module) throws CoreException;

	public IApplicationServer getApplicationServer();

	public ICMComponent getCMComponent();

	public CMComponentProperties[] listComponents(ComponentFileType type, String namePrefix, int maxNoObjects);

	public CMComponentProperties[] searchComponents(ComponentFileType type, String erpPackage, String pattern,
		int maxNoObjects);

	public boolean exists(ComponentFileType type, String name, boolean noSpecialChar);

	/**
	 * @return the description, or <code>null</code> when there is no such component
	 */
	public String getComponentDescription(ComponentFileType type, String name);

	public CMComponentProperties[] getModifiedComponents(String user, String type);

	public CmBrowseComponents browseComponents(String type, String erpPackage, String searchPattern,
		int browseDirection);
}
