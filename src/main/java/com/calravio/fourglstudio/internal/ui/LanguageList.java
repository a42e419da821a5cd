/*
 * Fetches the server's software languages once, when the object is built, and turns the response
 * into display strings on request. A fault during the fetch is logged and shown in an error
 * dialog, but the response is still kept for getAllLanguages to read.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ui.internal.ListSoftwareLanguage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LanguageList {
	
	/**
	 * The response from the single List call in the constructor; every call to getAllLanguages
	 * reads it again.
	 */
	private ResponseMessage rspMessage;
	/**
	 * Replaced on each getAllLanguages call with the SoftwareLanguage elements parsed last.
	 */
	public NodeList languageNodeList;
	
	public LanguageList () {
		ListSoftwareLanguage list = new ListSoftwareLanguage();
		rspMessage = list.execute();
		
		if(rspMessage.hasFault())
        {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.internal", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			FourglstudioUiPlugin.log(status);
			FourglstudioUiPlugin.viewErrorMessageDialog("Error in FourGL Studio", "Failed to connect with Server.", status);    	
        }	
	}
	
	public List getAllLanguages () {
		
		List<String> languageList = new ArrayList<String>();
		Document docLanguages = rspMessage.getResponseMessageDataAreaAsDocument();
        languageNodeList = docLanguages.getElementsByTagName("SoftwareLanguage");
        for(int i=0; i<languageNodeList.getLength(); i++) {
                  Element devElement = (Element)languageNodeList.item(i);
                  // Only the first name element and the first description element of each language
                  // are read.
                  Node nameNode = devElement.getElementsByTagName("name").item(0).getFirstChild();
                  Node descNode = devElement.getElementsByTagName("description").item(0).getFirstChild();
                  // Each entry is "name description", for example "EN English"; with no
                  // description text, the entry is "EN " with a trailing space.
                  languageList.add(nameNode.getNodeValue() + " " + (descNode != null ? descNode.getNodeValue() : ""));                  
        }
		return languageList;
	}

}
