package com.calravio.fourglstudio.core.source;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Identifies a software component (name and script type) of a project whose source may not be
 * present in the workspace, as the debugger's source lookup reports it from the back end's
 * source info (<code>GetSourceInfoResponse</code>: component name and component type).
 * {@link #copyToWorkSpace()} gets the component from configuration management, like the
 * "Get" of the CM viewer does.
 */
public class ComponentId
{
	private final IProject m_project;
	private final String m_componentName;
	private final String m_type;

	/**
	 * @param project       the project (activity) the component belongs to
	 * @param componentName the component code, e.g. a session or library code
	 * @param type          the script type: session, library, function, report or table (see
	 *                      {@link FourglStudioFileExtensions.ScriptFileType})
	 */
	public ComponentId(IProject project, String componentName, String type)
	{
		m_project = project;
		m_componentName = componentName;
		m_type = type;
	}

	public String getComponentName()
	{
		return m_componentName;
	}

	/**
	 * @return the script type: session, library, function, report or table
	 */
	public String getType()
	{
		return m_type;
	}

	/**
	 * Gets the component from configuration management into the workspace.
	 *
	 * @return the component's script file, or its properties file when no script file was
	 *         created next to it
	 * @throws CoreException when the project is not under configuration management or the get
	 *                       fails
	 */
	public IFile copyToWorkSpace() throws CoreException
	{
		ICMComponent component = m_project == null ? null : CMFactory.createCMComponent(m_project);
		if (component == null)
		{
			throw new CoreException(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0,
				"Project " + (m_project == null ? "<none>" : m_project.getName())
					+ " is not under configuration management, cannot get " + m_type + " " + m_componentName, null));
		}
		IFile propertiesFile = component.copyToWorkspace(m_componentName, m_type);
		return scriptFileOf(propertiesFile);
	}

	/**
	 * The script is created next to the properties file with the same base name and the
	 * script extension of the type.
	 */
	private IFile scriptFileOf(IFile propertiesFile)
	{
		String extension = FourglStudioFileExtensions.ScriptFileType.getExtensionFromType(m_type);
		if (propertiesFile == null || extension == null)
			return propertiesFile;
		String name = propertiesFile.getName();
		String propertiesExtension = propertiesFile.getFileExtension();
		String baseName = propertiesExtension == null ? name : name.substring(0, name.length() - propertiesExtension.length() - 1);
		IFile script = propertiesFile.getParent().getFile(new Path(baseName + "." + extension));
		return script.exists() ? script : propertiesFile;
	}
}
