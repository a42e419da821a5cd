/*
 * A debug event describing an attached process: a session code, a parent process identifier and a
 * status string, all read from property elements in the constructor. The session code is trimmed
 * when stored; the other values are kept as received. isBroken, isDebugged and isNormal compare
 * the stored status with three fixed words, ignoring case, so they depend on a status property
 * having been read.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class ProcessAttachedEvent extends AbstractDebugEvent
{
  private static final String EVT_PROCESSATTACHED_SESSIONCODE     = "sessionCode";
  private static final String EVT_PROCESSATTACHED_PARENTPROCESSID = "parentProcessID";
  private static final String EVT_PROCESSATTACHED_STATUS          = "status";
  
  /**
   * The status words are compared with equalsIgnoreCase, so "BROKEN" and "broken" both count as
   * broken. Any other status makes all three checks return false.
   */
  private static final String STATUS_DEBUGGED = "debugged";
  private static final String STATUS_BROKEN   = "broken";
  private static final String STATUS_NORMAL   = "normal";
  
  private String sessionCode     = null;
  private String parentProcessID = null;
  private String status          = null;
  
  //---------------------------------------------------------------------------          
  public ProcessAttachedEvent(String backendID, String processID, NodeList eventProperties)
  {
    super(backendID, processID, eventProperties);
  
    // The scan starts only after super has stored the list; setters are private, so these values
    // cannot change after construction.
    NodeList children = getEventProperties();        
    for(int i=0; i<children.getLength(); i++)
    {
      if (children.item(i).getNodeName().equals(EVT_PROCESSATTACHED_SESSIONCODE))
      { setSessionCode(children.item(i).getFirstChild().getNodeValue());}
      // parentProcessID is stored untrimmed, unlike sessionCode. It is separate from the event's
      // own processID, which comes from the Debug attribute.
      if (children.item(i).getNodeName().equals(EVT_PROCESSATTACHED_PARENTPROCESSID))
      { setParentProcessID(children.item(i).getFirstChild().getNodeValue());}
      if (children.item(i).getNodeName().equals(EVT_PROCESSATTACHED_STATUS))
      { setStatus(children.item(i).getFirstChild().getNodeValue());}
    }    
  }
  //---------------------------------------------------------------------------          
  private void setSessionCode(String sessionCode)
  {
    // trim removes surrounding whitespace, so " 42 " becomes "42". The first child must be a text
    // node, since an element child has a null node value and trim would throw.
    this.sessionCode = sessionCode.trim(); 
  }
  //---------------------------------------------------------------------------          
  public String getSessionCode()
  {
    return sessionCode;
  }
  //---------------------------------------------------------------------------          
  public String getParentProcessID()
  {
    return parentProcessID;
  }
  //---------------------------------------------------------------------------          
  private void setParentProcessID(String parentProcessID)
  {
    this.parentProcessID = parentProcessID;
  }
  //---------------------------------------------------------------------------          
  public String getStatus()
  {
    return status;
  }
  //---------------------------------------------------------------------------          
  private void setStatus(String status)
  {
    this.status = status;
  }
  //---------------------------------------------------------------------------          
  public boolean isBroken()
  {
    // This throws a NullPointerException when no status property was present, because getStatus
    // returns null. The same holds for isDebugged and isNormal.
    return getStatus().equalsIgnoreCase(STATUS_BROKEN);
  }
  //---------------------------------------------------------------------------          
  public boolean isDebugged()
  {
    return getStatus().equalsIgnoreCase(STATUS_DEBUGGED);
  }
  //---------------------------------------------------------------------------          
  public boolean isNormal()
  {
    return getStatus().equalsIgnoreCase(STATUS_NORMAL);
  }
  //---------------------------------------------------------------------------          
  
}
