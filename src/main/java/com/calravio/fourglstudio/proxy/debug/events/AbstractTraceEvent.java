/*
 * Adds a file name, line number and variable name to a debug event by scanning the property nodes
 * once in the constructor, after the base constructor has stored them. Each value is the text of
 * the first child of a property element whose name matches exactly. An absent property leaves its
 * field null. The getters fulfil ITraceEvent and are inherited by the trace event subclasses.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class AbstractTraceEvent extends AbstractDebugEvent implements ITraceEvent
{
  private static final String EVT_TRACE_FILENAME      = "fileName";
  private static final String EVT_TRACE_LINENUMBER    = "lineNumber";
  private static final String EVT_TRACE_VARIABLENAME = "variableName";

  private String fileName = null;
  private String lineNumber = null;
  private String variableName = null;
  
  //---------------------------------------------------------------------------          
  public AbstractTraceEvent(String backendID, String processID, NodeList eventProperties)
  {
    super(backendID, processID, eventProperties);
    
    // This runs after super, so getEventProperties returns the list just stored. A null list would
    // fail on getLength here.
    NodeList children = getEventProperties();        
    for(int i=0; i<children.getLength(); i++)
    {
      // Each match dereferences getFirstChild, so a matching element with no content throws a
      // NullPointerException. A repeated property overwrites the earlier value, so the last one
      // wins. For a lineNumber element with text 12, the field becomes the string "12", not a
      // number.
      if (children.item(i).getNodeName().equals(EVT_TRACE_FILENAME))
      { setFileName(children.item(i).getFirstChild().getNodeValue());}
      if (children.item(i).getNodeName().equals(EVT_TRACE_LINENUMBER))
      { setLineNumber(children.item(i).getFirstChild().getNodeValue());}
      if (children.item(i).getNodeName().equals(EVT_TRACE_VARIABLENAME))
      { setVariableName(children.item(i).getFirstChild().getNodeValue());}
    }    
  }
  //---------------------------------------------------------------------------          
  @Override
  public String getVariableName()
  {
    return variableName;
  }
  //---------------------------------------------------------------------------          
  private void setVariableName(String variableName)
  {
    this.variableName = variableName;
  }
  //---------------------------------------------------------------------------          
  @Override  
  public String getFileName()
  {
    return fileName;
  }
  //---------------------------------------------------------------------------          
  private void setFileName(String fileName)
  {            
    this.fileName = fileName;
  }
  //---------------------------------------------------------------------------          
  @Override
  public String getLineNumber()
  {
    return lineNumber;
  }
  //---------------------------------------------------------------------------          
  private void setLineNumber(String lineNumber)
  {
    this.lineNumber = lineNumber;
  }
  //---------------------------------------------------------------------------          
}
