/*
 * Turns a group list response into an array of GetListGroupResponsEntry, one for each Group
 * element anywhere in the response data, in document order; each entry parses its own element.
 */
package com.calravio.fourglcm.proxy.group.response;

import com.calravio.fourglcm.proxy.FourglcmProxyResponse;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class GetListGroupResponse extends FourglcmProxyResponse 
{
	// Getlist tags
	private final static String GROUP_TAG   = "Group"; 
	  
	private GetListGroupResponsEntry[] entries;
	
	public GetListGroupResponse (ResponseMessage response)
	{
	 super(response);
	}
	
	/**
	 * With no document the entries keep their previous value, which is null before any parse.
	 */
	protected void parseResponse ()
	{
	   Document doc = this.getResponse().getResponseMessageDataAreaAsDocument();	
	   if (doc != null)
	   {
		  // get all groups
		  NodeList packages = doc.getElementsByTagName(GROUP_TAG);
          List<GetListGroupResponsEntry> entriesList = new ArrayList<GetListGroupResponsEntry>();
		  for (int i = 0; i < packages.getLength(); i++)
		  {
			 GetListGroupResponsEntry entry = new GetListGroupResponsEntry(packages.item (i));
			 entriesList.add (entry);
		  }
		  this.setEntries (entriesList);
	   }
	}
	
	public GetListGroupResponsEntry [] getEntries()
	{
		return entries;
	}
	
	/**
	 * Copies the list into the array; an empty or null list gives null rather than an empty array,
	 * so callers of getEntries must check for null.
	 */
	private void setEntries( List entriesList)
	{  
		entries = null;
		if (entriesList != null)
			 if (entriesList.size() > 0)
			 {
				entries = new GetListGroupResponsEntry[entriesList.size()];
				for (int i = 0; i < entriesList.size(); i++)
				{
					entries[i] = (GetListGroupResponsEntry)entriesList.get(i);
				}			
			 }
	}

}
