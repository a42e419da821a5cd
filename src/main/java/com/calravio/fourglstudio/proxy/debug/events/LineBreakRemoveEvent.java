/*
 * A deprecated debug event holding only the base identifiers and properties. DebugEventFactory
 * maps no name to this class, as LineBreakRemove is not among the names it tests.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

@Deprecated
public class LineBreakRemoveEvent extends AbstractDebugEvent
{
  //---------------------------------------------------------------------------          
  public LineBreakRemoveEvent(String backendID, String processID, NodeList eventProperties)
  {
    super(backendID, processID, eventProperties);
  }
  //---------------------------------------------------------------------------          
}
