/*
 * Parses a reply to a stack request into frames. Every stackframe element in the data area becomes
 * a GetStackFrameResponseFrame. Frames without a source are discarded, and the rest are stored in
 * document order as the array that getFrames returns.
 */
package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetStackFrameResponse extends DebugResponse {
	private static final String TAG_STACKFRAME = "stackframe";
	
	private GetStackFrameResponseFrame[] frames = null;
	

	public GetStackFrameResponse(ResponseMessage response) {
		super(response);
		parseResponse();
	}
	
	/**
	 * Parse the response message data area and create an array of stackFrames
	 */
	protected void parseResponse() {
		// There is no null or fault check here, unlike the array and expression responses.
		Document doc = getResponse().getResponseMessageDataAreaAsDocument();
		
		NodeList list = doc.getElementsByTagName(TAG_STACKFRAME);
		List<GetStackFrameResponseFrame> frames = new ArrayList<GetStackFrameResponseFrame>();
		for(int i = 0; i < list.getLength(); i++) {
			Node stackFrame = list.item(i);
			GetStackFrameResponseFrame frame = new GetStackFrameResponseFrame(stackFrame);
			// Source is set only when the sourcefile attribute exists, so frames lacking it are
			// skipped.
			if(frame.getSource() != null) {
				frames.add(frame);
			}
		}
		setFrames(frames);
	}

	/**
	 * Set the frames based on a list
	 * @param framesList
	 */
	private void setFrames(List framesList) {
		// When there is no frame with a source, the array is null rather than empty.
		this.frames = null;
		if(framesList != null && framesList.size() > 0) {
			this.frames = new GetStackFrameResponseFrame[framesList.size()];
			for(int i = 0; i < framesList.size(); i++) {
				this.frames[i] = (GetStackFrameResponseFrame)framesList.get(i);
			}
		}
	}
	
	public GetStackFrameResponseFrame[] getFrames() {
		return this.frames;
	}
}
