/*
 * Describes a project component file as package, component type, optional module and file name,
 * derived from a component name or from the file's project-relative path. Component names carry
 * the package in their first two characters and the module in the next three, e.g. "ABXYZ01" gives
 * package "AB" and module "XYZ". The path-based constructors read the same parts from folder
 * segments.
 */
package com.calravio.fourglstudio.proxy.resource;

import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class TDEResource extends CustomResource
{
	
	/**
	 * @param project
	 */
	public TDEResource(IProject project, TDEProperties tdeTemplate) throws CoreException
	{
		super(project);
		// The name needs at least two characters, or five when a module is set, or substring
		// throws; the untrimmed name is cut here, while the file name uses the trimmed one.
		setPackageName(tdeTemplate.getName().substring(0, 2));
		setComponentTypeName(tdeTemplate.getType()); 
		if (tdeTemplate.supportsModule())
			setModuleName(tdeTemplate.getName().substring(2, 5));		
		setFileName(tdeTemplate.getName().trim() + "." + ComponentFileType.getExtensionFromType(getComponentTypeName()));
		
		// A null or empty type name is rejected with a CoreException after the fields above are
		// set.
		if (getComponentTypeName() == null || getComponentTypeName().equals(""))
			throw new CoreException(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", IStatus.OK, "Unsupported Component Type", null));
	}

	/**
     * Constructor 
	 * @param project
	 */
	public TDEResource(IProject project, String componentName, String sType, boolean isSource) throws CoreException
	{
		super(project);
		ComponentFileType compType = ComponentFileType.getComponentTypeFromType(sType);
		if (compType == null)
			throw new CoreException(new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", IStatus.OK, "Unsupported Component Type " + sType, null));
		
		// Source files add "src", e.g. Report gives ".rptsrc" and Session ".sessrc", matching
		// ScriptFileType extensions.
		String sExtension = "." + compType.getItemExtension();
		if (isSource)
			sExtension += "src";
		
		String sPackage = componentName.substring(0, 2);
		setPackageName(sPackage);
		setComponentTypeName(compType.getItemType()); 
		setFileName(componentName + sExtension);
		
		// Domain, Label, Message and Question have no module segment, so their module name stays
		// unset.
		switch (compType){
			case Report:
			case Table:
			case Library:
			case Function:
			case Menu:
			case Session:
			case Additional:
				String sModule = componentName.substring(2, 5);
				setModuleName(sModule);
				break;
		}
	}

	/**
	 * @param project
	 * @param pathSegments
	 * @param FileName
	 */
	public TDEResource(IProject project, String[] pathSegments, String FileName) 
	{
		super(project);
		setFileName(FileName);
		// pathSegments needs at least three entries, in the order package, type, module.
		setPackageName(pathSegments[0]);
		setComponentTypeName(pathSegments[1]);  
		setModuleName(pathSegments[2]);
	}

	/**
	 * @param compFile
	 */
	public TDEResource(IFile compFile) 
	{
		super(compFile.getProject());
		IPath path = compFile.getProjectRelativePath();
	    String[] pathSegments = path.segments();
        // Three segments mean package/type/file and four mean package/type/module/file, e.g.
        // "AB/report/XYZ/ABXYZ01.rpt"; any other depth leaves the name fields unset.
        if (pathSegments.length == 3){
        	setFileName(pathSegments[2]);
    		setPackageName(pathSegments[0]);
    		setComponentTypeName(pathSegments[1]);
        }
        if (pathSegments.length == 4){
        	setFileName(pathSegments[3]);
        	setPackageName(pathSegments[0]);
        	setComponentTypeName(pathSegments[1]);
        	setModuleName(pathSegments[2]);
        }
	}
	
	/**
	 * Returns the object Type name
	 * 
	 * @return String
	 */
	public String getComponentType()
	{
		return getComponentTypeName();
	}

    /**
     * Returns the component name
     * 
     * @return string
     */
    public String getComponentName()
    {
        String sFileName = getFileName();
        // The file name must contain a dot, since -1 from lastIndexOf makes substring throw;
        // "ABXYZ01.rptsrc" gives "ABXYZ01".
        int i = sFileName.lastIndexOf('.');
        return sFileName.substring(0, i);
    }

}
