/*
 * Turns a workspace file, a DOM element or a server response into a TDEProperties object. For each
 * source the root XML name picks the concrete class, which is resolved through TDEParentNode's
 * class lookup, built with its no-argument constructor and then asked to load itself. A script
 * file is mapped to a companion component file, and that file's properties are loaded instead.
 * Failures surface as CoreException, and a null input to any public method gives null.
 */
package com.calravio.fourglstudio.proxy.tde;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TDEFactory {
	
	public TDEFactory()
	{
		super();
	}
	
	public TDEProperties getTDEProperties(IFile file) throws CoreException
	{
		TDEProperties tdeTemplate = null;
		if (file != null)
		{
			// Only component and script files are accepted; any other file throws before any
			// lookup is done.
			if (!FourglStudioFileExtensions.ComponentFileType.isSupportedFile(file) && !FourglStudioFileExtensions.ScriptFileType.isSupportedFile(file))
			{
				IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0, "Unsupported file type "+ file.getName(),null);
				throw new CoreException(status);
			}
			IFile propertiesFile = file;
			// A script file is not parsed itself. Its properties come from a sibling file named by
			// the script's base name plus the extension of its component type: for example, script
			// main with a type whose extension is ext resolves to main.ext. If there is no type or
			// no such file, propertiesFile stays null and the next check throws.
			if (FourglStudioFileExtensions.ScriptFileType.isSupportedFile(file))
			{
				propertiesFile = null;
				String baseFileName = getBaseFileName(file.getName(), file.getFileExtension());
				String type = getComponentType(file);
				if (type != null)
				{
					String propertiesFileName = baseFileName + "." + FourglStudioFileExtensions.ComponentFileType.getExtensionFromType(type);
					propertiesFile = (IFile)file.getParent().findMember(propertiesFileName);
				}
			}
			if (propertiesFile == null)
			{
				IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Unable to locate properties file",null);
				throw new CoreException(status);
			}
			TDEPropertiesFile tdeFile = new TDEPropertiesFile(propertiesFile);
			if (tdeFile != null)
			{
				// The document's root name decides which class to build, but load then reads from
				// the properties file rather than from this dom.
				Document dom = tdeFile.getDocument();
				if (dom != null)
				{
					tdeTemplate = getTemplate(dom);
					if (tdeTemplate != null)
					{
						tdeTemplate.load(propertiesFile);
					}
				}
			}
		}
		return tdeTemplate;
	} 
	
	/**
	 * Walks up the folder chain from the file's parent and returns the first folder name that
	 * getExtensionFromType maps to an extension. It returns the folder name, not the extension,
	 * and returns null when no ancestor matches.
	 */
	private String getComponentType(IFile file) {
		IContainer parent = file.getParent();
		while (parent != null)
		{
			String type = FourglStudioFileExtensions.ComponentFileType.getExtensionFromType(parent.getName());
			if (type != null)
			{
				return parent.getName();
			}
			parent = parent.getParent();
		}
		return null;
	}

	public TDEProperties getTDEProperties(Element tdeElement) throws CoreException
	{
		TDEProperties tdeTemplate = getTemplate(tdeElement);
		if (tdeTemplate != null)
		{
			tdeTemplate.load(tdeElement);
		}
		return tdeTemplate;
	}
	
	public TDEProperties getTDEProperties(ResponseMessage tdeResponse) throws CoreException
	{
		if (tdeResponse != null)
		{
			// The response payload is read as a Document and loaded through the private Document
			// overload.
			return getTDEProperties(tdeResponse.getDataAreaContentsAsDocument());
		}
		return null;
	}
	
	private TDEProperties getTemplate(Document dom) throws CoreException
	{
		TDEProperties tdeTemplate = null;
		
		if (dom != null)
		{
			TDEParentNode node = new TDEParentNode();
			// The class is chosen by the name of the document's first child node. getClass throws
			// CoreException when no class matches, and newInstance needs a public no-argument
			// constructor.
			Class c = node.getClass(dom.getFirstChild().getNodeName());
			try {
				tdeTemplate = (TDEProperties)c.newInstance();
			} catch (Exception e) {
				IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Unable to instantiate class "+c.getName(),e);
				throw new CoreException(status);
			}
		}
		return tdeTemplate;		
	}
	
	private TDEProperties getTemplate(Element elem) throws CoreException
	{
		TDEProperties tdeTemplate = null;
		
		if (elem != null)
		{
			TDEParentNode node = new TDEParentNode();
			Class c = node.getClass(elem.getNodeName());
			try {
				tdeTemplate = (TDEProperties)c.newInstance();
			} catch (Exception e) {
				IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"Unable to instantiate class "+c.getName(),e);
				throw new CoreException(status);
			}
		}
		return tdeTemplate;		
	}
	
	private TDEProperties getTDEProperties(Document dom) throws CoreException
	{
		TDEProperties tdeTemplate = getTemplate(dom);
		if (tdeTemplate != null)
		{
			tdeTemplate.load(dom);
		}
		return tdeTemplate;
	}
	
	private String getBaseFileName(String fullFileName, String fileExtension)
	{
		// Strips the extension and its dot: "main.src" with extension "src" gives length 8-3-1=4,
		// so the result is "main".
		return fullFileName.substring(0, fullFileName.length()-fileExtension.length()-1);
	}
	

}
