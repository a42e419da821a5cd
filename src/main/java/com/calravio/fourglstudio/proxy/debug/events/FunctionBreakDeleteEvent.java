/*
 * A deprecated debug event holding only the base identifiers and properties. DebugEventFactory
 * maps no name to this class, as FunctionBreakDelete is not among the names it tests.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

@Deprecated
public class FunctionBreakDeleteEvent extends AbstractDebugEvent
{
  //---------------------------------------------------------------------------          
  public FunctionBreakDeleteEvent(String backendID, String processID, NodeList eventProperties)
  {
    super(backendID, processID, eventProperties);
  }
  //---------------------------------------------------------------------------          
}
