/*
 * Drives the CM actions, the Component Explorer view, the component selection dialog, the
 * decorator and the property page in a running workbench. Each test builds its own activity
 * through CMProviderTest with a distinct task name, so tests do not share components. A
 * class-level setup puts an application with package tv and two messages on the server for the
 * explorer and search tests. Actions are exercised the way the workbench does: selection first,
 * then enablement, then run, with helpers answering or escaping the modal dialogs.
 */
package com.calravio.fourglcm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.CMProviderTest;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglcm.core.preferences.FourglcmPreferences;
import com.calravio.fourglcm.internal.ui.CMDecorator;
import com.calravio.fourglcm.ui.actions.CMAction;
import com.calravio.fourglcm.ui.actions.CheckInAction;
import com.calravio.fourglcm.ui.actions.CheckOutAction;
import com.calravio.fourglcm.ui.actions.DeleteAction;
import com.calravio.fourglcm.ui.actions.ExpireAction;
import com.calravio.fourglcm.ui.dialogs.SelectComponentDialog;
import com.calravio.fourglcm.ui.views.CMViewer;
import com.calravio.fourglcm.ui.views.model.ComponentNode;
import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.resource.TDEResource;
import com.calravio.fourglstudio.test.cmtest.CM_ComponentTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_DomainTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_MessageTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_TestCase;
import com.calravio.fourglstudio.tests.Widgets;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;


import junit.framework.TestResult;
import junit.textui.TestRunner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The configuration management actions on component files and the Component Explorer, against
 * the stand-in server.
 */
public class CMUiTest
{
	/**
	 * Feeds the file to the action delegate as the workbench would, then reads the enablement it
	 * set on a throwaway Action.
	 */
	private static boolean enabled(CMAction delegate, IFile file)
	{
		Action action = new Action() {};
		delegate.selectionChanged(action, new StructuredSelection(file));
		return action.isEnabled();
	}

	@Test
	public void checkOutAndCheckInFollowTheirEnablementRules() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t2 [cmproj]");
		IFile file = CMProviderTest.createMessage(project, "tcmcs00002");
		ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(file);

		// without sharing, only the activity's assignee checks out
		assertFalse(enabled(new CheckOutAction(), file));
		// A fresh ProjectProperties writes the assignee to the file, so action instances created
		// afterwards see it.
		new ProjectProperties(project).setTaskAssignedTo(ProjectserverPlugin.getCurrentUser());
		CheckOutAction checkOut = new CheckOutAction();
		assertTrue(enabled(checkOut, file));
		assertFalse(enabled(new CheckInAction(), file));
		// The same instance that was enabled is run, because run works on the selection given to
		// selectionChanged.
		checkOut.run(new Action() {});
		assertTrue(registry.isCheckedout(file));
		// Once checked out, the component offers no second check-out.
		assertFalse(enabled(new CheckOutAction(), file));

