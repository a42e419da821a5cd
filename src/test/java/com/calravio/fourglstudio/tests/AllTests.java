package com.calravio.fourglstudio.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The JUnit classes that run inside the workbench.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ PluginStartTest.class, ConnectivityTest.class,
	com.calravio.projectserver.ui.views.ProjectServerTest.class,
	com.calravio.fourglcm.core.provider.CMProviderTest.class,
	com.calravio.fourglstudio.core.bseruntime.BseRuntimeTest.class,
	com.calravio.fourglstudio.core.builders.BuilderTest.class,
	com.calravio.fourglcm.ui.CMUiTest.class,
	com.calravio.fourglstudio.proxy.tde.TDERoundTripTest.class,
	com.calravio.fourglstudio.core.validation.ValidationTest.class,
	com.calravio.fourglstudio.ui.views.ActivityExplorerTest.class,
	com.calravio.fourglstudio.core.scanner.ParserTest.class,
	com.calravio.fourglstudio.ui.script.ScriptEditorTest.class,
	com.calravio.fourglstudio.ui.multipage.ComponentEditorsTest.class,
	com.calravio.fourglstudio.ui.wizards.ComponentWizardsTest.class,
	com.calravio.fourglstudio.ui.dialogs.ActivityDialogsTest.class,
	com.calravio.fourglstudio.core.debug.DebugSessionTest.class,
	com.calravio.fourglstudio.core.launchers.LaunchTest.class })
public class AllTests
{
}
