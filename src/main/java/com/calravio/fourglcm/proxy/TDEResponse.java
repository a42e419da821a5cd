package com.calravio.fourglcm.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.resource.SourceCodeResource;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDEPropertiesFile;
import com.calravio.fourglstudio.proxy.tde.concrete.Source;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

/**
 *  TDE Response contains Source and TDEProperties
 *
 */
public class TDEResponse 
{
	/**
	 * Null only when the first constructor found no data area to read.
	 */
	private TDEProperties m_properties = null;
	/**
	 * Holds the source text taken out of the properties; stays null when the type has no source or
	 * no Source element.
	 */
	private String		  m_sourceCode = null;
		
	/**
	 * With a null response or a response without a data area, both fields stay null.
	 */
	public TDEResponse(ResponseMessage tdeResponse) throws CoreException
	{
		// if no Resource was found, no Source Document can be obtained
		if (tdeResponse  == null || tdeResponse.getDataAreaContentsAsDocument() == null )
			return;
		
		// TODO:  check if the document that is send back is a Resource Document
		TDEFactory factory = new TDEFactory ();
		m_properties = factory.getTDEProperties (tdeResponse );
		
		// TODO: maybe TDESource should be able to handle this
		if (m_properties.supportsSource())
		{
			Source source = m_properties.getSource();
			if (source != null)
			{
				// The source text is moved out and its CDATA cleared, so the properties carry no
				// source body and the text is written as its own resource.
				m_sourceCode = source.expression._cdata;
				source.expression._cdata = "";
			}		 
		}	
	}
	
	/**
	 * Builds the properties straight from a component element; the source is split off the same
	 * way as above.
	 */
	public TDEResponse(Element eComponent) throws CoreException
	{
		TDEFactory factory = new TDEFactory ();
		m_properties = factory.getTDEProperties (eComponent );
				
		// TODO: maybe TDESource should be able to handle this
		if (m_properties.supportsSource())
		{
			Source source = m_properties.getSource();
			if (source != null)
			{
				m_sourceCode = source.expression._cdata;
				source.expression._cdata = "";
			}		 
		}	
		
	}
	
	/**
	 * creates the Resource and its Source in the workspace
	 * @param project the project 
	 * @exception CoreException any exception while creating
	 */
	public IResource createInWorkSpace (IProject project) throws CoreException
	{
		// 1. create the Resource
		IResource resource = m_properties.createInWorkSpace(project);
	
		// 2. create the Source
		if (m_sourceCode != null)
		{
			// Written into the project of the resource just created, and only when source text was
			// extracted.
			SourceCodeResource sourceResource = new SourceCodeResource (resource.getProject(), m_properties);
			sourceResource.createResource(m_sourceCode);
		}
		
		// return the resource
		return resource;
	}
	
	public void save (IFile file) throws CoreException
	{
		if (file == null)
			return;
		
		// TODO: in general save all dirty pages
		TDEPropertiesFile tdeFile = new TDEPropertiesFile(file);
		// The file must be set before refresh, and before the getTDEPropertiesFile() call below
		// reads it back to find the project.
		m_properties.setTDEPropertiesFile(tdeFile);

		m_properties.refresh();
		
		// save source
		if (m_sourceCode != null)
		{
			SourceCodeResource sourceResource = new SourceCodeResource(m_properties.getTDEPropertiesFile().getFile().getProject(), m_properties);
			sourceResource.createResource(m_sourceCode);
		}		
	}
	
	public void delete() throws CoreException
	{
		// delete file and Source if it exists
		TDEContainer container = new TDEContainer(m_properties);
		// Eclipse delete with force set, no local history kept and no progress monitor.
		container.getProperties().getTDEPropertiesFile().getFile().delete (true, false, null);
		
		// A source file is deleted only for types that support source.
		if (container.getProperties().supportsSource())
			container.getSourceCode().getTDESourceCodeFile().getFile().delete(true, false, null); 
	}

	
	public void setReadOnly( boolean isReadOnly )
	{
		TDEContainer container = new TDEContainer(m_properties);
		container.setReadOnly(isReadOnly);		 
	}
	
	public TDEProperties getTDEProperties()
	{
		return m_properties;
	}
	
}
