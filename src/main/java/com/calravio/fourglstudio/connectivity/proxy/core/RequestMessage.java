/*
 * Base class for backend requests. An XML template is filled with selections, filters, replaced
 * code and controlling attributes, then sent through a BdeManager and wrapped as a
 * ResponseMessage. The manager comes from one of three places: setBdeManager, initializeOLE (the
 * activator's OLE cache), or initializeStaticConnection (the activator's shared ProjectServer and
 * Administrator managers). Controlling attributes are held in one ordered list. Before each
 * execution their metadata and input values are pushed to the manager by list position, and output
 * values are read back afterwards by that same position. Failures are logged and returned as error
 * responses rather than thrown.
 */
package com.calravio.fourglstudio.connectivity.proxy.core;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.bdeclient.BdeMessage;
import com.infor.erpln.jca.bdeclient.BdeMessageDetails;
import com.infor.erpln.jca.bdeclient.BdeMessageIterator;
import com.infor.erpln.jca.bdeclient.BdeSelection;
import com.infor.erpln.jca.connectivity.BdeManager;
import com.infor.erpln.jca.connectivity.BdeResultException;
import com.infor.erpln.jca.connectivity.JCAPlugin;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.IConnectivityProxyConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

public abstract class RequestMessage
{

  /**
   * Created in the constructor even when no template is given, so the delegating methods below can
   * call it without a null check.
   */
  private Template m_template;
  /**
   * Stays null until a connection is assigned; execute checks this before contacting the backend.
   */
  private BdeManager m_bdeManager = null;
  /**
   * Set by setTimeOut and cleared after each execution, so it applies to a single request.
   */
  private boolean m_specificTimoutSet = false;

