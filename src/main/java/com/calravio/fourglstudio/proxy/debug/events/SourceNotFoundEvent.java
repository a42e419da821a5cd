/*
 * Debug event that pulls the text of the "Reason" property out of the base-class node list into a
 * field read by getReason. Matching is exact and case-sensitive, so a "reason" node would be
 * ignored and the getter would return null.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class SourceNotFoundEvent extends AbstractDebugEvent {
	private static final String EVT_SOURCENOTFOUND_REASON = "Reason";

	private String reason;

	public SourceNotFoundEvent(String backendID, String processID, NodeList eventProperties) {
		super(backendID, processID, eventProperties);
		NodeList children = this.getEventProperties();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeName().equals(EVT_SOURCENOTFOUND_REASON)) {
				this.setReason(children.item(i).getFirstChild().getNodeValue());
			}
		}
	}
	
	private void setReason(String reason) {
		this.reason = reason;
	}
	
	public String getReason () {
		return reason;
	}

}
