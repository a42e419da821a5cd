package com.calravio.fourglstudio.connectivity.proxy.core;

import com.infor.erpln.jca.bdeclient.BdeElementIterator;
import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.bdeclient.BdeSelection;
import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This is the base class for creating xml requests for Business Engine
 * 
 */
public class Template extends TemplateFile {

	/**
	 * Type codes for the private execute switch. Any other value clears the control area element
	 * and returns null.
	 */
	protected static final int LIST_METHOD = 0;

	protected static final int SHOW_METHOD = 1;

	protected static final int BDE_METHOD = 2;

	protected static final int SPECIAL_METHOD = 3;

	protected static final int BROWSE_LIST_METHOD = 4;

	private static final String DATA_AREA_NODE = "DataArea";

	private String m_message = null;

	private List<String> selections;

	private BdeFilter.Expression m_filter = null;

	private Element m_cmContext;

	/**
	 * Upper bound used only by BROWSE_LIST_METHOD.
	 */
	private int maxNoOfObjects = 40;

	private static final String AMP_CHAR = "&";

	private static final String QUOT_CHAR = "\"";

	private static final String LT_CHAR = "<";

	private static final String GT_CHAR = ">";

	private static final String AMP_XML = "&amp;";

	private static final String QUOT_XML = "&quot;";

	private static final String LT_XML = "&lt;";

	private static final String GT_XML = "&gt;";

	/**
	 * CTOR : initializes the list of selections.
	 */
	protected Template() {
		selections = new ArrayList<String>();
	}

