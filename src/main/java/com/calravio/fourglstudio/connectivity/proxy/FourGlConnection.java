/*
 * Concrete request message that binds, while being constructed, to the shared Administrator
 * connection, opening and caching it on first use.
 */
package com.calravio.fourglstudio.connectivity.proxy;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;

import org.eclipse.core.runtime.Plugin;

public class FourGlConnection extends RequestMessage
{

  public FourGlConnection(Plugin plugin, String templateFile)
    {
      super(plugin, templateFile);
      super.initializeStaticConnection(IConnectivityProxyConstants.ADMIN_CONNECTION_POINT_ID);
    }

}
