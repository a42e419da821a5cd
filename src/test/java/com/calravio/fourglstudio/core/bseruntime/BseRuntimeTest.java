/*
 * Checks that the BSE runtime of a message component opens the revisions dialog for a component
 * the server holds, refuses one it does not hold, compiles the component without errors, and turns
 * a VSC warning stored on the server into a problem marker. The warning is stored first through a
 * BDE Create call, so each later VSC run reports it. Accepting the warning through the runtime
 * keeps the marker but flags it as accepted, and flips the local registry's VSC state from unhappy
 * to happy.
 */
package com.calravio.fourglstudio.core.bseruntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.CMProviderTest;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.proxy.build.response.CompileResponse;
import com.calravio.fourglstudio.proxy.component.SoftwareComponent;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.junit.Test;

/**
 * Compile and verification (VSC) of a component through the BSE runtime, against the stand-in server.
 */
public class BseRuntimeTest
{
	@Test
	public void compileAndVerifyOfAComponentMakeMarkersOfTheWarnings() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t1 [bseproj]");
		new ProjectProperties(project).setIsVSCEnabled(true);
		IFile file = CMProviderTest.createMessage(project, "tbsem00001");
		new FourGlConnection(ProjectserverPlugin.getDefault(), "@<VSC><warningID>w1</warningID>"
			+ "<componentName>tbsem00001</componentName><componentType>message</componentType>"
			+ "<messageID>17</messageID><message>unused text</message><blocking>yes</blocking>"
			+ "<acceptAllowed>yes</acceptAllowed><lineNumber>3</lineNumber></VSC>").executeBde("VSC", "Create");
		IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(file);
		ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(file);

		// the revisions dialog runs in the server's own user interface, for a component it holds
		assertTrue(runtime.executeRevisionsDialog(new TDEFactory().getTDEProperties(file)).isOK());
		// The component element parsed from inline XML names tbsem00009, which nothing created, so
		// the dialog is expected to report a non-OK status.
		assertFalse(BseRuntimeFactory.createBseRuntime(project).executeRevisionsDialog(new TDEFactory().getTDEProperties(
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				"<DR_Message><name>tbsem00009</name><type>message</type></DR_Message>".getBytes("UTF-8")))
				.getDocumentElement())).isOK());

		CompileResponse compile = new CompileResponse(runtime.Compile(new SoftwareComponent(file, false)));
		assertEquals(0, compile.getNumberOfErrors());

		assertTrue(runtime.executeVSC(file, false));
		IMarker[] markers = file.findMarkers(VSCWarning.MARKER_TYPE, false, IFile.DEPTH_ZERO);
		assertEquals(1, markers.length);
		// A blocking warning is expected as an error-severity marker, and that is why the registry
		// below is not VSC happy.
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertEquals(3, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals("w1", markers[0].getAttribute("warningID", ""));
		assertFalse(registry.isVSCHappy(file));

		// an accepted blocking warning no longer blocks; an unknown warning cannot be accepted
		assertTrue(runtime.acceptVSCMessage("w1", "intended").isOK());
		assertFalse(runtime.acceptVSCMessage("w2", "intended").isOK());
		// Running VSC again after the acceptance still yields one marker for w1, now carrying the
		// accepted flag and the reason given.
		assertTrue(runtime.executeVSC(file, false));
		markers = file.findMarkers(VSCWarning.MARKER_TYPE, false, IFile.DEPTH_ZERO);
		assertEquals(1, markers.length);
		assertTrue(markers[0].getAttribute("accepted", false));
		assertEquals("intended", markers[0].getAttribute("acceptionReason", ""));
		assertTrue(registry.isVSCHappy(file));
	}
}
