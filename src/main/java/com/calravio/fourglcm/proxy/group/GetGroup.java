package com.calravio.fourglcm.proxy.group;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.calravio.fourglcm.proxy.FourglcmProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.w3c.dom.Element;

/**
 * Builds a Show request on the Group BDE for one group; setName and setBdeManager go before
 * execute.
 */
public class GetGroup 
{
	// CODES
	private final static String NAME = "%Name";
	
	// remplacement String
	private final static String REQUESTTEMPLATE = "@<Group><name>"+ NAME +"</name></Group>"  ; 
    
	// call method
	private final static String METHOD = "Show";
	// BDE
	private final static String GROUP_BDE_NAME = "Group";

	private ConfigurationMgtRequestMessage m_cmMessage = null;
	
	public GetGroup()
	{
	 m_cmMessage = new ConfigurationMgtRequestMessage (FourglcmProxyPlugin.getDefault ( ),REQUESTTEMPLATE);
	}
	
	public void setName (String name)
	{
		// Fills the %Name placeholder of the request template.
		m_cmMessage.replaceCode (NAME,name);
	}

	
	/**
	 * sets the bdemanager, should be called before execute message to replace
	 * %AUTHENTICATION% which is done by bdemanager.
	 * 
	 * @param p_bdeManager
	 */
	public void setBdeManager ( BdeManager p_bdeManager , Element p_cmContext )
	{
		m_cmMessage.setBdeManager ( p_bdeManager,p_cmContext );
	}

	
	/**
	 * executes the message
	 * 
	 * @return response object
	 */
	public ResponseMessage execute ( )
	{
	  return m_cmMessage.executeShow (GROUP_BDE_NAME, METHOD);	
	}
	

}
