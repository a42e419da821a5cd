/*
 * Asks the ERP server to start a session natively for an activity. start() reads the activity's
 * properties and builds a StartProcess request bound to the BDE manager of the development-time
 * connection point and to the activity id. It fills in the package, module and session codes and
 * the task name, label and contexts, then executes the request. Construct the object first, then
 * call start(); each call sends a new request.
 */
package com.calravio.fourglstudio.core.launchers;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.fglstudio.StartProcess;
import com.calravio.projectserver.ProjectProperties;

/**
 * Starts a 4GL session of an activity as a native session: the ERP server starts it in the
 * activity's context (its task and the tasks of its context).
 */
public class StartSession
{
	private final IProject m_project;
	private final String m_packageCode;
	private final String m_moduleCode;
	private final String m_sessionCode;

	public StartSession(IProject project, String packageCode, String moduleCode, String sessionCode)
	{
		m_project = project;
		m_packageCode = packageCode;
		m_moduleCode = moduleCode;
		m_sessionCode = sessionCode;
	}

	public void start() throws CoreException
	{
		ProjectProperties properties = new ProjectProperties(m_project);
		StartProcess request = new StartProcess();
		request.setBdeManager(ConnectivityProxyPlugin.getOLEBdeManager(properties.getDevelopmentTimeRepositoryAddress()),
			properties.getActivityID());
		request.setPackageCode(m_packageCode);
		request.setModuleCode(m_moduleCode);
		request.setSessionCode(m_sessionCode);
		request.setTaskName(properties.getTaskName());
		request.setUUID(properties.getTaskLabel());
		request.setTaskContext(properties.getTaskContexts());
		ResponseMessage response = request.execute();
		// Only a fault in the response fails the call; the CoreException carries the status the
		// response reports.
		if (response.hasFault())
			throw new CoreException(response.getFaultStatus());
	}
}
