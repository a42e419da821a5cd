/*
 * Stand-in for the ERP application server behind the connectivity client (com.infor.erpln.jca),
 * which cannot be had here. It keeps the business-object documents of one data folder as XML,
 * one file per business object (<folder>/<BusinessObject>.xml), and answers the calls of the
 * BdeManager from what was stored and what the request says:
 * - List: the stored documents that match the filter, nested elements (such as the Tasks of a
 *   SoftwareProject) that do not match it left out, cut to the selection and the maximum number;
 * - Show: the stored document of the request's key (the text of its name element, else of its
 *   first child element);
 * - Create, Change, Delete, Put: the document of the request's key; in a Change, nested elements
 *   follow their actionType (create, change, delete) and plain fields replace the stored ones;
 *   a Put replaces the whole document (nested elements keep the fields it leaves out). The server sets the version fields and the task labels;
 * - the methods of Application (SCMAllowed, PackageHasModifiedComponents, ListReleases), Group
 *   (packages and modules, made from the Applications and the components), FglStudio (activity
 *   compile and close, search, the component of a name (OpenDeclaration), the functions of the libraries a
 *   script uses (FunctionProposals, in Debugger), shutdown, the server's version and kind, the highest Tools Interface
 *   Version (GetMaxTIV) and whether a version is valid, at most that one (ValidateTIV), the permission to maintain
 *   table definitions: all packages, or the authorizedPackage fields of the user) and, in Components, of
 *   the DR_* software components (compile, the preview of a menu);
 * - VSC, the verification of components: the verifier itself runs on the real ERP server only, so
 *   a verification returns the warnings stored for the component (VSC.xml, one document per
 *   warning, keyed by warningID), which AcceptWarning and DeclineWarning mark; the help of a
 *   warning is the stored VSCMessage document of its messageID.
 * A 4GL session to start (FglStudio.StartSession) counts as started: the 4GL runtime is not rebuilt.
 * Its runtime is consistent with a VRC (FglStudio.CheckRuntimeBaseVRC, the session code sent as
 * baseVersion) unless the server holds the session in a version of another VRC.
 * A session started in debug mode (Debugger) connects back to the debugger's listening port on
 * the loopback address and reports itself launched; it runs no code but answers the breakpoints,
 * run control and queries of the debugger from what it is sent and the stored scripts: it stops
 * at the breakpoints in the order they were sent, a step at the next line with a statement, and
 * it ends when no breakpoint is left. Its frames, symbols and source info come from the script
 * (functions, declarations, types); a value is its type's initial one until an assignment sets it.
 * The design editors and the revision and compare dialogs are screens of the ERP server's own
 * user interface, which is not rebuilt: asking for one is acknowledged for a stored component.
 * The stand-in grants no development license.
 * A refused call throws a BdeResultException that says why.
 */
