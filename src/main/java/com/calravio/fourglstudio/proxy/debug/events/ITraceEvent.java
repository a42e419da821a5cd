/*
 * Extends the debug event view with a trace's variable name, file name and line number, all as
 * strings. AbstractTraceEvent implements it by parsing the event properties.
 */
package com.calravio.fourglstudio.proxy.debug.events;

public interface ITraceEvent extends IDebugEvent
{
  public String getVariableName();
  //---------------------------------------------------------------------------          
  public String getFileName();
  //---------------------------------------------------------------------------          
  public String getLineNumber();
  //---------------------------------------------------------------------------          
}
