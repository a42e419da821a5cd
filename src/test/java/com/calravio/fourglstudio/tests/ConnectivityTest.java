/*
 * Drives the SoftwareProject business object through FourGlConnection: it creates a project,
 * changes it with tasks, lists it back with a filter and with a selection, and checks the faults
 * that a missing key, a duplicate create and a delete of an unknown task return. Each request
 * object is built from one XML template, and the two tests use distinct project names.
 */
package com.calravio.fourglstudio.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.infor.erpln.jca.bdeclient.BdeFilter;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Requests of the connectivity proxy, through the JCA client, to the stand-in ERP server and back.
 */
public class ConnectivityTest
{
	/** A request of the Administrator connection, as the request classes of the tree build them. */
	private static class Request extends FourGlConnection
	{
		/**
		 * The template is passed on with "@" in front, unchanged otherwise.
		 */
		Request(String template)
		{
			super(FourglstudioUiPlugin.getDefault(), "@" + template);
		}

		/**
		 * A null filter sends the list without one, and every selection is added before the call.
		 */
		ResponseMessage list(String businessObject, BdeFilter.Expression filter, String... selections)
		{
			if (filter != null)
				addFilter(filter);
			for (String selection : selections)
				addSelection(selection);
			return executeList(businessObject, "List");
		}

		ResponseMessage show(String businessObject)
		{
			return executeShow(businessObject, "Show");
		}
	}

	/**
	 * Runs a single BDE method, such as Create or Change, with the whole project document as the
	 * request.
	 */
	private static ResponseMessage bde(String method, String template)
	{
		return new Request(template).executeBde("SoftwareProject", method);
	}

	@Test
	public void projectWithTaskIsStoredChangedAndListedBack()
	{
		assertFalse(bde("Create", "<SoftwareProject><projectName>RT1</projectName><projectStatus>created</projectStatus>"
			+ "<projectDescription>round trip</projectDescription></SoftwareProject>").hasFault());
		// Both tasks are added in the same Change as the new description, each carrying
		// actionType='create'.
		assertFalse(bde("Change", "<SoftwareProject><projectName>RT1</projectName><projectDescription>changed</projectDescription>"
			+ "<Task actionType='create'><taskName>T1</taskName><taskDescription/><taskStatus>created</taskStatus><assignedTo>anna</assignedTo></Task>"
			+ "<Task actionType='create'><taskName>T2</taskName><taskDescription/><taskStatus>closed</taskStatus><assignedTo>bob</assignedTo></Task>"
			+ "</SoftwareProject>").hasFault());
		// Only the key and the changed status are sent, so the fields this Change omits must keep
		// their earlier values.
		assertFalse(bde("Change", "<SoftwareProject><projectName>RT1</projectName>"
			+ "<Task actionType='change'><taskName>T1</taskName><taskStatus>opened</taskStatus></Task></SoftwareProject>").hasFault());

		Request list = new Request("<SoftwareProject/>");
		BdeFilter filter = list.getBdeFilter();
		// The AND of the name and the status "opened" matches only T1, because T2 was created with
		// status closed.
		ResponseMessage response = list.list("SoftwareProject", filter.createLogicalAnd(
			filter.createComparisonEqual("projectName", "RT1"), filter.createComparisonEqual("taskStatus", "opened")));
		assertFalse(response.hasFault());
		Element project = response.getDataAreaContentsAsDocument().getDocumentElement();
		assertEquals("changed", project.getElementsByTagName("projectDescription").item(0).getTextContent());
		// the task that does not match the filter is left out
		assertEquals(1, project.getElementsByTagName("Task").getLength());
		// The assignee set when T1 was created survives the later partial Change.
		assertEquals("anna", project.getElementsByTagName("assignedTo").item(0).getTextContent());

		// With "projectName" as the only selection, each returned project element must hold just
		// that one child.
		Request names = new Request("<SoftwareProject/>");
		Document selected = names.list("SoftwareProject", names.getBdeFilter().createComparisonLike("projectName", "RT%"),
			"projectName").getResponseMessageDataAreaAsDocument();
		// The cast assumes the first child of the data area is the project element itself, with no
		// text node before it.
		Element only = (Element) selected.getDocumentElement().getFirstChild();
		assertEquals(1, only.getChildNodes().getLength());
		assertEquals("RT1", only.getFirstChild().getTextContent());
	}

	@Test
	public void refusedCallsAndUnknownKeysReachTheCallersErrorPath()
	{
		ResponseMessage unknown = new Request("<SoftwareProject><projectName>NONE</projectName></SoftwareProject>")
			.show("SoftwareProject");
		assertTrue(unknown.hasFault());
		assertTrue(unknown.getFaultStatus().getMessage().contains("not found"));

		String project = "<SoftwareProject><projectName>RT2</projectName><projectStatus>created</projectStatus>"
			+ "<projectDescription/></SoftwareProject>";
		// The second Create of the same key must fault with "already exists", so the first one has
		// to succeed.
		assertFalse(bde("Create", project).hasFault());
		ResponseMessage twice = bde("Create", project);
		assertTrue(twice.hasFault());
		assertTrue(twice.getFaultStatus().getMessage().contains("already exists"));

		// A delete of a task the project does not have must fault rather than pass silently.
		assertTrue(bde("Change", "<SoftwareProject><projectName>RT2</projectName>"
			+ "<Task actionType='delete'><taskName>NONE</taskName></Task></SoftwareProject>").hasFault());
	}
}
