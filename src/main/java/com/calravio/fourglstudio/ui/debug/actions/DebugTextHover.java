/*
 * Shows a variable's runtime value when the user hovers over text in a script editor during a
 * debug session. getHoverInfo reads the current debug context on the display thread. When that
 * context is a stack frame, it asks the frame's debug runtime for the value of the hovered text in
 * the frame's object and function. If the reply is missing, has a fault or carries no value, the
 * ordinary hover from the base class is returned instead.
 */
package com.calravio.fourglstudio.ui.debug.actions;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.debug.model.FourglStackFrame;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.proxy.debug.response.GetVariableValueResponse;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.TextHover;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;

public class DebugTextHover extends TextHover {

	/**
	 * Both fields are rewritten on every hover and only carry state between the steps of a single
	 * getHoverInfo call.
	 */
	private IAdaptable object = null;
	private FourglStackFrame frame = null;

	/**
	 * Creates a new text hover
	 */
	public DebugTextHover(ScriptEditor aEditor) {
		super(aEditor);
	}

	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		// Cleared first so that a frame from an earlier hover is never reused.
		frame = null;
		Runnable r = new Runnable (){
			public void run() {
				object = DebugUITools.getDebugContext();
			};
		};
		// syncExec blocks until the runnable has run on the display thread, so object is set
		// before it is tested below.
		FourglstudioUiPlugin.getStandardDisplay().syncExec(r);
		if (object instanceof FourglStackFrame) {
			frame = (FourglStackFrame)object;			
			ResponseMessage response = getValue(textViewer, hoverRegion);
			if (response != null && !response.hasFault()) {
				GetVariableValueResponse valueResponse = new GetVariableValueResponse(response);
				if (valueResponse.hasValue()) {
					// The status field is emptied whenever a runtime value is shown.
					super.setStatusFieldText("");
					return valueResponse.getValue();
				}
			}
		}
		return super.getHoverInfo(textViewer, hoverRegion);
	}

	private ResponseMessage getValue(ITextViewer textViewer, final IRegion hoverRegion) {
		if (getStackFrame() != null) {
			IFourglDebugTarget dt = (IFourglDebugTarget)getStackFrame().getDebugTarget();
			// The hovered text is sent as the variable name, together with the frame's object and
			// function names.
			return dt.getDebugRuntime().getVariableValue(getStackFrame().getObjectName(),getStackFrame().getFunctionName(), getSelectedText(textViewer, hoverRegion));		
		}
		return null;
	}

	private FourglStackFrame getStackFrame() {
		return frame;
	}
}
