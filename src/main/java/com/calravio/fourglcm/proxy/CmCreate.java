/*
 * Sends a create request for one component, passing the XML set through setCompleteTDEMessage to
 * the DR_Create method of the BDE derived from the component type. The order is the same as for
 * check-in: set the message, set the BDE manager, then execute.
 */
package com.calravio.fourglcm.proxy;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.w3c.dom.Element;

public class CmCreate
{
	protected final static String METHOD = "DR_Create";
	private static final String REPLACE_CODE = "%ToBeReplaced";
	private static final String REPLACE_TEMPLATE = "@" + REPLACE_CODE;

	private ConfigurationMgtRequestMessage m_cmMessage = new ConfigurationMgtRequestMessage(FourglcmProxyPlugin.getDefault(), REPLACE_TEMPLATE);
	
	private String m_bdeName;
	
	public CmCreate(String a_type) {
		// The BDE name is resolved once here and reused by every execute call.
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(a_type);
	}

	public void setCompleteTDEMessage(String xmlText)
	{
		m_cmMessage.setCompleteTDEMessage(xmlText);
	}
	
    public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext) {
        m_cmMessage.setBdeManager(p_bdeManager, p_cmContext);
    }
    
    public ResponseMessage execute()
    {
		return m_cmMessage.executeBde(m_bdeName, METHOD);
    }  
}
