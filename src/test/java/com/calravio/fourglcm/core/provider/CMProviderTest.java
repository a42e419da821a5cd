/*
 * Builds activities and components for the CM tests and for the script editor and wizard tests,
 * then walks one component through its whole life. createActivity registers the project and task
 * with the project server, makes a workspace project with the 4GL nature and its project
 * properties, and maps it to the CM repository provider. createComponent and createMessage parse
 * XML into TDE properties and create the component through the CM component service. The test
 * checks the local registry, the store and the file's read-only flag at each step of create,
 * checkout, checkin and remove, then checks that loading an unreadable administration file leaves
 * it as it was.
 */
package com.calravio.fourglcm.core.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calravio.fourglcm.core.CMRepositoryProvider;
import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.SoftwareProject;
import com.calravio.projectserver.ui.internal.SoftwareTask;
import com.calravio.projectserver.ui.views.ProjectServerTest;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.team.core.RepositoryProvider;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The configuration management of an activity's components, through the CM store and the
 * stand-in server.
 */
public class CMProviderTest
{
	/** The workspace project of an activity "task [project]" the project server holds (its project made when missing). */
	public static IProject createActivity(String name) throws Exception
	{
		// The name must hold a space and end in "]": for "t1 [cmproj]" the task is "t1",
		// everything before the first space, and the project is "cmproj", between "[" and the last
		// character.
		String task = name.substring(0, name.indexOf(' ')), projectName = name.substring(name.indexOf('[') + 1, name.length() - 1);
		SoftwareProject softwareProject = new SoftwareProject();
		softwareProject.setSoftwareProjectForProject(projectName);
		// The server project is made only when it is missing, so several activities can share one
		// project, as "t13 [wizproj]" and "t14 [wizproj]" do in the wizard tests.
		if (!softwareProject.exist())
			ProjectServerTest.createProject(projectName, "Active");
		ProjectServerTest.createTask(projectName, task, "opened");
		// The workspace project takes the whole activity name, such as "t1 [cmproj]", not just the
		// task.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { "com.calravio.fourglstudio.core.fourglStudio" });
		project.setDescription(description, null);
		ProjectProperties properties = new ProjectProperties(project);
		properties.setDevelopmentTimeRepositoryAddress("cmproj_dev");
		properties.setProjectName(projectName);
		properties.setSoftwareApplicationName("app1");
		properties.setTaskName(task);
		properties.setTaskLabel(new SoftwareTask(projectName, task).getSoftwareTaskLabel());
		properties.setApplicationBaseVRC("B61");
		// Mapping the project to the CM team provider comes last, after the nature and properties
		// are in place.
		RepositoryProvider.map(project, CMRepositoryProvider.ID);
		return project;
	}

	/** A message component "hi" made in the activity through the CM store. */
	public static IFile createMessage(IProject project, String name) throws Exception
	{
		return createComponent(project, "<DR_Message><name>" + name
			+ "</name><type>message</type><description>hi</description><versionID>B61</versionID></DR_Message>");
	}

	/** A component of the given XML made in the activity through the CM store. */
	public static IFile createComponent(IProject project, String xml) throws Exception
	{
		// The XML is read as UTF-8, its root element becomes TDE properties, and the CM component
		// service creates the component and returns its workspace file.
		return CMFactory.createCMComponent(project).create(new TDEFactory().getTDEProperties(DocumentBuilderFactory
			.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement()));
	}

	@Test
	public void componentIsCreatedCheckedOutCheckedInAndRemoved() throws Exception
	{
		IProject project = createActivity("t1 [cmproj]");
		ICMStore store = CMFactory.createCMStore(project);
		assertNotNull(store);
		ICMComponent cm = CMFactory.createCMComponent(project);
		ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(project);

		Element message = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
			("<DR_Message><name>tcmcs00001</name><type>message</type><description>hello</description>"
				+ "<versionID>B61</versionID></DR_Message>").getBytes("UTF-8"))).getDocumentElement();
		// A newly created component must already be in the local registry and marked changed, and
		// the store must report it as the only modified component.
		IFile file = cm.create(new TDEFactory().getTDEProperties(message));
		assertTrue(file.exists());
		assertTrue(registry.isPresent(file));
		assertTrue(registry.isChanged(file));
		assertEquals("hello", store.getComponentDescription(ComponentFileType.Message, "tcmcs00001"));
		assertEquals(1, store.getModifiedComponents(null, null).length);

		// Checking out makes the file writable; a second checkout, or a remove while it is checked
		// out, must each throw CoreException.
		cm.checkout(file);
		assertTrue(registry.isCheckedout(file));
		assertFalse(file.isReadOnly());
		try
		{
			cm.checkout(file);
			fail("a component is checked out once");
		}
		catch (CoreException e)
		{
		}
		try
		{
			cm.remove(file);
			fail("a checked-out component is not removed");
		}
		catch (CoreException e)
		{
		}

		// Checking in clears the checked-out state and makes the file read-only again.
		cm.checkin(file, "done");
		assertFalse(registry.isCheckedout(file));
		assertTrue(file.isReadOnly());

		// the server's copy goes; the caller removes the file (Delete from Activity, the regression test)
		cm.remove(file);
		// After the remove the store has no description left for the name.
		assertNull(store.getComponentDescription(ComponentFileType.Message, "tcmcs00001"));

		// an administration file that cannot be read is not overwritten by an empty one
		IProject unread = ResourcesPlugin.getWorkspace().getRoot().getProject("adminproj");
		unread.create(null);
		unread.open(null);
		// The administration file holds text that is not valid administration data, and the
		// assertion checks its bytes are unchanged after getAdministration has loaded it.
		unread.getFile(".admin").create(new ByteArrayInputStream("unreadable".getBytes("UTF-8")), true, null);
		Administration.getAdministration(unread);
		assertEquals("unreadable", new String(unread.getFile(".admin").getContents(true).readAllBytes(), "UTF-8"));
	}
}
