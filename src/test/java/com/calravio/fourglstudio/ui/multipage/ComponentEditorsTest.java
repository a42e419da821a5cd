/*
 * Drives the component editors of the workbench end to end in one shared test activity project.
 * Each test writes a component file from inline XML and checks it out when it will edit it. It
 * then opens the file with IDE.openEditor and works the editor's pages through SWT widgets and
 * hand-sent events. Its assertions check the editor's dirty state, its in-memory TDE object, its
 * problems or the saved file. The project is created once before all tests, so every test uses
 * component names of its own. Modal dialogs are answered from a display timer or through
 * Widgets.answerDialogs, because opening them blocks the calling code.
 */
package com.calravio.fourglstudio.ui.multipage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.CMProviderTest;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.core.source.ComponentId;
import com.calravio.fourglstudio.tests.Widgets;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.debug.model.ScriptUnavailableSource;
import com.calravio.fourglstudio.ui.multipage.controller.ControllerEditor;
import com.calravio.fourglstudio.ui.multipage.report.LayoutSection;
import com.calravio.fourglstudio.ui.multipage.report.ReportEditor;
import com.calravio.fourglstudio.ui.wizards.NewFormCommandPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.ide.IDE;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each component editor opens on its component file with its pages, edits a field of one of them and saves it to
 * the component file.
 */
public class ComponentEditorsTest
{
	/**
	 * Script source element for String.format, with the source name as its only argument. The
	 * CDATA keeps the script's newlines, braces and bar comment out of XML parsing. The session
	 * template of the version test formats it with "%1$s", which leaves a placeholder for the
	 * outer format to fill.
	 */
	private static final String SOURCE = "<Source><sourceName>%s</sourceName><sourceType>1</sourceType>"
		+ "<expression><![CDATA[|* script\nfunction main()\n{\n}\n]]></expression></Source>";

	/**
	 * Attachment element of type techdoc whose contents "Notes" is the value that the menu, report
	 * and session rows of COMPONENTS look for in an editable text.
	 */
	private static final String NOTES = "<Attachment><name>%s</name><type>techdoc</type><contents>Notes</contents></Attachment>";

	/** Per editor: the component's XML and the value of a field that one of its pages edits. */
	private static final String[][] COMPONENTS = {
		{ "<DR_Module><name>tcedtfnc0001</name><type>function</type><description>Item check</description><versionID>B61</versionID>"
			+ String.format(SOURCE, "tcedtfnc0001") + "</DR_Module>", "Item check" },
		{ "<DR_Message><name>tcedts0001</name><type>message</type><description>Item not found</description>"
			+ "<severity>1</severity><versionID>B61</versionID></DR_Message>", "Item not found" },
		{ "<DR_Question><name>tcedtq0001</name><type>question</type><description>Delete item?</description><domain>tcyesno</domain><defaultAnswer>1</defaultAnswer>"
			+ "<versionID>B61</versionID></DR_Question>", "Delete item?" },
		{ "<DR_Menu><name>tcedt0000m000</name><type>menu</type><description>Items</description><versionID>B61</versionID>"
			+ String.format(NOTES, "tcedt0000m000") + "</DR_Menu>", "Notes" },
		{ "<DR_AdditionalFile><name>tcedtreadme.txt</name><type>additional</type><description>Read me</description>"
			+ "<versionID>B61</versionID></DR_AdditionalFile>", "Read me" },
		{ "<DR_Report><name>tcedt110011000</name><type>report</type><description>Item list</description>"
			+ "<versionID>B61</versionID>" + String.format(NOTES, "tcedt110011000") + String.format(SOURCE, "tcedt110011000")
			+ "</DR_Report>", "Notes" },
		{ "<DR_Table><name>tcedt001</name><type>table</type><description>Items</description><versionID>B61</versionID>"
			+ "<Column><name>item</name><description>Item</description></Column><DR_Module><name>tcedt001</name><type>library</type>"
			+ String.format(SOURCE, "tcedt001") + "</DR_Module></DR_Table>", "Items" },
		{ "<DR_Controller><name>tcedt1100m000</name><type>session</type><description>Items</description>"
			+ "<versionID>B61</versionID><windowType>3</windowType>" + String.format(NOTES, "tcedt1100m000")
			+ "<DR_Module><name>tcedt1100m000</name><type>library</type>" + String.format(SOURCE, "tcedt1100m000")
			+ "</DR_Module></DR_Controller>", "Notes" } };

	/**
	 * Activity project shared by every test. It is set once before the first test, and each
	 * component file of the class is created in it.
	 */
	private static IProject project;

