/*
 * Parses a response's data area into a list name and an array of entries, one per child node. The
 * constructor parses right after the superclass stores the response, so the getters show the
 * message as it was received. When there is no data area document, or it is a DataArea element
 * with no children, the name and the entries both stay null.
 */
package com.calravio.fourglcm.proxy.tde.response;

import com.calravio.fourglcm.proxy.FourglcmProxyResponse;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class GetListTDEResponse extends FourglcmProxyResponse{

	private String TDEName;
	private GetListTDEResponseEntry[] entries;
	
	public GetListTDEResponse(ResponseMessage response) {
		super(response);
		parseResponse();
	}
	protected void parseResponse() {
		Document doc = getResponse().getResponseMessageDataAreaAsDocument();
		if (doc == null) {
			return;
		}
		
		NodeList nodes = null;
		// A DataArea root wrapper is skipped: its first child names the list and each of its
		// children becomes an entry. Without the wrapper, the root names the list and the
		// document's own child nodes become the entries.
		if (doc.getFirstChild().getNodeName().equals("DataArea")) {
			if (doc.getFirstChild().getFirstChild() != null)
			{
				setTDEName(doc.getFirstChild().getFirstChild().getNodeName());
				nodes = doc.getFirstChild().getChildNodes();
			}
		} else {
			setTDEName(doc.getFirstChild().getNodeName());
			nodes = doc.getChildNodes();		
		}
		
		if (nodes != null && nodes.getLength() > 0) {
			List<GetListTDEResponseEntry> entries = new ArrayList<GetListTDEResponseEntry>();
			for (int i = 0; i < nodes.getLength(); i++) {
				GetListTDEResponseEntry entry = new GetListTDEResponseEntry(nodes.item(i));
				entries.add(entry);
			}
			setEntries(entries);
		}		
	}
	public String getTDEName() {
		return TDEName;
	}
	private void setTDEName(String name) {
		TDEName = name;
	}
	
	public GetListTDEResponseEntry[] getEntries() {
		return entries;
	}

	private void setEntries(List entriesList) {
		// Clearing the array first means a null or empty list leaves getEntries returning null,
		// not an empty array.
		entries = null;
		if(entriesList!=null && entriesList.size()>0){
			entries = new GetListTDEResponseEntry[entriesList.size()];
			for(int i=0;i<entriesList.size();i++){
				entries[i] = (GetListTDEResponseEntry)entriesList.get(i);
			}
		}
	}

}
