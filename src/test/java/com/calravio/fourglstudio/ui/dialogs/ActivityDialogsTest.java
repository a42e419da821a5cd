package com.calravio.fourglstudio.ui.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.CMProviderTest;
import com.calravio.fourglstudio.tests.Widgets;
import com.calravio.fourglstudio.ui.views.TaskExplorer;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The dialogs of an activity: Clean activity and Recover activity from the Activity Explorer.
 */
public class ActivityDialogsTest
{
	@Test
	public void cleanRemovesUnchangedFilesAndRecoverGetsBackAChangedComponent() throws Exception
	{
		IProject activity = CMProviderTest.createActivity("t11 [cleanproj]");
		IFile created = CMProviderTest.createMessage(activity, "tccln00001");
		CMProviderTest.createMessage(CMProviderTest.createActivity("t12 [cleanproj]"), "tccln00002");
		IFile copied = CMFactory.createCMComponent(activity).copyToWorkspace("tccln00002", "message");
		assertTrue(copied.exists());

		TaskExplorer explorer = (TaskExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.showView("com.calravio.fourglstudio.ui.views.TaskExplorer");
		explorer.getViewer().refresh();
		explorer.getViewer().setSelection(new StructuredSelection(activity));
		List<String> dialogs = Widgets.answerDialogs(() -> Widgets.action(explorer, "Clean activity").run());
		assertTrue(dialogs.toString(), dialogs.contains("Clean activity"));
		assertFalse("not in the activity, unchanged", copied.exists());
		assertTrue("created in the activity", created.exists());

		created.delete(true, null);
		explorer.getViewer().setSelection(new StructuredSelection(activity));
		dialogs = Widgets.answerDialogs(() -> Widgets.action(explorer, "Recover activity").run());
		assertTrue(dialogs.toString(), dialogs.contains("Recover activity " + activity.getName()));
		assertTrue(dialogs.toString(), created.exists());
	}
}
