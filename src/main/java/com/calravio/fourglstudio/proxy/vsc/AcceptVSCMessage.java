package com.calravio.fourglstudio.proxy.vsc;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

import org.w3c.dom.Element;

/**
 * Proxy class for using the AcceptWarning method.
 * This executes the AcceptWarning method
 * to accept the specified warning with a reason. 
 */
public class AcceptVSCMessage {

	/**
     * Name of method to call to Accept a message.
     */
    private static final String METHOD_ACCEPT = "AcceptWarning";
	
	private FourglStudioRequestMessage m_requestMessage;
	
	/**
	 * Create a new <CODE>AcceptVSCMessage</CODE>
	 * @param iWarningID the id of the warning to accept
	 * @param acceptText the reason for accepting the warning
	 */
	public AcceptVSCMessage(String iWarningID, String acceptText){
		// The body is built once per instance. Only the reason is escaped, so "a<b" is sent as
		// "a&lt;b". The warning id is inserted unchanged, so it must not contain markup
		// characters.
		String l_requestTemplate = "@"
									+ "<VSC>"
									+ "<warningID>" + iWarningID + "</warningID>"
									+ "<acceptionReason>"+escapeXml(acceptText)+"</acceptionReason>"									
									+ "</VSC>";
        m_requestMessage = new FourglStudioRequestMessage(FourglstudioProxyPlugin.getDefault(), l_requestTemplate);        
	};	
	
    /**
     * Escapes markup characters for use as XML element content.
     * @param p_text the text to escape
     * @return the escaped text
     */
    private static String escapeXml(String p_text) {
        // A null reason is returned as null, and string concatenation then writes the text "null"
        // into the element.
        if (p_text == null) {
            return null;
        }
        // The ampersand has to be replaced first. Otherwise the "&" in "&lt;" from a later step
        // would be escaped again into "&amp;lt;".
        return p_text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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
        return m_requestMessage.executeShow(null, METHOD_ACCEPT);
    }
}
