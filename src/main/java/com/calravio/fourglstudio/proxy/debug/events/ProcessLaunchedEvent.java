/*
 * A debug event carrying a session identifier and an optional error message, both read from
 * property elements in the constructor. The session ID is trimmed; the error message is kept as
 * received.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class ProcessLaunchedEvent extends AbstractDebugEvent
{
  private static final String EVT_PROCESSLAUNCHED_SESSIONID  = "sessionID";
  private static final String EVT_PROCESSLAUNCHED_ERRORMSG   = "errorMessage";
  
  private String sessionID = null;
  private String errorMessage = null;
  
  //---------------------------------------------------------------------------          
  public ProcessLaunchedEvent(String backendID, String processID, NodeList eventProperties)
  {
    super(backendID, processID, eventProperties);
    
    NodeList children = getEventProperties();        
    for(int i=0; i<children.getLength(); i++)
    {
      // sessionID has no emptiness check: an empty element makes getFirstChild null and the
      // constructor throws.
      if (children.item(i).getNodeName().equals(EVT_PROCESSLAUNCHED_SESSIONID))
      { setSessionID(children.item(i).getFirstChild().getNodeValue());}
      if (children.item(i).getNodeName().equals(EVT_PROCESSLAUNCHED_ERRORMSG))
      { 
        // An empty errorMessage element has no child, so this check leaves errorMessage null
        // instead of throwing.
        if(children.item(i).getFirstChild() != null)
        { setErrorMessage(children.item(i).getFirstChild().getNodeValue());}
      }
    }    
  }
  //---------------------------------------------------------------------------          
  private void setSessionID(String sessionID)
  {
    // trim drops whitespace around the identifier, so " 17" followed by a line break is stored as
    // "17".
    this.sessionID = sessionID.trim();
  }
  //---------------------------------------------------------------------------          
  public String getSessionID()
  {
    return sessionID;
  }
  //---------------------------------------------------------------------------          
  private void setErrorMessage(String errorMessage)
  {
    this.errorMessage = errorMessage;
  }
  //---------------------------------------------------------------------------          
  public String getErrorMessage()
  {
    return errorMessage;
  }  
  //---------------------------------------------------------------------------          
  
}
