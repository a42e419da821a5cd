package com.calravio.fourglstudio.proxy.vsc;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

/**
 * Proxy class for using the executeVSC method.
 * This executes the executeVSC method
 * for the specified component. 
 */
public class ExecuteVSC {

	/**
     * Name of method to call to execute VSC on a component.
     */
    private static final String METHOD = "executeVSC";
	
	private FourglStudioRequestMessage m_requestMessage;
	
	/**
	 * Create a new <CODE>ExecuteVSC</CODE>
	 * @param a_componentName the name of the component to check
	 * @param a_componentType the type of the component to check
	 */
	public ExecuteVSC(String a_componentName, String a_componentType){
		// Name and type are inserted unchanged with no escaping, so they must not contain &, < or
		// >.
		String l_requestTemplate = "@"
									+ "<VSC>"
									+ "<componentName>"+a_componentName+"</componentName>"
									+ "<componentType>"+a_componentType+"</componentType>"
									+ "</VSC>";
        m_requestMessage = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), l_requestTemplate);        
	};	
	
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
        // 1200000 ms is 20 x 60 x 1000. It is set just before the call, so it covers this request.
        // None of the other proxies in this package set a timeout.
        m_requestMessage.setTimeOut(1200000); // 20 minutes
        return m_requestMessage.executeShow(null, METHOD);
    }
}
