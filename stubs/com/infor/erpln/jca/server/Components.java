/*
 * Part of the stand-in for the ERP application server (see ErpServer): the configuration
 * management of the software components (business objects DR_*). It keeps, beside each
 * component, the activity's records of the components it created, checked out or checked in
 * (ModifiedComponent.xml) and the component as it was before its check-out (<DR_x>Base.xml), and
 * follows the rules of the ERP: a component is checked out by one activity at a time; with
 * configuration management (an application with isSCM yes, and a session, report, table,
 * library, function or menu) a check-out makes an activity version (the last four digits of the
 * versionID 5000 and up) that a check-in makes the next base version and an undo drops.
 */
package com.infor.erpln.jca.server;

import com.infor.erpln.jca.connectivity.BdeResultException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class Components
{
	static final String PREFIX = "DR_";

	private static final String RECORDS = "ModifiedComponent";
	private static final String BASE = "Base";
	private static final String CHECKED_OUT = "yes_cur_usr";
	private static final List<String> SCM_OBJECTS = Arrays.asList("DR_Controller", "DR_Report", "DR_Table",
		"DR_Module", "DR_Menu");
	static final String[][] TYPES = { { "session", "DR_Controller" }, { "report", "DR_Report" },
		{ "table", "DR_Table" }, { "domain", "DR_Domain" }, { "library", "DR_Module" },
		{ "function", "DR_Module" }, { "menu", "DR_Menu" }, { "label", "DR_Label" },
		{ "message", "DR_Message" }, { "question", "DR_Question" }, { "additional", "DR_AdditionalFile" } };

	private final ErpServer m_server;

	Components(ErpServer server)
	{
		m_server = server;
	}

	/** The activity of a call: the activityUUID of its CM context, else the task label of the request. */
	static String taskOf(ErpServer.Call call, Element request)
	{
		if (call.getControlArea() != null)
		{
			List<String> uuid = ErpServer.values(call.getControlArea(), "activityUUID", null);
			if (!uuid.isEmpty() && uuid.get(0).length() > 0)
				return uuid.get(0);
		}
		for (String field : new String[] { "taskLabel", "taskUUID" })
		{
			String text = request == null ? "" : ErpServer.fieldText(request, field);
			if (text.length() > 0)
				return text;
		}
		return "";
	}

	Element method(ErpServer.Call call, Element request, String method) throws BdeResultException
	{
		String businessObject = request.getTagName();
		if ("PreviewMenu".equals(method) && "DR_Menu".equals(businessObject))
			return previewMenu(request, ErpServer.newDocument(), new ArrayList<String>());
		String name = ErpServer.keyOf(request);
		Document store = m_server.load(businessObject);
		Element stored = ErpServer.find(store, request);
		String component = businessObject + " " + name;
		String task = taskOf(call, request);
		if ("DR_Create".equals(method))
		{
			if (stored != null)
				throw new BdeResultException(component + " already exists");
			stored = (Element) store.importNode(request, true);
			ErpServer.removeActionTypes(stored);
			setVersion(stored, 1);
			setVersionField(stored, "isCheckedOut", "no");
			if (versionField(stored, "isExpired").length() == 0)
				setVersionField(stored, "isExpired", "no");
			store.getDocumentElement().appendChild(stored);
			m_server.save(businessObject, store);
			record(businessObject, stored, task, false, true);
			return copy(stored);
		}
		if (stored == null)
			throw new BdeResultException(component + " not found");
		boolean checkedOut = CHECKED_OUT.equals(versionField(stored, "isCheckedOut"));
		boolean scm = isScm(businessObject, name);
		if ("CheckOut".equals(method))
		{
			// an expired component is checked out only to unexpire it (its Check Out is disabled otherwise)
			if (checkedOut)
				throw new BdeResultException(component + " is already checked out");
			Document base = m_server.load(businessObject + BASE);
			base.getDocumentElement().appendChild(base.importNode(stored, true));
			m_server.save(businessObject + BASE, base);
			if (scm)
				setVersion(stored, versionNumber(stored) + 5000);
			setVersionField(stored, "isCheckedOut", CHECKED_OUT);
			m_server.save(businessObject, store);
			record(businessObject, stored, task, true, isRecorded(name, "isCreatedOrCheckedIn"));
			return copy(stored);
		}
		if ("CheckIn".equals(method) || "UndoCheckOut".equals(method))
		{
			if (!checkedOut)
				throw new BdeResultException(component + " is not checked out");
			Document base = m_server.load(businessObject + BASE);
			Element before = ErpServer.find(base, request);
			if (before != null)
				base.getDocumentElement().removeChild(before);
			Element result;
			if ("CheckIn".equals(method))
			{
				result = (Element) store.importNode(request, true);
				// without configuration management the component keeps its version
				setVersion(result, scm ? versionNumber(stored) - 5000 + 1 : versionNumber(stored));
				setVersionField(result, "isCheckedOut", "no");
				record(businessObject, result, task, false, true);
			}
			else
			{
				if (!scm || before == null)
					throw new BdeResultException(component + " has no configuration management: its check-out cannot be undone");
				result = (Element) store.importNode(before, true);
				boolean created = isRecorded(name, "isCreatedOrCheckedIn");
				if (created)
					record(businessObject, result, task, false, true);
				else
					removeRecord(name);
			}
			store.getDocumentElement().replaceChild(result, stored);
			m_server.save(businessObject, store);
			m_server.save(businessObject + BASE, base);
			return copy(result);
		}
		if ("DR_Delete".equals(method))
		{
			if (checkedOut)
				throw new BdeResultException(component + " is checked out");
			store.getDocumentElement().removeChild(stored);
			m_server.save(businessObject, store);
			removeRecord(name);
			return copy(request);
		}
		if ("isExpireAllowed".equals(method))
		{
			if (checkedOut)
				throw new BdeResultException(component + " is checked out");
			return copy(request);
		}
		if ("ConvertToRuntime".equals(method) || "CreateTables".equals(method))
			return copy(request);
		throw new BdeResultException("Method " + method + " of " + businessObject + " is not supported");
	}

	/** The Show-type methods of a component: Compile. */
	Element show(ErpServer.Call call, Element request, String method, Document response) throws BdeResultException
	{
		if (!"Compile".equals(method))
			throw new BdeResultException("Method " + method + " of " + request.getTagName() + " is not supported");
		Element stored = ErpServer.find(m_server.load(request.getTagName()), request);
		if (stored == null)
		{
			call.setInformation(request.getTagName() + " " + ErpServer.keyOf(request) + " not found");
			return null;
		}
		return compileResult(ErpServer.keyOf(stored), typeOf(stored, request.getTagName()), response);
	}

	/**
	 * PreviewMenu: the menu the request holds as its user will see it, a choice per element with its name, type and
	 * description (that of the stored session or menu it starts, else its name); a sub-menu holds its stored choices.
	 */
	private Element previewMenu(Element menu, Document response, List<String> shown) throws BdeResultException
	{
		Element preview = response.createElement("Menu");
		preview.setAttribute("description", ErpServer.fieldText(menu, "description"));
		shown.add(ErpServer.keyOf(menu));
		for (Node node = menu.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (!(node instanceof Element) || !"MenuChoice".equals(node.getNodeName()))
				continue;
			String type = ErpServer.fieldText((Element) node, "menuFieldType");
			String name = ErpServer.fieldText((Element) node, "menuFieldName");
			Element started = "1".equals(type) ? ErpServer.findKey(m_server.documents("DR_Controller"), name)
				: "2".equals(type) ? ErpServer.findKey(m_server.documents("DR_Menu"), name) : null;
			Element choice = response.createElement("MenuChoice");
			choice.setAttribute("name", name);
			choice.setAttribute("type", type);
			choice.setAttribute("description", started == null ? name : ErpServer.fieldText(started, "description"));
			if ("2".equals(type) && started != null && !shown.contains(name))
				for (Node sub = previewMenu(started, response, shown).getFirstChild(); sub != null; sub = sub.getNextSibling())
					choice.appendChild(sub.cloneNode(true));
			preview.appendChild(choice);
		}
		return preview;
	}

	/**
	 * The 4GL compiler runs on the real ERP server only: here a component compiles with the errors and warnings
	 * stored for it (Compile.xml, one document per message: componentName, componentType and an error or warning
	 * element as the compiler reports it), and without any when none are stored.
	 */
	private Element compileResult(String name, String type, Document response) throws BdeResultException
	{
		Element result = response.createElement("compileResult");
		int[] counts = new int[2];
		for (Element message : m_server.documents("Compile"))
			if (ErpServer.fieldText(message, "componentName").equals(name)
				&& ErpServer.fieldText(message, "componentType").equals(type))
				for (Element entry : ErpServer.childElements(message))
				{
					int kind = Arrays.asList("error", "warning").indexOf(entry.getTagName());
					if (kind >= 0)
					{
						result.appendChild(response.importNode(entry, true));
						counts[kind]++;
					}
				}
		Element summary = response.createElement("summary");
		summary.setAttribute("numberOfErrors", Integer.toString(counts[0]));
		summary.setAttribute("numberOfWarnings", Integer.toString(counts[1]));
		summary.setAttribute("numberOfSuppressedWarnings", "0");
		result.appendChild(summary);
		return result;
	}

	/**
	 * FglStudio.AddCommentToScript: the Tasks that mark, with the change comment of the call's activity (its name),
	 * the lines of the component's script that differ from its checked-in script: new lines between |#name.sn and
	 * |#name.en, removed lines commented out between |#name.so and |#name.eo; a part marked so already is left.
	 * A task (action 1) adds its lines after the line lineNumber of the script as it is now; the tasks come from
	 * the end of the script up, so that each leaves the lines of the next in place.
	 */
	Element addComment(ErpServer.Call call, Element request, Document response) throws BdeResultException
	{
		String businessObject = "";
		for (String[] objectType : TYPES)
			if (objectType[0].equals(ErpServer.fieldText(request, "type")))
				businessObject = objectType[1];
		String name = ErpServer.fieldText(request, "name");
		Element stored = ErpServer.findKey(m_server.documents(businessObject), name);
		if (stored == null)
			throw new BdeResultException(businessObject + " " + name + " not found");
		Element base = ErpServer.findKey(m_server.documents(businessObject + BASE), name);
		String[] before = script(base == null ? stored : base), after = script(stored);
		List<String> activity = call.getControlArea() == null ? new ArrayList<String>()
			: ErpServer.values(call.getControlArea(), "activityName", null);
		String mark = "|#" + (activity.isEmpty() ? taskOf(call, request) : activity.get(0)) + ".";
		Element reply = response.createElement("AddCommentToScript");
		List<int[]> changes = diff(before, after);
		for (int c = changes.size() - 1; c >= 0; c--)
		{
			int[] change = changes.get(c); // removed lines from, to; new lines from, to
			boolean added = change[3] > change[2];
			if (added && after[change[2]].startsWith(mark + "s") && after[change[3] - 1].startsWith(mark + "e"))
				continue;
			List<String> lines = new ArrayList<String>();
			if (change[1] > change[0])
			{
				lines.add(mark + "so");
				for (int i = change[0]; i < change[1]; i++)
					lines.add("|" + before[i]);
				lines.add(mark + "eo");
			}
			if (added)
			{
				reply.appendChild(task(response, change[3], Arrays.asList(mark + "en")));
				lines.add(mark + "sn");
			}
			// the first line of the script has no line above it to add after
			if (change[2] > 0)
				reply.appendChild(task(response, change[2], lines));
		}
		return reply;
	}

	private static String[] script(Element component)
	{
		List<String> sources = ErpServer.values(component, "Source.expression", null);
		return sources.isEmpty() ? new String[0] : sources.get(0).split("\\r?\\n", -1);
	}

	/** The changed parts from before to after (the longest common lines kept): removed from, to; added from, to. */
	private static List<int[]> diff(String[] before, String[] after)
	{
		int n = before.length, m = after.length;
		int[][] common = new int[n + 1][m + 1];
		for (int i = n - 1; i >= 0; i--)
			for (int j = m - 1; j >= 0; j--)
				common[i][j] = before[i].equals(after[j]) ? common[i + 1][j + 1] + 1
					: Math.max(common[i + 1][j], common[i][j + 1]);
		List<int[]> changes = new ArrayList<int[]>();
		int i = 0, j = 0;
		while (i < n || j < m)
		{
			int[] change = { i, i, j, j };
			while ((i < n || j < m) && !(i < n && j < m && before[i].equals(after[j])))
				if (j < m && (i == n || common[i][j + 1] >= common[i + 1][j]))
					j++;
				else
					i++;
			change[1] = i;
			change[3] = j;
			if (change[1] > change[0] || change[3] > change[2])
				changes.add(change);
			i++;
			j++;
		}
		return changes;
	}

	private static Element task(Document response, int lineNumber, List<String> lines)
	{
		Element task = ErpServer.element(response, "Task", "lineNumber", Integer.toString(lineNumber));
		task.appendChild(ErpServer.element(response, "action", null, "1"));
		Element content = response.createElement("Lines");
		for (int i = 0; i < lines.size(); i++)
		{
			Element line = ErpServer.element(response, "Line", "seq", Integer.toString(i));
			line.appendChild(ErpServer.element(response, "content", null, lines.get(i)));
			content.appendChild(line);
		}
		task.appendChild(content);
		return task;
	}

	/**
	 * GetBrowseList: the components of the package and type of the call, by name, each with its state as fields
	 * of its own: isCheckedOut (yes_cur_usr, yes_oth_usr or no), isCheckedOutParallel (yes_cur_act when the
	 * activity of the call changed it, yes_oth_act when another did, else no) and isExpired.
	 */
	List<Element> browse(ErpServer.Call call, List<Element> components) throws BdeResultException
	{
		String packageCode = call.getAttribute("package");
		String type = call.getAttribute("type");
		String task = taskOf(call, null);
		List<Element> records = m_server.documents(RECORDS);
		List<Element> result = new ArrayList<Element>();
		for (Element component : components)
		{
			String componentType = ErpServer.fieldText(component, "type");
			if ((packageCode == null || ErpServer.keyOf(component).startsWith(packageCode))
				&& (type == null || componentType.length() == 0 || componentType.equals(type)))
				result.add(component);
			Element record = ErpServer.findKey(records, ErpServer.keyOf(component));
			boolean checkedOut = record != null && "true".equals(ErpServer.fieldText(record, "isCheckedOut"));
			ErpServer.setField(component, "isCheckedOut", !checkedOut ? "no"
				: ErpServer.LOGIN.equals(ErpServer.fieldText(record, "user")) ? CHECKED_OUT : "yes_oth_usr");
			ErpServer.setField(component, "isCheckedOutParallel", record == null ? "no"
				: task.equals(ErpServer.fieldText(record, "taskUUID")) ? "yes_cur_act" : "yes_oth_act");
			ErpServer.setField(component, "isExpired", "yes".equals(versionField(component, "isExpired")) ? "yes" : "no");
		}
		result.sort(Comparator.comparing(ErpServer::keyOf));
		return result;
	}

	/** Group.ListDynamicSubGroups: the components of a type in a group, by the next characters of their names. */
	Element dynamicSubGroups(ErpServer.Call call, Element request, Document response) throws BdeResultException
	{
		String group = ErpServer.keyOf(request);
		String type = call.getAttribute("type");
		String length = call.getAttribute("keyLengthInSubGroupName");
		int keyLength = length == null ? 3 : Integer.parseInt(length);
		List<String> names = new ArrayList<String>();
		for (String[] objectType : TYPES)
			if (type == null || objectType[0].equals(type))
				for (Element component : m_server.documents(objectType[1]))
				{
					String name = ErpServer.keyOf(component);
					String componentType = ErpServer.fieldText(component, "type");
					String subGroup = name.length() > group.length()
						? name.substring(group.length(), Math.min(name.length(), group.length() + keyLength)) : "";
					if (name.startsWith(group) && subGroup.length() > 0 && !names.contains(subGroup)
						&& (componentType.length() == 0 || type == null || componentType.equals(type)))
						names.add(subGroup);
				}
		names.sort(null);
		Element reply = ErpServer.element(response, "Group", "name", group);
		for (String name : names)
		{
			Element subGroup = response.createElement("SubGroup");
			subGroup.appendChild(ErpServer.element(response, "subGroupName", null, name));
			subGroup.appendChild(ErpServer.element(response, "subGroupDescription", null, name));
			reply.appendChild(subGroup);
		}
		return reply;
	}

	/** The modules (the three characters after the package code) of the package's components. */
	List<String> modules(String packageCode) throws BdeResultException
	{
		List<String> modules = new ArrayList<String>();
		for (String[] objectType : TYPES)
			for (Element component : m_server.documents(objectType[1]))
			{
				String name = ErpServer.keyOf(component);
				if (name.startsWith(packageCode) && name.length() >= packageCode.length() + 3)
				{
					String module = name.substring(packageCode.length(), packageCode.length() + 3);
					if (!modules.contains(module))
						modules.add(module);
				}
			}
		modules.sort(null);
		return modules;
	}

	boolean packageHasModifiedComponents(String packageCode) throws BdeResultException
	{
		for (Element record : m_server.documents(RECORDS))
			if (ErpServer.keyOf(record).startsWith(packageCode))
				return true;
		return false;
	}

	/** FglStudio.GetModifiedComponents: the records of the activity, of the user and type when given. */
	Element modifiedComponents(String task, String user, String type, Document response) throws BdeResultException
	{
		Element root = response.createElement("GetModifiedComponents");
		for (Element record : m_server.documents(RECORDS))
			if (task.equals(ErpServer.fieldText(record, "taskUUID"))
				&& (user.length() == 0 || user.equals(ErpServer.fieldText(record, "user")))
				&& (type.length() == 0 || type.equals(ErpServer.fieldText(record, "type"))))
				root.appendChild(response.importNode(record, true));
		return root;
	}

	/** FglStudio.CompileClosedActivity: a compile result for each component of the activity. */
	Element compileActivity(String task, Document response) throws BdeResultException
	{
		Element root = response.createElement("CompileClosedActivity");
		for (Element record : m_server.documents(RECORDS))
		{
			if (!task.equals(ErpServer.fieldText(record, "taskUUID")))
				continue;
			Element item = response.createElement("Component");
			for (String field : new String[] { "name", "type", "user" })
				item.appendChild(ErpServer.element(response, field, null, ErpServer.fieldText(record, field)));
			item.appendChild(compileResult(ErpServer.keyOf(record), ErpServer.fieldText(record, "type"), response));
			root.appendChild(item);
		}
		return root;
	}

	/** FglStudio.CloseTask: End needs every component checked in; Cancel undoes the check-outs. */
	void closeActivity(String task, boolean cancel) throws BdeResultException
	{
		Document records = m_server.load(RECORDS);
		for (Element record : ErpServer.getDocuments(records))
		{
			if (!task.equals(ErpServer.fieldText(record, "taskUUID")))
				continue;
			boolean checkedOut = "true".equals(ErpServer.fieldText(record, "isCheckedOut"));
			if (checkedOut && !cancel)
				throw new BdeResultException("Component " + ErpServer.keyOf(record) + " is still checked out");
			if (checkedOut)
				undoCheckOut(ErpServer.fieldText(record, "businessObject"), record);
			records.getDocumentElement().removeChild(record);
		}
		m_server.save(RECORDS, records);
	}

	private void undoCheckOut(String businessObject, Element record) throws BdeResultException
	{
		String name = ErpServer.keyOf(record);
		Document store = m_server.load(businessObject);
		Element stored = ErpServer.findKey(ErpServer.getDocuments(store), name);
		Document base = m_server.load(businessObject + BASE);
		Element before = ErpServer.findKey(ErpServer.getDocuments(base), name);
		if (stored == null)
			return;
		if (before != null)
		{
			base.getDocumentElement().removeChild(before);
			m_server.save(businessObject + BASE, base);
		}
		if (before != null && isScm(businessObject, name))
			store.getDocumentElement().replaceChild(store.importNode(before, true), stored);
		else
			setVersionField(stored, "isCheckedOut", "no");
		m_server.save(businessObject, store);
	}

	//====================================================================================

	/** Whether the component is under configuration management: an SCM type of an SCM application. */
	private boolean isScm(String businessObject, String name) throws BdeResultException
	{
		if (!SCM_OBJECTS.contains(businessObject))
			return false;
		for (Element application : m_server.documents("Application"))
			if ("yes".equals(ErpServer.fieldText(application, "isSCM")))
				for (String packageCode : ErpServer.values(application, "applicationPackageName", null))
					if (packageCode.length() > 0 && name.startsWith(packageCode))
						return true;
		return false;
	}

	private static int versionNumber(Element component)
	{
		String version = ErpServer.fieldText(component, "versionID");
		return version.matches(".*\\d{4}") ? Integer.parseInt(version.substring(version.length() - 4)) : 0;
	}

	/** Sets the last four digits of the versionID. */
	private static void setVersion(Element component, int number)
	{
		String version = ErpServer.fieldText(component, "versionID");
		String base = version.matches(".*\\d{4}") ? version.substring(0, version.length() - 4) : version;
		ErpServer.setField(component, "versionID", base + String.format("%04d", Integer.valueOf(number)));
	}

	private static String versionField(Element component, String field)
	{
		for (Element version : ErpServer.childElements(component))
			if ("Version".equals(version.getTagName()))
				return ErpServer.fieldText(version, field);
		return "";
	}

	private static void setVersionField(Element component, String field, String text)
	{
		Element version = null;
		for (Element child : ErpServer.childElements(component))
			if ("Version".equals(child.getTagName()))
				version = child;
		if (version == null)
		{
			version = component.getOwnerDocument().createElement("Version");
			component.appendChild(version);
		}
		ErpServer.setField(version, field, text);
	}

	private void record(String businessObject, Element component, String task, boolean checkedOut,
		boolean createdOrCheckedIn) throws BdeResultException
	{
		Document records = m_server.load(RECORDS);
		String name = ErpServer.keyOf(component);
		Element previous = ErpServer.findKey(ErpServer.getDocuments(records), name);
		if (task.length() == 0 && previous != null)
			task = ErpServer.fieldText(previous, "taskUUID");
		removeRecord(records, name);
		Element record = ErpServer.element(records, RECORDS, "name", name);
		String[][] fields = { { "type", typeOf(component, businessObject) }, { "user", ErpServer.LOGIN },
			{ "taskUUID", task }, { "businessObject", businessObject },
			{ "isCheckedOut", Boolean.toString(checkedOut) },
			{ "isCreatedOrCheckedIn", Boolean.toString(createdOrCheckedIn) } };
		for (String[] field : fields)
			record.appendChild(ErpServer.element(records, field[0], null, field[1]));
		records.getDocumentElement().appendChild(record);
		m_server.save(RECORDS, records);
	}

	/** The type of a component: its type field, else the first type of its business object. */
	private static String typeOf(Element component, String businessObject)
	{
		String type = ErpServer.fieldText(component, "type");
		for (String[] objectType : TYPES)
			if (type.length() == 0 && objectType[1].equals(businessObject))
				type = objectType[0];
		return type;
	}

	private boolean isRecorded(String name, String flag) throws BdeResultException
	{
		for (Element record : m_server.documents(RECORDS))
			if (ErpServer.keyOf(record).equals(name))
				return "true".equals(ErpServer.fieldText(record, flag));
		return false;
	}

	private void removeRecord(String name) throws BdeResultException
	{
		Document records = m_server.load(RECORDS);
		removeRecord(records, name);
		m_server.save(RECORDS, records);
	}

	private static void removeRecord(Document records, String name)
	{
		Element record = ErpServer.findKey(ErpServer.getDocuments(records), name);
		if (record != null)
			records.getDocumentElement().removeChild(record);
	}

	private static Element copy(Element element) throws BdeResultException
	{
		return (Element) ErpServer.newDocument().importNode(element, true);
	}
}
