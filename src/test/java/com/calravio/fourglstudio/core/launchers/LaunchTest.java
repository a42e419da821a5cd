/*
 * Drives the 4GL session launch configuration type inside a running workbench: configurations for
 * sessions of an activity project are launched in run and debug mode, edited through the four
 * configuration tabs, turned into a browser URL from a connection configuration, started from
 * Quick Launch, and filtered by scope in the Variables view. The helper configuration builds an
 * unsaved working copy that every launch test starts from, and debugTargets launches it and ends
 * any debug session it opened. Each test that changes plugin preferences, connection configuration
 * entries or view filters puts them back in a finally block, so the next test sees the defaults.
 */
package com.calravio.fourglstudio.core.launchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calravio.fourglcm.core.provider.CMProviderTest;
import com.calravio.fourglcm.ui.actions.QuickLaunchAction;
import com.calravio.fourglcm.ui.dialogs.QuickLaunchDialog;
import com.calravio.fourglstudio.core.debug.model.FourglVariable;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglProcess;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;
import com.calravio.fourglstudio.proxy.debug.response.IVariableType;
import com.calravio.fourglstudio.proxy.preferences.ConnectionConfigurationList;
import com.calravio.fourglstudio.tests.Widgets;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.debug.actions.ShowGlobalVariablesAction;
import com.calravio.fourglstudio.ui.debug.actions.ShowLocalVariablesAction;
import com.calravio.fourglstudio.ui.debug.model.FourglDebugModelPresentation;
import com.calravio.fourglstudio.ui.launchers.FourGLSessionTab;
import com.calravio.fourglstudio.ui.launchers.FourGLTabGroup;
import com.calravio.projectserver.ProjectProperties;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.IInternalDebugUIConstants;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.IDebugView;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Launching a 4GL session through the launch configuration type against the stand-in server, the
 * tabs of its configurations, the WebTop address, Quick Launch, and the variable filters of the
 * Variables view.
 */
public class LaunchTest
{
	/**
	 * Id passed to getLaunchConfigurationType; an id no plug-in declares makes that call return
	 * null, and configuration then fails with a NullPointerException.
	 */
	private static final String TYPE = "com.calravio.fourglstudio.core.launchers.fourglSession";
	/**
	 * Key in the UI plugin's preference store that decides whether a launch of a session in
	 * another VRC goes on; the tests store the MessageDialogWithToggle values NEVER, ALWAYS and
	 * PROMPT under it.
	 */
	private static final String CONTINUE_INCONSISTENT = "com.calravio.fourglstudio.uicontinue_inconsistent_launch";

