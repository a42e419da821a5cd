/*
 * Turns a group response into an array of GetGroupResponseEntry, with one entry for each SubGroup
 * element found anywhere in the response data, in document order.
 */
package com.calravio.fourglcm.proxy.group.response;

import com.calravio.fourglcm.proxy.FourglcmProxyResponse;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class GetGroupResponse extends FourglcmProxyResponse 
{
	private final static String SUB_GROUP_TAG   = "SubGroup";
	
	private GetGroupResponseEntry[]   entries = null;
	
	public GetGroupResponse (ResponseMessage response)
	{
	 super(response);
	}
	
	
	

	/**
	 * Leaves the entries untouched when the data area yields no document; the local list named
	 * entries shadows the field, which is set only through setEntries.
	 */
	protected void parseResponse ()
	{
	   Document doc = this.getResponse().getResponseMessageDataAreaAsDocument();	
	   if (doc != null)
	   {
		   // get all sub groups
		  List<GetGroupResponseEntry> entries = new ArrayList<GetGroupResponseEntry>(); 
		  NodeList modules = doc.getElementsByTagName(SUB_GROUP_TAG);
		  for (int i = 0; i < modules.getLength(); i++)
		  {
			 GetGroupResponseEntry entry = new GetGroupResponseEntry(modules.item (i));
			 entries.add(entry);
		  }
		  this.setEntries(entries);
	   }	
	}

	
	public GetGroupResponseEntry [] getEntries()
	{
		return entries;
	}
	
	/**
	 * An empty or null list gives null, not an empty array, so getEntries returns null when no
	 * SubGroup element was found.
	 */
	private void setEntries( List entriesList)
	{  
		entries = null;
		if (entriesList != null)
			 if (entriesList.size() > 0)
			 {
				entries = new GetGroupResponseEntry[entriesList.size()];
				for (int i = 0; i < entriesList.size(); i++)
				{
					entries[i] = (GetGroupResponseEntry)entriesList.get(i);
				}			
			 }
	}
}
