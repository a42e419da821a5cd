/*
 * Drives 4GL Studio's views, actions, decorators, perspective, preferences and help through the
 * running workbench and checks what the user would see or what the server then holds. Each test
 * builds its own activities and components with the CMProviderTest helpers, under activity names
 * no other test here uses, so tests sharing one workspace do not see each other's files. Views are
 * opened on the active page, SWT events are fired at their trees, menus and tables, and the
 * resulting labels, editors, markers or server replies are asserted. The three helpers at the top
 * flatten a tree into its labels, and most tree assertions rest on them.
 */
package com.calravio.fourglstudio.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.CMProviderTest;
import com.calravio.fourglstudio.connectivity.proxy.FourGlConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.VSCWarning;
import com.calravio.fourglstudio.core.launchers.LaunchConfigurationDelegate4GL;
import com.calravio.fourglstudio.help.HelpInfo;
import com.calravio.fourglstudio.internal.ui.ProblemsDecorator;
import com.calravio.fourglstudio.tests.Widgets;
import com.calravio.fourglstudio.ui.FourglstudioStartsessionttadv1140m000;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.ShortKey;
import com.calravio.fourglstudio.ui.actions.ExecuteVSCAction;
import com.calravio.fourglstudio.ui.actions.NewSwComponentAction;
import com.calravio.fourglstudio.ui.dialogs.ApplicationDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.preferences.ILaunchPreferences;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.help.HelpSystem;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

/**
 * The Activity Explorer, the workbench actions, decorators, preferences and help of 4GL Studio.
 */
public class ActivityExplorerTest
{
	/**
	 * Walks the items depth first, adding each item's text before its children's, and returns the
	 * list it was given. It only reaches items the tree has created, which is why every caller
	 * expands the viewer first.
	 */
	private static List<String> labels(TreeItem[] items, List<String> labels)
	{
		for (TreeItem item : items)
		{
			labels.add(item.getText());
			labels(item.getItems(), labels);
		}
		return labels;
	}

	private static boolean shows(List<String> labels, String name)
	{
		// Matches by prefix so that text the view shows after a component's name does not stop a
		// match.
		return labels.stream().anyMatch(label -> label.startsWith(name));
	}

	/** The labels the activity's subtree shows. */
	private static List<String> activityLabels(TaskExplorer explorer, String activity)
	{
		// Expands first so the activity's nested items exist. Only the top-level item whose text
		// equals the activity exactly is searched. An unknown activity gives an empty,
		// unmodifiable list, so the caller's assertion fails instead of throwing.
		explorer.getViewer().expandAll();
		for (TreeItem item : explorer.getViewer().getTree().getItems())
			if (item.getText().equals(activity))
				return labels(item.getItems(), new ArrayList<String>());
		return List.of();
	}

