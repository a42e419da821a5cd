package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

/**
 * This class is used to execute the List method of Business Entity Group using
 * SOAP message
 * 
 *
 */
public class ListPackages extends FourGlConnection 
{
    /**
     * Placeholder in ListPackages.xml that setName replaces. Call setName before execute so the
     * request carries the name.
     */
    private static final String NAME = "%name";	
    private static final String BUSINESSOBJECT = "Group";
    private static final String METHOD = "List";   
    private static final String OWTEMPLATE = "ListPackages.xml";
     
    public ListPackages() 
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
    	
        return super.executeList(BUSINESSOBJECT,METHOD);
        
    } 
    
    /**
     * @param name String
     */
    public void setName(String name)
    {
    	
        // Uses replaceCode, the same as the scalar setters in MaintainApplication.
        super.replaceCode(NAME,name);
        
    }  
      
}
