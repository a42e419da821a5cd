/*
 * Loads the bundled function list help/index/functionlist.xml into a shared table, keyed by
 * function name, the first time the class is used, and then answers editor lookups from that
 * table. The static initializer parses the file with DOM and hands the root element's child nodes
 * to buildFunctionInfoList, which makes one FunctionInfo per complete function element. Every
 * lookup method reads the shared table, so all of them depend on that load having worked; only
 * getHoverInfo and displayHelp catch exceptions. Prefix searches ignore case, while exact lookups
 * match the stored name as is.
 */
package com.calravio.fourglstudio.help;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static access to the function help information.
 */
public class HelpInfo
{
	/**
	 * Filled once by the static initializer; it stays or becomes null if parsing or building
	 * fails, and the failure is logged.
	 */
	private static Hashtable<String, FunctionInfo> m_functions = null;

	static
	{	
		try
		{
			IPath iPath = new Path("help/index");
			IPath file = (iPath.append("functionlist.xml"));
			InputStream inPutStream = FileLocator.openStream(FourglstudioHelpPlugin.getDefault().getBundle(), file, false);
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			domFactory.setIgnoringComments(true);
	        domFactory.setIgnoringElementContentWhitespace(true);
	        domFactory.setValidating(false);
	        // Turning off external general and parameter entities stops the parser from resolving
	        // entity references to content outside the bundled file.
	        domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

	        DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
	        Document doc = domBuilder.parse(inPutStream);
			inPutStream.close();
	
			// This preallocated table is replaced by the one that buildFunctionInfoList returns,
			// so a failed build leaves m_functions null.
			m_functions = new Hashtable<String, FunctionInfo>(1200);
	        Element docElem = doc.getDocumentElement();
				NodeList nl = docElem.getChildNodes();

				m_functions = buildFunctionInfoList(nl);
		      }catch (Exception e)
		      {
		    	  FourglstudioHelpPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.help", IStatus.OK, e.getMessage(), e));
		      }
	}

	/**
	 * Looks only at Element children, taking the first Name, ScriptType, Syntax, Description and
	 * HelpID descendant of each. Elements lacking any of the first four are skipped, and HelpID is
	 * optional. Empty child elements leave the FunctionInfo defaults in place, which are empty
	 * strings and the type "all". A repeated name overwrites the earlier entry. Any exception is
	 * logged, and the method then returns null for the whole list.
	 */
	public static Hashtable<String, FunctionInfo> buildFunctionInfoList(NodeList nl) 
	{
		try 
		{
			Hashtable<String, FunctionInfo> lfunctions = new Hashtable<String, FunctionInfo>(1200);
			for (int i=0; i<nl.getLength(); i++) 
			{
				Node n = nl.item(i);
				if (n instanceof Element) 
				{
					Element eFunction = (Element) nl.item(i);
					Element eName = (Element) eFunction.getElementsByTagName(NAME).item(0);
					Element eType = (Element) eFunction.getElementsByTagName(SCRIPT_TYPE).item(0);
					Element eSyntax = (Element) eFunction.getElementsByTagName(SYNTAX).item(0);
					Element eDescr = (Element) eFunction.getElementsByTagName(DESCRIPTION).item(0);
					Element eHelpId = (Element) eFunction.getElementsByTagName(HELP_ID).item(0);
					boolean depricated = false;
					
					// getAttribute gives an empty string when the attribute is missing, so only
					// the exact value "yes" marks a function deprecated.
					if (eFunction.getAttribute(DEPRECATED).equals(DEPRECATED_YES))
						depricated = true;
	
					if (eName!=null && eType!=null && eSyntax!=null && eDescr!=null) 
					{	
						// An empty Name element has no first child, and the exception that follows
						// ends the whole build with a null result.
						String sFunctionName = eName.getFirstChild().getNodeValue();	
						FunctionInfo functionInfo = new FunctionInfo();
						functionInfo.m_name = sFunctionName;
						functionInfo.m_depricated= depricated;
						
						if (eSyntax.getFirstChild()!=null)
							functionInfo.setSyntax(eSyntax.getFirstChild().getNodeValue());
						
						if (eType.getFirstChild()!=null)
							functionInfo.setType(eType.getFirstChild().getNodeValue());
						
						if (eDescr.getFirstChild()!=null)
							functionInfo.setDescription(eDescr.getFirstChild().getNodeValue());
		
						if (eHelpId!=null && eHelpId.getFirstChild()!=null) 
							functionInfo.setHelpID(eHelpId.getFirstChild().getNodeValue());
						
						lfunctions.put(sFunctionName, functionInfo);
					} 
				} 
			}
			return lfunctions;
		}
		catch (Exception e)
		{
			FourglstudioHelpPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.help", IStatus.OK, e.getMessage(), e));
		}
		return null;
	}
	
