/*
 * Runs the inherited project list and then prunes its response in place, dropping each project
 * element that holds a Task element at any depth; a faulted response is returned untouched.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the software projects that have no activity.
 */
public class ListProjectsHavingNoTask extends ListSoftwareProject
{
	public ResponseMessage execute()
	{
		ResponseMessage rspMessage = super.execute();
		if (!rspMessage.hasFault())
		{
			Element dataArea = rspMessage.getResponseMessageDataAreaAsDocument().getDocumentElement();
			NodeList projects = dataArea.getChildNodes();
			// Walks backwards because removeChild shifts the live NodeList, and a forward walk
			// would skip the node after each removal.
			for (int i = projects.getLength() - 1; i >= 0; i--)
				if (((Element) projects.item(i)).getElementsByTagName("Task").getLength() > 0)
					dataArea.removeChild(projects.item(i));
		}
		return rspMessage;
	}
}
