/*
 * Holds the TDESourceCodeFile for a source file. load swallows every exception, so after a failed
 * load getTDESourceCodeFile returns the previous value, or null.
 */
package com.calravio.fourglstudio.proxy.tde;

import org.eclipse.core.resources.IFile;

public class TDESourceCode
{
	private TDESourceCodeFile	m_sourceCodeFile	= null;
	
	public TDESourceCode()
	{
	}
	

	public void load(IFile file)
	{
		try
		{
			TDESourceCodeFile sourceCodeFile = new TDESourceCodeFile(file);			
			m_sourceCodeFile = sourceCodeFile;
		}
		catch (Exception e)
		{
		}		
	}
	
	
	public TDESourceCodeFile getTDESourceCodeFile()
	{
		return m_sourceCodeFile;
	}

}
