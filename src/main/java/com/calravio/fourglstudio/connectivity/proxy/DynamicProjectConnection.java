/*
 * Request base class that is not bound to a connection when constructed; a subclass calls
 * startDynamicConnection with a connection point ID to attach the shared OLE connection, and any
 * failure is only logged.
 */
package com.calravio.fourglstudio.connectivity.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;

public abstract class DynamicProjectConnection extends RequestMessage
{

  public DynamicProjectConnection(Plugin plugin, String templateFile)
    {
      super(plugin, templateFile);
    }
  public void startDynamicConnection(String connectionPointID)
  {
     try
      {
        super.initializeOLE(connectionPointID);
      }
      catch (Exception e)
      {
        ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.ERROR,
            "Error Starting/initializing connection via OLE, Please check your Project Server properties.", e);
      }

  }
}
