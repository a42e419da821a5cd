/*
 * A debug event with no fields of its own, holding only the backend and process identifiers and
 * the raw property nodes from AbstractDebugEvent.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class ProcessContinueEvent extends AbstractDebugEvent
{
  //---------------------------------------------------------------------------          
  public ProcessContinueEvent(String backendID, String processID, NodeList eventProperties)
  {
    super(backendID, processID, eventProperties);
  }
  //---------------------------------------------------------------------------          
}
