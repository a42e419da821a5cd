/*
 * Creates and removes markers of one custom type on a single resource given at construction.
 * Failures in either operation are logged as errors through the plugin instead of being thrown.
 */
package com.calravio.fourglstudio.ui.script.actions;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Status;

public class OccurrenceMarker {

	private IResource fResource;
	public static String MARK_ID = "com.calravio.fourglstudio.ui.occurrencemarker";

	public OccurrenceMarker(IResource file) {
		fResource = file;
	}

	public void deleteTaskMarkers(){
		try {
			// Only markers of exactly this type on the resource itself are removed, not subtypes
			// or children.
			fResource.deleteMarkers(MARK_ID, false, 0);
		} catch(Exception e){
			FourglstudioUiPlugin.log(new Status(Status.ERROR,"com.calravio.fourglstudio.ui", 0, "Could not delete Occurrence Marker. ", e));			
		}		
	}
	
	public void createTaskMarker(String text, int lineNumber, int offset){ 
		try{
			IMarker marker = fResource.createMarker(MARK_ID);
			marker.setAttribute("lineNumber", new Integer(lineNumber));
			marker.setAttribute("severity", IMarker.SEVERITY_INFO);
			marker.setAttribute("message", text);
			marker.setAttribute("charStart", new Integer(offset));	
			// The marked range spans the message text from the offset: "foo" at offset 120 covers
			// characters 120 to 123.
			marker.setAttribute("charEnd", new Integer(offset + text.length()));				
		} catch(Exception e){			
			FourglstudioUiPlugin.log(new Status(Status.ERROR,"com.calravio.fourglstudio.ui", 0, "Could not create Occurrence Marker. ", e));								
		}
	}
}
