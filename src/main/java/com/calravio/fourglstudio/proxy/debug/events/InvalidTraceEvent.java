/*
 * A trace event type with no fields of its own; the file name, line number and variable name come
 * from AbstractTraceEvent's constructor.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class InvalidTraceEvent extends AbstractTraceEvent
{
  //---------------------------------------------------------------------------          
  public InvalidTraceEvent(String backendID, String processID, NodeList eventProperties)
  {
    super(backendID, processID, eventProperties);
  }
  //---------------------------------------------------------------------------          
}
