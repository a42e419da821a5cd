package com.calravio.fourglstudio.proxy.vsc;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

/**
 * Proxy class for using the List method.
 * This adds a filter on the componentType field and the componentName field
 * and then executes the bde call.
 */
public class ListVSC  {

	/**
     * Name of method to call to list VSC results.
     */
    private static final String METHOD = "List";
	
	private FourglStudioRequestMessage m_requestMessage; 
	
    /**
     * Name and type are kept as fields because the filter is only built in execute(), not in the
     * constructor.
     */
    private String m_componentName;
	private String m_componentType;
	/**
	 * @param a_componentName
	 * @param a_componentType
	 */
	public ListVSC(String a_componentName, String a_componentType) {   
		// The body is an empty VSC element. The rows are selected only by the filter added in
		// execute().
		m_requestMessage = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(),"@<VSC></VSC>");
		this. m_componentName = a_componentName;
		this. m_componentType = a_componentType;
	}
	
    /**
     * Set The BdeManager for this request message
     * @param p_bdeManager the BdeManager to be used me get back the response message
     * @param p_cmContext context used for the server the method is called on.
     */
    public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext) {
        m_requestMessage.setBdeManager(p_bdeManager, p_cmContext);
    }
      
    
    /**
     * Performs the request and returns a ResponceMessage.
     * @return the response message from the proxy call.
     */
    public ResponseMessage execute() {
		    	
    	// The two equality conditions are joined with AND. A row is selected only when both
    	// VSC.componentName and VSC.componentType equal the given values.
    	BdeFilter filter = m_requestMessage.getBdeFilter();    	
    	BdeFilter.Expression nameFilter = filter.createComparisonEqual("VSC.componentName", m_componentName);
    	BdeFilter.Expression typeFilter = filter.createComparisonEqual("VSC.componentType", m_componentType);
    	BdeFilter.Expression completeFilter = filter.createLogicalAnd(nameFilter, typeFilter);
    	
    	m_requestMessage.addFilter(completeFilter);
        
        return m_requestMessage.executeShow(null, METHOD);
    }
       
}