	@Test
	public void activityExplorerShowsActivitiesAndFiltersCheckedOutOrModifiedFiles() throws Exception
	{
		// A project that is not an activity must stay out of the explorer, so one is created next
		// to the activities.
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("plainproj");
		plain.create(null);
		plain.open(null);
		// Activity t7 gets its own message tcmcs00007. The message tcmcs00008 is created in t8 and
		// only copied into t7, so t7 shows both, but only tcmcs00007 should pass the
		// checked-out/modified filter.
		IProject activity = CMProviderTest.createActivity("t7 [cmproj]");
		CMProviderTest.createMessage(activity, "tcmcs00007");
		CMProviderTest.createMessage(CMProviderTest.createActivity("t8 [cmproj]"), "tcmcs00008");
		CMFactory.createCMComponent(activity).copyToWorkspace("tcmcs00008", "message");

		TaskExplorer explorer = (TaskExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.showView("com.calravio.fourglstudio.ui.views.TaskExplorer");
		// The view may already be open from an earlier test, so it is refreshed to pick up the
		// projects created above.
		explorer.getViewer().refresh();
		explorer.getViewer().expandAll();
		List<String> shown = labels(explorer.getViewer().getTree().getItems(), new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains("t7 [cmproj]") && !shown.contains("plainproj"));
		shown = activityLabels(explorer, "t7 [cmproj]");
		assertTrue(shown.toString(), shows(shown, "tcmcs00007") && shows(shown, "tcmcs00008"));

		IAction filter = Widgets.action(explorer, "Show Checked-Out/Modified only");
		// The action reads its checked state when run, so the state is set before each run.
		filter.setChecked(true);
		filter.run();
		shown = activityLabels(explorer, "t7 [cmproj]");
		// The filter is switched off again before the assertion, so a failure does not leave it on
		// for later tests.
		filter.setChecked(false);
		filter.run();
		assertTrue(shown.toString(), shows(shown, "tcmcs00007") && !shows(shown, "tcmcs00008"));
	}

	@Test
	public void aComponentOpenedWithOpenSourceOnShowsItsScript() throws Exception
	{
		IProject activity = CMProviderTest.createActivity("t17 [cmproj]");
		IFile component = CMProviderTest.createComponent(activity, "<DR_Module><name>"
			+ "tcmcsfnc0017</name><type>function</type><description>Open</description><versionID>B61</versionID><Source>"
			+ "<sourceName>tcmcsfnc0017</sourceName><sourceType>1</sourceType><expression><![CDATA[function a()\n{\n}\n]]></expression>"
			+ "</Source></DR_Module>");
		CMFactory.createCMComponent(activity).checkout(component);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		TaskExplorer explorer = (TaskExplorer) page.showView("com.calravio.fourglstudio.ui.views.TaskExplorer");
		// With Open Source Tab on, opening a component should put the multipage editor on its
		// script page. The option is reset in the finally block.
		IAction openSource = Widgets.action(explorer, "Open Source Tab");
		openSource.setChecked(true);
		openSource.run();
		try
		{
			explorer.getViewer().refresh();
			explorer.getViewer().setSelection(new StructuredSelection(component), true);
			// A DefaultSelection event is what a double-click sends, so this opens the selected
			// component as a double-click would.
			explorer.getViewer().getTree().notifyListeners(SWT.DefaultSelection, new Event());
			assertTrue(((AbstractFourglEditor) page.getActiveEditor()).getActiveEditor() instanceof ScriptEditor);
			// and the context menu's Open
			page.closeAllEditors(false);
			Menu menu = explorer.getViewer().getTree().getMenu();
			// The menu is filled when it is shown. Its item texts carry the '&' mnemonic marker,
			// which is stripped before comparing with "Open".
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem item : menu.getItems())
				if ("Open".equals(item.getText().replace("&", "")))
					item.notifyListeners(SWT.Selection, new Event());
			menu.notifyListeners(SWT.Hide, new Event());
			assertTrue(((AbstractFourglEditor) page.getActiveEditor()).getActiveEditor() instanceof ScriptEditor);
		}
		finally
		{
			openSource.setChecked(false);
			openSource.run();
			page.closeAllEditors(false);
		}
	}