	/** A new configuration of the 4GL session type for the session of the activity. */
	private static ILaunchConfigurationWorkingCopy configuration(IProject project, String session) throws CoreException
	{
		// The container is null and the working copy is named after the session code; it is never
		// saved here, so each launch runs the working copy itself.
		ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
			.getLaunchConfigurationType(TYPE).newInstance(null, session);
		configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_PROJECT, project.getName());
		configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_SESSION, session);
		return configuration;
	}

	/** Launches in debug mode and ends the session once it reported itself; returns the launch's debug targets. */
	private static int debugTargets(ILaunchConfiguration configuration) throws Exception
	{
		// With a null monitor the launch runs in the calling thread, so the targets can be counted
		// as soon as it returns.
		ILaunch launch = configuration.launch(ILaunchManager.DEBUG_MODE, null);
		int targets = launch.getDebugTargets().length;
		// Zero targets means the delegate refused the launch or started no debugger; there is then
		// nothing to wait for or end.
		if (targets > 0)
		{
			IFourglDebugTarget target = (IFourglDebugTarget) launch.getDebugTargets()[0];
			// Polls until the target suspends, which is the point at which the session has
			// reported itself, before its process name is compared.
			Widgets.waitFor(() -> target.isSuspended());
			// The process name must equal the configuration's session code; the default "" makes a
			// missing attribute fail the comparison instead of throwing.
			assertEquals(configuration.getAttribute(LaunchConfigurationDelegate4GL.ATTR_SESSION, ""),
				((IFourglProcess) target.getProcess()).getProcessName());
			// Ends the launch so no session started by one case is still running when the next
			// case launches.
			launch.terminate();
		}
		return targets;
	}

	@Test
	public void aSessionIsLaunchedInRunAndDebugModeThroughTheDelegate() throws Exception
	{
		// Each test creates its own activity (t1 to t4) so the configurations and launches of one
		// test stay apart from the others.
		IProject project = CMProviderTest.createActivity("t1 [lnchproj]");
		// The same address reaches the browser launch as its connection point, as the URL in the
		// WebTop test shows.
		new ProjectProperties(project).setRunTimeRepositoryAddress("lnchproj_rt");
		// the suspended session does not ask to switch to the Debug perspective
		IPreferenceStore debugUi = DebugUIPlugin.getDefault().getPreferenceStore();
		// NEVER keeps the suspend in debugTargets from opening a perspective dialog while waitFor
		// polls; the finally block resets it.
		debugUi.setValue(IInternalDebugUIConstants.PREF_SWITCH_PERSPECTIVE_ON_SUSPEND, MessageDialogWithToggle.NEVER);

		// Holds CONTINUE_INCONSISTENT for the cases below; it is reset to its default in the
		// finally block even when an assertion fails.
		IPreferenceStore store = FourglstudioUiPlugin.getDefault().getPreferenceStore();
		try
		{
			// run: the session starts without a debugger
			ILaunch run = configuration(project, "tclnc0001m000").launch(ILaunchManager.RUN_MODE, null);
			// A run-mode launch has no debug targets, because no debugger is attached.
			assertEquals(0, run.getDebugTargets().length);

			// debug: the session reports to the debug target of the launch
			assertEquals(1, debugTargets(configuration(project, "tclnc0001m000")));

			// a session the server holds in another VRC goes on only as the launch preference says
			CMProviderTest.createComponent(project, "<DR_Controller><name>tclnc0002m000</name><type>session</type>"
				+ "<description>Old items</description><versionID>B50</versionID></DR_Controller>");
			// NEVER answers No without asking, so the debug launch ends with zero targets.
			store.setValue(CONTINUE_INCONSISTENT, MessageDialogWithToggle.NEVER);
			assertEquals(0, debugTargets(configuration(project, "tclnc0002m000")));
			// a launch answered No ends as a cancelled one: it is not left in the Debug view
			ILaunch refused = configuration(project, "tclnc0002m000").launch(ILaunchManager.RUN_MODE, null);
			// getLaunches returns the launches still registered; the refused launch must already
			// be gone from that list when launch returns.
			assertFalse(List.of(DebugPlugin.getDefault().getLaunchManager().getLaunches()).contains(refused));
			// ALWAYS goes on without asking, so the same session now reports one debug target.
			store.setValue(CONTINUE_INCONSISTENT, MessageDialogWithToggle.ALWAYS);
			assertEquals(1, debugTargets(configuration(project, "tclnc0002m000")));
			// "prompt" asks on the display thread, also when the launch runs in another thread (the launch job)
			store.setValue(CONTINUE_INCONSISTENT, MessageDialogWithToggle.PROMPT);
			ILaunchConfiguration inconsistent = configuration(project, "tclnc0002m000");
			// The launch runs outside the test's thread, as a launch job would, so the prompt can
			// only appear if the delegate hands it to the display thread.
			Thread launching = new Thread(() -> {
				try
				{
					inconsistent.launch(ILaunchManager.RUN_MODE, null);
				}
				catch (CoreException e)
				{
					// Runnable cannot throw a checked exception; a failure ends the thread, and
					// the assertion on the dialog titles then shows that no prompt was asked.
					throw new RuntimeException(e);
				}
			});
			// answerDialogs runs the block and returns the titles of the dialogs it answered while
			// the block ran.
			List<String> asked = Widgets.answerDialogs(() -> {
				launching.start();
				try
				{
					// The launch thread finishes only after the prompt has been answered, so this
					// wait also bounds the whole exchange.
					Widgets.waitFor(() -> !launching.isAlive());
				}
				catch (Exception e)
				{
					throw new AssertionError(e);
				}
			});
			// Exactly one dialog, with this title: the prompt was asked once and not once per
			// thread.
			assertEquals(List.of("Inconsistent Launch Environment"), asked);

			// a configuration without a session code is refused
			try
			{
				// "tc" is too short for a session code, so the delegate must throw a CoreException
				// before anything is started; reaching fail means it did not.
				configuration(project, "tc").launch(ILaunchManager.RUN_MODE, null);
				fail("no session to launch");
			}
			catch (CoreException e)
			{
			}
		}
		finally
		{
			// Both preferences go back to their defaults so later tests launch with the usual
			// prompts.
			store.setToDefault(CONTINUE_INCONSISTENT);
			debugUi.setToDefault(IInternalDebugUIConstants.PREF_SWITCH_PERSPECTIVE_ON_SUSPEND);
		}
	}

	@Test
	public void theTabsInitializeAndSaveAConfiguration() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t2 [lnchproj]");
		FourGLTabGroup group = new FourGLTabGroup();
		// A proxy dialog that answers only getMode, getTabs and generateName, the last echoing the
		// proposed name; every other call returns null, which is enough for void methods, but a
		// method with a primitive return type would throw NullPointerException through the proxy.
		ILaunchConfigurationDialog dialog = (ILaunchConfigurationDialog) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { ILaunchConfigurationDialog.class }, (proxy, method, args) -> {
				if (method.getName().equals("getMode"))
					return ILaunchManager.DEBUG_MODE;
				if (method.getName().equals("getTabs"))
					return group.getTabs();
				if (method.getName().equals("generateName"))
					return args[0];
				return null;
			});
		group.createTabs(dialog, ILaunchManager.DEBUG_MODE);
		// Four tabs: index 0 is the session tab with the code, company and mode fields, and index
		// 1 holds the profile check box.
		assertEquals(4, group.getTabs().length);
		// Parent of every tab's controls; it is disposed after the group in the finally block.
		Shell shell = new Shell();
		ILaunchConfiguration saved = null;
		try
		{
			for (ILaunchConfigurationTab tab : group.getTabs())
			{
				// Each tab gets the dialog before its controls exist, so calls the tabs make while
				// building their controls reach the proxy.
				tab.setLaunchConfigurationDialog(dialog);
				tab.createControl(shell);
			}
			ILaunchConfigurationWorkingCopy configuration = configuration(project, "tclnc0003m000");
			// Company 812 appears as the text "812", which is how the loop below finds the company
			// field.
			configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_COMPANY, 812);
			configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_DEBUG_TRIGGERS, true);
			// The profile attribute is set by its literal key, the one the tab at index 1 reads
			// and writes.
			configuration.setAttribute("com.calravio.fourglstudio.ui.ATTR_ENABLE_PROFILE", true);
			// Fills the controls of every tab from the configuration; nothing is written back
			// until performApply.
			group.initializeFrom(configuration);
			FourGLSessionTab sessionTab = (FourGLSessionTab) group.getTabs()[0];
			// The tab's error message is the assertion message, so a failure shows why the
			// configuration was refused.
			assertTrue(sessionTab.getErrorMessage(), sessionTab.isValid(configuration));
			Text session = null, company = null;
			// The fields are found by their filled-in values rather than by position, so a new
			// Text control in the tab does not break the lookup.
			for (Text text : Widgets.find(sessionTab.getControl(), Text.class))
			{
				if (text.getText().equals("tclnc0003m000"))
					session = text;
				if (text.getText().equals("812"))
					company = text;
			}
			assertNotNull("session field", session);
			assertNotNull("company field", company);
			assertTrue(Widgets.button(sessionTab.getControl(), "Debug &triggers").getSelection());
			assertTrue(Widgets.button(group.getTabs()[1].getControl(), "Enable profile mode").getSelection());

			// the user changes the session and the company and asks for silent mode
			session.setText("tclnc0004m000");
			company.setText("9");
			Button silent = Widgets.button(sessionTab.getControl(), "Si&lent mode");
			silent.setSelection(true);
			// setSelection sends no SWT event, so the listeners are notified by hand to let the
			// tab register the silent-mode change.
			silent.notifyListeners(SWT.Selection, null);
			// A two-letter code makes the tab invalid, and restoring the full code makes it valid
			// again; the configuration is applied only in the valid state.
			session.setText("tc");
			assertFalse("a session code is too short", sessionTab.isValid(configuration));
			session.setText("tclnc0004m000");
			assertTrue(sessionTab.getErrorMessage(), sessionTab.isValid(configuration));
			// performApply copies every tab's controls into the working copy; doSave persists it
			// and returns the saved configuration, which the finally block deletes.
			group.performApply(configuration);
			saved = configuration.doSave();

			assertEquals(project.getName(), saved.getAttribute(LaunchConfigurationDelegate4GL.ATTR_PROJECT, ""));
			assertEquals("tclnc0004m000", saved.getAttribute(LaunchConfigurationDelegate4GL.ATTR_SESSION, ""));
			// The company comes from the edited text "9"; the default -1 would show the attribute
			// was never written.
			assertEquals(9, saved.getAttribute(LaunchConfigurationDelegate4GL.ATTR_COMPANY, -1));
			assertTrue(saved.getAttribute(LaunchConfigurationDelegate4GL.ATTR_SILENT_MODE, false));
			assertTrue(saved.getAttribute(LaunchConfigurationDelegate4GL.ATTR_DEBUG_TRIGGERS, false));
			// Defaults of true make these two assertions prove the tabs wrote false explicitly
			// rather than leaving the attributes out.
			assertFalse(saved.getAttribute(LaunchConfigurationDelegate4GL.ATTR_READ_ONLY, true));
			assertFalse(saved.getAttribute(LaunchConfigurationDelegate4GL.ATTR_LAUNCH_IN_WEBTOP, true));
			assertTrue(saved.getAttribute("com.calravio.fourglstudio.ui.ATTR_ENABLE_PROFILE", false));
		}
		finally
		{
			// The tabs are disposed before the shell that parents their controls, and the saved
			// configuration is deleted so it does not show up in later launch lists.
			group.dispose();
			shell.dispose();
			if (saved != null)
				saved.delete();
		}
	}

	@Test
	public void theWebTopAddressComesFromTheConnectionConfiguration() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t3 [lnchproj]");
		// Connection configurations are kept as indexed keys: ConfigurationCount and, for each
		// entry, a setting name followed by its zero-based index.
		Preferences preferences = FourglstudioProxyPlugin.getDefault().getPluginPreferences();
		// The new entry takes index count, e.g. with 2 entries already present its keys end in 2.
		int count = preferences.getInt("ConfigurationCount");
		String[][] settings = { { "Application", "app1" }, { "WebTopServer", "127.0.0.1:8312/" },
			{ "WebTopEnvironment", "lnprod" }, { "WebTopContext", "/webtop" }, { "LaunchInWebTop", "true" } };
		try
		{
			// The count is raised first so the list read by ConnectionConfigurationList includes
			// the new entry.
			preferences.setValue("ConfigurationCount", count + 1);
			for (String[] setting : settings)
				preferences.setValue(setting[0] + count, setting[1]);

			// The URL joins server and context, then the servlet path, then the query; the
			// server's trailing slash and the context's leading slash give a single slash, and
			// company 5 is written as 005.
			LaunchSessionInWebTop webTop = new LaunchSessionInWebTop(null, project, new ConnectionConfigurationList(),
				"t3", "t3-label", "B61", "", "app1", "tclnc0001m000", 5, true, false, "tc*", "", "", false, false, false,
				"lnchproj_rt");
			assertEquals("http://127.0.0.1:8312/webtop/servlet/fslogin?startupArgument=lnprod"
				+ "&startupform=tclnc0001m000&startupcompany=005&task=t3&taskLabel=t3-label&baseVRC=B61&application=app1"
				+ "&connectionPoint=lnchproj_rt&profile=yes&profileFilter=tc*", webTop.getURL().toString());
			// the page opens in the workbench browser, an editor
			webTop.launch();
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IEditorPart browser = page.getActiveEditor();
			assertEquals("org.eclipse.ui.browser.editor", browser.getSite().getId());
			// Quick Launch looks for the activity past the browser editor
			List<String> dialogs = Widgets.answerDialogs(() -> new QuickLaunchAction().run(null));
			assertEquals(1, dialogs.size());
			// Closes the browser without saving so it is not the active editor in later tests.
			page.closeEditor(browser, false);

			// a configuration that does not choose follows the connection configuration of its application
			ILaunchConfigurationWorkingCopy configuration = configuration(project, "tclnc0001m000");
			// Without its own attribute the configuration follows the LaunchInWebTop setting of
			// application app1, which is "true"; an explicit false then overrides it.
			assertTrue(LaunchConfigurationDelegate4GL.isLaunchInWebTop(configuration));
			configuration.setAttribute(LaunchConfigurationDelegate4GL.ATTR_LAUNCH_IN_WEBTOP, false);
			assertFalse(LaunchConfigurationDelegate4GL.isLaunchInWebTop(configuration));
		}
		finally
		{
			// Each added key goes back to its default and the count to its old value, removing the
			// entry again.
			for (String[] setting : settings)
				preferences.setToDefault(setting[0] + count);
			preferences.setValue("ConfigurationCount", count);
		}
	}

	@Test
	public void quickLaunchStartsASessionOfTheActivity() throws Exception
	{
		IProject project = CMProviderTest.createActivity("t4 [lnchproj]");
		// The dialog is opened for the activity project on the workbench window's shell.
		QuickLaunchDialog dialog = new QuickLaunchDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
			project);
		// A non-blocking open returns at once, so the test can fill the fields and press Launch
		// itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell shell = dialog.getShell();
		// The first Text control of the shell is taken as the session field.
		Text session = Widgets.find(shell, Text.class).get(0);
		session.setText("tclnc0005m000");
		// setSelection sends no event, so only code that reads the button's state sees the box
		// cleared.
		Widgets.button(shell, "Launch in WebTop").setSelection(false);
		Button launch = Widgets.button(shell, "Launch");
		// The Launch button is enabled only with an activity chosen and a session entered.
		assertTrue("the activity is chosen, the session entered", launch.isEnabled());
		// No dialog may open during the launch, neither an error nor a question; the list holds
		// the titles of any that did.
		List<String> dialogs = Widgets.answerDialogs(() -> launch.notifyListeners(SWT.Selection, new Event()));
		assertTrue(dialogs.toString(), dialogs.isEmpty());
		// The dialog disposes its shell after a successful launch.
		assertTrue("closed after the launch", shell.isDisposed());
	}

	/** A variable of the scope, as the back end reports a fixed long. */
	private static FourglVariable variable(String name, String scope) throws Exception
	{
		// A frame whose every method returns null; the variable is built only to be filtered and
		// drawn, never evaluated.
		IFourglStackFrame frame = (IFourglStackFrame) Proxy.newProxyInstance(LaunchTest.class.getClassLoader(),
			new Class<?>[] { IFourglStackFrame.class }, (proxy, method, args) -> null);
		// The symbol element comes from parsed XML, so FourglVariable reads its name, long type
		// and fixed flag as it does for a server reply; the bytes are UTF-8 to match the parser's
		// default.
		return new FourglVariable(frame, scope, new GetSymbolsResponseSymbol(DocumentBuilderFactory.newInstance()
			.newDocumentBuilder().parse(new ByteArrayInputStream(("<symbol name=\"" + name
				+ "\" type=\"long\" fixed=\"yes\"/>").getBytes("UTF-8"))).getDocumentElement()));
	}

	@Test
	public void theVariableFiltersHideVariablesByScope() throws Exception
	{
		// showView opens the Variables view or brings it to the front.
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.showView(IDebugUIConstants.ID_VARIABLE_VIEW);
		// The filters are added to and removed from this viewer; the assertions read them back
		// from getFilters.
		StructuredViewer viewer = (StructuredViewer) view.getAdapter(IDebugView.class).getViewer();
		FourglVariable global = variable("g.count", IVariableType.SCOPE_GLOBAL);
		FourglVariable local = variable("i", IVariableType.SCOPE_LOCAL);
		FourglVariable external = variable("e.count", IVariableType.SCOPE_EXTERNAL);

		// The image of a global variable must exist and be 22 pixels wide.
		Image image = new FourglDebugModelPresentation().getImage(global);
		assertNotNull(image);
		assertEquals(22, image.getBounds().width);

		IPreferenceStore store = FourglstudioUiPlugin.getDefault().getPreferenceStore();
		ShowGlobalVariablesAction globals = new ShowGlobalVariablesAction();
		ShowLocalVariablesAction locals = new ShowLocalVariablesAction();
		// Action is abstract, hence the empty subclasses; check-box style makes setChecked and
		// isChecked stand in for the view menu items.
		IAction showGlobals = new Action("Show Global Variables", IAction.AS_CHECK_BOX) {};
		IAction showLocals = new Action("Show Local Variables", IAction.AS_CHECK_BOX) {};
		globals.init(view);
		// selectionChanged hands each delegate its action, and the delegate sets its checked state
		// from the stored preference.
		globals.selectionChanged(showGlobals, StructuredSelection.EMPTY);
		locals.init(view);
		locals.selectionChanged(showLocals, StructuredSelection.EMPTY);
		try
		{
			// all shown at first: no filter
			assertTrue(showGlobals.isChecked());
			// While globals are shown the delegate selects every variable and installs no filter
			// on the viewer.
			assertTrue(globals.select(viewer, null, global));
			assertFalse(Arrays.asList(viewer.getFilters()).contains(globals));

			showGlobals.setChecked(false);
			// Running with the box cleared adds the filter to the viewer and stores false under
			// the show_global_variables preference.
			globals.run(showGlobals);
			assertTrue(Arrays.asList(viewer.getFilters()).contains(globals));
			assertFalse(store.getBoolean("com.calravio.fourglstudio.ui.show_global_variables"));
			assertFalse(globals.select(viewer, null, global));
			// The global filter hides only the global scope; local and external variables pass.
			assertTrue(globals.select(viewer, null, local));
			assertTrue(globals.select(viewer, null, external));

			showLocals.setChecked(false);
			locals.run(showLocals);
			// The local filter likewise hides only the local scope.
			assertFalse(locals.select(viewer, null, local));
			assertTrue(locals.select(viewer, null, global));

			// shown again: the filter is gone
			showLocals.setChecked(true);
			locals.run(showLocals);
			assertTrue(locals.select(viewer, null, local));
			assertFalse(Arrays.asList(viewer.getFilters()).contains(locals));
		}
		finally
		{
			// Both filters are switched back on shown, which removes them from the viewer and
			// stores true again, even when an assertion failed.
			showGlobals.setChecked(true);
			globals.run(showGlobals);
			showLocals.setChecked(true);
			locals.run(showLocals);
		}
		// Checked after the restore: the global filter must really be gone from the viewer.
		assertFalse(Arrays.asList(viewer.getFilters()).contains(globals));
	}
}
