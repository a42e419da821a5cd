/*
 * A debug event carrying a file name and line number, read from its property elements in the
 * constructor. Its file name rewriting matches LineBreakSetEvent's: a plain name is kept, and a
 * slash-separated path is reduced to a short name built from its last two segments.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class ProcessBreakEvent extends AbstractDebugEvent
{
  private static final String EVT_PROCESSBREAK_FILENAME   = "fileName";
  private static final String EVT_PROCESSBREAK_LINENUMBER = "lineNumber";
  
  private String fileName   = null;
  private String lineNumber = null;  
  
  //---------------------------------------------------------------------------          
  public ProcessBreakEvent(String backendID, String processID, NodeList eventProperties)
  {
    super(backendID, processID, eventProperties);
     
    NodeList children = getEventProperties();        
    for(int i=0; i<children.getLength(); i++)
    {
      // Both values need text content. lineNumber stays a string and is never parsed to a number
      // here.
      if (children.item(i).getNodeName().equals(EVT_PROCESSBREAK_FILENAME))
      { setFileName(children.item(i).getFirstChild().getNodeValue());}
      if (children.item(i).getNodeName().equals(EVT_PROCESSBREAK_LINENUMBER))
      { setLineNumber(children.item(i).getFirstChild().getNodeValue());}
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
    // Only "/" counts as a separator; a name that uses backslashes contains no slash and is kept
    // whole.
    if(!fileName.contains("/"))
    { this.fileName = fileName;}
    else
    {
      // Builds the name from the first character of the source file, the 2nd and 3rd
      // characters of its parent folder and the rest of the source file minus its last character.
      String[] l_parts = fileName.split("/");
      int      l_length                = l_parts.length;
      // This takes characters 1 and 2 of the second-to-last segment, so "xpk" gives "pk". A value
      // such as "a/" splits into one segment and throws here, as does a folder name shorter than
      // three characters.
      String   l_packageCode           = (l_parts[l_length - 2]).substring(1,3);
      String   l_sourceFile            = l_parts[l_length - 1];    
      
      // For a source file "main9", this yields "m" + packageCode + "ain", dropping the final
      // character. A one-character file name makes the end index smaller than the start, and
      // substring throws.
      this.fileName = l_sourceFile.substring(0, 1) + l_packageCode + l_sourceFile.substring(1, l_sourceFile.length() - 1);
    }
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
}
