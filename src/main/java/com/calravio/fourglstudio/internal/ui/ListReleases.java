package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

/**
 * This class is used to execute the ListReleases method of Business Entity Application using
 * SOAP message
 * 
 *
 */
public class ListReleases extends FourGlConnection 
{

    private static final String BUSINESSOBJECT = "Application";
    private static final String METHOD = "ListReleases";   
	/**
	 * This class sets no placeholders, so the template is sent as it stands.
	 */
	private static final String OWTEMPLATE = "ListReleases.xml";    
     
    public ListReleases()
    {
    	
        super(FourglstudioUiPlugin.getDefault(),OWTEMPLATE);
    }
    
    /**
     * Executes the constructed SOAP message (com.calravio.fourglstudio.proxy.FourGlConnection)
     * @return ResponseMessage
     * @see com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage        
     */
    public ResponseMessage execute()
    {
    	
        // Calls executeSpecialList rather than executeList as the other list classes do, and the
        // method is ListReleases, not List.
        return super.executeSpecialList(BUSINESSOBJECT,METHOD);
        
    } 
    
  
      
}
