/*
 * Builds and sends a GetList request for groups, filtered by base version, task label, task name
 * and an optional list of context tasks. Each setter fills one placeholder of the template in the
 * shared request message, and setBdeManager hands over the connection and context. execute then
 * sends the request through executeSpecialList. Unlike the other placeholders, the task context
 * placeholder sits directly inside the Group element, so setTaskContext supplies whole XML
 * elements rather than text.
 */
package com.calravio.fourglcm.proxy.group;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.calravio.fourglcm.proxy.FourglcmProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.SoftwareTaskContext;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class GetListGroup 
{
	//	 Replace code and templates
	private final static String BASEVERSION = "%BaseVersion";
    private final static String UUID = "%UUID";
    private final static String TASKNAME = "%TaskName";
    private final static String TASK_CONTEXT = "%TaskContext";
    
    // BDE
	private final static String GROUP_BDE_NAME = "Group";
    // Request message
    private final static String REQUESTTEMPLATE = "@<Group><versionID>"+ BASEVERSION +"</versionID><UUID>" + UUID + "</UUID><TaskName>" + TASKNAME + "</TaskName>" +  TASK_CONTEXT + "</Group>"; 
    // method to call
	private final static String METHOD = "GetList";
    

	private ConfigurationMgtRequestMessage m_cmMessage = null;
	

	public GetListGroup()
	{
	 m_cmMessage = new ConfigurationMgtRequestMessage (FourglcmProxyPlugin.getDefault ( ),REQUESTTEMPLATE);
	}
	
	public void setUUID(String uuID) {
		m_cmMessage.replaceCode (UUID,uuID);
	}
	
	public void setTaskName(String taskName) {
		m_cmMessage.replaceCode (TASKNAME,taskName);
	}
	
	/**
	 * Turns the list into one TaskContext element per task, numbered from 1 in list order; for
	 * tasks A and B the result is
	 * <TaskContext><sequence>1</sequence><taskName>A</taskName></TaskContext> followed by the same
	 * element with 2 and B.
	 */
	public void setTaskContext(List<SoftwareTaskContext> taskContextNames) {
		final String TASK_CONTEXT_TAG = "<TaskContext>";
	    final String TASK_CONTEXT_TAG_END = "</TaskContext>";
	    final String SEQUENCE_TAG = "<sequence>";
	    final String SEQUENCE_TAG_END = "</sequence>";
	    final String TASKNAME_TAG = "<taskName>";
	    final String TASKNAME_TAG_END = "</taskName>";
        String taskContext = "";
        // A null list, like an empty one, leaves the text empty, so the placeholder is replaced by
        // an empty string.
        if (null != taskContextNames) {
	        Iterator it = taskContextNames.listIterator();
	        int sequence = 1;
	        while (it.hasNext()) {
	        	taskContext += TASK_CONTEXT_TAG;
       			taskContext += (SEQUENCE_TAG + sequence + SEQUENCE_TAG_END);
       			taskContext += TASKNAME_TAG;
       			// call next to get TaskName Element
       			SoftwareTaskContext tskContext = (SoftwareTaskContext)it.next();
                taskContext += tskContext.getTaskName();
       			taskContext += TASKNAME_TAG_END;
	        	taskContext += TASK_CONTEXT_TAG_END;
	        	sequence++;
	        }
        }
		m_cmMessage.replaceCodeWithoutPattern (TASK_CONTEXT, taskContext);
	}
	
	public void setBaseVersion(String baseVersion) {
		m_cmMessage.replaceCode (BASEVERSION,baseVersion);
	}
	
	/**
	 * sets the bdemanager, should be called before execute message to replace
	 * %AUTHENTICATION% which is done by bdemanager.
	 * 
	 * @param p_bdeManager
	 */
	public void setBdeManager ( BdeManager p_bdeManager, Element p_cmContext )
	{
		m_cmMessage.setBdeManager ( p_bdeManager, p_cmContext );
	}
	
	/**
	 * executes the message
	 * 
	 * @return response object
	 */
	public ResponseMessage execute ( )
	{
		// Sent with executeSpecialList rather than executeShow, which the single-group and dynamic
		// sub group requests use.
		return m_cmMessage.executeSpecialList (GROUP_BDE_NAME, METHOD);
	}
}
