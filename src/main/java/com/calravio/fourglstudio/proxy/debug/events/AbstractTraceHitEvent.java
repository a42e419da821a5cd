/*
 * A trace event with no fields of its own: it passes everything to AbstractTraceEvent, which
 * parses the file name, line number and variable name.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class AbstractTraceHitEvent extends AbstractTraceEvent
{
  //---------------------------------------------------------------------------          
  public AbstractTraceHitEvent(String backendID, String processID, NodeList eventProperties)
  {
    super(backendID, processID, eventProperties);
  }
  //---------------------------------------------------------------------------          
}