package com.infor.erpln.jca.server;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.bdeclient.BdeSelection;
import com.infor.erpln.jca.connectivity.BdeResultException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ErpServer
{
	private static final String ROOT = "Documents";
	private static final String ACTION_TYPE = "actionType";

	/** What a call carries beside its request: the control area element and the controlling attributes. */
	public static class Call
	{
		private final Element m_controlArea;
		private final Map<String, String> m_attributes;
		private String m_information = null;

		public Call(Element controlArea, Map<String, String> attributes)
		{
			m_controlArea = controlArea;
			m_attributes = attributes;
		}

		public Element getControlArea()
		{
			return m_controlArea;
		}

		public String getAttribute(String name)
		{
			return m_attributes.get(name);
		}

		public String getInformation()
		{
			return m_information;
		}

		void setInformation(String information)
		{
			m_information = information;
		}
	}

	private static final Map<File, ErpServer> sm_servers = new HashMap<File, ErpServer>();

	// fields the server sets: {element, field}; versions change with every change of the element
	private static final String[][] VERSIONS = { { "SoftwareProject", "projectVersionID" },
		{ "Task", "taskVersionID" }, { "Application", "timeStamp" } };
	private static final String[][] LABELS = { { "Task", "labelUUID" } };
	static final String LOGIN = System.getProperty("user.name");
	// the tools version of this server, the highest Tools Interface Version it supports and the oldest 4GL Studio it serves
	private static final String TOOLS_VERSION = "8.4.1.0000";
	private static final int MAX_TIV = 4;
	private static final String REQUIRED_STUDIO_VERSION = "7.6.1.0132";
	private static final List<String> ERP_SCREENS = Arrays.asList("ExecuteDFE", "ExecuteFDE", "ExecuteRLE",
		"ShowRevisions", "CompareComponent");

	private final File m_folder;
	private final Components m_components = new Components(this);
	private final Debugger m_debugger = new Debugger(this);
	private long m_version = System.currentTimeMillis();

	private ErpServer(File folder)
	{
		m_folder = folder;
	}

	/** The server of a data folder; one per folder, shared by the connection points that name it. */
	public static synchronized ErpServer forFolder(File folder)
	{
		File key = folder.getAbsoluteFile();
		ErpServer server = sm_servers.get(key);
		if (server == null)
		{
			server = new ErpServer(key);
			sm_servers.put(key, server);
		}
		return server;
	}

	public synchronized List<Element> list(Call call, String businessObject, String method,
		BdeSelection selection, BdeFilter filter, int maxNoOfObjects) throws BdeResultException
	{
		BdeFilter.Expression expression = filter == null ? null : filter.getExpression();
		Document response = newDocument();
		List<Element> result = new ArrayList<Element>();
		for (Element stored : documents(businessObject))
		{
			if (expression != null && !matches(expression, stored, null))
				continue;
			Element element = (Element) response.importNode(stored, true);
			prune(element, expression);
			result.add(element);
		}
		if (businessObject.startsWith(Components.PREFIX) && "GetBrowseList".equals(method))
			result = m_components.browse(call, result);
		if (maxNoOfObjects > 0 && result.size() > maxNoOfObjects)
			result = new ArrayList<Element>(result.subList(0, maxNoOfObjects));
		for (Element element : result)
			select(element, selection);
		return result;
	}

	public synchronized List<Element> specialList(Call call, String businessObject, String method,
		BdeSelection selection, Element request) throws BdeResultException
	{
		List<Element> result = new ArrayList<Element>();
		if ("Application.ListReleases".equals(businessObject + "." + method))
		{
			// the releases of the stored Applications and Release documents
			List<String> releases = new ArrayList<String>();
			for (String source : new String[] { "Application", "Release" })
				for (Element stored : documents(source))
					for (String release : values(stored, "release", null))
						if (release.length() > 0 && !releases.contains(release))
							releases.add(release);
			Document response = newDocument();
			for (String release : releases)
				result.add(element(response, "Release", "release", release));
		}
		else if ("Group.GetList".equals(businessObject + "." + method))
		{
			for (Element group : documents("Group"))
				result.add(group);
		}
		else
			throw new BdeResultException("Method " + method + " of " + businessObject + " is not supported");
		for (Element element : result)
			select(element, selection);
		return result;
	}

	public synchronized Element show(Call call, Element request, String method, BdeSelection selection,
		BdeFilter filter) throws BdeResultException
	{
		if (request == null)
			throw new BdeResultException("Show without a request");
		String businessObject = request.getTagName();
		if (!"Show".equals(method))
			return showMethod(call, request, method);
		Element stored = find(documents(businessObject), request);
		if (stored == null)
		{
			call.setInformation(businessObject + " " + keyOf(request) + " not found");
			return null;
		}
		Element element = (Element) newDocument().importNode(stored, true);
		prune(element, filter == null ? null : filter.getExpression());
		select(element, selection);
		return element;
	}

	public synchronized Element method(Call call, Element request, String method) throws BdeResultException
	{
		if (request == null)
			throw new BdeResultException(method + " without a request");
		String businessObject = request.getTagName();
		if ("Show".equals(method))
			return show(call, request, method, null, null);
		if (businessObject.startsWith(Components.PREFIX) && !"Put".equals(method))
			return m_components.method(call, request, method);
		if ("FglStudio".equals(businessObject))
			return fglStudio(call, request, method);
		if ("Debugger".equals(businessObject))
			return m_debugger.method(request, method);
		Document store = load(businessObject);
		Element stored = find(store, request);
		String name = businessObject + " " + keyOf(request);
		Element reply;
		if ("Create".equals(method))
		{
			if (stored != null)
				throw new BdeResultException(name + " already exists");
			stored = (Element) store.importNode(request, true);
			removeActionTypes(stored);
			setServerFields(stored, true);
			store.getDocumentElement().appendChild(stored);
			reply = stored;
		}
		else if ("Change".equals(method))
		{
			if (stored == null)
				throw new BdeResultException(name + " not found");
			List<Element> changed = new ArrayList<Element>();
			merge(stored, request, changed);
			setServerFields(stored, false);
			// the reply holds, of the nested elements, those the request changed
			reply = (Element) newDocument().importNode(stored, true);
			if (!changed.isEmpty())
				for (Element child : childElements(reply))
					if (isNested(child) && !containsKey(changed, child))
						reply.removeChild(child);
		}
		else if ("Put".equals(method))
		{
			if (stored == null)
				throw new BdeResultException(name + " not found");
			Element replacement = (Element) store.importNode(request, true);
			removeActionTypes(replacement);
			// a nested element keeps the fields the server holds and the request leaves out (such as
			// the description of an application's package)
			for (Element nested : childElements(replacement))
			{
				Element before = isNested(nested) ? findNested(stored, nested) : null;
				if (before != null)
					for (Element field : childElements(before))
						if (!isNested(field) && nested.getElementsByTagName(field.getTagName()).getLength() == 0)
							nested.appendChild(field.cloneNode(true));
			}
			setServerFields(replacement, true);
			store.getDocumentElement().replaceChild(replacement, stored);
			reply = replacement;
		}
		else if ("Delete".equals(method))
		{
			if (stored == null)
				throw new BdeResultException(name + " not found");
			store.getDocumentElement().removeChild(stored);
			reply = request;
		}
		else
			throw new BdeResultException("Method " + method + " of " + businessObject + " is not supported");
		save(businessObject, store);
		return (Element) newDocument().importNode(reply, true);
	}

	//====================================================================================
	// methods of Application, Group and FglStudio

	private Element showMethod(Call call, Element request, String method) throws BdeResultException
	{
		String businessObject = request.getTagName();
		Document response = newDocument();
		String operation = businessObject + "." + method;
		if ("Application.SCMAllowed".equals(operation) || "Application.PackageHasModifiedComponents".equals(operation))
		{
			Element application = find(documents("Application"), request);
			if (application == null)
			{
				call.setInformation("Application " + keyOf(request) + " not found");
				return null;
			}
			List<String> packages = values(request, "applicationPackageName", null);
			if (packages.isEmpty())
				packages = values(application, "applicationPackageName", null);
			boolean modified = false;
			for (String packageCode : packages)
				modified |= m_components.packageHasModifiedComponents(packageCode);
			return "Application.SCMAllowed".equals(operation)
				? element(response, "Application", "SCMAllowed", modified ? "no" : "yes")
				: element(response, "Application", "hasModifiedComponents", modified ? "yes" : "no");
		}
		if ("User.CurrentUser".equals(operation))
			return (Element) response.importNode(findKey(documents("User"), LOGIN), true);
		if ("Group.ListDynamicSubGroups".equals(operation))
			return m_components.dynamicSubGroups(call, request, response);
		if (businessObject.startsWith(Components.PREFIX))
			return m_components.show(call, request, method, response);
		if ("VSC".equals(businessObject))
			return vsc(call, request, method, response);
		if ("FglStudio.StartSession".equals(operation))
			return m_debugger.startSession(request, response);
		throw new BdeResultException("Method " + method + " of " + businessObject + " is not supported");
	}

	private Element fglStudio(Call call, Element request, String method) throws BdeResultException
	{
		Document response = newDocument();
		if ("Shutdown".equals(method))
			return element(response, "FglStudio", "Shutdown", "");
		if ("Searchpattern".equals(method))
		{
			String pattern = values(request, "pattern", null).isEmpty() ? "" : values(request, "pattern", null).get(0);
			return element(response, "FglStudio", "errMsg", pattern.length() == 0 ? "No search pattern given" : "");
		}
		if ("OpenDeclaration".equals(method))
		{
			// the stored component of the name: its code and type
			String code = fieldText(request, "compCode");
			for (String[] objectType : Components.TYPES)
			{
				Element component = findKey(documents(objectType[1]), code);
				if (component != null)
				{
					String type = fieldText(component, "type");
					Element declaration = element(response, "FglStudio", "compCode", code);
					declaration.appendChild(element(response, "compType", null, type.length() == 0 ? objectType[0] : type));
					return declaration;
				}
			}
			return element(response, "FglStudio", "errMsg", "No component " + code + " found");
		}
		if ("IsDevelopmentSystem".equals(method))
			return element(response, "FglStudio", "isDevelopmentSystem", "yes");
		if ("HasDevelopmentLicense".equals(method))
			return element(response, "FglStudio", "hasDevelopmentLicense", "no");
		if ("HasTableEditPermission".equals(method))
		{
			// a developer maintains the table definitions of every package, or of the packages his user lists
			String table = fieldText(request, "tableName");
			Element user = findKey(documents("User"), LOGIN);
			List<String> packages = user == null ? new ArrayList<String>() : values(user, "authorizedPackage", null);
			boolean permitted = packages.isEmpty() || (table.length() >= 2 && packages.contains(table.substring(0, 2)));
			return element(response, "FglStudio", "hasTableEditPermission", permitted ? "yes" : "no");
		}
		if ("StartSession".equals(method))
			return m_debugger.startSession(request, response);
		if ("FunctionProposals".equals(method))
			return m_debugger.functionProposals(request, response);
		if ("CheckRuntimeBaseVRC".equals(method))
		{
			Element session = findKey(documents("DR_Controller"), fieldText(request, "baseVersion"));
			boolean consistent = session == null || fieldText(session, "versionID").startsWith(fieldText(request, "vrc"));
			return element(response, "FglStudio", "isConsistent", consistent ? "yes" : "no");
		}
		if ("GetVersion".equals(method))
		{
			Element version = element(response, "FglStudio", "requiredFourglStudioVersion", REQUIRED_STUDIO_VERSION);
			version.appendChild(element(response, "erpLnToolsVersion", null, TOOLS_VERSION));
			return version;
		}
		if ("GetMaxTIV".equals(method))
			return element(response, "FglStudio", "maxTIV", String.valueOf(MAX_TIV));
		if ("ValidateTIV".equals(method))
		{
			String tiv = fieldText(request, "tiv");
			boolean valid = tiv.matches("[0-9]+") && Integer.parseInt(tiv) <= MAX_TIV;
			return element(response, "FglStudio", "isValid", valid ? "yes" : "no");
		}
		if (ERP_SCREENS.contains(method))
		{
			String type = fieldText(request, "type");
			for (String[] objectType : Components.TYPES)
				if (objectType[0].equals(type) && findKey(documents(objectType[1]), fieldText(request, "name")) != null)
					return (Element) response.importNode(request, true);
			throw new BdeResultException(type + " " + fieldText(request, "name") + " not found");
		}
		if ("AddCommentToScript".equals(method))
			return m_components.addComment(call, request, response);
		String task = Components.taskOf(call, request);
		if ("GetModifiedComponents".equals(method))
			return m_components.modifiedComponents(task, fieldText(request, "user"), fieldText(request, "type"), response);
		if ("CompileClosedActivity".equals(method))
			return m_components.compileActivity(task, response);
		if ("CloseTask".equals(method))
		{
			m_components.closeActivity(task, request.getElementsByTagName("Cancel").getLength() > 0);
			return element(response, "FglStudio", "taskUUID", task);
		}
		throw new BdeResultException("Method " + method + " of FglStudio is not supported");
	}

	private Element vsc(Call call, Element request, String method, Document response) throws BdeResultException
	{
		if ("isVSCEnabled".equals(method))
			return element(response, "VSC", "isVSCEnabled", "yes");
		if ("executeVSC".equals(method))
		{
			Element reply = (Element) response.importNode(request, true);
			for (Element warning : documents("VSC"))
				if (fieldText(warning, "componentName").equals(fieldText(request, "componentName"))
					&& fieldText(warning, "componentType").equals(fieldText(request, "componentType")))
				{
					Element copy = response.createElement("Warning");
					for (Element field : childElements(warning))
						copy.appendChild(response.importNode(field, true));
					reply.appendChild(copy);
				}
			return reply;
		}
		if ("getVSCMessageHelp".equals(method))
		{
			for (Element message : documents("VSCMessage"))
				if (fieldText(message, "VSCMessageID").equals(fieldText(request, "messageID")))
					return (Element) response.importNode(message, true);
			call.setInformation("VSC message " + fieldText(request, "messageID") + " not found");
			return null;
		}
		if (!"AcceptWarning".equals(method) && !"DeclineWarning".equals(method))
			throw new BdeResultException("Method " + method + " of VSC is not supported");
		Document store = load("VSC");
		Element warning = find(store, request);
		if (warning == null)
			throw new BdeResultException("VSC warning " + keyOf(request) + " not found");
		boolean accept = "AcceptWarning".equals(method);
		if (accept && !"yes".equals(fieldText(warning, "acceptAllowed")))
			throw new BdeResultException("VSC warning " + keyOf(request) + " may not be accepted");
		setField(warning, "accepted", accept ? "yes" : "no");
		setField(warning, "acceptionReason", accept ? fieldText(request, "acceptionReason") : "");
		save("VSC", store);
		return (Element) response.importNode(warning, true);
	}

	/**
	 * The documents of a business object. User documents are the stored ones and the user logged
	 * on (the user of this machine). Group documents are the stored ones and, for each package of
	 * the Applications, one with the modules of the package's components.
	 */
	List<Element> documents(String businessObject) throws BdeResultException
	{
		List<Element> documents = getDocuments(load(businessObject));
		if ("User".equals(businessObject) && findKey(documents, LOGIN) == null)
		{
			Document users = documents.isEmpty() ? newDocument() : documents.get(0).getOwnerDocument();
			Element user = element(users, "User", "userName", LOGIN);
			user.appendChild(element(users, "userDescription", null, LOGIN));
			user.appendChild(element(users, "loginCode", null, LOGIN));
			documents.add(user);
		}
		if (!"Group".equals(businessObject))
			return documents;
		Document groups = newDocument();
		List<Element> result = new ArrayList<Element>();
		for (Element stored : documents)
			result.add((Element) groups.importNode(stored, true));
		for (Element application : documents("Application"))
			for (Element applicationPackage : childElements(application))
			{
				if (!"ApplicationPackage".equals(applicationPackage.getTagName()))
					continue;
				String packageCode = keyOf(applicationPackage);
				Element group = element(groups, "Group", "name", packageCode);
				Element description = groups.createElement("description");
				List<String> texts = values(applicationPackage, "packageDescription", null);
				description.setTextContent(texts.isEmpty() || texts.get(0).length() == 0 ? packageCode : texts.get(0));
				group.appendChild(description);
				for (String module : m_components.modules(packageCode))
				{
					Element subGroup = groups.createElement("SubGroup");
					subGroup.appendChild(element(groups, "subGroupName", null, module));
					subGroup.appendChild(element(groups, "subGroupDescription", null, module));
					group.appendChild(subGroup);
				}
				if (find(result, group) == null)
					result.add(group);
			}
		return result;
	}

	/** A new element, with one child field when field is not null, else with the text. */
	static Element element(Document document, String name, String field, String text)
	{
		Element element = document.createElement(name);
		if (field == null)
			element.setTextContent(text);
		else
		{
			Element child = document.createElement(field);
			child.setTextContent(text);
			element.appendChild(child);
		}
		return element;
	}

	/** Sets the versions (and, on a create, the labels) the server keeps. */
	private void setServerFields(Element element, boolean created)
	{
		for (String[] version : VERSIONS)
			if (element.getTagName().equals(version[0]))
				setField(element, version[1], Long.toString(++m_version));
		if (created)
			for (String[] label : LABELS)
				if (element.getTagName().equals(label[0]) && fieldText(element, label[1]).length() == 0)
					setField(element, label[1], java.util.UUID.randomUUID().toString());
	}

	static void setField(Element element, String name, String text)
	{
		for (Element child : childElements(element))
			if (child.getTagName().equals(name))
			{
				child.setTextContent(text);
				return;
			}
		Element field = element.getOwnerDocument().createElement(name);
		field.setTextContent(text);
		element.appendChild(field);
	}

	static String fieldText(Element element, String name)
	{
		for (Element child : childElements(element))
			if (child.getTagName().equals(name))
				return child.getTextContent().trim();
		return "";
	}

	private static boolean containsKey(List<Element> elements, Element element)
	{
		for (Element candidate : elements)
			if (candidate.getTagName().equals(element.getTagName()) && keyOf(candidate).equals(keyOf(element)))
				return true;
		return false;
	}

	//====================================================================================
	// documents

	/** The key of a document or a nested element: the text of its name, else of its first child element. */
	static String keyOf(Element element)
	{
		for (Element child : childElements(element))
			if ("name".equals(child.getTagName()))
				return child.getTextContent().trim();
		Element first = firstChildElement(element);
		return first == null ? "" : first.getTextContent().trim();
	}

	private static Element firstChildElement(Element element)
	{
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				return (Element) child;
		return null;
	}

	static List<Element> childElements(Element element)
	{
		List<Element> children = new ArrayList<Element>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				children.add((Element) child);
		return children;
	}

	/** An element with element children (such as a Task of a SoftwareProject), not a plain field. */
	static boolean isNested(Element element)
	{
		return firstChildElement(element) != null || element.hasAttribute(ACTION_TYPE);
	}

	static List<Element> getDocuments(Document store)
	{
		return childElements(store.getDocumentElement());
	}

	static Element find(Document store, Element request)
	{
		return find(getDocuments(store), request);
	}

	static Element find(List<Element> documents, Element request)
	{
		Element stored = findKey(documents, keyOf(request));
		return stored != null && stored.getTagName().equals(request.getTagName()) ? stored : null;
	}

	static Element findKey(List<Element> documents, String key)
	{
		for (Element stored : documents)
			if (keyOf(stored).equals(key))
				return stored;
		return null;
	}

	private static Element findNested(Element parent, Element request)
	{
		String key = keyOf(request);
		for (Element child : childElements(parent))
			if (child.getTagName().equals(request.getTagName()) && keyOf(child).equals(key))
				return child;
		return null;
	}

	/** Applies a Change request to the stored element. */
	private void merge(Element stored, Element request, List<Element> changed) throws BdeResultException
	{
		for (Element change : childElements(request))
		{
			if (isNested(change))
			{
				String action = change.getAttribute(ACTION_TYPE);
				Element match = findNested(stored, change);
				String name = change.getTagName() + " " + keyOf(change);
				if ("create".equals(action))
				{
					if (match != null)
						throw new BdeResultException(name + " already exists");
					Element created = (Element) stored.getOwnerDocument().importNode(change, true);
					removeActionTypes(created);
					setServerFields(created, true);
					stored.appendChild(created);
					changed.add(created);
				}
				else if (match == null)
					throw new BdeResultException(name + " not found");
				else if ("delete".equals(action))
					stored.removeChild(match);
				else
				{
					merge(match, change, new ArrayList<Element>());
					setServerFields(match, false);
					changed.add(match);
				}
			}
			else
			{
				Element field = null;
				for (Element child : childElements(stored))
					if (child.getTagName().equals(change.getTagName()) && !isNested(child))
						field = child;
				if (field == null)
					stored.appendChild(stored.getOwnerDocument().importNode(change, true));
				else
					field.setTextContent(change.getTextContent());
			}
		}
	}

	static void removeActionTypes(Element element)
	{
		element.removeAttribute(ACTION_TYPE);
		for (Element child : childElements(element))
			removeActionTypes(child);
	}

	//====================================================================================
	// filter and selection

	/**
	 * Whether the element matches the expression. With <code>only</code> set, values inside the
	 * other nested elements of the element are not seen.
	 */
	private static boolean matches(BdeFilter.Expression expression, Element element, Element only)
	{
		String operator = expression.getOperator();
		if (BdeFilter.AND.equals(operator))
			return matches(expression.getLeft(), element, only) && matches(expression.getRight(), element, only);
		if (BdeFilter.OR.equals(operator))
			return matches(expression.getLeft(), element, only) || matches(expression.getRight(), element, only);
		for (String value : values(element, expression.getAttribute(), only))
			if (compare(operator, value, expression.getValue()))
				return true;
		return false;
	}

	private static boolean compare(String operator, String value, String operand)
	{
		if (BdeFilter.EQUAL.equals(operator))
			return value.equals(operand);
		if (BdeFilter.GREATER_OR_EQUAL.equals(operator))
			return value.compareTo(operand) >= 0;
		if (BdeFilter.LESS_OR_EQUAL.equals(operator))
			return value.compareTo(operand) <= 0;
		if (BdeFilter.LESS.equals(operator))
			return value.compareTo(operand) < 0;
		StringBuilder regex = new StringBuilder();
		String[] parts = operand.split("%", -1);
		for (int i = 0; i < parts.length; i++)
			regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
	}

	/**
	 * The values of an attribute path such as "DR_Label.LabelVariant.context": the texts of the
	 * elements named as its last part, inside elements named as the parts before it.
	 */
	static List<String> values(Element element, String attribute, Element only)
	{
		String[] path = attribute.split("\\.");
		int first = path.length > 1 && path[0].equals(element.getTagName()) ? 1 : 0;
		List<String> values = new ArrayList<String>();
		NodeList found = element.getElementsByTagName(path[path.length - 1]);
		for (int i = 0; i < found.getLength(); i++)
		{
			Element candidate = (Element) found.item(i);
			Node nested = candidate;
			while (nested.getParentNode() != element)
				nested = nested.getParentNode();
			if (only != null && nested != only && nested != candidate)
				continue;
			int part = path.length - 2;
			for (Node parent = candidate.getParentNode(); parent != element && part >= first; parent = parent.getParentNode())
				if (((Element) parent).getTagName().equals(path[part]))
					part--;
			if (part < first)
				values.add(candidate.getTextContent().trim());
		}
		return values;
	}

	/** Leaves out the nested elements that hold an attribute of the expression and do not match it. */
	private static void prune(Element element, BdeFilter.Expression expression)
	{
		if (expression == null)
			return;
		for (Element child : childElements(element))
			if (isNested(child) && refersTo(expression, child) && !matches(expression, element, child))
				element.removeChild(child);
	}

	private static boolean refersTo(BdeFilter.Expression expression, Element nested)
	{
		if (expression.getAttribute() == null)
			return refersTo(expression.getLeft(), nested) || refersTo(expression.getRight(), nested);
		String[] path = expression.getAttribute().split("\\.");
		return nested.getElementsByTagName(path[path.length - 1]).getLength() > 0;
	}

	/** Keeps only the selected attributes (and the elements that hold them). */
	static void select(Element element, BdeSelection selection)
	{
		if (selection == null || selection.getSelections().isEmpty())
			return;
		List<String> names = new ArrayList<String>();
		for (String attribute : selection.getSelections())
			names.add(attribute.substring(attribute.lastIndexOf('.') + 1));
		keepSelected(element, names);
	}

	private static boolean keepSelected(Element element, List<String> names)
	{
		boolean kept = false;
		for (Element child : childElements(element))
		{
			if (names.contains(child.getTagName()) || (isNested(child) && keepSelected(child, names)))
				kept = true;
			else
				element.removeChild(child);
		}
		return kept;
	}

	//====================================================================================
	// storage

	static Document newDocument() throws BdeResultException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Exception e)
		{
			throw new BdeResultException(e.toString());
		}
	}

	Document load(String businessObject) throws BdeResultException
	{
		File file = new File(m_folder, businessObject + ".xml");
		try
		{
			if (file.exists())
			{
				Document store = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
				removeWhitespace(store.getDocumentElement());
				return store;
			}
			Document store = newDocument();
			store.appendChild(store.createElement(ROOT));
			return store;
		}
		catch (Exception e)
		{
			throw new BdeResultException("Cannot read " + file + ": " + e);
		}
	}

	void save(String businessObject, Document store) throws BdeResultException
	{
		File file = new File(m_folder, businessObject + ".xml");
		try
		{
			m_folder.mkdirs();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(store), new StreamResult(file));
		}
		catch (Exception e)
		{
			throw new BdeResultException("Cannot write " + file + ": " + e);
		}
	}

	/** Drops the indentation text between elements, which the callers' parsers do not expect. */
	private static void removeWhitespace(Element element)
	{
		Node child = element.getFirstChild();
		while (child != null)
		{
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().trim().length() == 0
				&& firstChildElement(element) != null)
				element.removeChild(child);
			else if (child instanceof Element)
				removeWhitespace((Element) child);
			child = next;
		}
	}
}
