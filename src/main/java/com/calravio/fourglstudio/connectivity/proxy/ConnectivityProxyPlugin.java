/*
 * Eclipse plugin activator that owns the backend connections (BdeManager instances) shared by the
 * request classes and provides a logging helper for them. Three kinds of connection are kept. Two
 * managers, ProjectServer and Administrator, are held statically and created lazily by
 * RequestMessage. A cache of OLE connections is keyed by connection point ID. Dedicated
 * connections are keyed by their own manager. New OLE and dedicated connections are opened by
 * running a ServerOWConnection synchronously on the SWT display thread. When the bundle stops,
 * each cached OLE connection is shut down and the two static managers are closed.
 */
package com.calravio.fourglstudio.connectivity.proxy;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.infor.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.connectivity.proxy.core.ServerOWConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.Shutdown;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;

public class ConnectivityProxyPlugin extends Plugin
{

  /**
   * Set in the constructor when the framework creates the activator; getDefault and log both rely
   * on it, so logging before activation fails.
   */
  private static ConnectivityProxyPlugin plugin;

  /**
   * Filled through the setters by RequestMessage.initializeStaticConnection on first use, and
   * closed and cleared in stop.
   */
  private static BdeManager bdeManagerProjectServer;
  private static BdeManager bdeManagerAdministrator;

  /**
   * Cache of OLE connections, one per connection point ID; Hashtable makes each single get or put
   * synchronized on its own.
   */
  private static Hashtable<String, OLEBackendConnection> m_OLEConnections = new Hashtable<String, OLEBackendConnection>();
  public static long ms_DefaultOWtimeOut = 0;

  public ConnectivityProxyPlugin()
    {
      super();
      plugin = this;
    }

  public void start(BundleContext context) throws Exception
    {
      super.start(context);

    }

  public void stop(BundleContext context) throws Exception
    {
      // OLE connections are shut down first and the static managers closed next, all before
      // super.stop, so failures can still be logged through this plugin's log.
      stopServerBWConnections();
      closeBdeManagers();
      super.stop(context);
    }

  public static ConnectivityProxyPlugin getDefault()
    {
      return plugin;
    }

  private static void log(IStatus status)
    {
      plugin.getLog().log(status);
    }

  /**
   * Wraps the manager with its connection point ID; a later call for the same ID replaces the
   * existing entry.
   */
  public static void storeOLEServerConnection(String p_connectionPointID,
      BdeManager p_bdeManager)
    {
      synchronized (m_OLEConnections)
      {
        OLEBackendConnection oleBConnection = null;
        oleBConnection = new OLEBackendConnection(p_bdeManager,
            p_connectionPointID);
        m_OLEConnections.put(p_connectionPointID, oleBConnection);
      }
    }

  public static BdeManager getOLEBdeManager(String connectionPointID)
    {
      // no lock around the connecting: the UI thread that connects may be waiting for it (the Hashtable guards itself)
      {
        OLEBackendConnection oleBConnection = m_OLEConnections
            .get(connectionPointID);
        if (oleBConnection == null)
        {
          try
          {
            ServerOWConnection serverOwConnection = new ServerOWConnection(
                connectionPointID);

            Display display = Display.getDefault();
            // syncExec blocks the calling thread until the connection setup has run on the display
            // thread, so getBdeManager below sees its result.
            display.syncExec(serverOwConnection);

            BdeManager bdeManager = serverOwConnection.getBdeManager();

            // Cached so that later calls for this connection point reuse the same manager instead
            // of opening another one.
            storeOLEServerConnection(connectionPointID, bdeManager);

            return bdeManager;
          }
          catch (Exception e)
          {
            createStatusAndLog(
                IStatus.ERROR,
                IStatus.ERROR,
                "Failed to open OW Connection for OLE; Connection point ='"
                    + connectionPointID, e);
            // Callers such as RequestMessage.initializeOLE then keep a null manager, and
            // RequestMessage.execute answers with an error response.
            return null;
          }
        }
        else
        {
          return oleBConnection.getBdeManager();
        }
      }
    }

  /**
   * Sends a Shutdown request through the given manager with no CM context. A fault in the response
   * is logged, not thrown.
   */
  private static void shutDown(BdeManager bdeManager)
    {
      Shutdown sd = new Shutdown();
      sd.setBdeManager(bdeManager, null);
      ResponseMessage rspMessage = sd.execute();
      if (rspMessage.hasFault() == true)
      {
        IStatus status = new Status(IStatus.ERROR,
            IConnectivityProxyConstants.PLUGIN_ID, IStatus.ERROR, rspMessage
                .getFaultStatus().getMessage(), rspMessage.getFaultStatus()
                .getException());
        log(status);
      }
    }

  private void stopServerBWConnections()
    {
      // Walks the cache without removing entries; each connection is shut down and closed in turn.
      Enumeration keys = m_OLEConnections.keys();
      while (keys.hasMoreElements())
      {
        String skey = (String) keys.nextElement();
        OLEBackendConnection oleBConnection = m_OLEConnections.get(skey);
        stopBWConnection(oleBConnection);
      }
    }

  /**
   * If shutDown throws, closeConnection is not reached. Either failure is logged with the
   * connection point ID and is not rethrown, so stopping continues with the next connection.
   */
  private static void stopBWConnection(OLEBackendConnection oleBConnection)
    {
      // shutdown ole job
      String sConnectionID = oleBConnection.getConnectionPointID();
      try
      {
        shutDown(oleBConnection.getBdeManager());
        oleBConnection.getBdeManager().closeConnection();
      }
      catch (Exception e)
      {
        createStatusAndLog(IStatus.ERROR, 0, "Unable to stop (OLE) OW Connection " + sConnectionID + " on ErpLn Backend ", e);
      }

    }