	/**
	 * Uses Plugin to find the filename in its directory structure where the
	 * templates are stored and loads the TDE OW message template into
	 * m_message.<br>
	 * The extracted file will be stored as a String in the m_Message attribute.
	 * 
	 * @param plugin
	 * @param filename
	 * @throws Exception
	 */
	protected void readTemplate(Plugin plugin, String filename)
			throws Exception {

		try {
			m_message = readTemplateFileAsString(plugin, filename);
		} catch (Exception e) {
			m_message = "";
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
					0, "Cannot read the template file "
							+ filename, e);
			throw e;
		}
	}

	/**
	 * Sets a template that can be used to construct a request
	 * 
	 * @param p_message
	 */
	protected void setTemplate(String p_message) {
		m_message = p_message;
	}

	/**
	 * Adds an expression filter. The format is similar to the TableDef
	 * Expression filter in the TDE
	 * 
	 * @param filter
	 */
	protected void addFilter(BdeFilter.Expression filter) {
		m_filter = filter;
	}

	protected void addSelection(String selection) {
		selections.add(selection);
	}

	protected void addCMContext(Element eCMContext) {
		m_cmContext = eCMContext;
	}

	/**
	 * method is used to substitute a template code by a text without pattern.
	 * 
	 * @param replacementCode
	 * @param xmlText
	 */
	public void replaceCodeWithoutPattern(String replacementCode, String xmlText) {

		// Replaces only the first occurrence, and inserts xmlText without escaping. The code must
		// be present: a miss makes pos -1, and substring then throws
		// StringIndexOutOfBoundsException.
		StringBuffer result1 = null, result2 = null;
		result1 = new StringBuffer(m_message);
		int pos = result1.indexOf(replacementCode);
		String start = result1.substring(0, pos);
		String end = result1.substring(pos + replacementCode.length());
		result2 = new StringBuffer(start);
		result2 = result2.append(xmlText);
		result2 = result2.append(end);
		m_message = result2.toString();
	}

	public void setCompleteTDEMessage(String xmlText) {
		m_message = xmlText;
	}

	/**
	 * method is used to substitute a template code by a text.
	 * 
	 * 
	 * @param replacementCode
	 * @param xmlText
	 */
	public void replaceCode(String replacementCode, String xmlText) {

		// Escapes xmlText, then replaces every occurrence of replacementCode. Does nothing when
		// the code is absent.
		int index = m_message.indexOf(replacementCode);
		if (index != -1) {
			// "&" must be escaped first. If it came last, "a<b" would become "a&lt;b" and then
			// "a&amp;lt;b". None of these characters is special in a regex or in a replacement
			// string.
			xmlText = xmlText.replaceAll(AMP_CHAR, AMP_XML);
			xmlText = xmlText.replaceAll(QUOT_CHAR, QUOT_XML);
			xmlText = xmlText.replaceAll(LT_CHAR, LT_XML);
			xmlText = xmlText.replaceAll(GT_CHAR, GT_XML);

			// Each pass searches again from the start. If the escaped text itself contains
			// replacementCode, the loop never ends.
			do {
				String part1 = m_message.substring(0, index);
				String part2 = m_message.substring(index
						+ replacementCode.length());
				m_message = part1 + xmlText + part2;
				index = m_message.indexOf(replacementCode);
			} while (index != -1);
		}
	}

	/**
	 * Executes a method on the business object that contains the parameters in
	 * the xml message. For the running of the TDE-message, the BdeManager is
	 * used by providing it the TDE-message and the name of the BusinessObject
	 * in combination with the method that needs to be declared to send the
	 * TDE-message to the backend and wait for execution.
	 * 
	 * @param type
	 * @param bdeManager
	 * @param businessObject
	 * @param methodName
	 * @return
	 * @throws Exception
	 */
	protected Element execute(int type, BdeManager bdeManager,
			String businessObject, String methodName) throws Exception {
		Element requestElement = null;
		Element response = null;
		// A null or empty message, or one that fails to parse (only logged), leaves requestElement
		// null, and the request is still executed with null.
		if (null != m_message && !m_message.equals("")) {
			try {

				byte[] bytes = m_message.getBytes("UTF-8");
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				DocumentBuilderFactory domFactory = DocumentBuilderFactory
						.newInstance();
				domFactory.setIgnoringComments(true);
				// do not resolve external entities or DTDs
				domFactory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				domFactory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				domFactory.setFeature(
						"http://apache.org/xml/features/nonvalidating/load-external-dtd",
						false);
				DocumentBuilder domBuilder;

				domBuilder = domFactory.newDocumentBuilder();
				Document doc = domBuilder.parse(bais);
				Node normalizedNode = (Node) doc;
				requestElement = ((Document) normalizedNode).getDocumentElement();
			} catch (Exception e) {
				ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
						0,
						"Cannot execute the message for  business object "
								+ businessObject + " and method " + methodName,
						e);
			}
		}
		response = execute(type, requestElement, bdeManager, businessObject,
				methodName);
		return response;
	}

	/**
	 * @param bdeManager
	 * @return
	 * @throws Exception
	 */
	private BdeSelection getSelection(BdeManager bdeManager) throws Exception {
		BdeSelection selection = null;
		if (selections.size() > 0) {
			selection = bdeManager.createBdeSelection();
			for (int i = 0; i < selections.size(); i++) {
				selection.addSelection(selections.get(i));
			}
		}
		return selection;
	}

	/**
	 * @param bdeManager
	 * @return
	 * @throws Exception
	 */
	private BdeFilter getFilter(BdeManager bdeManager) throws Exception {
		BdeFilter filter = null;
		if (m_filter != null) {
			filter = bdeManager.createBdeFilter();
			filter.setExpression(m_filter);
		}
		return filter;
	}

	/**
	 * @param type
	 * @param requestMessage
	 * @param bdeManager
	 * @param businessObject
	 * @param methodName
	 * @return
	 * @throws Exception
	 */
	private Element execute(int type, Element requestMessage,
			BdeManager bdeManager, String businessObject, String methodName)
			throws Exception {
		// Every branch clears the control area element after its call, so one request's context
		// does not carry over to the next request on the same manager.
		if (m_cmContext != null)
			bdeManager.setAdditionalControlAreaElement(m_cmContext);
		BdeSelection selection;
		BdeFilter filter;
		BdeElementIterator iterList;
		BdeElementIterator iterSpecial;
		BdeElementIterator iterBrowseList;

		switch (type) {
		// LIST uses the business object name, selection and filter, and ignores requestMessage.
		// SHOW and BDE_METHOD send requestMessage and ignore businessObject. SPECIAL uses no
		// filter. BROWSE_LIST also passes maxNoOfObjects.
		case LIST_METHOD:

			selection = getSelection(bdeManager);
			filter = getFilter(bdeManager);
			iterList = bdeManager.executeList(businessObject, methodName,
					selection, filter);
			bdeManager.setAdditionalControlAreaElement(null);

			return getElementFromIterator(iterList);
		case SHOW_METHOD:

			selection = getSelection(bdeManager);
			filter = getFilter(bdeManager);
			Element response = bdeManager.executeShow(requestMessage,
					methodName, selection, filter);
			bdeManager.setAdditionalControlAreaElement(null);
			return checkResponse(bdeManager, response);
		case BDE_METHOD:

			response = bdeManager.executeMethod(requestMessage, methodName);
			bdeManager.setAdditionalControlAreaElement(null);
			return checkResponse(bdeManager, response);

		case SPECIAL_METHOD:

			selection = getSelection(bdeManager);
			iterSpecial = bdeManager.executeSpecialList(businessObject,
					methodName, selection, requestMessage);
			bdeManager.setAdditionalControlAreaElement(null);
			return getElementFromIterator(iterSpecial);
		case BROWSE_LIST_METHOD:

			selection = getSelection(bdeManager);
			filter = getFilter(bdeManager);
			iterBrowseList = bdeManager.executeList(businessObject, methodName,
					selection, filter, maxNoOfObjects);
			bdeManager.setAdditionalControlAreaElement(null);
			return getElementFromIterator(iterBrowseList);
		default:
			bdeManager.setAdditionalControlAreaElement(null);
			return null;
		}

	}

	/**
	 * @param iterator
	 * @return
	 * @throws Exception
	 */
	private Element getElementFromIterator(BdeElementIterator iterator)
			throws Exception {
		// Never returns null. The DataArea root is created in the first child's document so that
		// the children can be appended without importing, which assumes every child shares that
		// document. The children are collected first because the root only exists once the first
		// child is seen.
		Element root = null;
		List<Element> children = new ArrayList<Element>(0);
		while (iterator.hasNext()) {
			Element child = iterator.nextElement();
			if (root == null) {
				Document dom = child.getOwnerDocument();
				root = dom.createElement(DATA_AREA_NODE);
			}
			children.add(child);
		}
		// No elements returned, so an empty DataArea is built in a fresh document.
		if (root == null) {
			// no elements found. Create a response with a dataarea.
			DocumentBuilderFactory domFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			Document dom = domBuilder.newDocument();
			root = dom.createElement(DATA_AREA_NODE);
		}
		for (int i = 0; i < children.size(); i++) {
			root.appendChild(children.get(i));
		}
		return root;
	}

	/**
	 * @param bdeManager
	 * @param response
	 * @return
	 * @throws Exception
	 */
	private Element checkResponse(BdeManager bdeManager, Element response)
			throws Exception {
		// A null response with information from the manager becomes a CoreException. A null
		// response without information returns null. Otherwise the response is wrapped in DataArea
		// within its own document.
		if (response == null) {
			if (bdeManager.hasInformation()) {
				throw new CoreException(bdeManager.getStatusFromInformation());
			}
		} else {
			Document dom = response.getOwnerDocument();
			Element root = dom.createElement(DATA_AREA_NODE);
			root.appendChild(response);
			return root;
		}
		return null;
	}

	/**
	 * Returns the live list, so changes by callers alter the selections sent with later requests.
	 */
	public List<String> getSelections() {
		return selections;

	}

	/**
	 * Sets the numbers of records that can be received from the 4GL ow
	 * 
	 * @param maxNoOfObjects
	 */
	public void setMaxNoOfObjects(int maxNoOfObjects) {

		this.maxNoOfObjects = maxNoOfObjects;
	}

}
