/*
 * Abstract holder for the workspace file behind a TDE document. The constructor refuses a null
 * file with a CoreException, so every new instance starts with a file; setFile can replace it
 * later without that check.
 */
package com.calravio.fourglstudio.proxy.tde;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class TDEFile {

	private IFile m_file = null;
	
	public TDEFile(IFile file) throws CoreException
	{
		super();
		if (file != null)
		{
			m_file = file;
		}
		else
		{
			IStatus status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.proxy",0,"File is null",null);
			throw new CoreException(status);
		}
	}
	
	public void setFile(IFile file)
	{
		m_file = file;
	}
	
	public IFile getFile()
	{
		return m_file;
	}
}
