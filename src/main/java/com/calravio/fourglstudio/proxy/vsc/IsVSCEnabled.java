package com.calravio.fourglstudio.proxy.vsc;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

/**
 * Proxy class for using the isVSCEnabled method.
 * This executes the isVSCEnabled method
 * to find out if VSC is enabled on the server. 
 */
public class IsVSCEnabled {

	/**
     * Name of method to call to check whether VSC is enabled.
     */
    private static final String METHOD = "isVSCEnabled";
	
	private FourglStudioRequestMessage m_requestMessage;
    private String m_bdeName;
   
	
	/**
	 * Create a new <CODE>IsVSCEnabled</CODE>
	 */
	public IsVSCEnabled(){
		// The component name is fixed and the constructor takes no arguments, so every instance
		// sends the same body.
		String l_requestTemplate = "@"
									+ "<VSC>"
									+ "<componentName>tlvsc</componentName>"
									+ "</VSC>";
        m_requestMessage = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), 
													l_requestTemplate);        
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
        // Unlike the other proxies in this package, this passes the m_bdeName field as the first
        // argument instead of a literal null.
        return m_requestMessage.executeShow(m_bdeName, METHOD);
    }	
}
