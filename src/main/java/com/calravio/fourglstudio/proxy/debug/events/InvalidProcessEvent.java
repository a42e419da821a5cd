/*
 * A debug event carrying a reason string, taken during construction from the text of the Reason
 * property element. getReason returns null when no such property was present.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class InvalidProcessEvent extends AbstractDebugEvent
{

  private static final String EVT_INVALIDPROCESS_REASON = "Reason";

  private String reason = null;

  // ---------------------------------------------------------------------------
  public InvalidProcessEvent(String backendID, String processID,
      NodeList eventProperties)
  {
    super(backendID, processID, eventProperties);

    NodeList children = getEventProperties();
    for (int i = 0; i < children.getLength(); i++)
    {
      // The tag is matched case-sensitively as "Reason", capitalised unlike most other property
      // names. The element needs a child node, otherwise getFirstChild is null and the constructor
      // throws.
      if (children.item(i).getNodeName().equals(EVT_INVALIDPROCESS_REASON))
      {
        setReason(children.item(i).getFirstChild().getNodeValue());
      }
    }
  }

  // ---------------------------------------------------------------------------
  public String getReason()
  {
    return reason;
  }

  // ---------------------------------------------------------------------------
  private void setReason(String reason)
  {
    this.reason = reason;
  }
  // ---------------------------------------------------------------------------
}
