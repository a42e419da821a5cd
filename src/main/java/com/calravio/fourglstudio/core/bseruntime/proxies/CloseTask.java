package com.calravio.fourglstudio.core.bseruntime.proxies;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglStudioRequestMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * This class is used to send a request to the runtime of the Project Server
 * that closes a task.
 */
public class CloseTask extends FourglStudioRequestMessage {

	
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "CloseTask";
	private static final String ENDREQUESTTEMPLATE = "@<FglStudio><End/><taskUUID>dummy value, see activityID block</taskUUID></FglStudio>";
	private static final String CANCELREQUESTTEMPLATE = "@<FglStudio><Cancel/><taskUUID>dummy value, see activityID block</taskUUID></FglStudio>";
	private boolean m_isCancel;
	/**
	 * Construct an instance of this message
	 * on the end or cancel call
	 * @param isCancel should we call the cancel method
	 */
	public CloseTask(boolean isCancel){
		// The template is fixed here, and m_isCancel keeps execute's timeout matched to it. Cancel
		// waits up to 600000 ms (10 minutes). End waits up to 3600000 ms (one hour).
		super(FourglstudioProxyPlugin.getDefault(), (isCancel ? CANCELREQUESTTEMPLATE : ENDREQUESTTEMPLATE));
		m_isCancel = isCancel;
	}
	
	/**
	 * The timeout is set on every call, right before the request is sent.
	 */
	public ResponseMessage execute(){
		if (m_isCancel)
			super.setTimeOut(10 * 60 * 1000);
		else
			super.setTimeOut(60 * 60 * 1000);
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
