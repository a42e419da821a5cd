/*
 * Describes an additional file resource as TDE properties, keeping its editable flag as the text
 * "true" or "false" and its contents as an ordered list of base64 chunks; it reports module
 * support but offers no source.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.FourglBase64;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

public class DR_AdditionalFile extends TDEProperties
{
	public String application = null;
	public String documentation = null;
	public String isEditable = null;
	public FileContent FileContent = null;
	public List<Attachment> Attachment = null;

	public boolean isEditable()
	{
		// Null, or any text other than "true" compared without regard to case, counts as not
		// editable.
		return isEditable != null && isEditable.equalsIgnoreCase("true");
	}

	public void setIsEditable(boolean isMain)
	{
		isEditable = (isMain) ? "true" : "false";
	}

	public boolean supportsModule()
	{
		return true;
	}

	public Source getSource() throws CoreException
	{
		return null;
	}

	public boolean supportsSource()
	{
		return false;
	}

	// Stores the file as base64-encoded chunks, each tagged with its position
	public void setFileContent(String fileName)
	{
		// Each call replaces any earlier content with a fresh chunk list.
		FileContent = new FileContent();

		FileContent.FileString = new ArrayList<FileString>(0);
		List<String> lstFileContent = FourglBase64.encodeFileToFileContent(fileName);
		int index = 0;
		for (Iterator<String> it = lstFileContent.listIterator(); it.hasNext();) 
		{
			String strEncodedString =  it.next();
			FileString fs = new FileString();
			// Positions come from a counter starting at 0, so three chunks are tagged from 0, 1
			// and 2 in list order.
			fs.position = CommonFunctions.long2String(index++);
			fs.base64EncodedString = strEncodedString;
			FileContent.FileString.add(fs);
		}
	}
}