	@BeforeClass
	public static void createActivity() throws Exception
	{
		project = CMProviderTest.createActivity("t8 [editproj]");
	}

	@AfterClass
	public static void close()
	{
		// Closes without saving, so editors that a failing assertion left open neither prompt nor
		// write their changes.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	@Test
	public void eachEditorEditsSavesAndReloadsItsComponent() throws Exception
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Rows whose field is not found are gathered here rather than failing at once, so one run
		// names every editor without the field. The final assertion reports them all.
		List<String> failures = new ArrayList<String>();
		for (String[] component : COMPONENTS)
		{
			// The XML becomes a component file in the project. The checkout that follows matters
			// because only an editable text counts as the field below.
			IFile file = CMProviderTest.createComponent(project, component[0]);
			CMFactory.createCMComponent(project).checkout(file);
			// The editor class depends on the component kind in the file; the cast expects each of
			// them to be an AbstractFourglEditor.
			AbstractFourglEditor editor = (AbstractFourglEditor) IDE.openEditor(page, file);
			// Prefix of every assertion message and failure, so a failing row is named by its file
			// and by the editor class that opened it.
			String what = file.getName() + " in " + editor.getClass().getSimpleName();
			// The pages of the multi-page editor are tabs of one CTabFolder, the parent of the
			// active page's control, and the loop below walks those tabs.
			CTabFolder pages = (CTabFolder) editor.getActivePageInstance().getPartControl().getParent();
			Text field = null;
			for (int index = 0; index < pages.getItemCount() && field == null; index++)
			{
				// SWT's setSelection sends no Selection event, so one is sent by hand with the tab
				// as its item. This lets the editor's listeners react as they would to a click
				// before the tab's texts are searched.
				pages.setSelection(index);
				Event selection = new Event();
				selection.item = pages.getItem(index);
				pages.notifyListeners(SWT.Selection, selection);
				// A text counts only if it shows exactly the expected value and is editable, so a
				// read-only text with the same value is passed over. For the function row it looks
				// for an editable text showing "Item check", the description in that row's XML.
				for (Text text : Widgets.find(pages.getItem(index).getControl(), Text.class))
					if (text.getText().equals(component[1]) && text.getEditable())
						field = text;
			}
			// No field on any tab: the row is recorded, its editor is closed unsaved and the next
			// row is tried.
			if (field == null)
			{
				failures.add(what + ": no field " + component[1]);
				page.closeEditor(editor, false);
				continue;
			}
			// The value becomes, for example, "Item check changed" and is announced with a Modify
			// event; the editor must then report itself dirty.
			field.setText(component[1] + " changed");
			field.notifyListeners(SWT.Modify, null);
			assertTrue(what, editor.isDirty());
			// Saves with no progress monitor. The loop then dispatches everything queued on the
			// display until it is idle, so any work the save posts there has run before isDirty is
			// checked again.
			editor.doSave(null);
			while (Display.getCurrent().readAndDispatch())
				;
			assertFalse(what, editor.isDirty());
			// The saved file, read as UTF-8, must hold the changed value.
			assertTrue(what, new String(file.getContents().readAllBytes(), "UTF-8").contains(component[1] + " changed"));
			// Only the attachment rows have "Notes" as their value, and only for them does a
			// second save follow.
			if (component[1].equals("Notes"))
			{
				// the documentation keeps a change of the letters' case only
				field.setText("NOTES CHANGED");
				// The text goes from "Notes changed" to "NOTES CHANGED", and the file saved next
				// must show the upper-case form.
				field.notifyListeners(SWT.Modify, null);
				editor.doSave(null);
				assertTrue(what, new String(file.getContents().readAllBytes(), "UTF-8").contains("NOTES CHANGED"));
			}
			// Both saves are done, so closing without saving loses nothing and leaves the page
			// free of this row's editor.
			page.closeEditor(editor, false);
		}
		assertTrue(failures.toString(), failures.isEmpty());
	}

