/*
 * Pairs a component's properties with its optional source code file in an Eclipse workspace.
 * Properties come ready-made, or TDEFactory builds them from a response message or a properties
 * file. The constructors that take properties or a file then look for a source file next to the
 * properties file with the same base name. The response-message constructor loads no source. The
 * static lookups find a component file through package, type and module folders taken from the
 * first five characters of its name.
 */
package com.calravio.fourglstudio.core.tde;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEFile;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class TDEContainer {
	private TDEProperties m_tdeProperties = null;
	private TDESourceCode m_tdeSource = null;

	public TDEContainer(TDEProperties properties)
	{
		m_tdeProperties = properties;
		loadSourceFile(properties);
	}
	
	/**
	 * No source is loaded here, so getSourceCode returns null for containers built from a
	 * response.
	 */
	public TDEContainer(ResponseMessage tdeResponse)
		throws CoreException
	{
		TDEFactory fac = new TDEFactory();
		TDEProperties template = fac.getTDEProperties(tdeResponse);
		m_tdeProperties = template;
	}
	
	public TDEContainer(IFile properties)
		throws CoreException
	{
		TDEFactory fac = new TDEFactory();
		TDEProperties template = fac.getTDEProperties(properties);
		m_tdeProperties = template;
		loadSourceFile(template);
	}
	
	/**
	 * For example, properties file "ab123.p" with source extension "s" leads to a lookup of
	 * "ab123.s" in the same folder. If nothing is found, or the match is not a file, m_tdeSource
	 * keeps its earlier value.
	 */
	private void loadSourceFile(TDEProperties properties)
	{
		TDEFile tdeFile = properties.getTDEPropertiesFile();
		if(tdeFile==null || tdeFile.getFile()==null || !properties.supportsSource())
			return;
		
		String baseFileName = getBaseFileName(tdeFile.getFile().getName(), tdeFile.getFile().getFileExtension());
		String sourceFileName = baseFileName + "." + properties.getSourceExtension();
		IFile file = tdeFile.getFile();
		IContainer folder = file.getParent();
		IResource sourceFile = folder.findMember(sourceFileName);
		if(sourceFile!=null && sourceFile instanceof IFile){
			TDESourceCode sourceCode = new TDESourceCode();
			sourceCode.load((IFile)sourceFile);
			m_tdeSource = sourceCode;
		}
	}
	
	/**
	 * One flag is applied to both the properties file and the source file, each on its own.
	 * Exceptions from writing the attributes are swallowed, so the caller cannot tell whether
	 * either file changed.
	 */
	public void setReadOnly(boolean readOnly)
	{
		if (getProperties() != null && getProperties().getTDEPropertiesFile() != null &&
				getProperties().getTDEPropertiesFile().getFile() != null)
		{
			IFile file = getProperties().getTDEPropertiesFile().getFile();
			ResourceAttributes fileAttributes = file.getResourceAttributes();
			fileAttributes.setReadOnly(readOnly);
			try
			{
				file.setResourceAttributes(fileAttributes);
			}
			catch (Exception e)
			{
			}
		}
		
		// m_tdeSource is set only after a source file was found and loaded, so this branch is
		// skipped for containers without one.
		if (getSourceCode() != null)
		{
			IFile file = getSourceCode().getTDESourceCodeFile().getFile();
			ResourceAttributes fileAttributes = file.getResourceAttributes();
			fileAttributes.setReadOnly(readOnly);
			try
			{
				file.setResourceAttributes(fileAttributes);
			}
			catch (Exception e)
			{
			}
		}
	}
	
	/**
	 * Gets the value of TDEProperties
	 *
	 * @return the value of TDEProperties
	 */
	public TDEProperties getProperties() {
		return m_tdeProperties;
	}

	/**
	 * Gets the value of TDESourceCode
	 *
	 * @return the value of TDESourceCode
	 */
	public TDESourceCode getSourceCode() {
		return m_tdeSource;
	}
	
	/**
	 * Looks up project/<chars 0-1>/<type>/<chars 2-4>/<name>[.ext]. For example, "abcde9" of type
	 * T resolves to ab/T/cde/abcde9 plus T's extension. Each level must exist with the right
	 * resource kind, and any miss returns null. A name shorter than five characters throws
	 * StringIndexOutOfBoundsException. A CoreException from loading is logged and returns null.
	 */
	public static TDEContainer findTDEContainer(IProject project,
			String type, String tdeName)
	{
		if (tdeName == null)
			return null;
		
		String fileName = tdeName;
		String packageName = tdeName.substring(0, 2);
		String moduleName = tdeName.substring(2, 5);
		
		IResource packagePath = project.findMember(packageName);
		if (packagePath != null && packagePath.exists() && (packagePath instanceof IFolder))
		{
			IResource compTypePath = ((IFolder)packagePath).findMember(type);
			if (compTypePath != null && compTypePath.exists() && (compTypePath instanceof IFolder))
			{
				IResource modulePath = ((IFolder)compTypePath).findMember(moduleName);
				if (modulePath != null && modulePath.exists() && (modulePath instanceof IFolder))
				{
					// A type with no known extension makes the lookup use the bare name.
					String fileExtension = FourglStudioFileExtensions.ComponentFileType.getExtensionFromType(type);
					if (fileExtension != null)
						fileName += "." + fileExtension;
					
					IResource file = ((IFolder)modulePath).findMember(fileName);
					if (file != null && file.exists() && (file instanceof IFile))
					{
						try {
							return new TDEContainer((IFile)file);
						} catch (CoreException e) {
							FourglstudioProxyPlugin.log(e.getStatus());
							return null;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * For example, "[abc]" gives "abc". Input shorter than two characters throws, and a
	 * two-character input gives "".
	 */
	public static String normalizeName(String sourceName)
	{
		//strips the enclosing first and last character
		return sourceName.substring(1, sourceName.length() - 1);
	}
	
	/**
	 * Searches the script type sub-folders of the package for the script
	 * named <i>name</i>.
	 */
	public static TDEContainer findScript(IProject project, String name) {

		
		// Uses the same package and module split as findTDEContainer, but the type folder is not
		// given. Each child folder of the package whose name is a script file type is tried in
		// members() order, and the first match wins. The extension is derived from that folder's
		// name. A CoreException from members() or from loading ends the whole search, is logged,
		// and gives null.
		String packageName = name.substring(0, 2);
		String moduleName = name.substring(2, 5);		
		
		try 
		{
			IResource packagePath = project.findMember(packageName);
			if (packagePath != null && packagePath.exists() && (packagePath instanceof IFolder))
			{	
				IResource[] children = ((IFolder)packagePath).members();
				for(IResource child:children){
					if(child != null && child.exists() && (child instanceof IFolder) && FourglStudioFileExtensions.ScriptFileType.isScriptFileType(child.getName())){
						IResource modulePath = ((IFolder)child).findMember(moduleName);
						if (modulePath != null && modulePath.exists() && (modulePath instanceof IFolder))
						{
							String fileExt = FourglStudioFileExtensions.ComponentFileType.getExtensionFromType(child.getName());
							IResource file = ((IFolder)modulePath).findMember(name + "." + fileExt);
							if (file != null && file.exists() && (file instanceof IFile))
								return new TDEContainer((IFile)file);
						}
					}
				}
			}
		}
		catch (CoreException ce)
		{
			FourglstudioProxyPlugin.log(ce.getStatus());
		}
		
		return null;
	
	}

	/**
	 * Drops the extension and its dot, for example ("x.abc", "abc") gives "x". It expects the name
	 * to end with "." followed by the extension.
	 */
	private String getBaseFileName(String fullFileName, String fileExtension)
	{
		return fullFileName.substring(0, fullFileName.length() - fileExtension.length() - 1);
	}
	
	/**
	 * The result is "i" for function, "r" for report and "p" for any other type, followed by the
	 * source name and "0". For example, a function with source name "abc" gives "iabc0". It
	 * returns null when source is unsupported or when any step throws, in which case the error is
	 * logged.
	 */
	public String convertToBaanSourceName()
	{
		String sourceName = null;
		
		try
		{
			if(getProperties().supportsSource())
			{
				TDEProperties tdeProperties = getProperties();
	
				if(tdeProperties.getType().equals("function"))
					sourceName = "i" + tdeProperties.getSource().sourceName + "0";
				else if(tdeProperties.getType().equals("report"))
					sourceName = "r" + tdeProperties.getSource().sourceName + "0";
				else
					sourceName = "p" + tdeProperties.getSource().sourceName + "0";
			}
		}
		catch (Exception e)
		{
			FourglstudioProxyPlugin.log(new Status(Status.ERROR, "com.calravio.fourglstudio.proxy", 0,
				"Unable to convert to Baan source name", e));
		}
		
		return sourceName;
	}
}
