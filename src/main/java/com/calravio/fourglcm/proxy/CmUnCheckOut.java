/*
 * Sends an UndoCheckOut request for one component. The constructor builds the template around the
 * BDE name, setUnCheckOutProperties passes the name and type to replaceCode, and execute calls the
 * method on that BDE.
 */
package com.calravio.fourglcm.proxy;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.w3c.dom.Element;

public class CmUnCheckOut
{
	private final static String NAME = "%Name";
	private final static String TYPE = "%Type";	
	
	/**
	 * The versionID element holds the fixed text "see Activity ID" rather than a placeholder, so
	 * the caller supplies only the name and type.
	 */
	protected final static String ATTR_TEMPATE = "><name>" + NAME + "</name>" +
												 "<type>" + TYPE + "</type>" +
												 "<versionID>see Activity ID</versionID></";
	protected final static String METHOD = "UndoCheckOut";

	private ConfigurationMgtRequestMessage m_cmMessage;
    private String m_bdeName;
	    
    public CmUnCheckOut(String a_type) {
    	m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(a_type);
    	String sTemplate="@<" + m_bdeName + ATTR_TEMPATE + m_bdeName + ">";
		m_cmMessage = new ConfigurationMgtRequestMessage(FourglcmProxyPlugin.getDefault(),sTemplate);
    }

	
	public void setUnCheckOutProperties(String name, String type)
	{
		m_cmMessage.replaceCode(NAME, name);
		m_cmMessage.replaceCode(TYPE, type);
	}
	
    public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext) {
        m_cmMessage.setBdeManager(p_bdeManager, p_cmContext);
    }
    
    public ResponseMessage execute()
    {
		return m_cmMessage.executeBde(m_bdeName, METHOD);
    }  
	
}
