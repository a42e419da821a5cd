/*
 * Builds a resource for a component's source script: set up like its TDEResource, then renamed to
 * the trimmed name plus the template's source extension.
 */
package com.calravio.fourglstudio.proxy.resource;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class SourceCodeResource extends TDEResource
{

	/**
	 * @param project
	 */
	public SourceCodeResource(IProject project, TDEProperties tdeTemplate) throws CoreException
	{
		super(project, tdeTemplate);
        
		//required to set file name
		String sSourceExtension = tdeTemplate.getSourceExtension();
		// Replaces the component-extension file name that the superclass constructor set.
		setFileName(tdeTemplate.getName().trim()+ "."+sSourceExtension);
	}

}
