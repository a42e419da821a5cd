package com.calravio.fourglstudio.core.bseruntime;

/**
 * The runtime of a 4GL session being debugged on the ERP server.
 */
public interface IDebugRuntime
{
}
