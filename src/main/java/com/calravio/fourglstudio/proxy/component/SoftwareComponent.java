package com.calravio.fourglstudio.proxy.component;

import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import java.io.CharConversionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * This class is used to represent a software component, backed by its TDE properties file.
 * </p>
 */
@SuppressWarnings("restriction")
public class SoftwareComponent
{
	public static final String DESCRIPTION_TAG = "description";
	
	public static final String VERSION_CHECKEDOUT_TAG = "isCheckedOut";
	public static final String VERSION_EDITED_TAG = "isCheckedOutParallel";
	public static final String VERSION_EXPIRED_TAG = "isExpired";
	
	private static final String VERSION_TAG = "Version";
	private static final String SOURCE_EXPRESSION_TAG = "expression";

	// The file being used.
	private IFile m_file = null;
	
	// The DOM document.
	private Document m_doc = null;

	private TDEProperties m_tdeProperties;
		
	/**
	 * The DOM is parsed from the TDE properties file found for a_file, not from a_file itself.
	 */
	public SoftwareComponent(IFile a_file, boolean convertCDATA) throws Exception
	{
		TDEFactory tdeFactory = new TDEFactory();

		m_tdeProperties = tdeFactory.getTDEProperties(a_file);
		
		IFile tdePropertiesFile = m_tdeProperties.getTDEPropertiesFile().getFile();
				
		setDocument(tdePropertiesFile, convertCDATA);
	}	

	/**
	 * <p>
	 * This method creates a <code>DOM document</code> which will be used
	 * to modify the XML file during the lifetime of the Java object.
	 * </p>
	 */
	private void setDocument(IFile a_file, boolean convertCDATA) throws Exception 
	{
		if (a_file != null) 
		{
			// The file is checked at depth zero, but its parent is refreshed at depth one so that
			// the folder's members are brought back in sync.
			if ( !a_file.isSynchronized(0) )
			{
				a_file.getParent().refreshLocal(1, null);
			}
			m_file = a_file;
			// Parse the XML document into DOM format.
			try 
			{
				DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
				if (convertCDATA)
				{
					// Coalescing turns CDATA sections into plain text merged with adjacent text.
					domFactory.setCoalescing(true);
				}
				domFactory.setIgnoringComments(true);
				// Do not resolve external entities or DTDs.
				domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
				// With force equal to !convertCDATA, a file that is out of sync is still read when
				// convertCDATA is false. A CharConversionException leaves m_doc null.
				m_doc = domBuilder.parse(a_file.getContents(!convertCDATA));
			} 
			catch (CharConversionException mbse)
			{
				// Malformed encodings are silently ignored.
			}
			catch (Exception e) 
			{
				// Any other parse failure is logged and rethrown, so the constructor fails.
				FourglstudioProxyPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Failure parsing file" + a_file.getName(), e));
				throw e;
			}
		}
	}

	// Accessors
	public String getName() { return m_tdeProperties.getName(); }
	public String getDescription() { return m_tdeProperties.description; }
	public String getType() { return m_tdeProperties.type; }
	public String getVersion() { return m_tdeProperties.versionID; }
	
	public boolean isExpired()
	{ 
		String sExpired = m_tdeProperties.Version.isExpired; 
		// Only "yes" or "1" counts as expired; any other value is not expired.
		return (sExpired.equals("yes") || sExpired.equals("1"));
	}
	
	public String getRevisionText() { return m_tdeProperties.Version.documentation; }

	/**
	 * This changes the held document in place. The expression is refilled from the current source
	 * file, a Version element is ensured, and the live root element is returned.
	 */
	public Element getRoot() 
	{
		// get the source code
		TDEContainer tdeContainer = new TDEContainer(m_tdeProperties);
		
		if (tdeContainer.getProperties().supportsSource())
		{
			if (tdeContainer.getSourceCode() != null)
			{
				String newSourceExpression = tdeContainer.getSourceCode().getTDESourceCodeFile().getContents();
				
				NodeList docNodes = m_doc.getElementsByTagName(SOURCE_EXPRESSION_TAG);
				
				//expression doesn't exist, so create it here
				if (docNodes == null || docNodes.getLength() == 0)
				{
					// When the expression is missing, a Source element has to exist to hold the
					// new one.
					Node item = m_doc.getElementsByTagName("Source").item(0);
					Node newExpression = m_doc.createElement(SOURCE_EXPRESSION_TAG);

					item.appendChild(newExpression);					
					docNodes = m_doc.getElementsByTagName(SOURCE_EXPRESSION_TAG);
				}			
				
				Node node = docNodes.item(0);  
				Node firstChild = node.getFirstChild();
				if (firstChild != null)
				{
					node.removeChild(firstChild);
				}
				// an empty expression is replaced by a single blank line
				if (newSourceExpression == null || newSourceExpression.equals(""))
				{
					// Empty or null source is stored as a single space and newline, so the
					// expression is never empty.
					newSourceExpression = " \n";
				}
				Node textNode = node.getOwnerDocument().createTextNode(newSourceExpression);
				node.appendChild(textNode);
				
				// Appending the text node moves it out of the old expression. A fresh expression
				// element replaces the old one, so any attributes on the old element are dropped.
				Node nExpression = docNodes.item(0);
				Node parent = nExpression.getParentNode();
				Node newExpression = m_doc.createElement(SOURCE_EXPRESSION_TAG);
				newExpression.appendChild(textNode);
				parent.replaceChild(newExpression, nExpression);	
			}
		}
		

		// Ensure there is a Version tag in the document
		Node versionNode = getFirstChildWithTagName( m_doc.getDocumentElement(), VERSION_TAG );
		// Only direct children of the root element are searched for Version.
		if (versionNode == null)
		{
			versionNode = m_doc.createElement(VERSION_TAG);
			m_doc.getFirstChild().appendChild(versionNode);
		}
		   
		
		return m_doc.getDocumentElement();
	}	
	
	public IFile getFile() { return m_file; }
	
	/**
	 * Returns the first direct child whose node name matches, or null when there is none.
	 */
	private Node getFirstChildWithTagName(Node a_parent, String a_tagName) 
	{
		Node l_childNode = a_parent.getFirstChild();

		// Find the node we are looking for
		while (l_childNode != null && !a_tagName.equals(l_childNode.getNodeName())) 
		{
			l_childNode = l_childNode.getNextSibling();
		}
		return l_childNode;
	}
}
