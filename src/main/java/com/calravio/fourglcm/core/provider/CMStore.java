/*
 * Answers the browse and lookup questions for one activity's project by sending requests to the
 * server at the project's development repository address, always in the activity's context.
 * getPackagesAndModules asks the server for the packages and their modules. getComponentTypes
 * combines a package with the fixed list of component types without a request. getModules returns
 * either those copied modules or asks the server for dynamic ones. getComponents fills a module
 * with the components the server lists. The tree methods throw a CoreException on a fault, while
 * the list and search methods return empty arrays instead. The store also owns the project's
 * single CMComponent.
 */
package com.calravio.fourglcm.core.provider;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.model.ApplicationServer;
import com.calravio.fourglcm.core.model.CMComponentType;
import com.calravio.fourglcm.core.model.CMModule;
import com.calravio.fourglcm.core.model.CMPackage;
import com.calravio.fourglcm.core.model.Component;
import com.calravio.fourglcm.core.model.IApplicationServer;
import com.calravio.fourglcm.core.model.IComponentType;
import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.core.model.IModule;
import com.calravio.fourglcm.core.model.IPackage;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglcm.proxy.CmGetBrowseList;
import com.calravio.fourglcm.proxy.group.GetListDynamicSubGroups;
import com.calravio.fourglcm.proxy.group.GetListGroup;
import com.calravio.fourglcm.proxy.group.response.GetListGroupResponsEntry;
import com.calravio.fourglcm.proxy.group.response.GetListGroupResponse;
import com.calravio.fourglcm.proxy.tde.response.GetListTDEResponse;
import com.calravio.fourglcm.proxy.tde.response.GetListTDEResponseEntry;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.CmGetModifiedComponents;
import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.connectivity.BdeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The configuration management store of an activity: the server of its development
 * repository address, asked in the activity's context.
 */
class CMStore implements ICMStore
{
	private IProject m_project;
	/**
	 * Read once at construction. CMFactory.refreshConnection drops the whole store, so changed
	 * project properties take effect in a new one.
	 */
	private ProjectProperties m_properties;
	/**
	 * One instance per store, and so one per project, shared by every caller of getCMComponent.
	 */
	private CMComponent m_cmComponent;

	CMStore(IProject project)
	{
		m_project = project;
		m_properties = new ProjectProperties(project);
		m_cmComponent = new CMComponent(this);
	}

	IProject getProject()
	{
		return m_project;
	}

	BdeManager getBdeManager()
	{
		// The manager is looked up on each request from the repository address held in the project
		// properties.
		return ConnectivityProxyPlugin.getOLEBdeManager(m_properties.getDevelopmentTimeRepositoryAddress());
	}

	Element getCMContext()
	{
		// The activity ID element is sent as context with every request of the store and of
		// CMComponent.
		return m_properties.getActivityID();
	}

	/**
	 * Turns a server fault into a CoreException carrying the fault's status; a response without a
	 * fault passes unchanged.
	 */
	static void check(ResponseMessage response) throws CoreException
	{
		if (response.hasFault())
			throw new CoreException(response.getFaultStatus());
	}

	public List<IContainer> getPackagesAndModules(boolean withComponentTypes) throws CoreException
	{
		GetListGroup request = new GetListGroup();
		// The group list is restricted to the activity's task label, task name, task contexts and
		// base version.
		request.setUUID(m_properties.getTaskLabel());
		request.setTaskName(m_properties.getTaskName());
		request.setTaskContext(m_properties.getTaskContexts());
		request.setBaseVersion(m_properties.getApplicationBaseVRC());
		request.setBdeManager(getBdeManager(), getCMContext());
		ResponseMessage response = request.execute();
		check(response);
		List<IContainer> packages = new ArrayList<IContainer>();
		GetListGroupResponsEntry[] entries = new GetListGroupResponse(response).getEntries();
		// A response without entries gives an empty list rather than an error.
		for (int i = 0; entries != null && i < entries.length; i++)
		{
			CMPackage erpPackage = new CMPackage(entries[i].getName(), entries[i].getDescription());
			for (Map.Entry<String, String> module : entries[i].getSubGroups().entrySet())
				erpPackage.getContainers().add(new CMModule(entries[i].getName(), module.getKey(), module.getValue(), null));
			packages.add(erpPackage);
		}
		return packages;
	}

