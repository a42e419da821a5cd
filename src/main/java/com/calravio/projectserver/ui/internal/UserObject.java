/*
 * Fetches the current user's name, description and login code from the server and caches them in a
 * lazily created singleton. getUserInfo builds a new instance whenever none exists or the cached
 * one has no user name, so a failed or empty response is retried on the next call.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class UserObject {

  private static UserObject m_singleton = null;
  private String m_userName;
  private String m_userDescription;
  private String m_loginCode;
  
  /**
   * Synchronized so that concurrent first calls build only one instance.
   */
  public static synchronized UserObject getUserInfo() {
	 
	  if (m_singleton == null || m_singleton.m_userName == null)
		  m_singleton = new UserObject();
	  return m_singleton;
  }
  	 
   private UserObject() {
	   CurrentUser currUser = new CurrentUser();
	   ResponseMessage rspMessage = currUser.execute();
	   if(rspMessage.hasFault())
	   {
		   IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
		   ProjectserverPlugin.log(status);
		   ProjectserverPlugin.viewErrorMessageDialog("Error in User object", "Failed to connect with Server. Check runtime workspace log for details.", status);
		   // Returning early leaves every field null, which makes getUserInfo replace this
		   // instance on its next call.
		   return;
	   }
	   Document docCurrUser = rspMessage.getResponseMessageDataAreaAsDocument();

		Node node = null;
		// Reads the text of the first userName element; if that element has no child, the field
		// stays null.
		node = docCurrUser.getElementsByTagName("userName").item(0)
				.getFirstChild();
		if (node != null)
			m_userName = node.getNodeValue();

		node = docCurrUser.getElementsByTagName("userDescription").item(0)
				.getFirstChild();
		if (node != null)
			m_userDescription = node.getNodeValue();
		
		node = docCurrUser.getElementsByTagName("loginCode").item(0)
		.getFirstChild();
		if (node != null)
			m_loginCode = node.getNodeValue();
	}

   public String getUserName()
   {
	   return m_userName;
   }
   
public String getUserDescription() {
	return m_userDescription;
}
   
public String getLoginCode() {
	return m_loginCode;
}
  
  
}
