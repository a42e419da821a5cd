/*
 * A read-only view of a debug event: the backend and process identifiers plus the event element's
 * child nodes.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public interface IDebugEvent
{
  public String getBackendID();  
  public String getProcessID();
  public NodeList getEventProperties();    
}
