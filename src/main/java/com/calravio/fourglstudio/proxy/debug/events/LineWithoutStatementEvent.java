/*
 * A debug event carrying a file name, line number and reason, each the text of a matching property
 * element read once in the constructor. Unlike in LineBreakSetEvent and ProcessBreakEvent, the
 * file name is stored as received, so a path with slashes is not shortened. A missing property
 * leaves its getter returning null.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class LineWithoutStatementEvent extends AbstractDebugEvent
{
  private static final String EVT_LINEWITHOUTSTATEMENT_FILENAME   = "fileName";
  private static final String EVT_LINEWITHOUTSTATEMENT_LINENUMBER = "lineNumber";
  private static final String EVT_LINEWITHOUTSTATEMENT_REASON     = "Reason";
  
  private String fileName   = null;
  private String lineNumber = null;
  private String reason = null;
  
  //---------------------------------------------------------------------------          
  public LineWithoutStatementEvent(String backendID, String processID, NodeList eventProperties)
  {
    super(backendID, processID, eventProperties);
   
    // Every property node is scanned. Nodes with other names, including text nodes, are skipped
    // because no name matches them.
    NodeList children = getEventProperties();        
    for(int i=0; i<children.getLength(); i++)
    {
      // Each matching element must have a child node, since getFirstChild is dereferenced without
      // a check. A repeated element keeps the last value.
      if (children.item(i).getNodeName().equals(EVT_LINEWITHOUTSTATEMENT_FILENAME))
      { setFileName(children.item(i).getFirstChild().getNodeValue());}
      if (children.item(i).getNodeName().equals(EVT_LINEWITHOUTSTATEMENT_LINENUMBER))
      { setLineNumber(children.item(i).getFirstChild().getNodeValue());}
      // Reason is matched with a capital R, as in InvalidProcessEvent, while fileName and
      // lineNumber start lower case.
      if (children.item(i).getNodeName().equals(EVT_LINEWITHOUTSTATEMENT_REASON))
      { setReason(children.item(i).getFirstChild().getNodeValue());}
    }    
  }
  //---------------------------------------------------------------------------          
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
  private void setLineNumber(String lineNumber)
  {
    this.lineNumber = lineNumber;
  }
  //---------------------------------------------------------------------------          
  public String getLineNumber()
  {
    return lineNumber;
  }
  //---------------------------------------------------------------------------          
  public String getReason()
  {
    return reason;
  }
  //---------------------------------------------------------------------------          
  private void setReason(String reason)
  {
    this.reason = reason;
  }
  //---------------------------------------------------------------------------          
}
