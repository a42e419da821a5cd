/*
 * Carries out the configuration management requests for one activity's project: check-out,
 * check-in, undo check-out, delete, refresh from the server, copying in either direction, and
 * create. Most operations first map the given resource to the component's properties file, which
 * yields its name and type. Each request gets the store's BDE manager and activity context.
 * Requests that change or fetch a component throw a CoreException when the server answers with a
 * fault. On success, the returned component is written into the workspace, the project's .admin
 * entry is updated and a resource change is fired. The local state queries read only the .admin
 * file and send no request.
 */
package com.calravio.fourglcm.core.provider;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglcm.proxy.CmCheckIn;
import com.calravio.fourglcm.proxy.CmCheckOut;
import com.calravio.fourglcm.proxy.CmCreate;
import com.calravio.fourglcm.proxy.CmDelete;
import com.calravio.fourglcm.proxy.CmIsExpireAllowed;
import com.calravio.fourglcm.proxy.CmUnCheckOut;
import com.calravio.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.calravio.fourglcm.proxy.FourglcmProxyPlugin;
import com.calravio.fourglcm.proxy.TDEResponse;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * The configuration management operations of an activity: each asks the store's server and
 * keeps the workspace copy and the .admin entry (read-only unless checked out) in step.
 */
class CMComponent implements ICMComponent
{
	/**
	 * The owning store supplies the project, the server connection and the activity context for
	 * every request made here.
	 */
	private CMStore m_store;

	CMComponent(CMStore store)
	{
		m_store = store;
	}

	public ICMStore getCMStore()
	{
		return m_store;
	}

	private IAdministration administration()
	{
		return Administration.getAdministration(m_store.getProject());
	}

	private static IFile propertiesFile(IResource resource)
	{
		// The cast requires a file, so a folder or project fails here. The component's script and
		// its properties file both lead to the properties file.
		return FourglStudioFileExtensions.getPropertiesFile((IFile) resource);
	}

	private static String nameOf(IFile file)
	{
		return new TDEResource(file).getComponentName();
	}

	private static String typeOf(IFile file)
	{
		return ComponentFileType.getType(file).getItemType();
	}

	/** The component as the server keeps it: its properties with its script. */
	private static String componentXML(IFile file, String comment) throws CoreException
	{
		// The script lives in a separate workspace file. It is copied into the source expression
		// of the properties so that the server receives one complete document.
		TDEContainer container = new TDEContainer(file);
		TDEProperties properties = container.getProperties();
		// The copy is skipped for types without source and when the source expression or the
		// script file is missing. Such a component is sent with its properties only.
		if (properties.supportsSource() && properties.getSource() != null && container.getSourceCode() != null
			&& properties.getSource().expression != null)
			properties.getSource().expression._cdata = container.getSourceCode().getTDESourceCodeFile().getContents();
		// A check-in comment goes into the version documentation. A null comment, as passed by
		// copyToCMStore, leaves the documentation as it is.
		if (comment != null && properties.getVersion() != null)
			properties.getVersion().documentation = comment;
		return properties.getTDEAsString(ComponentFileType.getType(file).getItemBdeName());
	}

	/** Writes the component the server answered into the workspace file. */
	private void save(IFile file, ResponseMessage response, boolean checkedOut, boolean everCheckedIn)
		throws CoreException
	{
		// The response is checked first, so on a fault neither the workspace file nor the .admin
		// entry is touched.
		CMStore.check(response);
		new TDEResponse(response).save(file);
		// Records the new checked-out state and whether the component was ever created or checked
		// in; the calling operation works out both values.
		administration().updateComponent(file, checkedOut, false, everCheckedIn);
		FourglstudioCorePlugin.getDefault().fireResourceChanged(file);
	}

	public void checkout(IResource resource) throws CoreException
	{
		IFile file = propertiesFile(resource);
		// The check-out is made against the activity's base version and the task label and task
		// name read from the file's project properties.
		ProjectProperties properties = new ProjectProperties(file);
		CmCheckOut request = new CmCheckOut(typeOf(file));
		request.setCheckOutProperties(nameOf(file), typeOf(file), properties.getApplicationBaseVRC(),
			properties.getTaskLabel(), properties.getTaskName());
		request.setBdeManager(m_store.getBdeManager(), m_store.getCMContext());
		// The created-or-checked-in history is read from .admin before save rewrites the entry, so
		// a check-out keeps it.
		save(file, request.execute(), true, administration().isCreatedOrCheckedIn(file));
	}

	public void checkin(IResource resource, String comment) throws CoreException
	{
		IFile file = propertiesFile(resource);
		CmCheckIn request = new CmCheckIn(typeOf(file));
		// The complete component, script included, is sent. Afterwards the entry is no longer
		// checked out and counts as checked in.
		request.setCompleteTDEMessage(componentXML(file, comment));
		request.setBdeManager(m_store.getBdeManager(), m_store.getCMContext());
		save(file, request.execute(), false, true);
	}

