/*
 * Sends requests about one project resource to the server that runs the 4GL tools and turns the
 * replies into booleans, strings, statuses, DOM documents or CoreExceptions. Nearly every call
 * follows one pattern: build a request, attach the connection for the development-time repository
 * address with the activity ID as context, execute it, then read the reply. Many calls go through
 * fglStudio, which wraps the given XML fields in a FglStudio element and runs a named method on
 * that target. field then reads one element of the reply, and status or check map faults. The
 * resource and its ProjectProperties are fixed at construction; the static methods take the
 * properties as a parameter and need no instance.
 */
package com.calravio.fourglstudio.core.bseruntime;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.proxies.CloseTask;
import com.calravio.fourglstudio.core.bseruntime.proxies.ConvertRuntime;
import com.calravio.fourglstudio.core.bseruntime.proxies.CreateTables;
import com.calravio.fourglstudio.core.bseruntime.proxies.DebugRequest;
import com.calravio.fourglstudio.core.bseruntime.proxies.FourglStudioVersion;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.build.Compile;
import com.calravio.fourglstudio.proxy.component.SoftwareComponent;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.proxy.tde.IModelChangedListener;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Layout;
import com.calravio.fourglstudio.proxy.vsc.AcceptVSCMessage;
import com.calravio.fourglstudio.proxy.vsc.ExecuteVSC;
import com.calravio.fourglstudio.proxy.vsc.GetVSCMessageHelp;
import com.calravio.fourglstudio.proxy.vsc.IsVSCEnabled;
import com.calravio.fourglstudio.proxy.vsc.UnAcceptVSCMessage;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.CompileActivity;

/**
 * The client of the BSE runtime, the 4GL tools of the ERP server, for one activity: each request
 * goes to the development connection point of the activity, with its activity ID as CM context.
 */
public class BseRuntime implements IBseRuntime
{
	/**
	 * Used both as the root element that wraps the request fields in fglStudio and as the target
	 * name passed to executeBde.
	 */
	private static final String FGLSTUDIO = "FglStudio";
	/**
	 * Replies are tested with YES.equals, so a null field (fault or missing tag) or any other text
	 * counts as false.
	 */
	private static final String YES = "yes";

	private final IResource m_resource;
	private final ProjectProperties m_properties;

	public BseRuntime(IResource resource)
	{
		m_resource = resource;
		// Derived once from the resource; every instance method takes its connection address,
		// activity ID and task label or name from these properties.
		m_properties = new ProjectProperties(resource);
	}

	/** Whether the ERP server of the activity verifies components (VSC). */
	public static boolean isVscEnabled(ProjectProperties properties)
	{
		IsVSCEnabled request = new IsVSCEnabled();
		request.setBdeManager(getBdeManager(properties), properties.getActivityID());
		// field returns null on a fault or a missing tag, so a failed request reads as "not
		// enabled", the same as a server answering no.
		return YES.equals(field(request.execute(), "isVSCEnabled"));
	}

	/** Whether the ERP server of the activity is a development system. */
	public static boolean isDevSystem(ProjectProperties properties)
	{
		// With empty fields the request carries just an empty FglStudio element, and the server's
		// method name alone selects the check.
		return YES.equals(field(fglStudio(properties, "IsDevelopmentSystem", ""), "isDevelopmentSystem"));
	}

	/** Whether the ERP server of the activity grants a development license. */
	public static boolean hasDevLicense(ProjectProperties properties)
	{
		return YES.equals(field(fglStudio(properties, "HasDevelopmentLicense", ""), "hasDevelopmentLicense"));
	}

	public void putToBseRuntime(IResource resource) throws CoreException
	{
		// The resource must be a file, because of the cast to IFile.
		CMFactory.createCMComponent(resource).copyToCMStore((IFile) resource);
	}

	public ResponseMessage Compile(SoftwareComponent component)
	{
		Compile request = new Compile(component.getType());
		request.setName(component.getName());
		// The checked-out flag comes from the local registry of the component's own file, not from
		// the server.
		request.setCheckedOut(CMFactory.createCMLocalRegistry(component.getFile()).isCheckedout(component.getFile()));
		request.setBdeManager(getBdeManager(m_properties), m_properties.getActivityID());
		return request.execute();
	}

	// The design editors (DFE, FDE, RLE) and the revision and compare dialogs run in the ERP
	// server's own user interface; the server is asked to start them on the component.

	public IStatus executeSessionDFE(IModelChangedListener listener, DR_Controller controller)
	{
		// Only the controller's name and type go to the server; the result is a status, OK unless
		// the reply holds a fault.
		return status(startOnServer("ExecuteDFE", controller.getName(), controller.type));
	}

