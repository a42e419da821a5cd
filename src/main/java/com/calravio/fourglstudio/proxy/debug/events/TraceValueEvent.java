/*
 * Marker subclass of AbstractTraceHitEvent that passes every constructor argument straight
 * through, so only its type distinguishes it.
 */
package com.calravio.fourglstudio.proxy.debug.events;

import org.w3c.dom.NodeList;

public class TraceValueEvent extends AbstractTraceHitEvent {

	public TraceValueEvent(String backendID, String processID, NodeList eventProperties) {
		super(backendID, processID, eventProperties);
	}

}
