/*
 * Deprecated debug event that scans the base-class property nodes for a fileName element and
 * stores its text. Callers read that text through getFileName, which returns null when the event
 * carried no such property.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

@Deprecated
public class SourceAddEvent extends AbstractDebugEvent {
	private static final String EVT_PROCESSBREAK_FILENAME = "fileName";

	private String fileName;

	public SourceAddEvent(String backendID, String processID, NodeList eventProperties) {
		super(backendID, processID, eventProperties);
		NodeList children = this.getEventProperties();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeName().equals(EVT_PROCESSBREAK_FILENAME)) {
				// If fileName appears more than once, the last occurrence wins.
				this.setFileName(children.item(i).getFirstChild().getNodeValue());
			}
		}
	}

	public String getFileName() {
		return fileName;
	}

	private void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