	public IStatus executeTableFDE(IModelChangedListener listener, DR_Table table)
	{
		return status(startOnServer("ExecuteFDE", table.getName(), table.type));
	}

	public IStatus executeReportRLE(IModelChangedListener listener, DR_Report report, List<Layout> layouts)
	{
		return status(startOnServer("ExecuteRLE", report.getName(), report.type));
	}

	public IStatus executeRevisionsDialog(TDEProperties tdeproperties)
	{
		return status(startOnServer("ShowRevisions", tdeproperties.getName(), tdeproperties.type));
	}

	public void executeCompareDialog(IFile file)
	{
		// The method returns nothing, so a failure is only logged.
		IStatus status = status(startOnServer("CompareComponent", nameOf(file), typeOf(file)));
		if (!status.isOK())
			FourglstudioCorePlugin.log(status);
	}

	public ResponseMessage executeGenerateReport(DR_Report report)
	{
		// component sends the whole component, serialized as the request template, instead of just
		// its name and type.
		return component(report, "GenerateReport");
	}

	public ResponseMessage executePreviewMenu(DR_Menu menu)
	{
		return component(menu, "PreviewMenu");
	}

	public Document executeAddCommentToScript(IFile ifile) throws CoreException
	{
		ResponseMessage response = startOnServer("AddCommentToScript", nameOf(ifile), typeOf(ifile));
		// A fault becomes a CoreException carrying the fault status, whereas
		// executeFunctionProposals below returns null instead.
		if (response.hasFault())
			throw new CoreException(response.getFaultStatus());
		return response.getDataAreaContentsAsDocument();
	}

	public Document executeFunctionProposals(IFile ifile)
	{
		ResponseMessage response = startOnServer("FunctionProposals", nameOf(ifile), typeOf(ifile));
		return response.hasFault() ? null : response.getDataAreaContentsAsDocument();
	}

	public boolean validateTIV(String tivCode, String message)
	{
		// The code and message are placed into the XML fields as given; the result is true only
		// when the reply's isValid element reads yes.
		return YES.equals(field(fglStudio(m_properties, "ValidateTIV",
			"<tiv>" + tivCode + "</tiv><componentCode>" + message + "</componentCode>"), "isValid"));
	}

	public FourglStudioVersion validateVersion()
	{
		ResponseMessage response = fglStudio(m_properties, "GetVersion", "");
		String required = field(response, "requiredFourglStudioVersion");
		// Null means the request failed or the reply has no required version; then nothing is
		// validated and the version-checked flag is left as it was.
		if (required == null)
			return null;
		FourglStudioVersion version = new FourglStudioVersion();
		version.setRequiredFourglStudioVersion(required);
		version.setCurrentErpLnToolsVersion(field(response, "erpLnToolsVersion"));
		version.validateVersionInformation();
		// The flag is set only after a reply that names a required version.
		FourglstudioCorePlugin.setVersionChecked(true);
		return version;
	}

	public Integer getMaxTIV(String tivCode)
	{
		String maxTIV = field(fglStudio(m_properties, "GetMaxTIV", "<componentCode>" + tivCode + "</componentCode>"),
			"maxTIV");
		// A reply value that is not a whole number makes Integer.valueOf throw
		// NumberFormatException, which this method does not catch.
		return maxTIV == null ? null : Integer.valueOf(maxTIV);
	}

	/**
	 * Verifies a component on the server and makes a marker of each warning of the reply. A file
	 * changed locally is put to the server first, so that its code is verified.
	 */
	public boolean executeVSC(IFile file, boolean addCode)
	{
		try
		{
			// A failure while putting the file raises CoreException, which the catch below turns
			// into a false return.
			if (addCode)
				putToBseRuntime(file);
			ExecuteVSC request = new ExecuteVSC(nameOf(file), typeOf(file));
			request.setBdeManager(getBdeManager(m_properties), m_properties.getActivityID());
			ResponseMessage response = request.execute();
			if (response.hasFault())
				throw new CoreException(response.getFaultStatus());
			// Old warning markers of this file alone are removed only after a fault-free reply, so
			// a failed run keeps the previous markers and a good run does not pile new ones on top
			// of them.
			file.deleteMarkers(VSCWarning.MARKER_TYPE, false, IResource.DEPTH_ZERO);
			boolean happy = true;
			NodeList warnings = response.getDataAreaContentsAsDocument().getElementsByTagName("Warning");
			for (int i = 0; i < warnings.getLength(); i++)
			{
				Element element = (Element) warnings.item(i);
				VSCWarning warning = new VSCWarning(element);
				String line = VSCWarning.text(element, "lineNumber");
				warning.createMarker(file, line.length() == 0 ? 0 : Integer.parseInt(line));
				// happy stays true only while every warning is non-blocking or accepted: a
				// non-blocking warning plus an accepted blocking one keep it true, and one
				// blocking unaccepted warning makes it false.
				happy &= !warning.blocking || warning.accepted;
			}
			// The verdict is stored per file; the return value only says the run completed, not
			// that the component passed.
			Administration.getAdministration(file.getProject()).setVSCHappy(file, happy);
			FourglstudioCorePlugin.getDefault().fireResourceChanged(file);
			return true;
		}
		catch (CoreException e)
		{
			FourglstudioCorePlugin.log(e.getStatus());
			// Any CoreException, from the put or from a faulty reply, is logged and reported as
			// false.
			return false;
		}
	}

