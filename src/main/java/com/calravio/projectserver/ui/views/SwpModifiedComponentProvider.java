package com.calravio.projectserver.ui.views;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.CmGetModifiedComponents;

import org.eclipse.core.runtime.IStatus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SwpModifiedComponentProvider
{

	private static final String MOD_COMPONENT = "ModifiedComponent";
	private static String MC_NAME = "name";
	private static String MC_TYPE = "type";
	private static String MC_USER = "user";

	/**
	 * This method retrieves the modified components associated with the
	 * specified task. It then adds these components to the task tree, as children.
	 * @param task: the task for which the modified components need to be retrieved.
	 */
	public SwpModifiedComponentProvider(SwpTask task)
	{
		// create the request xml
		String activityUUID = task.getTaskModel().getTaskLabel();
		String activityName = task.getTaskModel().getTaskName();
		//create the CM-context
		Element eActivityID = ProjectProperties.createActivityID(
			activityName,
			activityUUID,
			"not filled (ProjectServer)",
			"not filled (ProjectServer)");
		// establish the connection
		RequestMessage connection = new FourGlConnection(ProjectserverPlugin.getDefault(), null);
		// add CM-context to request message
		connection.addCMContext(eActivityID);
		// send the message.
		CmGetModifiedComponents l_modifiedComponents = new CmGetModifiedComponents(null, null, connection);
		ResponseMessage respMess = l_modifiedComponents.execute(); // this also submits the message
		// now fill the Object Model from the response xml
		addModifiedComponents(task, respMess);
		// the phantom child is removed, so it will not be shown anymore ...
		task.removePhantomChildren();
	}

	/**
	 * Returns the text of the first child of the first descendant with the given tag. Returns null
	 * when the tag is absent or empty, so <name/> gives null.
	 */
	private String getStringValue(Element modifiedComponent, String name)
	{
		// Get the first child element's element value by name
		Node eData = modifiedComponent.getElementsByTagName(name).item(0);
		if (eData != null)
		{
			eData = eData.getFirstChild();
		}
		if (eData != null)
		{
			return eData.getNodeValue();
		}
		else
		{
			return null;
		}
	}

	/**
	 * On a fault nothing is added. The constructor still removes the phantom afterwards, so the
	 * task will not request again.
	 */
	private void addModifiedComponents(SwpTask task, ResponseMessage respMess)
	{
		if (respMess.hasFault())
		{
			// retrieval failed ... show the fault
			IStatus faultStatus = respMess.getFaultStatus();
			ProjectserverPlugin.viewErrorMessageDialog(
				"Communication error",
				"Error retreiving modified components.",
				faultStatus);
		}
		else
		{
			// The cast relies on the root's first child being an element. A leading text or
			// comment node would make the cast fail.
			Document responseDocument = respMess.getResponseMessageDataAreaAsDocument();
			// the first child of the document's first child is the <DataAreaContents> element
			Element DataAreaContents = (Element) responseDocument.getFirstChild().getFirstChild();
			// now step through the <ModifiedComponent> elements
			NodeList nl = DataAreaContents.getElementsByTagName(MOD_COMPONENT);
			// Elements are not merged, so repeated entries each become their own child node. An
			// empty list adds nothing.
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element modifiedComponent = (Element) nl.item(i);
				String name = getStringValue(modifiedComponent, MC_NAME);
				String type = getStringValue(modifiedComponent, MC_TYPE);
				String user = getStringValue(modifiedComponent, MC_USER);
				SwpModifiedComponent component = new SwpModifiedComponent(name, type, user);
				// add the modified component to the child-tree of the task
				task.addChild(component);
			}
		}
	}
}