	@Test
	public void newFormCommandOfTheFormCommandsPageIsAddedToTheSession() throws Exception
	{
		// A session with a library module and no form commands. It is checked out so that the
		// page's New... button can change it.
		IFile file = CMProviderTest.createComponent(project, "<DR_Controller><name>tcedt1200m000</name><type>session</type>"
			+ "<description>Orders</description><versionID>B61</versionID><windowType>3</windowType><DR_Module>"
			+ "<name>tcedt1200m000</name><type>library</type>" + String.format(SOURCE, "tcedt1200m000") + "</DR_Module></DR_Controller>");
		CMFactory.createCMComponent(project).checkout(file);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ControllerEditor editor = (ControllerEditor) IDE.openEditor(page, file);
		// Activates the form commands page by its page id; its part control holds the New...
		// button found next.
		editor.setActivePage("FORMCOMMANDS");
		Button newCommand = Widgets.button(editor.getFormCommandsPage().getPartControl(), "New...");
		Display display = Display.getCurrent();
		// Pressing New... opens a modal wizard and blocks until it closes, so the wizard is filled
		// from a timer set 500 ms ahead that runs inside the dialog's event loop. The active shell
		// is then the wizard's, and a JFace window stores itself as its shell's data.
		display.timerExec(500, () -> {
			WizardDialog dialog = (WizardDialog) display.getActiveShell().getData();
			NewFormCommandPage wizardPage = (NewFormCommandPage) dialog.getCurrentPage();
			// Each value is followed by a Modify event so that the wizard page's listeners take it
			// up; the activation is the function order.print.
			wizardPage.cmbActivationType.setText("Function");
			wizardPage.cmbActivationType.notifyListeners(SWT.Modify, null);
			wizardPage.txtActivationName.setText("order.print");
			wizardPage.txtActivationName.notifyListeners(SWT.Modify, null);
			// Pressing the shell's default button ends the wizard and lets the blocked New... call
			// return.
			dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
		});
		// Blocks in the wizard until the timer above has pressed its default button.
		newCommand.notifyListeners(SWT.Selection, new Event());
		// The new command must be in the editor's model, and the editor dirty, without any save.
		assertTrue(editor.isDirty());
		assertTrue(((DR_Controller) editor.getTDE()).getFormCommands().stream().anyMatch(command -> "order.print".equals(command.name)));
		page.closeEditor(editor, false);
	}

	@Test
	public void copyingASatelliteSessionKeepsItsFieldMappings() throws Exception
	{
		// A session with one satellite, tcedt1601m000, that has exactly one field mapping. The
		// test only reads the session, so it is not checked out.
		IFile file = CMProviderTest.createComponent(project, "<DR_Controller><name>tcedt1600m000</name><type>session</type>"
			+ "<description>Orders</description><versionID>B61</versionID><windowType>15</windowType>"
			+ "<ControllerSatelliteRelationship><name>tcedt1601m000</name><description>Lines</description>"
			+ "<toSession>tcedt1601m000</toSession><position>10</position><FieldMapping><position>1</position>"
			+ "<fieldNameMMTSession>tcedt001.item</fieldNameMMTSession><fieldNameSatelliteSession>tcedt002.item"
			+ "</fieldNameSatelliteSession></FieldMapping></ControllerSatelliteRelationship><DR_Module><name>tcedt1600m000</name>"
			+ "<type>library</type>" + String.format(SOURCE, "tcedt1600m000") + "</DR_Module></DR_Controller>");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ControllerEditor editor = (ControllerEditor) IDE.openEditor(page, file);
		// the overview adds the satellites' page of a multi main table session
		editor.setActivePage("OVERVIEW");
		editor.setActivePage("SATELLITES");
		// The first tree of the satellites page lists the satellite sessions, and its first item
		// is the only satellite.
		Tree sessions = Widgets.find(editor.getSatellitesPage().getPartControl(), Tree.class).get(0);
		sessions.setSelection(sessions.getItem(0));
		// what Copy of the satellites' grid takes
		editor.getSatellitesPage().getTdeAsString(1);
		assertEquals(1, ((DR_Controller) editor.getTDE()).getControllerSatelliteRelationship().get(0).getFieldMapping().size());
		page.closeEditor(editor, false);
	}

	@Test
	public void escapeOnAnEmptyFieldNameOfAHeaderLayoutKeepsTheLayout() throws Exception
	{
		// A report with one layout at sequence 1, checked out so that its layouts table can be
		// changed.
		IFile file = CMProviderTest.createComponent(project, "<DR_Report><name>tcedt110021000</name><type>report</type>"
			+ "<description>Item list</description><versionID>B61</versionID><Layout><layoutType>2</layoutType><sequence>1"
			+ "</sequence><outputExpression>1</outputExpression></Layout>" + String.format(SOURCE, "tcedt110021000") + "</DR_Report>");
		CMFactory.createCMComponent(project).checkout(file);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ReportEditor editor = (ReportEditor) IDE.openEditor(page, file);
		editor.setActivePage("LAYOUTS");
		LayoutSection layouts = editor.getLayoutPage().getLayoutSection();
		// Calls the section's Escape handler directly on the first row of the layouts table; the
		// report must still hold its one layout afterwards.
		layouts.itemEscaped(1, layouts.getLayoutTable().getItem(0), 0, 2);
		assertEquals(1, ((DR_Report) editor.getTDE()).getReportLayouts().size());
		page.closeEditor(editor, false);
	}