	public Element getVSCMessageHelpRequest(int messageID)
	{
		GetVSCMessageHelp request = new GetVSCMessageHelp(messageID);
		request.setBdeManager(getBdeManager(m_properties), m_properties.getActivityID());
		ResponseMessage response = request.execute();
		// Null on a fault; otherwise the root element of the reply's data area.
		return response.hasFault() ? null : response.getDataAreaContentsAsDocument().getDocumentElement();
	}

	public IStatus acceptVSCMessage(String propertyString, String message)
	{
		AcceptVSCMessage request = new AcceptVSCMessage(propertyString, message);
		request.setBdeManager(getBdeManager(m_properties), m_properties.getActivityID());
		return status(request.execute());
	}

	public IStatus unacceptVSCMessage(String file)
	{
		UnAcceptVSCMessage request = new UnAcceptVSCMessage(file);
		request.setBdeManager(getBdeManager(m_properties), m_properties.getActivityID());
		return status(request.execute());
	}

	public CompileActivity compileActivity() throws CoreException
	{
		// request("") builds a request whose template is just "@", bound to the activity's
		// connection.
		CompileActivity compileActivity = new CompileActivity(m_properties.getTaskLabel(), m_properties.getTaskName(),
			request(""));
		compileActivity.execute();
		return compileActivity;
	}

	public void cleanActivity() throws CoreException
	{
		// check turns a fault into a CoreException with the fault status.
		check(fglStudio(m_properties, "CleanTask", ""));
	}

	public void closeActivity(boolean method) throws CoreException
	{
		CloseTask request = new CloseTask(method);
		request.setBdeManager(getBdeManager(m_properties), m_properties.getActivityID());
		check(request.execute());
	}

	public void moveComponent(ProjectProperties properties, Object[] movingFiles) throws CoreException
	{
		// One request per file, in array order; the first fault throws, and files moved before it
		// stay moved. The target task comes from the properties parameter, while the connection
		// and activity come from this runtime's own properties.
		for (Object file : movingFiles)
			check(fglStudio(m_properties, "MoveComponent", "<name>" + nameOf((IFile) file) + "</name><type>"
				+ typeOf((IFile) file) + "</type><toTask>" + properties.getTaskLabel() + "</toTask>"));
	}

	public void convertRuntime(IFile file)
	{
		ConvertRuntime request = new ConvertRuntime(ComponentFileType.getType(file), nameOf(file));
		request.setBdeManager(getBdeManager(m_properties), m_properties.getActivityID());
		IStatus status = status(request.execute());
		if (!status.isOK())
			FourglstudioCorePlugin.log(status);
	}

	public void createTables(IFile file)
	{
		CreateTables request = new CreateTables(ComponentFileType.getType(file), nameOf(file));
		request.setBdeManager(getBdeManager(m_properties), m_properties.getActivityID());
		IStatus status = status(request.execute());
		if (!status.isOK())
			FourglstudioCorePlugin.log(status);
	}

	public void launchSession(String userID, String password, int listeningPort, boolean debugBusinessFunction,
		boolean debugTriggers, boolean inSilentMode, String launchProgram, String launchCategory, String launchMode,
		boolean readOnlyLaunch, boolean doLaunch) throws CoreException
	{
		// sessions run, and are debugged, on the run-time connection point of the activity; in
		// debug mode the session reports its debug events to the listening port
		DebugRequest request = new DebugRequest(m_resource, DebugRequest.FGLSTUDIO, "program", launchProgram,
			"category", launchCategory, "mode", launchMode, "listeningPort", String.valueOf(listeningPort), "userID",
			userID, "password", password, "debugBusinessFunction", yesNo(debugBusinessFunction), "debugTriggers",
			yesNo(debugTriggers), "silentMode", yesNo(inSilentMode), "readOnly", yesNo(readOnlyLaunch), "doLaunch",
			yesNo(doLaunch), "TaskName", m_properties.getTaskName(), "UUID", m_properties.getTaskLabel());
		// The request is built from the resource, and the activity ID is added separately as its
		// CM context.
		request.addCMContext(m_properties.getActivityID());
		check(request.execute("StartSession"));
	}