  /**
   * Both fields are nulled, so the getters return null afterwards and the next
   * initializeStaticConnection opens a fresh manager.
   */
  private void closeBdeManagers()
    {
      if (bdeManagerProjectServer != null)
      {
        closeBdeManager(bdeManagerProjectServer);
        bdeManagerProjectServer = null;
      }
      if (bdeManagerAdministrator != null)
      {
        closeBdeManager(bdeManagerAdministrator);
        bdeManagerAdministrator = null;
      }
    }

  private void closeBdeManager(BdeManager aBdeManager)
    {
      if (aBdeManager != null)
      {
        try
        {
          aBdeManager.closeConnection();
        }
        catch (Exception e)
        {
          createStatusAndLog(IStatus.ERROR, 0,
              "Unable to close BdeManager " + aBdeManager.toString(), e);
        }
      }
    }

  /**
   * Dedicated connections are kept apart from the OLE cache and keyed by the manager itself, so a
   * caller can stop exactly the connection it was given.
   */
  private static Hashtable<BdeManager, OLEBackendConnection> sm_dedicatedServers = new Hashtable<BdeManager, OLEBackendConnection>();

  /**
   * Unlike getOLEBdeManager, every call opens a new connection. A failure is logged and rethrown
   * as a CoreException carrying the logged status.
   */
  public static BdeManager startDedicatedOleBackend(String p_connectionPointID)
      throws CoreException
    {
      synchronized (sm_dedicatedServers)
      {
        try
        {
          ServerOWConnection serverConnection = new ServerOWConnection(
              p_connectionPointID);
          // run the connection setup in the default Display's thread
          Display display = Display.getDefault();
          display.syncExec(serverConnection);
          BdeManager bdeManager = serverConnection.getBdeManager();
          OLEBackendConnection newconnection = new OLEBackendConnection(
              bdeManager, p_connectionPointID);
          sm_dedicatedServers.put(bdeManager, newconnection);
          return bdeManager;
        }
        catch (Exception e)
        {
          IStatus error = createStatusAndLog(IStatus.ERROR, IStatus.ERROR,
              "Failed to open OW Connection for OLE; Connection point ='"
                  + p_connectionPointID, e);
          throw new CoreException(error);
        }

      }
    }

  /**
   * Removes the entry before shutting the connection down, under the same lock used for starting,
   * so a start and a stop do not interleave.
   */
  public static void stopDedicatedOleBackend(BdeManager bdeManager)
    {
      synchronized (sm_dedicatedServers)
      {
        OLEBackendConnection oleConnection = sm_dedicatedServers
            .get(bdeManager);
        sm_dedicatedServers.remove(bdeManager);
        stopBWConnection(oleConnection);
      }
    }

  /**
   * Pairs a backend manager with the connection point ID it was opened for; the ID is used in log
   * messages when stopping.
   */
  static class OLEBackendConnection
    {
      private BdeManager m_bdeManager = null;
      private String m_erpBackend = null;
      private String m_connectionPointID = null;
      private String m_connectionID = null;

      public OLEBackendConnection(BdeManager bdeManager,
          String connectionPointID)
        {
          m_bdeManager = bdeManager;
          m_connectionPointID = connectionPointID;
        }

      public String getERPBackend()
        {
          return m_erpBackend;
        }

      public BdeManager getBdeManager()
        {
          return m_bdeManager;
        }

      public String getConnectionPointID()
        {
          return m_connectionPointID;
        }

      public String getConnectionID()
        {
          return m_connectionID;
        }
    }

  /**
   * Builds a status under this plugin's ID, logs it and returns it, so callers can also wrap it in
   * a CoreException or a ResponseMessage.
   */
  public static Status createStatusAndLog(int severity, int code,
      String message, Exception e)
    {
      Status logStatus = new Status(severity,
          IConnectivityProxyConstants.PLUGIN_ID, code, message, e);
      log(logStatus);
      return logStatus;
    }

  public static void setBdeManagerProjectServer(BdeManager aBdeManager)
    {
      bdeManagerProjectServer = aBdeManager;
    }

  public static BdeManager getBdeManagerProjectServer()
    {
      return bdeManagerProjectServer;
    }

  public static void setBdeManagerAdministrator(BdeManager aBdeManager)
    {
      bdeManagerAdministrator = aBdeManager;
    }

  public static BdeManager getBdeManagerAdministrator()
    {
      return bdeManagerAdministrator;
    }

  /**
   * Creates a connection point preference only when none exists yet for the ID, passing a
   * one-element array; an existing one is left as it is. Creation failures are logged and not
   * thrown.
   */
  public static void createDynamicJcaConnection(String ConnectionPointID, String ConnectionDescription, String fixedCompany)
    { 
      ConnectionPreferenceManager cpm = new ConnectionPreferenceManager();
      if (null == cpm.getConnectionPointProperties(ConnectionPointID))
      {
        try
        {
          cpm.create(ConnectionPointID, ConnectionDescription, new String[]
            {
              "BW"
            }, fixedCompany);
        }
        catch (Exception e)
        {
          createStatusAndLog(
              IStatus.ERROR,
              IStatus.ERROR,
              "Failed to create Dynamic Connection Point='"
                  + ConnectionPointID, e);

        }
      }

    }
  
  /**
   * A new ConnectionPreferenceManager is made on each call; the result can be null when the ID has
   * no properties, which createDynamicJcaConnection relies on.
   */
  public static ConnectionPointProperties getConnectionPointPreferences(String ConnectionPointID)
  {
   ConnectionPreferenceManager cpm = new ConnectionPreferenceManager();
   return cpm.getConnectionPointProperties(ConnectionPointID);
  }

}
