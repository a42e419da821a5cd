/*
 * A debug event that carries a function name, read from the functionName property element when the
 * event is constructed. The backend and process identifiers and the raw properties stay in the
 * base class.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class FunctionBreakCreateEvent extends AbstractDebugEvent
{
  private static final String EVT_PROCESSBREAK_FUNCTIONNAME = "functionName";
  
  private String functionName = null;  
  
  //---------------------------------------------------------------------------          
  public FunctionBreakCreateEvent(String backendID, String processID, NodeList eventProperties)
  {
    super(backendID, processID, eventProperties);
    
    NodeList children = getEventProperties();        
    for(int i=0; i<children.getLength(); i++)
    {
      // The functionName element needs a child node, otherwise getFirstChild returns null and the
      // constructor throws. If the element is absent, getFunctionName returns null; if it repeats,
      // the last value wins.
      if (children.item(i).getNodeName().equals(EVT_PROCESSBREAK_FUNCTIONNAME))
      { setFunctionName(children.item(i).getFirstChild().getNodeValue());}
    }    
  }
  //---------------------------------------------------------------------------          
  public String getFunctionName()
  {
    return functionName;
  }
  //---------------------------------------------------------------------------          
  private void setFunctionName(String functionName)
  {
    this.functionName = functionName;
  }
  //---------------------------------------------------------------------------          
}