	/**
	 * Returns keys in their stored case whose lowercase form starts with the lowercased prefix, in
	 * Hashtable enumeration order, not sorted. An empty prefix matches every key.
	 */
	public static String[] getAllFunctionsStartingWith(String partOfKey)
	{
		Vector<String> vResult = new Vector<String>();
		Enumeration<String> functions;
		functions = m_functions.keys();
			
		while (functions.hasMoreElements())
		{
			String sFunction = functions.nextElement();
			if (sFunction.toLowerCase().startsWith(partOfKey.toLowerCase()))
				vResult.add(sFunction);
		}
		String[] reply = new String[vResult.size()];
		vResult.copyInto(reply);
		return reply;
	}
	public static String getProposalInfo(String search)
	{
		// Exact, case-sensitive lookup; a null result means no such function.
		FunctionInfo functionInfo = m_functions.get(search);
		
		if (functionInfo == null)
			return null;
		else
			return functionInfo.getProposalText();
	}
	
	public static String getProposalReplaceText(String search)
	{
		FunctionInfo functionInfo = m_functions.get(search);
		
		if (functionInfo == null)
			return null;
		else
			return functionInfo.getProposalReplaceText();
	}
	
	public static boolean isStandardFunction(String selectedText)
	{
		FunctionInfo functionInfo = m_functions.get(selectedText);
		if (functionInfo == null)
			return false;
		else
			return true;
	}
	
	/**
	 * Returns the HoverInfo for the selected standard function
	 */
	public static String getHoverInfo(String selectedText)
	{
		try
		{
			FunctionInfo functionInfo = m_functions.get(selectedText);
			if (functionInfo == null)
				return null;
			else
				return functionInfo.getHoverText();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public static void displayHelp(String selectedText)
	{	
		try
		{
			FunctionInfo functionInfo = m_functions.get(selectedText);
			if (functionInfo == null)
				return;

			// The default help ID is an empty string, so substring(11) throws for it, or for any
			// shorter ID, and the catch below returns without showing help.
			String sID = functionInfo.getHelpID();

			// skip the fixed-length prefix of the help ID
			sID = sID.substring(11);

			// For example, an ID made of the 11-character prefix followed by "abs" opens
			// /com.calravio.fourglstudio.help/help/html/progguide/abs.htm.
			sID = "/com.calravio.fourglstudio.help/help/html/progguide/"+sID+".htm";
	
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.displayHelpResource(sID);
		}
		catch(Exception e)
		{
			return;
		}
	}
	
	/**
	 * Accepts any table, such as one built by buildFunctionInfoList. It returns null for a null
	 * table, an empty array when nothing matches, and uses the same case-insensitive prefix test
	 * as getAllFunctionsStartingWith.
	 */
	public static FunctionInfo[] getAllFunctionsWith(Hashtable<String, FunctionInfo> afunctions, String partOfKey)
	{		
		if (afunctions==null)
			return null;
		
		Vector<FunctionInfo> vResult = new Vector<FunctionInfo>();
		Enumeration<String> functions = afunctions.keys();

		while (functions.hasMoreElements())
		{
			String sFunction = functions.nextElement();
			if (sFunction.toLowerCase().startsWith(partOfKey.toLowerCase()))
				vResult.add(afunctions.get(sFunction));
		}
		return getFunctionArrayFromList(vResult);
	}
	
	public static FunctionInfo[] getAllFunctionsWith(String partOfKey)
	{		
		return getAllFunctionsWith(m_functions,partOfKey);
	}
	
	/**
	 * Copies the entries in the Vector's iteration order.
	 */
	private static FunctionInfo[] getFunctionArrayFromList(Vector<FunctionInfo> list)
	{
		int i=0;
		FunctionInfo[] aResultArray = new FunctionInfo[list.size()];
		for (FunctionInfo info : list )
		{
			aResultArray[i]=info;
			i++;
		}
	    return aResultArray;
	}
	
	/*
	 * Element and attribute names of the function list XML
	 */
	private static final String NAME = "Name";
	private static final String SCRIPT_TYPE = "ScriptType";
	private static final String SYNTAX = "Syntax";
	private static final String DESCRIPTION = "Description";
	/**
	 * This is the only name constant that is public; it is the attribute read on each function
	 * element.
	 */
	public static final String DEPRECATED = "Deprecated";
	private static final String HELP_ID = "HelpID";
	private static final String DEPRECATED_YES = "yes";
}
