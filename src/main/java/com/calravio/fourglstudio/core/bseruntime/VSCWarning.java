package com.calravio.fourglstudio.core.bseruntime;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;

/**
 * A warning of the verification (VSC) of a component, as the ERP server returns it, and the marker
 * it becomes on the component file. The marker keeps each field under the name of its element.
 */
public class VSCWarning
{
	public static final String MARKER_TYPE = "com.calravio.fourglstudio.core.vscwarning";

	private static final String ACCEPTED = "accepted";
	private static final String ACCEPTED_TEXT = "acceptionReason";

	public String messageID;
	public int int_messageID;
	public String message;
	public IMarker marker;
	public String verificationCode;
	public String component_name;
	public String component_type;
	public String component_sub_type;
	public String component_location;
	public String component_element;
	public String priority;
	public int int_priority;
	public boolean blocking;
	public boolean accepted;
	public boolean acceptedAllowed;
	public String acceptedText;
	public String warningID;

	/** The warning of a reply element of the VSC business object. */
	public VSCWarning(Element warning)
	{
		messageID = text(warning, "messageID");
		int_messageID = number(messageID);
		message = text(warning, "message");
		verificationCode = text(warning, "verificationCode");
		component_name = text(warning, "componentName");
		component_type = text(warning, "componentType");
		component_sub_type = text(warning, "componentSubType");
		component_location = text(warning, "location");
		component_element = text(warning, "element");
		priority = text(warning, "priority");
		int_priority = number(priority);
		blocking = "yes".equals(text(warning, "blocking"));
		accepted = "yes".equals(text(warning, ACCEPTED));
		acceptedAllowed = "yes".equals(text(warning, "acceptAllowed"));
		acceptedText = text(warning, ACCEPTED_TEXT);
		warningID = text(warning, "warningID");
	}

	/**
	 * The warning of a marker made by {@link #createMarker(IFile, int)}, read back from the marker's
	 * attributes. The message loses the "messageID: " prefix the marker text carries, and the priority
	 * text is the number the marker keeps.
	 */
	public VSCWarning(IMarker marker)
	{
		this.marker = marker;
		messageID = marker.getAttribute("messageID", "");
		int_messageID = number(messageID);
		message = marker.getAttribute(IMarker.MESSAGE, "");
		if (message.startsWith(messageID + ": "))
			message = message.substring(messageID.length() + 2);
		verificationCode = marker.getAttribute("verificationCode", "");
		component_name = marker.getAttribute("componentName", "");
		component_type = marker.getAttribute("componentType", "");
		component_sub_type = marker.getAttribute("componentSubType", "");
		component_location = marker.getAttribute("location", "");
		component_element = marker.getAttribute("element", "");
		int_priority = marker.getAttribute(IMarker.PRIORITY, 0);
		priority = String.valueOf(int_priority);
		blocking = marker.getAttribute("blocking", false);
		accepted = marker.getAttribute(ACCEPTED, false);
		acceptedAllowed = marker.getAttribute("acceptAllowed", false);
		acceptedText = marker.getAttribute(ACCEPTED_TEXT, "");
		warningID = marker.getAttribute("warningID", "");
	}

	/** Makes the marker of this warning on a component file. */
	public IMarker createMarker(IFile file, int lineNumber) throws CoreException
	{
		marker = file.createMarker(MARKER_TYPE);
		marker.setAttribute(IMarker.MESSAGE, messageID + ": " + message);
		marker.setAttribute(IMarker.SEVERITY, blocking ? IMarker.SEVERITY_ERROR : IMarker.SEVERITY_WARNING);
		marker.setAttribute(IMarker.PRIORITY, int_priority);
		if (lineNumber > 0)
			marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
		marker.setAttribute("messageID", messageID);
		marker.setAttribute("verificationCode", verificationCode);
		marker.setAttribute("componentName", component_name);
		marker.setAttribute("componentType", component_type);
		marker.setAttribute("componentSubType", component_sub_type);
		marker.setAttribute("location", component_location);
		marker.setAttribute("element", component_element);
		marker.setAttribute("blocking", blocking);
		marker.setAttribute("acceptAllowed", acceptedAllowed);
		marker.setAttribute("warningID", warningID);
		updateMarker(marker, accepted, acceptedText);
		return marker;
	}

	/** Records on the marker whether the warning is accepted, and why. */
	public static void updateMarker(IMarker marker, boolean accepted, String acceptText)
	{
		try
		{
			marker.setAttribute(ACCEPTED, accepted);
			marker.setAttribute(ACCEPTED_TEXT, acceptText);
		}
		catch (CoreException e)
		{
			FourglstudioCorePlugin.log(e.getStatus());
		}
	}

	static String text(Element element, String tag)
	{
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	private static int number(String value)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
