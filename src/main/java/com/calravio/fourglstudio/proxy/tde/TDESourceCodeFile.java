/*
 * Reads a workspace file's text the first time getContents is called and caches it for later
 * calls.
 */
package com.calravio.fourglstudio.proxy.tde;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class TDESourceCodeFile extends TDEFile
{
	/**
	 * null means the text has not been read yet. A failed load leaves it null, so the next
	 * getContents call tries again.
	 */
	private String				m_contents		= null;

	public TDESourceCodeFile(IFile file) throws CoreException
	{
		super(file);
	}

	private void load()
	{
		try
		{
			IFile file = getFile();
			// Refreshes the parent folder to depth one when the file is out of sync, so
			// getContents can read it.
			if (! file.isSynchronized(0))
			{						
				file.getParent().refreshLocal(1, null);
			}
			m_contents = parseISToString(file.getContents());
		}
		catch (Exception e)
		{
		}
	}

	public String getContents()
	{
		if (m_contents == null)
		{
			load();
		}
		return m_contents;
	}
	
	private String parseISToString(InputStream is)
	{
		try
		{
		    // The bytes are always decoded as UTF-8, whatever charset the file declares. readLine
		    // strips line endings and each line gets \n back, so "a\r\nb" becomes "a\nb\n".
		    BufferedReader dSource = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		    StringBuffer sb = new StringBuffer();            
		    String line = null;
		
			while((line = dSource.readLine()) != null)
		    {
				sb.append(line + "\n");
		    }

			return sb.toString();
		}
        catch (UnsupportedEncodingException e) {
        	// On a read error the error text is returned as the content, so m_contents holds that
        	// message and the file is not read again.
        	return "Cannot read source '" + getFile().getName() + "'; UnsupportedEncodingException ;" + e.getMessage();
        }		
        catch (Exception ex) 
        {
        	return "Cannot read source '" + getFile().getName() + "'; Exception ;" + ex.getMessage();
        }
        finally
        {
        	try
        	{
        		// The stream is closed on every path, and any error from close is ignored.
        		is.close();
        	}
        	catch (Exception ex)
        	{
        	}
        }	
	}
}