	public boolean checkRuntimeBaseVRC(String baseVersion, String vrc, String logicalID) throws CoreException
	{
		ResponseMessage response = fglStudio(m_properties, "CheckRuntimeBaseVRC", "<baseVersion>" + baseVersion
			+ "</baseVersion><vrc>" + vrc + "</vrc><logicalID>" + logicalID + "</logicalID>");
		// A fault throws before isConsistent is read, so false here means the server answered or
		// omitted a value other than yes.
		check(response);
		return YES.equals(field(response, "isConsistent"));
	}

	public IDebugRuntime createDebugRuntime(String serverId)
	{
		return new DebugRuntime(m_resource, serverId);
	}

	public boolean hasTableEditPermission(String tableName)
	{
		return YES.equals(field(fglStudio(m_properties, "HasTableEditPermission",
			"<tableName>" + tableName + "</tableName>"), "hasTableEditPermission"));
	}

	public CMComponentProperties getComponentImplementation(String projectName, String companyId, String language)
	{
		return null;
	}

	//====================================================================================

	private static com.infor.erpln.jca.connectivity.BdeManager getBdeManager(ProjectProperties properties)
	{
		// A connection is looked up on every call, always from the development-time repository
		// address of the given properties.
		return ConnectivityProxyPlugin.getOLEBdeManager(properties.getDevelopmentTimeRepositoryAddress());
	}

	private FourglStudioRequestMessage request(String template)
	{
		// The template follows an "@" prefix, the same prefix that fglStudio puts before its
		// FglStudio element.
		FourglStudioRequestMessage request = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(),
			"@" + template);
		request.setBdeManager(getBdeManager(m_properties), m_properties.getActivityID());
		return request;
	}

	private static ResponseMessage fglStudio(ProjectProperties properties, String method, String fields)
	{
		FourglStudioRequestMessage request = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(),
			"@<" + FGLSTUDIO + ">" + fields + "</" + FGLSTUDIO + ">");
		request.setBdeManager(getBdeManager(properties), properties.getActivityID());
		// The method name selects the server operation on the FglStudio target; the fields are its
		// arguments.
		return request.executeBde(FGLSTUDIO, method);
	}

	private ResponseMessage startOnServer(String method, String name, String type)
	{
		// For a component named x of type t the fields are "<name>x</name><type>t</type>".
		return fglStudio(m_properties, method, "<name>" + name + "</name><type>" + type + "</type>");
	}

	private ResponseMessage component(TDEProperties tde, String method)
	{
		// The simple class name of the component object serves both as the argument to
		// getTDEAsString and as the executeBde target, e.g. DR_Report for a report.
		String bdeName = tde.getClass().getSimpleName();
		return request(tde.getTDEAsString(bdeName)).executeBde(bdeName, method);
	}

	/** The text of the first element of a reply with the tag, null when the request failed. */
	private static String field(ResponseMessage response, String tag)
	{
		// The fault is logged here, so callers that get null need not log it again.
		if (response.hasFault())
		{
			FourglstudioCorePlugin.log(response.getFaultStatus());
			return null;
		}
		Document document = response.getDataAreaContentsAsDocument();
		// Each step tolerates a missing part: no document, no matching tag or no first node all
		// end in null.
		NodeList nodes = document == null ? null : document.getElementsByTagName(tag);
		Node node = nodes == null || nodes.getLength() == 0 ? null : nodes.item(0);
		// Only the first matching element counts, and its text is trimmed, so " yes " still
		// compares equal to YES.
		return node == null ? null : node.getTextContent().trim();
	}

	private static String yesNo(boolean value)
	{
		return value ? YES : "no";
	}

	private static IStatus status(ResponseMessage response)
	{
		// A reply without a fault maps to the shared OK status.
		return response.hasFault() ? response.getFaultStatus() : Status.OK_STATUS;
	}

	private static void check(ResponseMessage response) throws CoreException
	{
		// Callers use this where a fault must stop the operation rather than be returned as a
		// status.
		if (response.hasFault())
			throw new CoreException(response.getFaultStatus());
	}

	/** The name of the component of a component file or script. */
	private static String nameOf(IFile file)
	{
		// Name and type are both read through the properties file found for the given file, so a
		// script and its component file yield the same component.
		return new TDEResource(FourglStudioFileExtensions.getPropertiesFile(file)).getComponentName();
	}

	private static String typeOf(IFile file)
	{
		return ComponentFileType.getType(FourglStudioFileExtensions.getPropertiesFile(file)).getItemType();
	}
}