	public List<IComponentType> getComponentTypes(IPackage erpPackage)
	{
		List<IComponentType> types = new ArrayList<IComponentType>();
		for (ComponentFileType type : ComponentFileType.values())
		{
			// Only these seven types are kept per module; every other type gets its modules from
			// the server in getModules.
			boolean hasModules = type == ComponentFileType.Session || type == ComponentFileType.Report
				|| type == ComponentFileType.Table || type == ComponentFileType.Library
				|| type == ComponentFileType.Function || type == ComponentFileType.Menu
				|| type == ComponentFileType.Additional;
			CMComponentType componentType = new CMComponentType(erpPackage.getName(), type.getItemType(),
				type.getItemName(), hasModules);
			// Each type kept per module gets its own copies of the package's modules carrying that
			// type, so component lists stay apart per type. For example, for modules A and B,
			// Session and Table each get new modules A and B.
			if (hasModules)
				for (IContainer module : erpPackage.getContainers())
					componentType.getContainers().add(new CMModule(erpPackage.getName(), module.getName(),
						((IModule) module).getDescription(), type.getItemType()));
			types.add(componentType);
		}
		return types;
	}

	public List<IModule> getModules(IComponentType componentType) throws CoreException
	{
		List<IModule> modules = new ArrayList<IModule>();
		// Only a CMComponentType, as made by getComponentTypes, is accepted; any other
		// implementation fails the cast.
		CMComponentType type = (CMComponentType) componentType;
		if (type.supportsModules())
		{
			for (IContainer module : type.getContainers())
				modules.add((IModule) module);
			return modules;
		}
		// For any other type the modules are requested from the server on every call, for this
		// package and type.
		GetListDynamicSubGroups request = new GetListDynamicSubGroups();
		request.setName(type.getPackageName());
		request.setCmType(type.getType());
		request.setProject(m_properties);
		request.setBdeManager(getBdeManager(), getCMContext());
		ResponseMessage response = request.execute();
		check(response);
		NodeList names = response.getResponseMessageDataAreaAsDocument().getElementsByTagName("subGroupName");
		for (int i = 0; i < names.getLength(); i++)
		{
			String name = names.item(i).getTextContent();
			// The subgroup name also serves as the description, since the response carries only
			// names.
			modules.add(new CMModule(type.getPackageName(), name, name, type.getType()));
		}
		return modules;
	}

	public List getComponents(IModule module) throws CoreException
	{
		CMModule cmModule = (CMModule) module;
		CmGetBrowseList request = new CmGetBrowseList(cmModule.getType());
		request.setCmType(cmModule.getType());
		// The package filter is the module's prefix: for package P and module M it is PM, and for
		// a component type itself it is P alone.
		request.setErpPackage(cmModule.getPrefix());
		request.setBdeManager(getBdeManager(), getCMContext());
		ResponseMessage response = request.execute(0);
		check(response);
		// The old components are cleared only after a successful answer, so a fault keeps the
		// previous list.
		module.removeComponents();
		GetListTDEResponseEntry[] entries = new GetListTDEResponse(response).getEntries();
		for (int i = 0; entries != null && i < entries.length; i++)
			module.getComponents().add(new Component(entries[i]));
		// Returns the module's own list, so the caller and the module share the same filled list.
		return module.getComponents();
	}

