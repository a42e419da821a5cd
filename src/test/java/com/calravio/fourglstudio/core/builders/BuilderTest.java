/*
 * Drives the workspace's automatic build over a message component and checks what the 4GL builder
 * leaves behind. Two compile messages for tbldm00001 are stored on the server beforehand, so each
 * compile reports them. The component is checked out first, since saving marks it dirty only then.
 * The first save runs with the VSC preference off and must yield two markers and no VSC job. After
 * one message is deleted and the preference is turned on, the second save must replace those
 * markers with one warning and verify the component. Auto-building is switched off again in the
 * finally block whatever the outcome.
 */
package com.calravio.fourglstudio.core.builders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.CMProviderTest;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.tests.Widgets;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.preferences.IWorkbenchPreferences;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.Test;

/**
 * The builder of the 4GL nature, run by the workspace's automatic build: a saved component is put to the
 * server, compiled, its compile errors and warnings become problem markers, and it is verified when the
 * preference says so.
 */
public class BuilderTest
{
	@Test
	public void savedComponentIsPutCompiledAndVerifiedByTheAutomaticBuild() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t1 [buildproj]");
		// Creating the activity already gives the project a build spec with the 4GL builder first.
		assertEquals(FourglStudioBuilder.BUILDER_ID, project.getDescription().getBuildSpec()[0].getBuilderName());
		new ProjectProperties(project).setIsVSCEnabled(true);
		IFile file = CMProviderTest.createMessage(project, "tbldm00001");
		// No compile message names tbldm00002, so this file must end up with no problem markers.
		IFile clean = CMProviderTest.createMessage(project, "tbldm00002");
		storeCompileMessage("c1", "<error line=\"2\" source=\"tbldm00001\">undefined</error>");
		storeCompileMessage("c2", "<warning line=\"5\" source=\"tbldm00001\" level=\"1\">unused</warning>");
		ICMComponent cm = CMFactory.createCMComponent(project);
		ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(file);
		cm.checkout(file);
		FourglstudioUiPlugin.getDefault().getPreferenceStore().setValue(IWorkbenchPreferences.PREF_CHECK_VSC_IN_AUTOBUILD, false);
		setAutoBuilding(true);
		try
		{
			save(file, "first change");
			assertFalse(registry.isDirty(file));
			assertEquals("first change", CMFactory.createCMStore(project).getComponentDescription(ComponentFileType.Message, "tbldm00001"));
			IMarker[] markers = file.findMarkers(FourglstudioCorePlugin.PROBLEM_MARKER, false, IResource.DEPTH_ZERO);
			assertEquals(2, markers.length);
			// The two markers come in no fixed order, so the error is picked by its severity
			// rather than by its position.
			IMarker error = markers[markers[0].getAttribute(IMarker.SEVERITY, -1) == IMarker.SEVERITY_ERROR ? 0 : 1];
			assertEquals(IMarker.SEVERITY_ERROR, error.getAttribute(IMarker.SEVERITY, -1));
			assertEquals(2, error.getAttribute(IMarker.LINE_NUMBER, -1));
			assertEquals(0, clean.findMarkers(FourglstudioCorePlugin.PROBLEM_MARKER, false, IResource.DEPTH_ZERO).length);
			// without the preference nothing verifies the component
			for (Job job : Job.getJobManager().find(null))
				assertFalse(job.getRule() == VSCSchedulingRule.getInstance());
			assertFalse(registry.isVSCHappy(file));

			// the markers of the next compile replace those of the last; the preference verifies the component
			new FourGlConnection(ProjectserverPlugin.getDefault(), "@<Compile><messageID>c1</messageID></Compile>")
				.executeBde("Compile", "Delete");
			FourglstudioUiPlugin.getDefault().getPreferenceStore().setValue(IWorkbenchPreferences.PREF_CHECK_VSC_IN_AUTOBUILD, true);
			save(file, "second change");
			markers = file.findMarkers(FourglstudioCorePlugin.PROBLEM_MARKER, false, IResource.DEPTH_ZERO);
			assertEquals(1, markers.length);
			assertEquals(IMarker.SEVERITY_WARNING, markers[0].getAttribute(IMarker.SEVERITY, -1));
			assertEquals(5, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
			// The build join in save does not cover verification, so the registry state is polled
			// until it turns happy.
			Widgets.waitFor(() -> registry.isVSCHappy(file));
			cm.checkin(file, "built");
			assertFalse(registry.isCheckedout(file));
		}
		finally
		{
			setAutoBuilding(false);
		}
	}

	private static void storeCompileMessage(String id, String message) throws Exception
	{
		new FourGlConnection(ProjectserverPlugin.getDefault(), "@<Compile><messageID>" + id + "</messageID>"
			+ "<componentName>tbldm00001</componentName><componentType>message</componentType>" + message + "</Compile>")
			.executeBde("Compile", "Create");
	}

	/** Changes the description in the file and marks it dirty, as a save in its editor does, then waits for the build. */
	private static void save(IFile file, String description) throws Exception
	{
		// The regex replaces only the first description element, whose text must hold no <; if
		// there is no such element, the contents stay as they are.
		String text = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8)
			.replaceFirst("<description>[^<]*</description>", "<description>" + description + "</description>");
		file.setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, false, null);
		// The flag is set only when the file is checked out, which is why the test checks the
		// component out before saving; the build clears it again.
		Administration.getAdministration(file.getProject()).setDirtyOnlyIfCheckedOut(file, true);
		// Blocks until every job of the auto-build family is done, so the markers and the server's
		// description are current when the caller asserts.
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
	}

	private static void setAutoBuilding(boolean on) throws Exception
	{
		// The edited description must be set back on the workspace for the auto-building change to
		// take effect.
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		description.setAutoBuilding(on);
		ResourcesPlugin.getWorkspace().setDescription(description);
	}
}
