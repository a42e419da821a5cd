/*
 * Holds the details of a process-terminate debug event. The constructor runs the base constructor
 * first and then walks the property nodes that the base class returns. It copies the text of the
 * sessionID and exitValue children into two fields, which the getters expose.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class ProcessTerminateEvent extends AbstractDebugEvent {
	private static final String EVT_TERMINATE_SESSIONID = "sessionID";
	private static final String EVT_TERMINATE_EXITVALUE = "exitValue";

	private String sessionID = null;
	private String exitValue = null;

	public ProcessTerminateEvent(String backendID, String processID, NodeList eventProperties) {
		super(backendID, processID, eventProperties);
		NodeList children = this.getEventProperties();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeName().equals(EVT_TERMINATE_SESSIONID)) {
				// Both names are checked for every node, so if a property is repeated, the later
				// one overwrites the earlier value.
				this.setSessionID(children.item(i).getFirstChild().getNodeValue());
			}
			if (children.item(i).getNodeName().equals(EVT_TERMINATE_EXITVALUE)) {
				this.setExitValue(children.item(i).getFirstChild().getNodeValue());
			}
		}
	}

	public String getSessionID() {
		return sessionID;
	}

	private void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	private void setExitValue(String exitValue) {
		this.exitValue = exitValue;
	}

	public String getExitValue() {
		return exitValue;
	}
	
	/**
	 * This is true only when an exitValue property was seen, because the field otherwise keeps its
	 * initial null.
	 */
	public boolean hasExitValue() {
		if(exitValue != null) {
			return true;
		}
		else {
			return false;
		}
	}

}