	public IApplicationServer getApplicationServer()
	{
		// The repository address serves as the server's name and the software application name as
		// its description.
		return new ApplicationServer(m_project, m_properties.getDevelopmentTimeRepositoryAddress(),
			m_properties.getSoftwareApplicationName());
	}

	public ICMComponent getCMComponent()
	{
		return m_cmComponent;
	}

	public CMComponentProperties[] listComponents(ComponentFileType type, String namePrefix, int maxNoObjects)
	{
		CmGetBrowseList request = new CmGetBrowseList(type.getItemType());
		request.setCmType(type.getItemType());
		request.setBdeManager(getBdeManager(), getCMContext());
		request.addNamefilter(namePrefix, null, true);
		return properties(request.execute(maxNoObjects), type);
	}

	public CMComponentProperties[] searchComponents(ComponentFileType type, String erpPackage, String pattern,
		int maxNoObjects)
	{
		CmBrowseComponents request = browseComponents(type.getItemType(), erpPackage, "", CmBrowseComponents.FIRST);
		request.setDefaultSelectionAndFilter();
		BdeFilter filter = request.getFilter();
		// Without a filter from the default selection, the search is not restricted on description
		// at all.
		if (filter != null)
			request.setResultFilterExpression(filter.createComparisonLike(type.getItemBdeName() + ".description",
				"%" + request.convertToAnsi(pattern) + "%"));
		request.setMaxNumberOfObjects(maxNoObjects);
		return properties(request.execute(), type);
	}

	private static CMComponentProperties[] properties(ResponseMessage response, ComponentFileType type)
	{
		List<CMComponentProperties> found = new ArrayList<CMComponentProperties>();
		// A fault gives an empty array, the same as when nothing matches.
		if (!response.hasFault())
		{
			// Each component is an element named after the type's BDE name.
			NodeList components = response.getResponseMessageDataAreaAsDocument().getElementsByTagName(
				type.getItemBdeName());
			for (int i = 0; i < components.getLength(); i++)
				found.add(new CMComponentProperties((Element) components.item(i), type));
		}
		return found.toArray(new CMComponentProperties[found.size()]);
	}

	public boolean exists(ComponentFileType type, String name, boolean noSpecialChar)
	{
		// A component exists when the exact-name lookup finds it, whatever the last argument.
		return getComponentDescription(type, name) != null;
	}

	public String getComponentDescription(ComponentFileType type, String name)
	{
		for (CMComponentProperties component : listComponents(type, name, 0))
			if (component.getName().equals(name))
				return component.getDescription() == null ? "" : component.getDescription();
		return null;
	}

	public CMComponentProperties[] getModifiedComponents(String user, String type)
	{
		// This request uses its own connection with the activity context rather than the store's
		// BDE manager.
		FourGlConnection connection = new FourGlConnection(com.calravio.fourglcm.proxy.FourglcmProxyPlugin.getDefault(), null);
		connection.addCMContext(getCMContext());
		// An empty user or type is passed as null.
		ResponseMessage response = new CmGetModifiedComponents(empty(user), empty(type), connection).execute();
		List<CMComponentProperties> modified = new ArrayList<CMComponentProperties>();
		if (!response.hasFault())
		{
			NodeList components = response.getResponseMessageDataAreaAsDocument().getElementsByTagName("ModifiedComponent");
			for (int i = 0; i < components.getLength(); i++)
				modified.add(new CMComponentProperties((Element) components.item(i)));
		}
		return modified.toArray(new CMComponentProperties[modified.size()]);
	}

	private static String empty(String text)
	{
		// Both null and "" become null; any other text is returned as it is.
		return text == null || text.length() == 0 ? null : text;
	}

	public CmBrowseComponents browseComponents(String type, String erpPackage, String searchPattern,
		int browseDirection)
	{
		// Builds the browse request with this store's manager and context; the caller sets its
		// filters and executes it.
		return new CmBrowseComponents(type, erpPackage, searchPattern, browseDirection, getBdeManager(), getCMContext());
	}
}