	@Test
	public void theServerValidatesTheToolsInterfaceVersionAndACreatedScriptGetsTheHighest() throws Exception
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Session template. %1$s is the session name, used as component, module and source name.
		// %2$s is the module's additionalConstraints, which the assertions treat as the Tools
		// Interface Version. For "tcedt1300m000" and "4", all three names become tcedt1300m000.
		String session = "<DR_Controller><name>%1$s</name><type>session</type><description>Items</description><versionID>B61</versionID>"
			+ "<windowType>3</windowType><DR_Module><name>%1$s</name><type>library</type><additionalConstraints>%2$s</additionalConstraints>"
			+ String.format(SOURCE, "%1$s") + "</DR_Module></DR_Controller>";
		// up to the server's highest version (4) the session has no problem and opens on its first page; above it, it has
		ControllerEditor editor = (ControllerEditor) IDE.openEditor(page, CMProviderTest.createComponent(project,
			String.format(session, "tcedt1300m000", "4")));
		// Version 4 gives no problem: the editor shows its first page, index 0, and the list of
		// TIV problem texts prints as "[]".
		assertEquals(0, editor.getActivePage());
		assertEquals("[]", tivProblems(editor).toString());
		page.closeEditor(editor, false);
		// Version 5, one above the highest, gives exactly one TIV problem, identified by its text.
		editor = (ControllerEditor) IDE.openEditor(page, CMProviderTest.createComponent(project, String.format(session, "tcedt1400m000", "5")));
		assertEquals("[Tools Interface Version '5' is not valid; the highest supported version is 4]", tivProblems(editor).toString());
		page.closeEditor(editor, false);

