/*
 * Fetches the list of software applications from the server once, in the constructor, and reads
 * names and releases from the saved response XML. Both getters walk the Application elements of
 * the response data area in document order and take the text of the first name or release child. A
 * server fault is logged and shown in an error dialog.
 */
package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ui.internal.ListSoftwareApplication;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ApplicationList
{
	private ResponseMessage rspMessage;
	public  NodeList appNodeList;
	
	public ApplicationList()
	{
		ListSoftwareApplication list = new ListSoftwareApplication();
		// The request is sent during construction.
		rspMessage = list.execute();
		if(rspMessage.hasFault())
		{
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui.internal", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			FourglstudioUiPlugin.log(status);
			FourglstudioUiPlugin.viewErrorMessageDialog("Error in FourGL Studio", "Failed to connect with Server.", status);
		}
	}

	public List getAllApplications()
	{
		List<String> appList = new ArrayList<>();
		
		Document docApps = rspMessage.getResponseMessageDataAreaAsDocument();
		
		// Kept in the public appNodeList field, so after either getter it holds the Application
		// elements it just read.
		appNodeList = docApps.getElementsByTagName("Application");
	
		for ( int i = 0; i < appNodeList.getLength(); i++ )
		{
			Element devElement = (Element) appNodeList.item(i);
			// Takes the first child of the first name element, its text node; for example
			// <name>Sales</name> yields "Sales".
			Node node = devElement.getElementsByTagName("name").item(0).getFirstChild();
			appList.add(node.getNodeValue());
		}
		
		return appList;
	}
	
	public List getUsedReleases()
	{
		List<String> usedReleases = new ArrayList<>();
		Document docApps = rspMessage.getResponseMessageDataAreaAsDocument();
		appNodeList = docApps.getElementsByTagName("Application");
	
		for ( int i = 0; i<appNodeList.getLength(); i++ )
		{
			Element devElement = (Element) appNodeList.item(i);
			Node node = devElement.getElementsByTagName("release").item(0).getFirstChild();
			usedReleases.add(node.getNodeValue());
		}
		
		return usedReleases;
	}
}
