package com.calravio.fourglstudio.connectivity.proxy.core;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IStatus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class that manages an xml response
 */
public class ResponseMessage {

	/**
	 * Holds a copy imported into its own Document, so the CDATA rewrite in normalizeSource never
	 * alters the element the caller passed in.
	 */
	private Document m_responseMessage = null;

	/** The status */
	private IStatus m_faultStatus = null;

	/**
	 * Constuctor:
	 * 
	 * @param response
	 *            xml response in element representation
	 */
	public ResponseMessage(Element response) {
		// The copy must exist before normalizing, since normalizeSource works only on
		// m_responseMessage.
		setResponseMessage(response);
		normalizeSource();
	}

	/**
	 * Constructor:
	 * 
	 * @param errorStatus
	 *            status to set if error occurs
	 */
	public ResponseMessage(IStatus errorStatus) {
		setFaultStatus(errorStatus);
	}

	/**
	 * Wraps the text of the first "expression" child of each Source element in a CDATA section, so
	 * serializing writes that text inside CDATA instead of escaping it. Any exception, such as an
	 * expression element with no child, is logged and stops the remaining Source elements from
	 * being processed.
	 */
	private void normalizeSource() {
		try {
			// Wrap the text of the first expression of each Source element in
			// a CDATA section.
			if (true == hasFault() || null == m_responseMessage)
				return;
			NodeList source = m_responseMessage
					.getElementsByTagName("Source");
			if (null == source || 0 >= source.getLength()) {
				return;
			}
			Node child, oldValue, newValue;
			String data;
			for (int i = 0; i < source.getLength(); ++i) {
				child = source.item(i).getFirstChild();
				while (null != child) {
					if (child.getNodeName().equals("expression")) {
						data = child.getFirstChild().getNodeValue();
						oldValue = child.getFirstChild();
						newValue = m_responseMessage.createCDATASection(data);
						child.removeChild(oldValue);
						child.appendChild(newValue);
						// Ends the scan of this Source element, so later expression siblings are
						// left as they are.
						child = null;
					} else {
						child = child.getNextSibling();
					}
				}
			}
		} catch (Exception e) {
			ConnectivityProxyPlugin.createStatusAndLog(IStatus.OK,
					0,
					"Failure occurred when normalizing source", e);
		}
	}

	/**
	 * Creates a Document Tree from the passed parameter "response", and sets
	 * the member variable
	 * 
	 * @param response
	 */
	private void setResponseMessage(Element response) {

		// If the copy fails, the member stays null and every getter then returns null.
		Document result = null;
		try {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			result = domBuilder.newDocument();
			Node copy = result.importNode(response, true);
			result.appendChild(copy);
		} catch (Exception e) {
		}

		m_responseMessage = result;
	}

	/**
	 * Returns a new Document holding a copy of the payload inside DataArea, or null on a fault or
	 * when there is no payload.
	 */
	public Document getDataAreaContentsAsDocument() {

		Document contents = null;
		Node child = getDataAreaContents();
		if (null != child && false == hasFault()) {
			try {
				DocumentBuilderFactory domFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
				contents = domBuilder.newDocument();
				Node copy = contents.importNode(child, true);
				contents.appendChild(copy);
			} catch (Exception e) {
				ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
						0,
						"Cannot extract contents from data area", e);
			}
		}
		return contents;
	}

	private Node getDataAreaContents() {
		Node contents = null;
		Node dataArea = getResponseMessageDataAreaAsDocument();
		if (null != dataArea) {
			// The document's first child is the DataArea root that Template wraps around every
			// response, and its first child is the payload. An empty DataArea yields null and is
			// logged.
			contents = dataArea.getFirstChild().getFirstChild();
			if (null == contents) {
				ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
						0,
						"Cannot extract contents from data area", null);
			}
		}
		return contents;
	}

	/**
	 * Returns the contents of the data area as a string
	 * 
	 * @return
	 */
	public String getDataAreaContentsAsString() {

		// Already null on a fault, because the data area lookup returns null then.
		Node child = getDataAreaContents();
		if (false == hasFault()) {
			return NodeToString(child);
		} else
			return null;
	}

	/**
	 * Returns the data area
	 * 
	 * @return
	 */
	public Document getResponseMessageDataAreaAsDocument() {

		// Returns the whole document, DataArea root included, not only its contents.
		if (false == hasFault()) {
			return m_responseMessage;
		} else
			return null;
	}

	/**
	 * Returns _true_ if error occurred
	 * 
	 * @return
	 */
	public boolean hasFault() {
		// A null status or a status with severity OK is not a fault. Only the IStatus constructor
		// stores a status.
		return (null != m_faultStatus && m_faultStatus.getSeverity() != IStatus.OK);
	}

	/**
	 * Returns the fault status
	 * 
	 * @return
	 */
	public IStatus getFaultStatus() {
		return m_faultStatus;
	}

	/**
	 * Sets fault status
	 * 
	 * @param status
	 */
	protected void setFaultStatus(IStatus status) {
		m_faultStatus = status;
	}

	/**
	 * Returns xml representation of node in text format as pretty xml
	 * 
	 * @param node
	 * @return
	 */
	public static String NodeToPrettyString(Node node) {

		return NodeToString(node, true);
	}

	/**
	 * Returns xml representation of node in text format, or null if the node
	 * is null or an error occurs.
	 * 
	 * @param node
	 * @return
	 */
	private static String NodeToString(Node node, boolean format) {

		String nodeString = null;
		if (null != node) {
			try {
				Source dom = new DOMSource(node);
				StringWriter writer = new StringWriter();
				Result result = new StreamResult(writer);
				TransformerFactory factory = TransformerFactory.newInstance();
				Transformer transform = factory.newTransformer();
				// Without formatting the transformer defaults apply, so the compact form keeps the
				// XML declaration.
				if (format) {
					transform.setOutputProperty(OutputKeys.INDENT, "yes");
					transform.setOutputProperty(
							OutputKeys.OMIT_XML_DECLARATION, "yes");
					transform.setOutputProperty(OutputKeys.METHOD, "xml");
					// Output goes to a StringWriter, so this setting does not change the
					// characters written. The declaration it would name is omitted above.
					transform.setOutputProperty(OutputKeys.ENCODING, "UTF-16");
					transform.setOutputProperty(OutputKeys.MEDIA_TYPE,
							"text/xml");
					transform.setOutputProperty(OutputKeys.STANDALONE, "yes");
					transform.setParameter("indent-number", new Integer(4));
				}
				transform.transform(dom, result);
				nodeString = writer.toString();
			} catch (Exception e) {
				ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR,
						0,
						"Cannot convert xml node to string", e);
			}
		}
		return nodeString;
	}

	/**
	 * Returns xml representation of node in text format as compact xml
	 * 
	 * @param node
	 * @return
	 */
	public static String NodeToString(Node node) {

		return NodeToString(node, false);
	}

}
