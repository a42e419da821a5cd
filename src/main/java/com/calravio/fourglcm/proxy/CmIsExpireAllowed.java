/*
 * Asks the BDE derived from the component type whether a component may be expired. It sends the
 * isExpireAllowed method with the name and type, which are fixed in the request XML at
 * construction; setBdeManager must be called before execute.
 */
package com.calravio.fourglcm.proxy;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.w3c.dom.Element;

public class CmIsExpireAllowed 
{
	private final static String METHOD = "isExpireAllowed";
	
	private ConfigurationMgtRequestMessage m_cmMessage;
	private String m_bdeName = null;
	
	public CmIsExpireAllowed(String name, String sType) {
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(sType);
		
		// Same layout as the delete request: @<X><name>…</name><type>…</type></X>.
		String sTemplate = "@<" + m_bdeName + ">"
		 		+ "<name>" + name + "</name><type>" + sType + "</type>"
				+ "</" + m_bdeName + ">";
		 m_cmMessage = new ConfigurationMgtRequestMessage(FourglcmProxyPlugin.getDefault(), sTemplate);
	}

	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext) {
		m_cmMessage.setBdeManager(p_bdeManager, p_cmContext);
	}

	public ResponseMessage execute() {
		return m_cmMessage.executeBde(m_bdeName, METHOD);
	}
}
