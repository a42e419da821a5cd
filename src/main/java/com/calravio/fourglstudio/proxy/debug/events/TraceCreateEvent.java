/*
 * Marker subclass of AbstractTraceEvent that passes every constructor argument straight through,
 * so only its type distinguishes it.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class TraceCreateEvent extends AbstractTraceEvent {

	public TraceCreateEvent(String backendID, String processID, NodeList eventProperties) {
		super(backendID, processID, eventProperties);
	}
}
