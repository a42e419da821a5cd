/*
 * Constants shared by the proxy classes: the text encoding, the two connection point IDs whose
 * managers the activator caches, and the plugin ID used in log statuses.
 */
package com.calravio.fourglstudio.connectivity.proxy;

public interface IConnectivityProxyConstants
{

  public static final String ENCODING = "UTF-8";

  public static final String ADMIN_CONNECTION_POINT_ID = "Administrator";
  public static final String PROJECTSERVER_CONNECTION_POINT_ID = "ProjectServer";

  public static final String PLUGIN_ID = "com.calravio.fourglstudio.connectivity.proxy";

  public static final String LOKSRV = "E178BEEBD81547E0D54352CE95CBBDC9";
}
