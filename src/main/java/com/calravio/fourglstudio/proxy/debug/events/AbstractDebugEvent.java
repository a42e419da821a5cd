/*
 * Holds the three values every debug event shares: the backend identifier, the process identifier,
 * and the DOM child nodes of the event element. The constructor sets them once through private
 * setters, and no public setter exists. Subclasses read the property nodes back through
 * getEventProperties to pull out their own fields.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class AbstractDebugEvent implements IDebugEvent
{
  private String backendID = null;
  private String processID = null;
  /**
   * Child nodes of the event element, kept as given. The list may hold non-element nodes as well,
   * so readers match on node name rather than position.
   */
  private NodeList eventProperties = null;
  
  //---------------------------------------------------------------------------          
  public AbstractDebugEvent(String backendID, String processID, NodeList eventProperties)
  {
    // The setters run before any subclass constructor body, so getEventProperties already returns
    // this list when a subclass starts parsing.
    setBackendID(backendID);
    setProcessID(processID);
    setEventProperties(eventProperties);
  }
  //---------------------------------------------------------------------------          
  private void setProcessID(String processID)
  {
    this.processID = processID;
  }
  //---------------------------------------------------------------------------          
  @Override
  public String getProcessID()
  {
    return processID;
  }
  //---------------------------------------------------------------------------          
  private void setBackendID(String backendID)
  {
    this.backendID = backendID;
  }
  //---------------------------------------------------------------------------          
  @Override
  public String getBackendID()
  {
    return backendID;
  }
  //---------------------------------------------------------------------------          
  private void setEventProperties(NodeList eventProperties)
  {        
    this.eventProperties = eventProperties;
  }
  //---------------------------------------------------------------------------        
  @Override
  public NodeList getEventProperties()  
  {
    return eventProperties;
  }
  //---------------------------------------------------------------------------          
}
