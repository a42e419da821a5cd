package com.calravio.fourglstudio.tests;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the workbench with the plug-in, runs the JUnit classes of {@link AllTests} in it,
 * prints "N passed, N failed" and exits non-zero on a failure.
 */
public class TestApplication implements IApplication
{
	/**
	 * Stays null when the tests never ran, for instance when the workspace refuses the description
	 * or the run throws.
	 */
	private Result m_result = null;

	public Object start(IApplicationContext context) throws Exception
	{
		Display display = PlatformUI.createDisplay();
		try
		{
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor()
			{
				public String getInitialWindowPerspectiveId()
				{
					return "org.eclipse.ui.resourcePerspective";
				}

				// the workspace, as the IDE's advisor gives it to navigators such as the Activity Explorer
				public IAdaptable getDefaultPageInput()
				{
					return ResourcesPlugin.getWorkspace().getRoot();
				}

				public void initialize(IWorkbenchConfigurer configurer)
				{
					// the workbench adapters of resources, as the IDE's advisor registers them
					IDE.registerAdapters();
					// the tests run once the workbench has finished its start
					IEventBroker broker = configurer.getWorkbench().getService(IEventBroker.class);
					// The run is posted with asyncExec, so it runs from the event loop after the
					// start has finished, where views and dialogs can open.
					broker.subscribe(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, event -> display.asyncExec(() -> {
						try
						{
							// the tests of the other jobs do not wait for builds; the builder's test turns it on
							IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
							description.setAutoBuilding(false);
							ResourcesPlugin.getWorkspace().setDescription(description);
							m_result = JUnitCore.runClasses(AllTests.class);
						}
						catch (CoreException e)
						{
							// Setting the description failed, so m_result stays null and is
							// reported below as one failure.
							throw new IllegalStateException(e);
						}
						finally
						{
							// after what the start queued meanwhile
							display.asyncExec(() -> PlatformUI.getWorkbench().close());
						}
					}));
				}
			});
		}
		finally
		{
			// Disposed once the workbench has returned, whether it closed normally or not.
			display.dispose();
		}
		if (m_result == null)
		{
			// A run without a result counts as one failure, so the exit code is never 0 unless
			// tests ran.
			System.out.println("0 passed, 1 failed");
			return Integer.valueOf(1);
		}
		for (Failure failure : m_result.getFailures())
			System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
		int failed = m_result.getFailureCount();
		int passed = m_result.getRunCount() - failed - m_result.getIgnoreCount();
		System.out.println(passed + " passed, " + failed + " failed");
		// A run in which nothing passed also exits with 1, so an empty suite cannot look like
		// success.
		return failed == 0 && passed > 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	public void stop()
	{
	}
}