	@Test
	public void administratorViewListsApplicationsAndChangesOneThroughItsProperties() throws Exception
	{
		// Creates the application on the server through a BDE Create call, so the view has
		// something to list.
		new FourGlConnection(ProjectserverPlugin.getDefault(), "@<Application><name>admapp</name><description>old</description>"
			+ "<release>B61</release><base>B61</base><isSCM>no</isSCM><documentation>d</documentation><ApplicationPackage>"
			+ "<applicationPackageName>ad</applicationPackageName><packageDescription>admin</packageDescription>"
			+ "<isActive>yes</isActive></ApplicationPackage></Application>").executeBde("Application", "Create");
		AdministratorView view = (AdministratorView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.showView("com.calravio.fourglstudio.ui.views.AdministratorView");
		// a double-click on the Application node lists them
		view.viewer.getTree().setSelection(view.viewer.getTree().getItem(0));
		view.viewer.getTree().notifyListeners(SWT.DefaultSelection, new Event());
		view.viewer.expandAll();
		List<String> shown = labels(view.viewer.getTree().getItems(), new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains("admapp"));

		ApplicationDialog dialog = new ApplicationDialog(view.getSite().getShell(), "admapp");
		// Not blocking lets the test reach the dialog's widgets while it is open.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Tree packages = Widgets.find(dialog.getShell(), Tree.class).get(0);
		assertEquals("ad", packages.getItem(0).getText(0));
		// The description field is found by its current value "old", because the dialog's Text
		// fields have no other handle here.
		Text description = Widgets.find(dialog.getShell(), Text.class).stream()
			.filter(text -> text.getText().equals("old")).findFirst().get();
		description.setText("new");
		Widgets.answerDialogs(() -> Widgets.button(dialog.getShell(), "OK").notifyListeners(SWT.Selection, new Event()));
		// Asks the server for the application again, which proves that OK stored the new
		// description rather than only showing it.
		ResponseMessage shownApplication = new FourGlConnection(ProjectserverPlugin.getDefault(),
			"@<Application><name>admapp</name></Application>").executeBde("Application", "Show");
		assertEquals("new", shownApplication.getDataAreaContentsAsDocument().getElementsByTagName("description").item(0)
			.getTextContent());
	}

	@Test
	public void problemMarkersReachTheProblemsListenerAndTheDecoratorOverlay() throws Exception
	{
		IFile file = CMProviderTest.createMessage(CMProviderTest.createActivity("t9 [cmproj]"), "tcmcs00009");
		List<IResource> told = new ArrayList<IResource>();
		// The listener is set before the marker is created so that the change is reported. It is
		// removed before the assertion, so a failure does not leave it set for other tests.
		FourglstudioCorePlugin.getDefault().setProblemsChangedListener((resource, parent, children) -> told.add(resource));
		IMarker marker = file.createMarker(FourglstudioCorePlugin.PROBLEM_MARKER);
		marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		FourglstudioCorePlugin.getDefault().removeProblemsChangedListener();
		assertTrue(told.contains(file));

		List<Object> overlays = new ArrayList<Object>();
		// A proxy IDecoration records each addOverlay argument and returns null for every call. An
		// error marker on the file should give exactly one overlay.
		IDecoration decoration = (IDecoration) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { IDecoration.class }, (proxy, method, args) -> {
				if (method.getName().equals("addOverlay"))
					overlays.add(args[0]);
				return null;
			});
		new ProblemsDecorator().decorate(file, decoration);
		assertEquals(1, overlays.size());
	}

	@Test
	public void newComponentIsForTheAssigneeOfAnActivityWithoutSharing() throws Exception
	{
		// The anonymous Action receives the enabled state the delegate computes. It stays disabled
		// until the activity is assigned to the current user.
		IProject activity = CMProviderTest.createActivity("t10 [cmproj]");
		Action action = new Action() {};
		new NewSwComponentAction().selectionChanged(action, new StructuredSelection(activity));
		assertFalse(action.isEnabled());
		new ProjectProperties(activity).setTaskAssignedTo(ProjectserverPlugin.getCurrentUser());
		new NewSwComponentAction().selectionChanged(action, new StructuredSelection(activity));
		assertTrue(action.isEnabled());
	}

