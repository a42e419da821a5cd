package com.calravio.fourglstudio.proxy.vsc;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

/**
 * Proxy class for using the getVSCMessageHelp method.
 * This executes the getVSCMessageHelp method
 * to get help text for the specified message. 
 */
public class GetVSCMessageHelp {

	/**
     * Name of method to call to retrieve help text for a message.
     */
    private static final String METHOD_GETHELP = "getVSCMessageHelp";
	
	private FourglStudioRequestMessage m_requestMessage;
	
	/**
	 * Create a new <CODE>GetVSCMessageHelp</CODE>
	 * @param iWarningID the id of the message to get help text for
	 */
	public GetVSCMessageHelp(int iWarningID){
		// The id is an int here, while the Accept and UnAccept proxies take String ids. It is
		// written in decimal, so 42 gives "<messageID>42</messageID>" and -5 gives "-5". No
		// escaping is needed.
		String l_requestTemplate = "@"
									+ "<VSC>"
									+ "<messageID>" + iWarningID + "</messageID>"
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
        // The first argument is null, as in the Accept, UnAccept and Execute proxies.
        return m_requestMessage.executeShow(null, METHOD_GETHELP);
    }
}
