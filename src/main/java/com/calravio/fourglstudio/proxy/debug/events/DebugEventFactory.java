/*
 * Turns one XML message into a typed debug event. The constructor finds the first Debug element
 * under the given root, reads its processID and backendID attributes, and collects its element
 * children. getDebugEvent looks only at the first of those children and, by its tag name, builds
 * the matching event class from the two identifiers and that child's own child nodes. The parsed
 * state is set once during construction, so getDebugEvent can be called repeatedly and builds a
 * new object each time. An unknown name, a missing Debug element or a Debug element without
 * element children yields null.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DebugEventFactory
{
  /**
   * These attribute names are read from the Debug element itself, not from the event element below
   * it.
   */
  private static final String EVT_PROCESSID       = "processID";
  private static final String EVT_BACKENDID       = "backendID";  
  
  /**
   * Tag names are compared case-sensitively with String.equals against the first child element of
   * Debug. Only the names tested in getEventHandler produce an event; every other name leads to
   * null.
   */
  public static final String EVT_PROCESS_LAUNCHED       = "ProcessLaunched";
  public static final String EVT_PROCESS_BREAK          = "ProcessBreak";
  public static final String EVT_PROCESS_CONTINUE       = "ProcessContinue";
  public static final String EVT_PROCESS_TERMINATE      = "Terminate";
  public static final String EVT_INVALID_PROCESS        = "InvalidProcess";
  public static final String EVT_LINE_BREAK_SET         = "LineBreakSet";
  public static final String EVT_FUNCTION_BREAK_CREATE  = "FunctionBreakCreate";
  public static final String EVT_LINE_WITHOUT_STATEMENT = "LineWithoutStatement";
  public static final String EVT_PROCESS_ATTACHED       = "ProcessAttached";
  public static final String EVT_TRACE_RESOLVE          = "TraceResolve";
  public static final String EVT_INVALID_TRACE          = "InvalidTrace";
  public static final String EVT_EXISTING_TRACE         = "ExistingTrace";
  public static final String EVT_TRACE_HIT              = "TraceHit";
  public static final String EVT_TRACE_CREATE           = "TraceCreate";
  public static final String EVT_TRACE_VALUE            = "TraceValue";
  public static final String EVT_TRACE_EXIST            = "TraceExist";
  public static final String EVT_TRACE_ERROR            = "TraceError";
  public static final String EVT_FUNCTION_BREAK_RESOLVE = "FunctionBreakResolve";

  public static final String EVT_OBJECT_IN_PROCESS_ADD         = "ObjectInProcessAdd";
  public static final String EVT_SOURCE_ADD                    = "SourceAdd";
  public static final String EVT_SOURCE_NOT_FOUND   = "SourceNotFound";
  public static final String EVT_FUNCTION_BREAK_CREATE_UNRESOLVED = "FunctionBreakCreateUnresolved";
  public static final String EVT_TRACE_CREATE_UNRESOLVED = "TraceCreateUnresolved";
  
  public static final String EVT_LINE_BREAK_REMOVE            = "LineBreakRemove";
  public static final String EVT_FUNCTION_BREAK_HIT           = "FunctionBreakHit";
  public static final String EVT_FUNCTION_BREAK_DELETE        = "FunctionBreakDelete";
  public static final String EVT_EXPRESSION_CREATE            = "ExpressionCreate";
  public static final String EVT_EXPRESSION_ERROR             = "ExpressionError";
  public static final String EVT_EXPRESSION_HIT               = "ExpressionHit";
  public static final String EVT_EXPRESSION_DELETE            = "ExpressionDelete";
  public static final String EVT_TRACE_DELETE                 = "TraceDelete";
  
  public static final String EVT_INCORRECT_LINE_NUMBER        = "IncorrectLineNumber";
  public static final String EVT_INVALID_EXPRESSION           = "InvalidExpression";
  public static final String EVT_NOT_ATTACHED                 = "NotAttached";
  public static final String EVT_NOT_SUSPENDED                = "NotSuspended";

  /**
   * The first Debug element found anywhere below the root in document order, or null when there is
   * none.
   */
  private Element debugElement = null;
  private String backendID     = null;
  private String processID     = null;
  /**
   * Element children of Debug, packed from index 0. The array is sized to all child nodes, so
   * trailing slots stay null when text or comment nodes were skipped.
   */
  private Element[] events     = null;

  //---------------------------------------------------------------------------          
  public DebugEventFactory(Element root)
  {
    // The order matters: parseEvent reads debugElement, so setElement must run first.
    setElement(root);
    parseEvent();
  }
  //---------------------------------------------------------------------------          
  private void setElement(Element root)
  {
    // getElementsByTagName searches all descendants, not only direct children, and item(0) returns
    // null for an empty list. A null root throws here, outside the try in parseEvent.
    NodeList nl = root.getElementsByTagName("Debug");
    this.debugElement = (Element) nl.item(0);
  }
  //---------------------------------------------------------------------------          
  private Element getElement()
  {
    return debugElement;
  }
  //---------------------------------------------------------------------------          
  private void parseEvent()
  {
    // Any exception during parsing is caught and dropped, leaving whatever fields were set before
    // it, so the factory behaves as if fewer or no events were found.
    try
    {
      if(getElement() != null)
      {      
        // Under the DOM API, getAttribute returns an empty string rather than null for a missing
        // attribute. The identifiers passed to events are therefore non-null whenever a Debug
        // element exists.
        setProcessID(getElement().getAttribute(EVT_PROCESSID));
        setBackendID(getElement().getAttribute(EVT_BACKENDID));
               
        // Reset here so that a Debug element without children leaves events null, which getEvent
        // treats as no event.
        events = null;
        NodeList list = getElement().getChildNodes();    
        if(list != null && list.getLength() > 0)
        {
          // Example: children [text, ProcessBreak, text] give an array of length 3 holding
          // [ProcessBreak, null, null], with count ending at 1.
          events = new Element[list.getLength()];
          int count = 0;
          for(int i=0; i<list.getLength(); i++)
          {
            if(list.item(i) instanceof Element)
            { events[count++] = (Element)list.item(i);}
          }
        }      
      }
    }
    catch(Exception e)
    {              
    }    
  }
  //---------------------------------------------------------------------------          
  public IDebugEvent getDebugEvent()
  {
    // Delegates to getEventHandler, which builds a fresh event object on every call.
    return getEventHandler();
  }
  //---------------------------------------------------------------------------          
  private void setProcessID(String processID)
  {
    this.processID = processID;
  }
  //---------------------------------------------------------------------------          
  private String getProcessID()
  {
    return processID;
  }
  //---------------------------------------------------------------------------          
  private void setBackendID(String backendID)
  {
    this.backendID = backendID;
  }
  //---------------------------------------------------------------------------          
  private String getBackendID()
  {
    return backendID;
  }
  //---------------------------------------------------------------------------    
  private Element getEvent()
  {
    // Only the first element child counts; any further events in the same Debug element are
    // ignored. events[0] is null when no child was an element, which also reads as no event.
    if(events != null && events.length > 0)
    { return events[0];}
    
    return null;
  }
  //---------------------------------------------------------------------------          
  private String getEventName()
  {
    // getNodeName returns the qualified tag name, so a tag with a namespace prefix would not equal
    // any of the constants.
    if(getEvent() != null)
    { return getEvent().getNodeName();}
    
    return null;
  }
  //---------------------------------------------------------------------------    
  private NodeList getEventProperties()
  {
    // The properties are the child nodes of the event element, for example the fileName and
    // lineNumber elements inside ProcessBreak.
    if(getEvent() != null)
    { return getEvent().getChildNodes();}
    
    return null;
  }
  //---------------------------------------------------------------------------          
  private IDebugEvent getEventHandler()
  {            
    // The name is re-read from events[0] before each comparison. The checks run in order, and the
    // first equal name decides the class.
    if(getEventName() == null)
    { return null;}

    if(getEventName().equals(EVT_PROCESS_LAUNCHED))
    { return new ProcessLaunchedEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_PROCESS_BREAK))
    { return new ProcessBreakEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_PROCESS_ATTACHED))
    { return new ProcessAttachedEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_PROCESS_CONTINUE))
    { return new ProcessContinueEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_PROCESS_TERMINATE))
    { return new ProcessTerminateEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_INVALID_PROCESS))
    { return new InvalidProcessEvent(getBackendID(), getProcessID(), getEventProperties());}
    
    // These events receive the event element's children; LineBreakSetEvent and
    // LineWithoutStatementEvent read fileName and lineNumber from them.
    if(getEventName().equals(EVT_LINE_BREAK_SET))
    { return new LineBreakSetEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_FUNCTION_BREAK_CREATE))
    { return new FunctionBreakCreateEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_LINE_WITHOUT_STATEMENT))
    { return new LineWithoutStatementEvent(getBackendID(), getProcessID(), getEventProperties());}

    if(getEventName().equals(EVT_TRACE_CREATE))
    { return new TraceCreateEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_TRACE_RESOLVE))
    { return new TraceResolveEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_INVALID_TRACE))
    { return new InvalidTraceEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_EXISTING_TRACE))
    { return new ExistingTraceEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_TRACE_EXIST))
    { return new TraceExistEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_TRACE_ERROR))
    { return new TraceErrorEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_TRACE_HIT))
    { return new TraceHitEvent(getBackendID(), getProcessID(), getEventProperties());}
    if(getEventName().equals(EVT_TRACE_VALUE))
    { return new TraceValueEvent(getBackendID(), getProcessID(), getEventProperties());}
    
    // Any name not tested above, such as FunctionBreakHit or SourceAdd, returns null, so callers
    // must check the result for null.
    return null;
  }
  //---------------------------------------------------------------------------          
}