	@Test
	public void verifyActionVerifiesAComponentWhereTheServerVerifies() throws Exception
	{
		IProject activity = CMProviderTest.createActivity("t11 [cmproj]");
		IFile file = CMProviderTest.createMessage(activity, "tcmcs00011");
		Action action = new Action() {};
		ExecuteVSCAction verify = new ExecuteVSCAction();
		verify.selectionChanged(action, new StructuredSelection(file));
		assertFalse(action.isEnabled());
		new ProjectProperties(activity).setIsVSCEnabled(true);
		verify.selectionChanged(action, new StructuredSelection(file));
		assertTrue(action.isEnabled());
		// The file is not verified beforehand, so the later true result can only come from the
		// run.
		assertFalse(CMFactory.createCMLocalRegistry(file).isVSCHappy(file));
		// The verification finishes in the background, so the registry is polled every 100 ms for
		// up to 10 s. If the deadline passes first, the final assertion fails.
		verify.run(action);
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
			&& !CMFactory.createCMLocalRegistry(file).isVSCHappy(file);)
			Thread.sleep(100);
		assertTrue(CMFactory.createCMLocalRegistry(file).isVSCHappy(file));
	}

	@Test
	public void developPerspectiveOpensWithItsViewsAndActionSets() throws Exception
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective("com.calravio.fourglstudio.develop",
			PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		for (String view : List.of("com.calravio.fourglstudio.ui.views.TaskExplorer", "com.calravio.fourglstudio.ui.cmview"))
			assertNotNull(view, page.findViewReference(view));
		assertTrue(List.of(page.getShowViewShortcuts()).containsAll(List.of("com.calravio.fourglstudio.ui.views.AdministratorView",
			"com.calravio.projectserver.ui.views.ProjectServerView")));
		List<String> sets = new ArrayList<String>();
		// The action sets are read through the internal WorkbenchPage, because the public page
		// interface does not list them.
		for (IActionSetDescriptor set : ((WorkbenchPage) page).getActionSets())
			sets.add(set.getId());
		assertTrue(sets.toString(), sets.containsAll(List.of("cm_action_set", "vsc_action_set")));
		assertTrue(List.of(page.getNewWizardShortcuts()).containsAll(List.of("SSA Studio.newActivity", "SSA Studio.newComponent")));
		// The perspective is closed without saving, so later tests start from the previous layout.
		page.closePerspective(page.getPerspective(), false, false);
	}

	@Test
	public void vscViewListsWarningsAndFiltersAcceptedOnes() throws Exception
	{
		IFile file = CMProviderTest.createMessage(CMProviderTest.createActivity("t13 [cmproj]"), "tcmcs00013");
		for (String[] warning : new String[][] { { "w13a", "no" }, { "w13b", "yes" } })
			new VSCWarning(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				("<Warning><warningID>" + warning[0] + "</warningID><messageID>5</messageID><message>m</message>"
					+ "<priority>1</priority><accepted>" + warning[1] + "</accepted></Warning>").getBytes("UTF-8")))
				.getDocumentElement()).createMarker(file, 1);
		VSCMarkerView view = (VSCMarkerView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.showView("com.calravio.fourglstudio.ui.views.VSCMarkerView");
		view.refresh();
		assertEquals(List.of("w13a", "w13b"), warningIds(view));
		// The filter fields are set directly, and the view only applies them when refreshed.
		view.getFilter().enabled = true;
		view.getFilter().status_exclude_accepted = true;
		view.refresh();
		assertEquals(List.of("w13a"), warningIds(view));
	}

	private static List<String> warningIds(VSCMarkerView view)
	{
		List<String> ids = new ArrayList<String>();
		for (TableItem item : view.viewer.getTable().getItems())
		{
			// Markers from other tests may share the table, so only IDs starting with "w13" are
			// kept, in table order.
			String id = ((IMarker) item.getData()).getAttribute("warningID", "");
			if (id.startsWith("w13"))
				ids.add(id);
		}
		return ids;
	}

	@Test
	public void sessionsStartOnTheActivitysServer() throws Exception
	{
		IProject activity = CMProviderTest.createActivity("t12 [cmproj]");
		// the request the server starts the session from is complete
		new LaunchConfigurationDelegate4GL().StartSession(activity, "tt", "adv", "1140m000");
		// Start Session ttadv1140m000 starts it for the activity selected in the Activity Explorer
		TaskExplorer explorer = (TaskExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.showView("com.calravio.fourglstudio.ui.views.TaskExplorer");
		FourglstudioStartsessionttadv1140m000 start = new FourglstudioStartsessionttadv1140m000();
		// Two different activities are selected in turn, which shows that the active project
		// follows the selection instead of keeping the first one.
		for (IProject selected : List.of(activity, CMProviderTest.createActivity("t16 [cmproj]")))
		{
			explorer.getViewer().setSelection(new StructuredSelection(selected));
			// Null is passed for the action, so the test expects the selection alone to fix the
			// active project.
			start.selectionChanged(null, explorer.getViewer().getSelection());
			assertEquals(selected, start.getActiveProject());
		}
	}

	@Test
	public void preferenceDefaultsHelpAndGridCommandsAreInPlace() throws Exception
	{
		// defaults are there before any preference page is opened
		assertEquals("prompt", FourglstudioUiPlugin.getDefault().getPreferenceStore()
			.getString(ILaunchPreferences.PREF_CONTINUE_INCONSISTENT_LAUNCH));
		assertNotNull(HelpSystem.getContext("com.calravio.fourglstudio.help.TaskOpenPageInit"));
		assertNotNull(HelpSystem.getContext("com.calravio.projectserver.ui.ProjectServerView"));
		assertTrue(HelpInfo.isStandardFunction("sprintf$"));

		List<Integer> fired = new ArrayList<Integer>();
		// The test expects that constructing this ShortKey makes it receive the copy command.
		// Executing the command should call fireDoIt once, with key type 0.
		new ShortKey(0) {
			public void fireDoIt(int keyType)
			{
				fired.add(keyType);
			}
		};
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.calravio.fourglstudio.ui.copy", null);
		assertEquals(List.of(0), fired);
	}
}
