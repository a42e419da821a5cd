/*
 * Marker subclass of AbstractTraceHitEvent that passes every constructor argument straight
 * through, so only its type distinguishes it.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class TraceHitEvent extends AbstractTraceHitEvent {
	
	public TraceHitEvent(String backendID, String processID, NodeList eventProperties) {
		super(backendID, processID, eventProperties);
	}
}