		// with verification on the server, a check-in waits for a verification without blocking warnings
		new ProjectProperties(project).setIsVSCEnabled(true);
		// With verification switched on, check-in stays disabled until a verification has run.
		assertFalse(enabled(new CheckInAction(), file));
		// Runs the verification on the file; false is passed as the second argument.
		assertTrue(BseRuntimeFactory.createBseRuntime(file).executeVSC(file, false));
		CheckInAction checkIn = new CheckInAction();
		assertTrue(enabled(checkIn, file));
		// Collects the titles of the dialogs that opened during the run, so the check-in comment
		// prompt can be asserted.
		List<String> dialogs = Widgets.answerDialogs(() -> checkIn.run(new Action() {}));
		assertTrue(dialogs.toString(), dialogs.contains("Check In comment for 'tcmcs00002.msg'"));
		assertFalse(registry.isCheckedout(file));
	}

	/** An application with package tv, the message tvmsg00001 made in another activity and the expired tvmsg00002. */
	@BeforeClass
	public static void createComponentOnTheServer() throws Exception
	{
		// Creates application cmapp, release B61, with package tv on the server.
		new FourGlConnection(ProjectserverPlugin.getDefault(), "@<Application><name>cmapp</name><release>B61</release>"
			+ "<ApplicationPackage><applicationPackageName>tv</applicationPackageName></ApplicationPackage>"
			+ "</Application>").executeBde("Application", "Create");
		// tvmsg00001 is made in activity t3, so for the other activities it counts as edited
		// elsewhere.
		CMProviderTest.createMessage(CMProviderTest.createActivity("t3 [cmproj]"), "tvmsg00001");
		// tvmsg00002 goes straight to the server already expired.
		new FourGlConnection(ProjectserverPlugin.getDefault(), "@<DR_Message><name>tvmsg00002</name><type>message</type>"
			+ "<versionID>B61</versionID><Version><isExpired>yes</isExpired></Version></DR_Message>").executeBde("DR_Message", "DR_Create");
	}

	@Test
	public void componentExplorerShowsTheServersComponentsAndGetsOne() throws Exception
	{
		IProject other = CMProviderTest.createActivity("t4 [cmproj]");
		CMViewer viewer = (CMViewer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.showView("com.calravio.fourglstudio.ui.cmview");
		// Makes the view show the server's components for activity t4.
		viewer.setActiveProject(other, true);

		// expand the tree as its nodes load, down to the component
		ComponentNode component = null;
		Display display = Display.getCurrent();
		// The tree loads its children asynchronously, so events are pumped and the tree is
		// expanded again until the component appears or 20 seconds pass.
		for (long end = System.currentTimeMillis() + 20000; component == null && System.currentTimeMillis() < end;)
		{
			while (display.readAndDispatch())
				;
			viewer.getViewer().expandAll();
			component = find(viewer.getViewer().getTree().getItems(), "tvmsg00001");
		}
		assertTrue("component shown", component != null);
		assertNotNull(find(viewer.getViewer().getTree().getItems(), "tvmsg00002"));

		// tvmsg00001 is changed in another activity (edited there), tvmsg00002 is expired: the toggles hide them
		IAction hideExpired = Widgets.action(viewer, "Hide Expired Components");
		IAction hideEdited = Widgets.action(viewer, "Hide Edited Components");
		// The state is set before run, so the action's handler sees the intended value.
		hideExpired.setChecked(true);
		hideExpired.run();
		viewer.getViewer().expandAll();
		assertNull(find(viewer.getViewer().getTree().getItems(), "tvmsg00002"));
		assertNotNull(find(viewer.getViewer().getTree().getItems(), "tvmsg00001"));
		hideEdited.setChecked(true);
		hideEdited.run();
		viewer.getViewer().expandAll();
		assertNull(find(viewer.getViewer().getTree().getItems(), "tvmsg00001"));
		// Both toggles are cleared so tvmsg00001 is shown and selectable again for the
		// double-click.
		hideExpired.setChecked(false);
		hideExpired.run();
		hideEdited.setChecked(false);
		hideEdited.run();
		viewer.getViewer().expandAll();

		// a double-click gets it
		viewer.getViewer().setSelection(new StructuredSelection(component));
		// DefaultSelection is the event SWT sends for a double-click, or Enter, on a tree item.
		viewer.getViewer().getTree().notifyListeners(SWT.DefaultSelection, new Event());
		// TDEResource gives the project-relative path that getting the component writes to.
		assertTrue(other.getFile(new TDEResource(other, "tvmsg00001", "message", false).filePath()).exists());
	}

	@Test
	public void expireAndUnexpireToggleTheComponentOnTheServer() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t18 [cmproj]");
		// The flag is stored as "yes", the text that isSharingActivitiesAllowed accepts.
		new ProjectProperties(project).setIsSharingActivitiesAllowed("yes");
		IFile file = CMProviderTest.createMessage(project, "tcmcs00016");
		ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(file);
		// The first pass expires the component and the second unexpires it. Each pass checks the
		// registry, the check-out state and the isExpired marker in the file's XML.
		for (boolean expired : new boolean[] { true, false })
		{
			ExpireAction expire = new ExpireAction();
			assertTrue(enabled(expire, file));
			expire.run(new Action() {});
			assertEquals(expired, registry.isExpired(file));
			assertFalse(registry.isCheckedout(file));
			assertEquals(expired, new String(file.getContents().readAllBytes(), "UTF-8").contains("<isExpired>yes</isExpired>"));
		}
	}

	@Test
	public void deleteFromActivityLeavesNoFileOfTheComponent() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t19 [cmproj]");
		IFile file = CMProviderTest.createComponent(project, "<DR_Module><name>tcmcsfnc0019</name><type>function</type>"
			+ "<description>Gone</description><versionID>B61</versionID><Source><sourceName>tcmcsfnc0019</sourceName>"
			+ "<sourceType>1</sourceType><expression><![CDATA[function a()\n{\n}\n]]></expression></Source></DR_Module>");
		// A function module lives in a folder of its own with more than one file, which the next
		// assertion confirms.
		IFolder folder = (IFolder) file.getParent();
		assertTrue(folder.members().length > 1);
		DeleteAction delete = new DeleteAction();
		assertTrue(enabled(delete, file));
		List<String> dialogs = Widgets.answerDialogs(() -> delete.run(new Action() {}));
		// The confirmation must be the only dialog the delete opens.
		assertEquals(List.of("Confirm delete component"), dialogs);
		// The whole folder is gone, not only the component's main file.
		assertFalse(folder.exists());
		assertNull(CMFactory.createCMStore(project).getComponentDescription(ComponentFileType.Function, "tcmcsfnc0019"));
	}

	@Test
	public void deleteFromActivityKeepsTheComponentWhenTheConfirmationIsEscaped() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t21 [cmproj]");
		IFile file = CMProviderTest.createMessage(project, "tcmcs00021");
		DeleteAction delete = new DeleteAction();
		assertTrue(enabled(delete, file));
		Display display = Display.getCurrent();
		// The array lets the lambda reschedule itself by name.
		Runnable[] escape = new Runnable[1];
		// Polls every 100 ms until the confirmation shell is visible, then closes it with Escape.
		// delete.run blocks inside the modal dialog, so the check must come from a timer.
		escape[0] = () -> {
			for (Shell shell : display.getShells())
				if (shell.isVisible() && "Confirm delete component".equals(shell.getText()))
				{
					shell.traverse(SWT.TRAVERSE_ESCAPE);
					return;
				}
			display.timerExec(100, escape[0]);
		};
		display.timerExec(100, escape[0]);
		// Returns only after the escaped dialog closes.
		delete.run(new Action() {});
		assertTrue(file.exists());
		// Escaping keeps both the local file and the server's copy.
		assertNotNull(CMFactory.createCMStore(project).getComponentDescription(ComponentFileType.Message, "tcmcs00021"));
	}

	@Test
	public void regressionTestsOfDomainsAndMessagesPass() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t20 [cmproj]");
		// The regression suites run as the current user, who is made the activity's assignee.
		new ProjectProperties(project).setTaskAssignedTo(ProjectserverPlugin.getCurrentUser());
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		PrintStream printStream = new PrintStream(output, true);
		for (CM_ComponentTestCase test : new CM_ComponentTestCase[] { new CM_DomainTestCase(), new CM_MessageTestCase() })
		{
			// CM_TestData is an inner class, so it is created through the test instance.
			CM_TestCase.CM_TestData data = test.new CM_TestData(project, printStream);
			data.m_testPackage = "tv";
			data.m_testModule = "tst";
			data.m_testName = "001";
			// The output of every suite goes to one buffer, which serves as the failure message.
			TestResult result = new TestRunner(printStream).doRun(test.getTestSuite(null, printStream, data));
			// Each suite must run exactly 40 tests and pass all of them; a different count fails
			// the test too.
			assertTrue(output.toString(), result.runCount() == 40 && result.wasSuccessful());
		}
	}

	@Test
	public void selectComponentsFindsByCodeAndGets() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t5 [cmproj]");
		// messages are searched by code once the user chose that type
		FourglcmPreferences.getCMPreferences().setSearchCodeComponents(":message:");
		SelectComponentDialog dialog = new SelectComponentDialog(Display.getCurrent().getActiveShell(), project);
		// Not blocking lets the test reach into the dialog's widgets after open returns.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The first Text of the dialog is taken as the code field.
		Text code = Widgets.find(dialog.getShell(), Text.class).get(0);
		code.setText("tvmsg");
		// The "..." button starts the search for the typed code.
		Widgets.button(dialog.getShell(), "...").notifyListeners(SWT.Selection, new Event());
		Table table = Widgets.find(dialog.getShell(), Table.class).get(0);
		int row = -1;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getItemCount(); i++)
		{
			// Every row is kept as "column0/column1" so a failed search shows what came back.
			// Column 1 holds the component name.
			rows.add(table.getItem(i).getText(0) + "/" + table.getItem(i).getText(1));
			if (table.getItem(i).getText(1).equals("tvmsg00001"))
				row = i;
		}
		assertTrue(rows.toString(), row >= 0);
		table.setSelection(row);
		// setSelection does not fire events, so Selection is sent by hand for the dialog to
		// register the row.
		table.notifyListeners(SWT.Selection, new Event());
		// Pressing OK gets the chosen component into the project; any dialogs it raises are
		// answered.
		Widgets.answerDialogs(() -> Widgets.button(dialog.getShell(), "OK").notifyListeners(SWT.Selection, new Event()));
		assertTrue(project.getFile(new TDEResource(project, "tvmsg00001", "message", false).filePath()).exists());
	}

	@Test
	public void decoratorAndPropertyPageShowTheComponentsState() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t6 [cmproj]");
		IFile file = CMProviderTest.createMessage(project, "tcmcs00006");
		FourglcmPreferences.getCMPreferences().setAppendVersionInformation(true);
		List<String> suffixes = new ArrayList<String>();
		// A dynamic proxy records the text of each addSuffix call and ignores the other calls.
		IDecoration decoration = (IDecoration) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { IDecoration.class }, (proxy, method, args) -> {
				if (method.getName().equals("addSuffix"))
					suffixes.add((String) args[0]);
				return null;
			});
		new CMDecorator().decorate(file, decoration);
		// With version information turned on, the decorator adds the description and the version
		// as two suffixes.
		assertEquals("[ [hi],  [B610001]]", suffixes.toString());

		PreferenceDialog properties = PreferencesUtil.createPropertyDialogOn(Display.getCurrent().getActiveShell(), file,
			"com.calravio.fourglcm.ui.properties.ResourcePropertyPage", null, null);
		properties.setBlockOnOpen(false);
		properties.open();
		List<String> texts = new ArrayList<String>();
		for (Text text : Widgets.find(properties.getShell(), Text.class))
			texts.add(text.getText());
		// Closed before the assertion so a failure leaves no open dialog behind.
		properties.close();
		// The page must show the type, the name, the description and the version among its text
		// fields.
		assertTrue(texts.toString(), texts.containsAll(List.of("message", "tcmcs00006", "hi", "B610001")));
	}

	/**
	 * Searches depth-first and returns the data of the first item that holds a ComponentNode and
	 * whose text starts with the name, or null.
	 */
	private static ComponentNode find(TreeItem[] items, String name)
	{
		for (TreeItem item : items)
		{
			if (item.getData() instanceof ComponentNode && item.getText().startsWith(name))
				return (ComponentNode) item.getData();
			ComponentNode found = find(item.getItems(), name);
			if (found != null)
				return found;
		}
		return null;
	}
}
