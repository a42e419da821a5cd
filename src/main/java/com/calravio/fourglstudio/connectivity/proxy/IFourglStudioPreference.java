package com.calravio.fourglstudio.connectivity.proxy;

import java.util.List;

/**
 * The returned list is untyped, so callers must cast its elements.
 */
public interface IFourglStudioPreference
{

  /**
   * Returns a list containing registered applications
   * 
   */
	public List getRegisteredApplications(); 

}
