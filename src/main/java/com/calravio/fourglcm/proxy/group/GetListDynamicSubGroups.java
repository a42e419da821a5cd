/*
 * Builds and sends a ListDynamicSubGroups request for one group through a
 * ConfigurationMgtRequestMessage created from a fixed template. setName fills the group name
 * placeholder at once, while setCmType and setProject only store values that execute reads later,
 * and setBdeManager hands the connection and context to the message. execute fills the base
 * version, attaches the controlling attributes and sends the request; setProject must be called
 * before it, because execute dereferences the stored project properties.
 */
package com.calravio.fourglcm.proxy.group;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.calravio.fourglcm.proxy.FourglcmProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ProjectProperties;

import org.w3c.dom.Element;

public class GetListDynamicSubGroups 
{
	// Replace code and templates
	private final static String NAME        = "%Name";
	private final static String VERSIONID    = "%BaseVersion";
	private final static String REQUESTTEMPLATE = "@<Group><name>"+ NAME +"</name><versionID>" + VERSIONID + "</versionID></Group>"  ; 
    
	// method to call
	private final static String METHOD = "ListDynamicSubGroups";
	
	// BDE
	private final static String GROUP_BDE_NAME = "Group";
	
	/**
	 * Passed to the request unchanged as the type attribute, so it is null if setCmType was never
	 * called.
	 */
	private	 String m_cmType;
	private ProjectProperties m_projProperties;
	
	private final static int NR_COMP_IN_SUBGROUP = 50;
	private final static int KEYLENGHT_IN_SUBGROUP_NAME = 3;

	private ConfigurationMgtRequestMessage m_cmMessage = null;
	

	public GetListDynamicSubGroups()
	{
	 m_cmMessage = new ConfigurationMgtRequestMessage (FourglcmProxyPlugin.getDefault ( ),REQUESTTEMPLATE);
	}

	public void setName (String name)
	{
		m_cmMessage.replaceCode (NAME, name);
	}
	
	/**
	 * executes the message
	 * 
	 * @return response object
	 */
	public ResponseMessage execute ( )
	{
	  // Throws NullPointerException if setProject was not called; the base version is taken from
	  // the project when the request is sent, not from a setter.
	  m_cmMessage.replaceCode ( VERSIONID, m_projProperties.getApplicationBaseVRC () );
	  
	  m_cmMessage.addInputControllingAttribute(METHOD, "type", m_cmType);
	  // The fixed sizes are sent as decimal strings, here "50" and "3".
	  m_cmMessage.addInputControllingAttribute(METHOD, "nrCompInSubGroup", new Integer(NR_COMP_IN_SUBGROUP).toString());
	  m_cmMessage.addInputControllingAttribute(METHOD, "keyLengthInSubGroupName", new Integer(KEYLENGHT_IN_SUBGROUP_NAME).toString());
	  m_cmMessage.addInputControllingAttribute(METHOD, "UUID", m_projProperties.getTaskLabel());
	  m_cmMessage.addInputControllingAttribute(METHOD, "TaskName", m_projProperties.getTaskName());
	  String taskContext = m_projProperties.getTaskContext();
	  // The task context attribute is left out for null and for empty text; equalsIgnoreCase("")
	  // matches only the empty string.
	  if (null != taskContext && !taskContext.equalsIgnoreCase("")) {
		  m_cmMessage.addInputControllingAttribute(METHOD, "TaskContext", m_projProperties.getTaskContext());
	  }
	  ResponseMessage result = m_cmMessage.executeShow (GROUP_BDE_NAME, METHOD);

	  // Called after the send so that the attributes added above belong to this request and are
	  // not sent again by a later execute.
	  m_cmMessage.ResetControllingAttributes();

	  return result;
	}

	
	/**
	 * sets the bdemanager, should be called before execute message to replace
	 * %AUTHENTICATION% which is done by bdemanager.
	 * 
	 * @param p_bdeManager
	 */
	public void setBdeManager ( BdeManager p_bdeManager , Element p_cmContext)
	{
		m_cmMessage.setBdeManager ( p_bdeManager,p_cmContext );
	}
	
    public void setCmType(String cmType) 
    {
    	m_cmType = cmType;
    }

    public void setProject (ProjectProperties projProps)
    {
    	m_projProperties = projProps;
    }
}
