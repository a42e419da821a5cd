/*
 * Builds and sends a check-out request. The constructor fills an XML template with the BDE name
 * derived from the type, setCheckOutProperties passes each caller value to replaceCode with its
 * placeholder, and execute calls CheckOut on that BDE. setCheckOutProperties and setBdeManager are
 * expected before execute.
 */
package com.calravio.fourglcm.proxy;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.w3c.dom.Element;

public class CmCheckOut
{
	private static final String NAME = "%Name";
	private static final String TYPE = "%Type";
	private static final String BASEVERSION = "%BaseVersion";
	private static final String TASKLABEL = "%taskLabel";
	private static final String TASKNAME = "%taskName";
	/**
	 * Middle of the request template: the constructor wraps it as "@<" + bdeName + ATTR_TEMPATE +
	 * bdeName + ">", so a BDE named X gives
	 * @<X><name>%Name</name>…<taskName>%taskName</taskName></X>.
	 */
	protected final static String ATTR_TEMPATE = "><name>" + NAME
			+ "</name><type>" + TYPE + "</type>" + "<versionID>"
			+ BASEVERSION + "</versionID>" + "<taskLabel>" + TASKLABEL
			+ "</taskLabel>" + "<taskName>" + TASKNAME + "</taskName></";
	protected final static String METHOD = "CheckOut";
	
	private ConfigurationMgtRequestMessage m_cmMessage;

	private String m_bdeName;

	public CmCheckOut(String a_type) {
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(a_type);
		String sTemplate = "@<" + m_bdeName + ATTR_TEMPATE + m_bdeName + ">";
		m_cmMessage = new ConfigurationMgtRequestMessage(
				FourglcmProxyPlugin.getDefault(), sTemplate);
	}

	public void setCheckOutProperties(String name, String type, String baseVersion, String taskLabel,
			String taskName) {
		m_cmMessage.replaceCode(NAME, name);
		m_cmMessage.replaceCode(TYPE, type);
		m_cmMessage.replaceCode(BASEVERSION, baseVersion);
		m_cmMessage.replaceCode(TASKLABEL, taskLabel);
		m_cmMessage.replaceCode(TASKNAME, taskName);
	}

	public void setBdeManager(BdeManager p_bdeManager, Element p_cmContext) {
		m_cmMessage.setBdeManager(p_bdeManager, p_cmContext);
	}

	public ResponseMessage execute() {
		return m_cmMessage.executeBde(m_bdeName, METHOD);
	}

}
