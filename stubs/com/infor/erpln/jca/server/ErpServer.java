/*
 * Stand-in for the ERP application server behind the connectivity client (com.infor.erpln.jca),
 * which cannot be had here. It keeps the business-object documents of one data folder as XML,
 * one file per business object (<folder>/<BusinessObject>.xml), and answers the calls of the
 * BdeManager from what was stored and what the request says:
 * - List: the stored documents that match the filter, nested elements (such as the Tasks of a
 *   SoftwareProject) that do not match it left out, cut to the selection and the maximum number;
 * - Show: the stored document of the request's key (the text of its first child element);
 * - Create, Change, Delete: the document of the request's key; in a Change, nested elements
 *   follow their actionType (create, change, delete) and plain fields replace the stored ones.
 * A refused call throws a BdeResultException that says why.
 */
package com.infor.erpln.jca.server;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.bdeclient.BdeSelection;
import com.infor.erpln.jca.connectivity.BdeResultException;

import java.io.File;
import java.util.ArrayList;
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

	private final File m_folder;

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
		for (Element stored : getDocuments(load(businessObject)))
		{
			if (maxNoOfObjects > 0 && result.size() >= maxNoOfObjects)
				break;
			if (expression != null && !matches(expression, stored, null))
				continue;
			Element element = (Element) response.importNode(stored, true);
			prune(element, expression);
			select(element, selection);
			result.add(element);
		}
		return result;
	}

	public synchronized List<Element> specialList(Call call, String businessObject, String method,
		BdeSelection selection, Element request) throws BdeResultException
	{
		throw new BdeResultException("Method " + method + " of " + businessObject + " is not supported");
	}

	public synchronized Element show(Call call, Element request, String method, BdeSelection selection,
		BdeFilter filter) throws BdeResultException
	{
		if (request == null)
			throw new BdeResultException("Show without a request");
		String businessObject = request.getTagName();
		if (!"Show".equals(method))
			throw new BdeResultException("Method " + method + " of " + businessObject + " is not supported");
		Element stored = find(load(businessObject), request);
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
		Document store = load(businessObject);
		Element stored = find(store, request);
		String name = businessObject + " " + keyOf(request);
		if ("Create".equals(method))
		{
			if (stored != null)
				throw new BdeResultException(name + " already exists");
			stored = (Element) store.importNode(request, true);
			removeActionTypes(stored);
			store.getDocumentElement().appendChild(stored);
		}
		else if ("Change".equals(method))
		{
			if (stored == null)
				throw new BdeResultException(name + " not found");
			merge(stored, request);
		}
		else if ("Delete".equals(method))
		{
			if (stored == null)
				throw new BdeResultException(name + " not found");
			store.getDocumentElement().removeChild(stored);
		}
		else
			throw new BdeResultException("Method " + method + " of " + businessObject + " is not supported");
		save(businessObject, store);
		return (Element) newDocument().importNode("Delete".equals(method) ? request : stored, true);
	}

	//====================================================================================
	// documents

	/** The key of a document or a nested element: the text of its first child element. */
	static String keyOf(Element element)
	{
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

	private static List<Element> childElements(Element element)
	{
		List<Element> children = new ArrayList<Element>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				children.add((Element) child);
		return children;
	}

	/** An element with element children (such as a Task of a SoftwareProject), not a plain field. */
	private static boolean isNested(Element element)
	{
		return firstChildElement(element) != null || element.hasAttribute(ACTION_TYPE);
	}

	private static List<Element> getDocuments(Document store)
	{
		return childElements(store.getDocumentElement());
	}

	private static Element find(Document store, Element request)
	{
		String key = keyOf(request);
		for (Element stored : getDocuments(store))
			if (stored.getTagName().equals(request.getTagName()) && keyOf(stored).equals(key))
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
	private static void merge(Element stored, Element request) throws BdeResultException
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
					stored.appendChild(created);
				}
				else if (match == null)
					throw new BdeResultException(name + " not found");
				else if ("delete".equals(action))
					stored.removeChild(match);
				else
					merge(match, change);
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

	private static void removeActionTypes(Element element)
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
	private static List<String> values(Element element, String attribute, Element only)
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
	private static void select(Element element, BdeSelection selection)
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

	private static Document newDocument() throws BdeResultException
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

	private Document load(String businessObject) throws BdeResultException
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

	private void save(String businessObject, Document store) throws BdeResultException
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
