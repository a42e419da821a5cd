package com.calravio.fourglstudio.proxy.vsc;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

/**
 * Proxy class for using the DeclineWarning method.
 * This executes the DeclineWarning method
 * to withdraw the acceptance of the specified warning. 
 */
public class UnAcceptVSCMessage {

	/**
     * Name of method to call to UNAccept a message.
     */
    private static final String METHOD_UNACCEPT = "DeclineWarning";
	
	private FourglStudioRequestMessage m_requestMessage;
	
	/**
	 * Create a new <CODE>UnAcceptVSCMessage</CODE>
	 * @param iWarningID the id of the warning to decline
	 */
	public UnAcceptVSCMessage(String iWarningID){
		// Unlike AcceptVSCMessage, the body carries only the warning id and no reason. The id is
		// inserted unchanged, so it must not contain markup characters.
		String l_requestTemplate = "@"
									+ "<VSC>"
									+ "<warningID>" + iWarningID + "</warningID>"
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
        // DeclineWarning is the method that withdraws an acceptance made through AcceptWarning.
        return m_requestMessage.executeShow(null, METHOD_UNACCEPT);
    }
}