  /**
   * A null or empty templateFile leaves an empty Template. Read failures are logged and the object
   * is still built, so later calls run against whatever template content exists.
   */
  public RequestMessage(Plugin plugin, String templateFile)
    {
      try
      {
        m_template = new Template();
        if (templateFile != null && !templateFile.equals(""))
        {
          if (templateFile.charAt(0) == '@') // take the XML itself from the
          // templateFile string
          {
            m_template.setTemplate(templateFile.substring(1));
          }
          else
          // use templateFile as the file name to read the XML from
          {
            m_template.readTemplate(plugin, templateFile);
          }
        }
      }
      catch (Exception e)
      {
        ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, 0,
            "Cannot read the request message template " + templateFile
                + " for plugin " + plugin.getBundle().getSymbolicName(), e);
      }
    }

  /**
   * The context is added to the template first, then the manager is replaced; Shutdown passes a
   * null context here.
   */
  public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext)
    {
      m_template.addCMContext(p_cmContext);
      m_bdeManager = p_bdeManager;
    }

  public void addCMContext(Element p_cmContext)
    {
      m_template.addCMContext(p_cmContext);
    }

  /**
   * Synchronized on this request so that concurrent initializations of the same object do not
   * interleave. The manager is null if opening failed.
   */
  public void initializeOLE(String connectionPointID) throws Exception
    {
      synchronized (this)
      {
        m_bdeManager = ConnectivityProxyPlugin
            .getOLEBdeManager(connectionPointID);
      }
    }

  /**
   * For the two known IDs, the shared manager in the activator is reused; on first use one is
   * opened through JCAPlugin and stored back for other requests. Any other ID leaves m_bdeManager
   * unchanged. Exceptions are logged.
   */
  protected void initializeStaticConnection(String ConnectionType)
    {
      try
      {
        if (ConnectionType
            .equals(IConnectivityProxyConstants.PROJECTSERVER_CONNECTION_POINT_ID))
        {
          BdeManager bdeManager = ConnectivityProxyPlugin
              .getBdeManagerProjectServer();
          if (bdeManager == null)
          {
            m_bdeManager = JCAPlugin.getDefault().getBdeManager(ConnectionType);
            ConnectivityProxyPlugin.setBdeManagerProjectServer(m_bdeManager);
          }
          else
            m_bdeManager = bdeManager;
        }
        if (ConnectionType
            .equals(IConnectivityProxyConstants.ADMIN_CONNECTION_POINT_ID))
        {
          BdeManager bdeManager = ConnectivityProxyPlugin
              .getBdeManagerAdministrator();
          if (bdeManager == null)
          {
            m_bdeManager = JCAPlugin.getDefault().getBdeManager(ConnectionType);
            ConnectivityProxyPlugin.setBdeManagerAdministrator(m_bdeManager);
          }
          else
            m_bdeManager = bdeManager;
        }

      }
      catch (Exception e)
      {
        ConnectivityProxyPlugin
            .createStatusAndLog(
                IStatus.ERROR,
                IStatus.ERROR,
                "Failed to open BusConnection for Connectiontype "
                    + ConnectionType, e);

      }
    }

  /**
   * Joins per-attribute entries in the metadata string built by setControllingAttributeMetaData.
   */
  private static final String CONTROLLING_ATTRIBUTE_SEPARATOR = ":;:";

  @SuppressWarnings("unchecked")
	private List<ControllingAttribute> m_lstControllingAttributes = null;

  /**
   * Input attributes get scope "in" and their value is sent before execution.
   */
  protected void addInputControllingAttribute(String method, String attribute,
      String value)
    {

      /*
       * Check if the collection of Controlling Attributes has been initialized
       * If not - create it
       */
      if (m_lstControllingAttributes == null)
      {
        m_lstControllingAttributes = new ArrayList();
      }

      /*
       * Create the Controlling Attribute
       */
      ControllingAttribute controllingAttribute = new ControllingAttribute(
          method, attribute, value);

      /*
       * Add the Controlling Attribute to the collection
       */
      m_lstControllingAttributes.add(controllingAttribute);
    }

  /**
   * Output attributes get scope "out" and carry no value; their result is read with
   * getOutputControllingAttributeValue after execution.
   */
  @SuppressWarnings("unchecked")
	protected void addOutputControllingAttribute(String method, String attribute)
    {
      /*
       * Check if the collection of Controlling Attributes has been initialized
       * If not - create it
       */
      if (m_lstControllingAttributes == null)
      {
        m_lstControllingAttributes = new ArrayList();
      }

      /*
       * Create the Controlling Attribute
       */
      ControllingAttribute controllingAttribute = new ControllingAttribute(
          method, attribute);

      /*
       * Add the Controlling Attribute to the collection
       */
      m_lstControllingAttributes.add(controllingAttribute);
    }

  /**
   * The index j counts every entry, both in and out. For example, with the list [in m;a, out m;b],
   * asking for (m, b) reads index 1.
   */
  @SuppressWarnings("unchecked")
	protected String getOutputControllingAttributeValue(String method,
      String attribute)
    {
      int j = 0;
      ControllingAttribute controllingAttribute;

      Iterator valuesIterator = m_lstControllingAttributes.listIterator();

      /*
       * Look for the matching output attribute; its position is the index
       * used by the Manager
       */
      while (valuesIterator.hasNext())
      {
        /*
         * Get the values from the collection
         */
        controllingAttribute = (ControllingAttribute) valuesIterator.next();

        try
        {
          if (controllingAttribute.m_scope.equalsIgnoreCase("out"))
          {
            if (controllingAttribute.m_name.equals(attribute)
                && controllingAttribute.m_method.equals(method))
            {
              return m_bdeManager.getSpecificControlAttribute(j);
            }

          }
        }

        catch (Exception e)
        {
          // The exception is logged and the search goes on with the next entry.
          controllingAttribute.logErrorMessage(e);
        }

        j++;

      }
      // Returned when no output entry matches both method and attribute.
      return null;
    }

  /**
   * Drops the list and clears the manager's metadata with an empty string, so attributes from an
   * earlier request are not sent again on this shared manager.
   */
  protected void ResetControllingAttributes()
    {
      m_lstControllingAttributes = null;
      try
      {
        m_bdeManager.setSpecificControlAttributeMetaData("");
      }
      catch (Exception e)
      {
        ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, 0,
            "Error re-setting Manager SpecificControlAttributeMetadata", e);
      }
    }

  /**
   * Metadata is sent before any values. Values go out by list position j, and only "in" entries
   * are sent; "out" entries still advance j so the indexes match the metadata.
   */
  @SuppressWarnings("unchecked")
	private void setControllingAttributes()
    {
      int j = 0;
      ControllingAttribute controllingAttribute;

      /*
       * Check if the collection of Controlling Attributes is not empty
       */
      if (m_lstControllingAttributes != null)
      {
        /*
         * Set the MetaData in the collection
         */
        setControllingAttributeMetaData();

        /*
         * Set the Controlling Attributes in the Manager
         */
        Iterator valuesIterator = m_lstControllingAttributes.listIterator();

        /*
         * Iterate through the values to set
         */
        while (valuesIterator.hasNext())
        {
          /*
           * Get the values from the collection
           */
          controllingAttribute = (ControllingAttribute) valuesIterator.next();

          try
          {
            if (controllingAttribute.m_scope.equalsIgnoreCase("in"))
            {
              m_bdeManager.setSpecificControlAttribute(j,
                  controllingAttribute.m_value);
            }
          }

          catch (Exception e)
          {
            controllingAttribute.logErrorMessage(e);
          }

          j++;

        }
      }
    }

  /**
   * Builds one "method;name;scope;true" entry per attribute. For example, (m1,a,in) and (m2,b,out)
   * give "m1;a;in;true:;:m2;b;out;true".
   */
  @SuppressWarnings("unchecked")
	private void setControllingAttributeMetaData()
    {
      int i = 0;
      String attributeMetaData = "";
      Iterator attributesIterator = m_lstControllingAttributes.listIterator();
      ControllingAttribute controllingAttribute = null;

      while (attributesIterator.hasNext())
      {
        /*
         * Get the values from the collection
         */
        controllingAttribute = (ControllingAttribute) attributesIterator.next();

        attributeMetaData += controllingAttribute.m_method + ";"
            + controllingAttribute.m_name + ";" + controllingAttribute.m_scope
            + ";true";

        // The separator goes between entries only, never after the last one.
        if (i < (m_lstControllingAttributes.size() - 1))
        {
          attributeMetaData += CONTROLLING_ATTRIBUTE_SEPARATOR;
        }

        i++;
      }

      // Nothing is sent when the list is empty and the string is still "".
      if ((attributeMetaData != null) && !attributeMetaData.equalsIgnoreCase(""))
      {
        try
        {
          m_bdeManager.setSpecificControlAttributeMetaData(attributeMetaData);
        }
        catch (Exception e)
        {
          controllingAttribute.logErrorMessage(e);
        }
      }
    }

  protected void addSelection(String selection)
    {
      m_template.addSelection(selection);
    }

  public List<String> getSelections()
    {
      return m_template.getSelections();
    }

  public void addFilter(BdeFilter.Expression filter)
    {
      m_template.addFilter(filter);
    }

  /**
   * Returns the BehaviourEngine BdeFilter instance from the Manager for further
   * use
   * 
   * @return - The BDE Filter instance
   */
  public BdeFilter getBdeFilter()
    {
      // Returns null when the manager cannot create a filter, and also when no manager is set,
      // because the resulting exception is caught here.
      try
      {
        return m_bdeManager.createBdeFilter();
      }
      catch (Exception e)
      {
        return null;
      }
    }

  protected BdeSelection getBdeSelection()
    {
      try
      {
        return m_bdeManager.createBdeSelection();
      }
      catch (Exception e)
      {
        return null;
      }
    }

  /**
   * Each public or protected execute variant passes its own fixed type code (0 to 4) to
   * Template.execute and otherwise behaves the same.
   */
  protected ResponseMessage executeList(String businessObject,
      String methodName)
    {
      return execute(0, businessObject, methodName);
    }

  protected ResponseMessage executeBrowseList(String businessObject,
      String methodName)
    {
      return execute(4, businessObject,
          methodName);
    }

  protected ResponseMessage executeShow(String businessObject,
      String methodName)
    {
      return execute(1, businessObject, methodName);
    }

	public ResponseMessage executeBde(String businessObject,
      String methodName)
    {      
      return execute(2, businessObject, methodName);
    }

  protected ResponseMessage executeSpecialList(String businessObject,
      String methodName)
    {
      return execute(3, businessObject, methodName);
    }

  /**
   * When no manager is set, an error response is returned without contacting the backend.
   */
  private ResponseMessage execute(int type, String businessObject,
      String methodName)
    {
      ResponseMessage response = null;
      Element XMLmessage = null;
      if (m_bdeManager == null)
      {
        Status logStatus = ConnectivityProxyPlugin.createStatusAndLog(
            IStatus.ERROR, 0,
            "Connection not initialized, missing or incorrect configuration",
            null);
        return new ResponseMessage(logStatus);
      }

      try
      {
        // Managers are shared between requests through the activator's caches. Locking on the
        // manager keeps the attribute metadata, the values and the template execution of one
        // request from mixing with another request on the same connection.
        synchronized (m_bdeManager) // BDE Manager is not thread safe...
        {
          setControllingAttributes(); // If required - Set the Controlling
          // Attributes
          XMLmessage = m_template.execute(type, m_bdeManager, businessObject,
              methodName);
          /*
           * Reset the flag to indicate that the timeout was not set yet
           */
          if (m_specificTimoutSet)
          {
            m_specificTimoutSet = false;
          }
        }
        // The response is built outside the lock, from the XML returned by the template.
        response = new ResponseMessage(XMLmessage);

      }
      catch (BdeResultException e)
      {
        String sError = "";
        // The backend message and all nested detail messages are flattened into one error text.
        sError = getMessage(e.getBdeMessage(), sError);
        Status logStatus = ConnectivityProxyPlugin.createStatusAndLog(
            IStatus.ERROR, 0, sError, e);
        response = new ResponseMessage(logStatus);
      }
      catch (Exception e)
      {
        Status logStatus = null;
        // The exception's own message is used when it has one; otherwise the text names the
        // business object and method.
        if (e.getMessage() != null && !e.getMessage().equals(""))
        {
          logStatus = ConnectivityProxyPlugin.createStatusAndLog(
              IStatus.ERROR, 0,
              "Error in BDE execution or invalid BDE Response Received; "
                  + e.getMessage(), e);
        }
        else
        {
          logStatus = ConnectivityProxyPlugin.createStatusAndLog(
              IStatus.ERROR, 0, "Cannot execute the message for  business object "
                  + businessObject + " and method " + methodName, e);
        }
        response = new ResponseMessage(logStatus);
      }
      return response;
    }

  /**
   * Appends this message's text, with ", " before it if text already exists, then recurses
   * depth-first into its detail messages. For example, a message "A" with details "B" and "C"
   * gives "A, B, C".
   */
  private String getMessage(BdeMessage message, String sText)
  {
    try
    {
      if (sText.length() > 0)
      {
        sText += ", ";
        sText += message.getMessageText();
      } else
        sText += message.getMessageText();
      BdeMessageDetails md = message.getMessageDetails();
      if (md != null)
      {
        BdeMessageIterator iter = md.getMessages();

        while (iter.hasMoreElements())
        {
          BdeMessage subMessage = iter.nextElement();
          sText = getMessage(subMessage, sText);
        }
      }
    } catch (Exception ex)
    {
    }
    // If reading a message throws, the text gathered so far is returned unchanged.
    return sText;
  }

  protected void replaceCodeWithoutPattern(String replacementCode,
      String XMLText)
    {
      m_template.replaceCodeWithoutPattern(replacementCode, XMLText);
    }

  protected void replaceCode(String replacementCode, String text)
    {
      m_template.replaceCode(replacementCode, text);
    }

  public void setCompleteTDEMessage(String text)
    {
      m_template.setCompleteTDEMessage(text);
    }

  public void setTimeOut(int timeOut)
    {
      try
      {        
        m_specificTimoutSet = true;
      }
      catch (Exception e)
      {
        ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, 0,
            "Error setting Manager timout", e);
      }
    }

  /**
   * One controlling attribute; the constructor used decides its scope: with a value it is "in",
   * without one it is "out".
   */
  class ControllingAttribute
  {
    String m_method = null;
    String m_name = null;
    String m_value = null;
    String m_scope = null;

    public ControllingAttribute(String controllingMethod,
        String controllingAttribute, String attributeValue)
      {
        this.m_method = controllingMethod;
        this.m_name = controllingAttribute;
        this.m_value = attributeValue;
        this.m_scope = "in";
      }

    public ControllingAttribute(String controllingMethod,
        String controllingAttribute)
      {
        this.m_method = controllingMethod;
        this.m_name = controllingAttribute;
        this.m_scope = "out";
      }

    /**
     * The value is null for output attributes, so the log then shows "null".
     */
    public void logErrorMessage(Exception e)
      {
        ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, 0,
            "Error regarding Controlling Attribute: " + m_name + " with value:"
                + m_value + " for mehtod: " + m_method, e);
      }

  }

  /**
   * Passed to the template, which applies it when the request is executed.
   */
  public void setMaxNoOfObjects(int maxNoOfObjects)
    {
      m_template.setMaxNoOfObjects(maxNoOfObjects);
    }

}
