/*
 * Holds the parsed DOM of one workspace file, parsing it at construction and again on reload.
 * Before each parse, a file that is out of sync has its parent folder refreshed from disk. A parse
 * failure is logged and rethrown as a CoreException, and the document from any earlier successful
 * parse stays in place.
 */
package com.calravio.fourglstudio.proxy.tde;

import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;

public class TDEPropertiesFile extends TDEFile
{			
	private Document			dom			= null;

	public TDEPropertiesFile(IFile file) throws CoreException {
		super(file);
		loadXML(file);		
	}	
	/**
	 * Parses the underlying file again.
	 * @throws CoreException 
	 */
	public void reload() throws CoreException {
		if (getFile() != null)
			loadXML(getFile());		
	}
	
	private void loadXML(IFile file) throws CoreException 
	{		
		// Refreshes the parent to depth one so that the file's state matches disk; getContents on
		// an out-of-sync file would otherwise throw.
		if (! file.isSynchronized(0))
		{						
			file.getParent().refreshLocal(1, null);
		}
		// The file is stored before parsing, so getFile returns the new file even when the parse
		// fails.
		setFile(file);
		try
		{
			DocumentBuilderFactory domFactory= DocumentBuilderFactory.newInstance();
			domFactory.setIgnoringComments(true);
			// do not resolve external entities or DTDs
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			Document dom = domBuilder.parse(file.getContents());
			setDocument(dom);
		}
		catch (Exception e) 
		{
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0, "Failure parsing file" + file.getName(), e);
			FourglstudioProxyPlugin.log(status);
			throw new CoreException(status);
		}	
	}

	private void setDocument(Document dom)
	{
		this.dom = dom;
	}
		
	/**
	 * Returns the document.
	 * 
	 * @return Document
	 */
	public Document getDocument()
	{
		return dom;
	}

}
