package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.projectserver.ui.ProjectserverPlugin;

/**
 * This class is used to execute the List method of Business Entity OptionSets using
 * SOAP message
 * 
 *
 */
public class ListOptionSets extends FourglStudioRequestMessage 
{
    /**
     * The value sent is the singular "OptionSet", whatever the class text says.
     */
    private static final String BUSINESSOBJECT = "OptionSet";
    private static final String METHOD = "List";    
    
    public ListOptionSets()
    {
    	// Passes null as the second argument, unlike the template-based list classes.
    	super(ProjectserverPlugin.getDefault(),null);
    }
     
    /**
     * Executes the constructed SOAP message (com.calravio.fourglstudio.proxy.FourglStudioRequestMessage)
     * @return ResponseMessage
     * @see com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage        
     */
    public ResponseMessage execute()
    {
        return super.executeList(BUSINESSOBJECT,METHOD);
    }    
    
}