	public void uncheckout(IResource resource) throws CoreException
	{
		IFile file = propertiesFile(resource);
		CmUnCheckOut request = new CmUnCheckOut(typeOf(file));
		request.setUnCheckOutProperties(nameOf(file), typeOf(file));
		request.setBdeManager(m_store.getBdeManager(), m_store.getCMContext());
		// Save writes the component the server returns over the workspace file, replacing the
		// local edits, and marks the entry as not checked out.
		save(file, request.execute(), false, administration().isCreatedOrCheckedIn(file));
	}

	public void remove(IResource resource) throws CoreException
	{
		IFile file = propertiesFile(resource);
		CmDelete request = new CmDelete(nameOf(file), typeOf(file));
		request.setBdeManager(m_store.getBdeManager(), m_store.getCMContext());
		// The server delete must succeed before the .admin entry or any file is removed, so a
		// fault leaves the workspace unchanged.
		CMStore.check(request.execute());
		administration().remove(file);
		// the caller deletes the file it names (and the folders left empty); the component's other file goes here
		TDEContainer container = new TDEContainer(file);
		IFile script = container.getSourceCode() == null ? null : container.getSourceCode().getTDESourceCodeFile().getFile();
		// If the caller named the properties file, the script is deleted here; if it named the
		// script, the properties file is deleted here. A component without a script leaves nothing
		// to delete.
		IFile other = resource.equals(file) ? script : file;
		if (other != null)
			other.delete(true, false, null);
		// The change is fired for the whole project, because files are gone rather than changed.
		FourglstudioCorePlugin.getDefault().fireResourceChanged(m_store.getProject());
	}

	/** Shows the component of the server. */
	private ResponseMessage show(String name, String type)
	{
		// For a BDE name B and a component name N, the body sent is "@<B><name>N</name></B>", and
		// the Show call returns the full component.
		String bdeName = ComponentFileType.getBdeNameFromType(type);
		ConfigurationMgtRequestMessage request = new ConfigurationMgtRequestMessage(FourglcmProxyPlugin.getDefault(),
			"@<" + bdeName + "><name>" + name + "</name></" + bdeName + ">");
		request.setBdeManager(m_store.getBdeManager(), m_store.getCMContext());
		return request.executeShow(bdeName, "Show");
	}

	public IFile updateComponent(IResource resource) throws CoreException
	{
		IFile file = propertiesFile(resource);
		// Replaces the workspace file with the server's copy and records the entry as not checked
		// out, keeping its check-in history.
		save(file, show(nameOf(file), typeOf(file)), false, administration().isCreatedOrCheckedIn(file));
		return file;
	}

	public void copyToCMStore(IFile file) throws CoreException
	{
		IFile propertiesFile = propertiesFile(file);
		String bdeName = ComponentFileType.getType(propertiesFile).getItemBdeName();
		ConfigurationMgtRequestMessage request = new ConfigurationMgtRequestMessage(FourglcmProxyPlugin.getDefault(),
			"@" + componentXML(propertiesFile, null));
		request.setBdeManager(m_store.getBdeManager(), m_store.getCMContext());
		// Put stores the component on the server without a check-in. Only after it succeeds is the
		// dirty mark cleared through setDirtyOnlyIfCheckedOut.
		CMStore.check(request.executeBde(bdeName, "Put"));
		administration().setDirtyOnlyIfCheckedOut(propertiesFile, false);
	}

	public IFile copyToWorkspace(String name, String type) throws CoreException
	{
		ResponseMessage response = show(name, type);
		CMStore.check(response);
		// The response decides where in the project the file is created. The new .admin entry is
		// neither checked out nor marked as ever checked in.
		IFile file = (IFile) new TDEResponse(response).createInWorkSpace(m_store.getProject());
		administration().updateComponent(file, false, false, false);
		return file;
	}

	public IFile create(TDEProperties tde) throws CoreException
	{
		// The BDE element name is the simple class name of the properties object.
		String bdeName = tde.getClass().getSimpleName();
		CmCreate request = new CmCreate(tde.getType());
		request.setCompleteTDEMessage(tde.getTDEAsString(bdeName));
		request.setBdeManager(m_store.getBdeManager(), m_store.getCMContext());
		ResponseMessage response = request.execute();
		CMStore.check(response);
		IFile file = (IFile) new TDEResponse(response).createInWorkSpace(m_store.getProject());
		administration().add(file, true);
		FourglstudioCorePlugin.getDefault().fireResourceChanged(file);
		return file;
	}

	public String isExpireAllowed(IFile file) throws CoreException
	{
		IFile propertiesFile = propertiesFile(file);
		CmIsExpireAllowed request = new CmIsExpireAllowed(nameOf(propertiesFile), typeOf(propertiesFile));
		request.setBdeManager(m_store.getBdeManager(), m_store.getCMContext());
		ResponseMessage response = request.execute();
		// A fault is not thrown here. Its message is returned as the reason expiry is refused, and
		// null means expiry is allowed.
		return response.hasFault() ? response.getFaultStatus().getMessage() : null;
	}

	public boolean isCheckedout(IResource resource)
	{
		// Folders and projects always answer false. Files are checked through their properties
		// file, so a component's script and properties report the same state.
		return resource instanceof IFile && administration().isCheckedout(propertiesFile(resource));
	}

	public boolean isExpired(IFile file)
	{
		return administration().isExpired(propertiesFile(file));
	}
}
