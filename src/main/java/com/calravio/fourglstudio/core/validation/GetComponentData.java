package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.fglstudio.ShowFormat;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

/**
 * Gets the TDE of another component, e.g. the table of a session or the domain of a question.
 * <p>The copy in the workspace of the project is taken when there is one (path
 * package/type[/module]/name.ext, see TDEResource); otherwise the component is shown from the
 * server of the project in the context of its activity (Show on the business object of the
 * component type, by name).</p>
 */
public class GetComponentData
{
	private final String m_componentType;
	private final String m_componentName;
	private final IResource m_resource;
	private TDEProperties m_componentTDE = null;
	private boolean m_read = false;

	/**
	 * @param p_componentType the component type, ComponentFileType.getItemType() (e.g. "table")
	 * @param p_componentName the code of the component
	 * @param p_resource a resource of the project to look in
	 */
	public GetComponentData(String p_componentType, String p_componentName, IResource p_resource)
	{
		m_componentType = p_componentType;
		m_componentName = (null == p_componentName ? "" : p_componentName.trim());
		m_resource = p_resource;
	}

	/**
	 * @return the TDE of the component, or null when it is not found
	 */
	public TDEProperties getComponentTDE()
	{
		if (!m_read)
		{
			m_read = true;
			ComponentFileType l_type = ComponentFileType.getComponentTypeFromType(m_componentType);
			if (null != l_type && null != m_resource && m_componentName.length() >= 2)
			{
				m_componentTDE = readFromWorkspace(l_type);
				if (null == m_componentTDE)
					m_componentTDE = readFromServer(l_type);
			}
		}
		return m_componentTDE;
	}

	private TDEProperties readFromWorkspace(ComponentFileType p_type)
	{
		IProject l_project = m_resource.getProject();
		if (null == l_project || !l_project.isOpen())
			return null;
		try
		{
			TDEResource l_tdeResource = new TDEResource(l_project, m_componentName, p_type.getItemType(), false);
			IFile l_file = l_project.getFile(l_tdeResource.filePath());
			if (!l_file.exists())
				return null;
			return new TDEContainer(l_file).getProperties();
		}
		catch (CoreException e)
		{
			AbstractValidateTDE.log("Cannot read " + p_type.getItemType() + " " + m_componentName, e);
		}
		catch (RuntimeException e)
		{
			// a code too short for its path (package and module): not in the workspace
		}
		return null;
	}

	private TDEProperties readFromServer(ComponentFileType p_type)
	{
		try
		{
			ShowFormat l_show = new ShowFormat();
			l_show.setTdeName(p_type.getItemBdeName());
			l_show.setFormatName(m_componentName);
			l_show.startServerOWConnection(m_resource);
			Element l_activity = new ProjectProperties(m_resource).getActivityID();
			if (null != l_activity)
				l_show.addCMContext(l_activity);
			ResponseMessage l_response = l_show.execute();
			if (null == l_response || l_response.hasFault())
				return null;
			TDEProperties l_tde = new TDEFactory().getTDEProperties(l_response);
			if (null == l_tde || null == l_tde.getName() || !l_tde.getName().trim().equalsIgnoreCase(m_componentName))
				return null;
			return l_tde;
		}
		catch (CoreException e)
		{
			AbstractValidateTDE.log("Cannot read " + p_type.getItemType() + " " + m_componentName + " from the server", e);
		}
		catch (RuntimeException e)
		{
			AbstractValidateTDE.log("Cannot read " + p_type.getItemType() + " " + m_componentName + " from the server", e);
		}
		return null;
	}
}
