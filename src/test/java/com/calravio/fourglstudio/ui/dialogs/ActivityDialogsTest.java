/*
 * Creates activity projects and components through the CMProviderTest helpers, then drives the
 * Activity Explorer actions and the browse dialogs through the Widgets helpers. It checks Clean
 * and Recover against the files in the workspace, what each browse dialog lists, and that a search
 * without matches leaves OK disabled. Each test uses its own activity name.
 */
package com.calravio.fourglstudio.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.CMProviderTest;
import com.calravio.fourglstudio.tests.Widgets;
import com.calravio.fourglstudio.ui.views.TaskExplorer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The dialogs of an activity: Clean activity and Recover activity from the Activity Explorer, and the browse dialogs
 * the component pages open.
 */
public class ActivityDialogsTest
{
	@Test
	public void cleanRemovesUnchangedFilesAndRecoverGetsBackAChangedComponent() throws Exception
	{
		IProject activity = CMProviderTest.createActivity("t11 [cleanproj]");
		IFile created = CMProviderTest.createMessage(activity, "tccln00001");
		CMProviderTest.createMessage(CMProviderTest.createActivity("t12 [cleanproj]"), "tccln00002");
		// The message created in t12 is copied into t11 unchanged, so Clean must remove it while
		// keeping the one t11 created itself.
		IFile copied = CMFactory.createCMComponent(activity).copyToWorkspace("tccln00002", "message");
		assertTrue(copied.exists());

		TaskExplorer explorer = (TaskExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.showView("com.calravio.fourglstudio.ui.views.TaskExplorer");
		explorer.getViewer().refresh();
		explorer.getViewer().setSelection(new StructuredSelection(activity));
		// The action runs inside answerDialogs, and the strings it returns must include the
		// dialog's title.
		List<String> dialogs = Widgets.answerDialogs(() -> Widgets.action(explorer, "Clean activity").run());
		assertTrue(dialogs.toString(), dialogs.contains("Clean activity"));
		assertFalse("not in the activity, unchanged", copied.exists());
		assertTrue("created in the activity", created.exists());

		created.delete(true, null);
		// The selection is set again before Recover, so the action acts on the same activity.
		explorer.getViewer().setSelection(new StructuredSelection(activity));
		dialogs = Widgets.answerDialogs(() -> Widgets.action(explorer, "Recover activity").run());
		assertTrue(dialogs.toString(), dialogs.contains("Recover activity " + activity.getName()));
		// Recover must restore the file that was deleted just before it.
		assertTrue(dialogs.toString(), created.exists());
	}

	/** The cells of the rows the browse dialog lists when it opens. */
	private static List<String> rows(AbstractBrowseDialog dialog)
	{
		List<String> rows = new ArrayList<String>();
		// With blocking off, open() returns at once, so the table can be read while the dialog is
		// showing. The cells of all its tables are collected row by row, and the dialog is closed
		// before the list is returned.
		dialog.setBlockOnOpen(false);
		dialog.open();
		for (Table table : Widgets.find(dialog.getShell(), Table.class))
			for (TableItem item : table.getItems())
				for (int column = 0; column < table.getColumnCount(); column++)
					rows.add(item.getText(column));
		dialog.close();
		return rows;
	}

	@Test
	public void browseDialogsListTheComponentsTheServerHolds() throws Exception
	{
		IProject activity = CMProviderTest.createActivity("t14 [browseproj]");
		CMProviderTest.createMessage(activity, "tcbrws0001");
		CMProviderTest.createComponent(activity, "<DR_Domain><name>tcbryn</name><type>domain</type><description>Yes"
			+ "</description><versionID>B61</versionID><datatype><nativeDatatype>7</nativeDatatype></datatype></DR_Domain>");
		CMProviderTest.createComponent(activity, "<DR_Label><name>tcbrw.item</name><type>label</type><description>Item"
			+ "</description><versionID>B61</versionID><LabelVariant><language>2</language><context>1</context>"
			+ "<description>Item</description></LabelVariant></DR_Label>");
		CMProviderTest.createComponent(activity, "<DR_Controller><name>tcbrw1100m000</name><type>session</type>"
			+ "<description>Items</description><versionID>B61</versionID><windowType>3</windowType></DR_Controller>");
		List<String> messages = rows(new BrowseComponentsDialog(activity, "message"));
		assertTrue(messages.toString(), messages.contains("tcbrws0001"));
		assertTrue(rows(new BrowseDomainsDialog(activity)).contains("tcbryn"));
		assertTrue(rows(new BrowseLabelDialog(activity)).contains("tcbrw.item"));
		assertTrue(rows(new BrowseSessionsDialog(activity)).contains("tcbrw1100m000"));
		// A browse limited to sessions must not list the message.
		assertFalse(rows(new BrowseComponentsDialog(activity, "session")).contains("tcbrws0001"));
		// the server holds no product IDs
		assertTrue(rows(new BrowseProductIDsDialog(activity)).isEmpty());
	}

	@Test
	public void findWithoutMatchesLeavesNothingToChoose() throws Exception
	{
		// A fresh activity, so the dialog starts with no components from the other tests.
		IProject activity = CMProviderTest.createActivity("t15 [browseproj]");
		BrowseComponentsDialog dialog = new BrowseComponentsDialog(activity, "message");
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The search field is found by its tooltip, and get() throws if no field has it.
		Text search = Widgets.find(dialog.getShell(), Text.class).stream()
			.filter(text -> "Enter a component name for browsing.".equals(text.getToolTipText())).findFirst().get();
		search.setText("tcnomatch");
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		// A KeyDown with CR runs the search, as pressing Enter does.
		search.notifyListeners(SWT.KeyDown, enter);
		assertEquals(0, Widgets.find(dialog.getShell(), Table.class).get(0).getItemCount());
		// With no row to choose from, OK stays disabled and no object is returned.
		assertFalse(Widgets.button(dialog.getShell(), IDialogConstants.OK_LABEL).isEnabled());
		assertNull(dialog.getReturnObject());
		dialog.close();
	}
}
