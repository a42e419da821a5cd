/*
 * Abstract request base that binds, while being constructed, to the shared ProjectServer
 * connection, opening and caching it on first use.
 */
package com.calravio.fourglstudio.connectivity.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;

import org.eclipse.core.runtime.Plugin;

public abstract class ProjectServerConnection extends RequestMessage
{

  public ProjectServerConnection(Plugin plugin, String templateFile)
    {
      super(plugin, templateFile);
      super.initializeStaticConnection(IConnectivityProxyConstants.PROJECTSERVER_CONNECTION_POINT_ID);
    }

}
