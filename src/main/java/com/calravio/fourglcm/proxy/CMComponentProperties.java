/*
 * Holds the name, type and related fields of one configuration-managed component, filled by
 * whichever constructor matches the source: plain values, a TDEProperties object, a DOM element
 * for a modified component, or an XML file from the workspace. The element constructors read child
 * tags named by the MC_ constants through getStringValue, and getBoolValue turns that text into a
 * boolean. The file constructor parses through one shared DocumentBuilder that is built on first
 * use. Fields the chosen constructor does not set stay null, false or 0.
 */
package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class contains all the properties of a component of an ERP
 *
 */
public class CMComponentProperties
{
	/**
	 * Tag names looked up in component XML; they are compared with element names exactly, so they
	 * must match the tag spelling.
	 */
	private static String MC_NAME 		= "name";
	private static String MC_TYPE		= "type";
	private static String MC_USER		= "user";
	private static String MC_DESCRIPTION= "description";
	private static String MC_ISCORC		= "isCreatedOrCheckedIn";
	private static String MC_IS_CO     ="isCheckedOut";
	
	private String m_name;
	private String m_type;
	private String m_user;
	private String m_description;
	private boolean m_isCreatedOrCheckedIn;
	private boolean isCheckedOut;
	/**
	 * Set only by the (name, type, line) constructor; every other constructor leaves it 0.
	 */
	private int m_lineNumber;
	
	/**
	 * Copies only name and type from the TDEProperties fields, so description and user stay null.
	 */
	CMComponentProperties(TDEProperties tdeProperties) {
		this.m_name = tdeProperties.name;
		this.m_type = tdeProperties.type;
	}
	
	public CMComponentProperties(String name, String type, String description) {
		this(name, type);
		this.m_description = description;
	}
	
	public CMComponentProperties(String name, String type) {
		this.m_name = name;
		this.m_type = type;
	}
	
	public CMComponentProperties(String name, String type, int line) {
		this.m_name = name;
		this.m_type = type;
		this.m_lineNumber = line;
	}
	
	/**
	 * The type comes from the given ComponentFileType, so any type tag in the element is not read
	 * here.
	 */
	public CMComponentProperties(Element modifiedComponent, FourglStudioFileExtensions.ComponentFileType type) {
		this.m_name = getStringValue(modifiedComponent, MC_NAME);
		this.m_description = getStringValue(modifiedComponent, MC_DESCRIPTION);
		this.m_type = type.getItemType();
	}
	
	/**
	 * Description is not read in this form, so getDescription returns null for objects built this
	 * way.
	 */
	public CMComponentProperties(Element modifiedComponent) {
		this.m_name = getStringValue(modifiedComponent, MC_NAME);
		this.m_type = getStringValue(modifiedComponent, MC_TYPE);
		this.m_user = getStringValue(modifiedComponent, MC_USER);
		this.m_isCreatedOrCheckedIn = getBoolValue(modifiedComponent, MC_ISCORC);
		this.isCheckedOut = getBoolValue(modifiedComponent, MC_IS_CO);
	}

	private boolean getBoolValue(Element modifiedComponent, String name) {
		String sData = getStringValue(modifiedComponent, name);
		// parseBoolean yields true only for "true" in any letter case; a missing or empty tag
		// gives null and therefore false.
		return Boolean.parseBoolean(sData);
	}
	
	private String getStringValue(Element modifiedComponent, String name) {
		// getElementsByTagName searches all descendants, so the first matching tag anywhere below
		// the element wins, not only a direct child.
		Node eData = modifiedComponent.getElementsByTagName(name).item(0);
		if (eData != null)
			eData = eData.getFirstChild();
		// Only the first child node's value is returned: an empty tag gives null, and a first
		// child that is an element also gives null, since DOM element nodes have no value.
		if (eData != null)
			return eData.getNodeValue();
		return null;
	}
	
	/**
	 * Return the name of the object.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * Return the type of the object.
	 */
	public String getType()
	{
		return m_type;
	}
	
	/**
	 * Return the description of the object.
	 */
	public String getDescription()
	{
		return m_description;
	}
	
	public String getUser() {
		return this.m_user;
	}
	
	public boolean isCreatedOrCheckedIn() {
		return this.m_isCreatedOrCheckedIn;
	}
	
	public boolean isCheckedOut() {
		return this.isCheckedOut;
	}
	
	/**
	 * Return the line number these component properties were created with.
	 */
	public int getLineNumber()
	{
		return m_lineNumber;
	}

	public CMComponentProperties(IFile componentFile) throws Exception
	{
		try
		{
			// Any failure in this block, including a null file or no builder being available, ends
			// in the catch below, which throws a new Exception whose message names only the file.
			Document documentTDE = getXMLBuilder().parse(componentFile.getContents(true));
			Element eTDE = documentTDE.getDocumentElement();
			NodeList nlTDERoot = eTDE.getChildNodes();
			
			// Only direct children of the root are examined; name or type tags nested deeper are
			// not found.
			for (int i = 0; i < nlTDERoot.getLength(); i++)
			{
				if (nlTDERoot.item(i).getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element eRootTag = (Element) nlTDERoot.item(i);
				String sRootTagName = eRootTag.getNodeName();
				
				// The null check keeps the first name tag; an empty tag sets "" rather than null,
				// so it still counts as found.
				if (m_name == null && MC_NAME.equals(sRootTagName))
				{
					if (eRootTag.getFirstChild() != null)
						m_name = eRootTag.getFirstChild().getNodeValue();
					else
						m_name = "";
				}
				
				if (m_type == null && MC_TYPE.equals(sRootTagName))
				{
					if (eRootTag.getFirstChild() != null)
						m_type = eRootTag.getFirstChild().getNodeValue();
					else
						m_type = "";
				}
				
				// Scanning stops once both fields are set; if either tag is absent, the loop runs
				// to the end and that field stays null.
				if (m_type != null && m_name != null)
					break;
			}
		}
		catch (Exception e1)
		{
			if (componentFile == null)
			{
				throw new Exception("Cannot parse 'null' file");
			}
			else
			{
				throw new Exception("Error parsing component file '" + componentFile.getName() + "'");
			}
		}
	}
	
	private static DocumentBuilder m_documentBuilder = null;

	/**
	 * Return DocumentBuilder. If it not already exists this DocumentBuilder will be created. The DocumentBuilder cannot be
	 * created in all situations. Therefore if it returns 'null' the application shall not function.
	 * @return It can return 'null'.
	 */
	private static DocumentBuilder getXMLBuilder()
	{
		// Nothing is cached while creation fails, so each later call tries again.
		if (m_documentBuilder == null)
		{
			// Create DocumentBuilderFactory
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();

			// Disable Coalescing
			domFactory.setCoalescing(false);

			// Ignore Comments
			domFactory.setIgnoringComments(true);

			// Do not resolve external entities or DTDs
			domFactory.setXIncludeAware(false);
			domFactory.setExpandEntityReferences(false);
			// All three features share one try, so once the factory rejects one, the features
			// after it are not set; the builder is still created below.
			try
			{
				domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			catch (ParserConfigurationException e)
			{}

			try
			{
				// Get documentBuilder. If creating fails the builder stays 'null'.
				m_documentBuilder = domFactory.newDocumentBuilder();
			}
			catch (ParserConfigurationException e)
			{}
		}
		return m_documentBuilder;
	}
}