		// Create UI Script? of a session with a standard script and Create DAL? of a table, answered Yes: the script of its template, with the highest version
		IFile file = CMProviderTest.createComponent(project, "<DR_Controller><name>tcedt1500m000</name><type>session</type>"
			+ "<description>Items</description><versionID>B61</versionID><windowType>3</windowType><moduleType>2</moduleType></DR_Controller>");
		CMFactory.createCMComponent(project).checkout(file);
		editor = (ControllerEditor) IDE.openEditor(page, file);
		editor.setActivePage("PROGRAM");
		// Changes the page's combo to "No", answering the dialogs this opens; the module created
		// then carries version "4".
		select(editor, "No");
		assertEquals("4", ((DR_Controller) editor.getTDE()).getDR_Module().getToolsInterfaceVersion());
		// The created script is read from the session's source path and must hold a header line
		// with the session's name.
		assertTrue(script("tc/session/edt/tcedt1500m000.sessrc").contains("|* tcedt1500m000"));
		page.closeEditor(editor, false);
		// A table with one column and no DR_Module; choosing "DAL" on its DAL page creates the
		// module and its script in the same way.
		file = CMProviderTest.createComponent(project, "<DR_Table><name>tcedt002</name><type>table</type><description>Orders</description>"
			+ "<versionID>B61</versionID><Column><name>order</name><description>Order</description></Column></DR_Table>");
		CMFactory.createCMComponent(project).checkout(file);
		AbstractFourglEditor table = (AbstractFourglEditor) IDE.openEditor(page, file);
		table.setActivePage("DAL");
		select(table, "DAL");
		assertEquals("4", ((DR_Table) table.getTDE()).getDR_Module().getToolsInterfaceVersion());
		assertTrue(script("tc/table/edt/tcedt002.tblsrc").contains("|* tcedt002"));
		page.closeEditor(table, false);
	}

	private static String script(String path) throws Exception
	{
		// Reads a project-relative file as UTF-8; getContents fails with a CoreException when the
		// file does not exist.
		return new String(project.getFile(path).getContents().readAllBytes(), "UTF-8");
	}

	private static List<String> tivProblems(AbstractFourglEditor editor)
	{
		// Collects the texts of the editor's problems whose origin is TIV, in the order the editor
		// gives them; an empty list prints as "[]".
		List<String> texts = new ArrayList<String>();
		for (Problem problem : editor.getProblems())
			if (problem.getProblemOrigin() == ProblemOrigin.TIV)
				texts.add(problem.getProblemText());
		return texts;
	}

	/** Selects the item of the page's combo that offers it, answering the dialogs that opens. */
	private static void select(AbstractFourglEditor editor, String item)
	{
		// Takes the first combo on the active page that offers the item and does not already show
		// it, so the selection always changes the combo's text. If no such combo exists, it fails
		// with an AssertionError.
		for (CCombo combo : Widgets.find(editor.getActivePageInstance().getPartControl(), CCombo.class))
			if (List.of(combo.getItems()).contains(item) && !combo.getText().equals(item))
			{
				combo.setText(item);
				// The Selection event is sent inside answerDialogs, because the dialogs its
				// listener opens would otherwise block.
				Widgets.answerDialogs(() -> combo.notifyListeners(SWT.Selection, new Event()));
				return;
			}
		throw new AssertionError("No combo offers " + item);
	}

	@Test
	public void menuPreviewShowsTheChoicesOfTheMenu() throws Exception
	{
		// A menu with one active choice whose menu field is tcedt9999m000. The preview only reads
		// it, so there is no checkout.
		IFile file = CMProviderTest.createComponent(project, "<DR_Menu><name>tcedt0001m000</name><type>menu</type>"
			+ "<description>Orders</description><versionID>B61</versionID><MenuChoice><position>1</position>"
			+ "<menuFieldType>1</menuFieldType><menuFieldName>tcedt9999m000</menuFieldName><description>Order entry</description>"
			+ "<descriptionIsLinked>false</descriptionIsLinked><descriptionReference>tcedt.orders</descriptionReference>"
			+ "<processInfo>-</processInfo><isActive>true</isActive></MenuChoice></DR_Menu>");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		AbstractFourglEditor editor = (AbstractFourglEditor) IDE.openEditor(page, file);
		editor.setActivePage("Preview");
		Tree tree = Widgets.find(editor.getActivePageInstance().getPartControl(), Tree.class).get(0);
		// The preview tree's root is the menu's description "Orders", and its child is the
		// choice's menu field name rather than its description "Order entry".
		assertEquals("Orders", tree.getItem(0).getText());
		assertEquals("tcedt9999m000", tree.getItem(0).getItem(0).getText());
		page.closeEditor(editor, false);
	}

	@Test
	public void theTdePageFollowsThePreferenceAndAMissingSourceCanBeFetched() throws Exception
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IFile file = CMProviderTest.createMessage(project, "tcedts0009");
		IPreferenceStore store = FourglstudioUiPlugin.getDefault().getPreferenceStore();
		// counts[0] holds the tab count with the MultiPage preference off and counts[1] the count
		// with it on. Each editor is closed before the preference changes.
		int[] counts = new int[2];
		for (int on = 0; on < 2; on++)
		{
			store.setValue("MultiPage", on == 1);
			AbstractFourglEditor editor = (AbstractFourglEditor) IDE.openEditor(page, file);
			counts[on] = ((CTabFolder) editor.getActivePageInstance().getPartControl().getParent()).getItemCount();
			page.closeEditor(editor, false);
		}
		// Reset before the assertion, so a count mismatch does not leave the preference on for
		// later tests.
		store.setToDefault("MultiPage");
		assertEquals("the TDE page is added", counts[0] + 1, counts[1]);

		// a function of another activity is not in this one: the editor offers to get it
		IProject other = CMProviderTest.createActivity("t15 [editproj]");
		// The first COMPONENTS row with every occurrence of its name replaced, so the function
		// tcedtfnc0009 exists only in the other activity.
		CMProviderTest.createComponent(other, COMPONENTS[0][0].replace("tcedtfnc0001", "tcedtfnc0009"));
		// Where the function's script would be in this activity; it must be missing before Get
		// Component is pressed and present after.
		IFile script = project.getFile("tc/function/edt/tcedtfnc0009.fncsrc");
		assertFalse(script.exists());
		// The function editor opens on a ScriptUnavailableSource input for the component id
		// instead of on a file, and its active page carries the Get Component button.
		AbstractFourglEditor editor = (AbstractFourglEditor) page.openEditor(new ScriptUnavailableSource(
			new ComponentId(project, "tcedtfnc0009", "function")), "com.calravio.fourglstudio.ui.multipage.function.FunctionEditor");
		Widgets.button(editor.getActivePageInstance().getPartControl(), "Get Component").notifyListeners(SWT.Selection, new Event());
		assertTrue(script.exists());
		page.closeEditor(editor, false);
	}
}
