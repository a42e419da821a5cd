/*
 * Opens one function component's script editor once for the whole class and checks its features
 * against the known SCRIPT text. openScript creates the activity and component through
 * CMProviderTest, checks the component out so it can be edited, opens the component editor on its
 * script page and waits for the parsed model. Every test reaches the shared editor, its viewer and
 * its document through static fields. Tests that edit the document or the file restore it in a
 * finally block, because several tests take offsets from SCRIPT itself and expect the document to
 * still equal it. Errors written to the platform log are gathered so a test can assert that none
 * occurred.
 */
package com.calravio.fourglstudio.ui.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.CMProviderTest;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglFunctionBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.breakpoints.FourglWatchpoint;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugElement;
import com.calravio.fourglstudio.ui.debug.actions.ToggleBreakpointAdapter;
import com.calravio.fourglstudio.ui.debug.properties.LineBreakpointPropertyPage;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.help.HelpInfo;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.tests.Widgets;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The script editor on a function's script, inside the function's component editor: colouring, outline, folding, code
 * assist, hovers, occurrences and tasks, the source actions and the preference pages.
 */
public class ScriptEditorTest
{
	private static final String SCRIPT = "|******************************************************************************\n"
		+ "|* tcmcsfnc0001  Item check\n"
		+ "|******************************************************************************\n"
		+ "#define MAX(a,b)\t((a) > (b) ? (a) : (b))\n"
		+ "| TODO: check the item group\n"
		+ "function extern long item.check(string item, long count)\n"
		+ "{\n"
		+ "\tlong i\n"
		+ "\tfor i = 1 to count\n"
		+ "\t\tif item = \"\" then\n"
		+ "\t\t\treturn(0)\n"
		+ "\t\tendif\n"
		+ "\tendfor\n"
		+ "\treturn(item.count(count))\n"
		+ "}\n"
		+ "\n"
		+ "function long item.count(long count)\n"
		+ "{\n"
		+ "\treturn(count)\n"
		+ "}\n";

	/**
	 * Set once in openScript and shared by every test, so a test that leaves the document,
	 * selection or active editor changed affects the tests after it.
	 */
	private static IProject project;
	private static IFile component;
	private static AbstractFourglEditor editor;
	private static ScriptEditor script;

	@BeforeClass
	public static void openScript() throws Exception
	{
		project = CMProviderTest.createActivity("t9 [scriptproj]");
		component = CMProviderTest.createComponent(project, "<DR_Module><name>tcmcsfnc0001</name><type>function</type>"
			+ "<description>Item check</description><versionID>B61</versionID><Source><sourceName>tcmcsfnc0001</sourceName>"
			+ "<sourceType>1</sourceType><expression><![CDATA[" + SCRIPT + "]]></expression></Source></DR_Module>");
		// The component is checked out so its file is writable and the edits and saves in the
		// tests are allowed.
		CMFactory.createCMComponent(project).checkout(component);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		editor = (AbstractFourglEditor) IDE.openEditor(page, component);
		// The script page has to be focused before getActiveEditor returns the ScriptEditor; the
		// wait holds until the model has parsed both functions, which later tests rely on.
		editor.focusScriptPage(true);
		script = (ScriptEditor) editor.getActiveEditor();
		Widgets.waitFor(() -> script.getModel() != null && script.getModel().getFunctions().size() == 2);
	}

	@AfterClass
	public static void close()
	{
		editor.getSite().getPage().closeAllEditors(false);
	}

	private static ISourceViewer viewer()
	{
		// The script editor hands out its source viewer as the text operation target.
		return (ISourceViewer) script.getAdapter(ITextOperationTarget.class);
	}

	private static IDocument document()
	{
		return script.getDocumentProvider().getDocument(script.getEditorInput());
	}

	/** The errors the platform log receives while the action runs. */
	private static List<String> errorsLoggedWhile(Callable<?> action) throws Exception
	{
		List<String> errors = new ArrayList<String>();
		// Only ERROR statuses are kept, each as its message followed by its exception, or "null"
		// when there is none.
		ILogListener log = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR)
				errors.add(status.getMessage() + " " + status.getException());
		};
		Platform.addLogListener(log);
		try
		{
			action.call();
		}
		finally
		{
			// The listener is removed even when the action throws, so a failing test does not keep
			// collecting from later ones.
			Platform.removeLogListener(log);
		}
		return errors;
	}

	@Test
	public void keywordsAndCommentsHaveTheColoursOfTheSyntaxPreferences() throws Exception
	{
		// The document still equals SCRIPT here, so SCRIPT offsets are document offsets; one past
		// the start of "function extern" lies inside the keyword.
		StyleRange keyword = script.getTextWidget().getStyleRangeAtOffset(SCRIPT.indexOf("function extern") + 1);
		assertNotNull(keyword);
		assertEquals(ContentBasedScanner.getFGColor(5), keyword.foreground.getRGB());
		StyleRange comment = script.getTextWidget().getStyleRangeAtOffset(SCRIPT.indexOf("TODO"));
		assertEquals(ContentBasedScanner.getFGColor(0), comment.foreground.getRGB());
	}

	@Test
	public void outlineListsTheFunctions() throws Exception
	{
		editor.getSite().getPage().showView("org.eclipse.ui.views.ContentOutline");
		// The outline fills in asynchronously; its top level holds groups, so the function names
		// are read from the second level after expandAll.
		Widgets.waitFor(() -> script.getOutLinePage() != null && script.getOutLinePage().getTreeViewer().getTree().getItemCount() > 0);
		script.getOutLinePage().getTreeViewer().expandAll();
		List<String> names = new ArrayList<String>();
		for (TreeItem group : script.getOutLinePage().getTreeViewer().getTree().getItems())
			for (TreeItem item : group.getItems())
				names.add(item.getText());
		assertTrue(names.toString(), names.toString().contains("item.check"));
		assertTrue(names.toString(), names.toString().contains("item.count"));
	}

	@Test
	public void functionsHeaderCommentsAndMacrosFoldAndCollapseAll() throws Exception
	{
		ProjectionAnnotationModel model = (ProjectionAnnotationModel) script.getAdapter(ProjectionAnnotationModel.class);
		// At least three fold regions are awaited (functions, header comment and macro, as the
		// test name says); collapse all must collapse every one of them and expand all must leave
		// none collapsed.
		Widgets.waitFor(() -> count(model, false) >= 3);
		script.getAction("collapse.all.folding").run();
		assertEquals(count(model, false), count(model, true));
		script.getAction("expand.all.folding").run();
		assertEquals(0, count(model, true));
	}

	private static int count(ProjectionAnnotationModel model, boolean collapsedOnly)
	{
		// With collapsedOnly false every annotation counts; with true only collapsed ones do,
		// because of the "|| !collapsedOnly" test.
		int count = 0;
		for (Iterator<?> it = model.getAnnotationIterator(); it.hasNext();)
			if (((ProjectionAnnotation) it.next()).isCollapsed() || !collapsedOnly)
				count++;
		return count;
	}

	@Test
	public void codeAssistProposesLocalFunctionsAndKeywords() throws Exception
	{
		IDocument document = document();
		// The prefix goes at the start of the first "\treturn(count)" line, which is in
		// item.count's body; offset + 7 is just after "\titem.c", a tab plus six characters.
		int offset = SCRIPT.indexOf("\treturn(count)");
		document.replace(offset, 0, "\titem.c");
		try
		{
			List<String> proposals = new ArrayList<String>();
			ICompletionProposal count = null;
			for (ICompletionProposal proposal : new Configuration(script).getContentAssistant(viewer())
				.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(viewer(), offset + 7))
			{
				proposals.add(proposal.getDisplayString());
				if (proposal.getDisplayString().startsWith("item.count"))
					count = proposal;
			}
			assertTrue(proposals.toString(), proposals.toString().contains("item.check"));
			assertTrue(proposals.toString(), proposals.toString().contains("item.count"));
			// Applying the item.count proposal completes the prefix to "item.count(count)",
			// filling in the parameter name, and adds no line break before the "\treturn" that
			// follows.
			count.apply(document);
			assertEquals("\titem.count(count)\treturn", document.get(offset, "\titem.count(count)\treturn".length()));
		}
		finally
		{
			// Reverting restores the saved text, so the later tests that search SCRIPT still find
			// the same offsets.
			script.doRevertToSaved();
		}
	}

	@Test
	public void aTemplateIsInsertedWithoutItsCursorVariable() throws Exception
	{
		IDocument document = document();
		// "func" is appended at the end and assist asked at end + 4, just after it; only the first
		// template proposal is applied and checked, with the return leaving the loop, and fail
		// runs only when there is none.
		int end = document.getLength();
		document.replace(end, 0, "func");
		try
		{
			for (ICompletionProposal proposal : new Configuration(script).getContentAssistant(viewer())
				.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(viewer(), end + 4))
				if (proposal instanceof TemplateProposal)
				{
					((TemplateProposal) proposal).apply(viewer(), '\0', 0, end + 4);
					// The expected text shows the template's cursor variable dropped, which leaves
					// an empty tab-indented body line.
					assertEquals("function type fname()\n{\n\t\n}", document.get(end, document.getLength() - end));
					return;
				}
			fail("no template proposed");
		}
		finally
		{
			script.doRevertToSaved();
		}
	}

	@Test
	public void hoverShowsTheSignatureOfALocalFunction() throws Exception
	{
		// Searching "item.count(count))" with its closing brackets finds the call inside
		// item.check, not the declaration, so the hover must still give the signature, including
		// "long count".
		int offset = document().get().indexOf("item.count(count))");
		String hover = new Configuration(script).getTextHover(viewer(), IDocument.DEFAULT_CONTENT_TYPE)
			.getHoverInfo(viewer(), new Region(offset, "item.count".length()));
		assertNotNull(hover);
		assertTrue(hover, hover.contains("item.count") && hover.contains("long count"));
	}

	@Test
	public void codeAssistAndHoverOfferTheFunctionsOfTheUsedLibraries() throws Exception
	{
		// The library's comment line sits just before its function, so the hover is expected to
		// show that comment along with the signature.
		CMProviderTest.createComponent(project, "<DR_Module><name>tcmcsdll0001</name><type>library</type>"
			+ "<description>Items</description><versionID>B61</versionID><Source><sourceName>tcmcsdll0001</sourceName>"
			+ "<sourceType>1</sourceType><expression><![CDATA[|* The stock of an item\nfunction extern long item.stock(string item)\n"
			+ "{\n\treturn(0)\n}\n]]></expression></Source></DR_Module>");
		IFile user = CMProviderTest.createComponent(project, "<DR_Module><name>tcmcsfnc0002</name><type>function</type>"
			+ "<description>Stock</description><versionID>B61</versionID><Source><sourceName>tcmcsfnc0002</sourceName>"
			+ "<sourceType>1</sourceType><expression><![CDATA[#pragma used dll tcmcsdll0001\nfunction long stock()\n{\n"
			+ "\treturn(item.stock(\"\"))\n}\n]]></expression></Source></DR_Module>");
		AbstractFourglEditor userEditor = (AbstractFourglEditor) IDE.openEditor(editor.getSite().getPage(), user);
		try
		{
			userEditor.focusScriptPage(true);
			ScriptEditor userScript = (ScriptEditor) userEditor.getActiveEditor();
			// Related functions load in the background, so the hover and assist wait until the
			// library's functions are there.
			Widgets.waitFor(() -> userScript.getRelatedFunctions() != null && !userScript.getRelatedFunctions().isEmpty());
			ISourceViewer viewer = (ISourceViewer) userScript.getAdapter(ITextOperationTarget.class);
			int offset = viewer.getDocument().get().indexOf("item.stock(");
			String hover = new Configuration(userScript).getTextHover(viewer, IDocument.DEFAULT_CONTENT_TYPE)
				.getHoverInfo(viewer, new Region(offset, "item.stock".length()));
			assertTrue(hover, hover.contains("long item.stock(string item)") && hover.contains("The stock of an item"));
			List<String> proposals = new ArrayList<String>();
			// offset + 6 is just after "item.s" inside the call "item.stock(".
			for (ICompletionProposal proposal : new Configuration(userScript).getContentAssistant(viewer)
				.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(viewer, offset + 6))
				proposals.add(proposal.getDisplayString());
			assertTrue(proposals.toString(), proposals.toString().contains("item.stock"));
		}
		finally
		{
			// The main editor is activated again because later tests, such as the clean source
			// one, read the page's active editor.
			userEditor.getSite().getPage().closeEditor(userEditor, false);
			editor.getSite().getPage().activate(editor);
		}
	}

	@Test
	public void occurrencesOfTheDoubleClickedWordAndTodoCommentsAreMarked() throws Exception
	{
		IFile scriptFile = ((org.eclipse.ui.IFileEditorInput) script.getEditorInput()).getFile();
		Widgets.waitFor(() -> markers(scriptFile, "com.calravio.fourglstudio.ui.todotask") > 0);
		int offset = document().get().indexOf("item, long");
		script.getSelectionProvider().setSelection(new TextSelection(document(), offset, 4));
		new Configuration(script).getDoubleClickStrategy(viewer(), IDocument.DEFAULT_CONTENT_TYPE).doubleClicked(viewer());
		// Exactly two markers are expected: the parameter and its use in the if, so the dotted
		// names item.check and item.count and the comment mentioning item must not count.
		Widgets.waitFor(() -> markers(scriptFile, "com.calravio.fourglstudio.ui.occurrencemarker") == 2);
	}

	private static int markers(IFile file, String type)
	{
		try
		{
			return file.findMarkers(type, false, IResource.DEPTH_ZERO).length;
		}
		catch (Exception e)
		{
			// -1 on any failure keeps the waitFor conditions false instead of throwing out of the
			// wait.
			return -1;
		}
	}

	@Test
	public void toggleCommentAndMarkAsNewChangeEditTheSelectedLines() throws Exception
	{
		IDocument document = document();
		// The selection covers the first three characters of the "\tlong i" line; toggle comment
		// adds "|" before the tab, and running it again takes it off.
		int line = document.getLineOfOffset(document.get().indexOf("\tlong i"));
		assertEquals("&Toggle Comment", script.getAction("toggle.comment").getText());
		try
		{
			script.getSelectionProvider().setSelection(new TextSelection(document, document.getLineOffset(line), 3));
			script.getAction("toggle.comment").run();
			assertEquals("|\tlong i", document.get(document.getLineOffset(line), 8));
			script.getSelectionProvider().setSelection(new TextSelection(document, document.getLineOffset(line), 3));
			script.getAction("toggle.comment").run();
			assertEquals("\tlong i", document.get(document.getLineOffset(line), 7));

			// lines ending in CR LF keep their ends, and a line of blanks among comments counts as commented
			int at = document.getLineOffset(line);
			// The selection of 10 characters runs from "|x1\r\n" (5) through "  \r\n" (4) to the
			// next "|" (1), touching all three lines; the blank line counts as commented, so the
			// toggle strips both bars and keeps every CR LF, giving 12 characters.
			document.replace(at, 0, "|x1\r\n  \r\n|x2\r\n");
			script.getSelectionProvider().setSelection(new TextSelection(document, at, 10));
			script.getAction("toggle.comment").run();
			assertEquals("x1\r\n  \r\nx2\r\n", document.get(at, 12));
			// Nine characters, 4 + 4 + 1, again reach all three lines; none is commented now, so
			// each line, the blank one included, gets a bar, giving 15 characters.
			script.getSelectionProvider().setSelection(new TextSelection(document, at, 9));
			script.getAction("toggle.comment").run();
			assertEquals("|x1\r\n|  \r\n|x2\r\n", document.get(at, 15));

			script.getSelectionProvider().setSelection(new TextSelection(document, document.getLineOffset(line), 3));
			// New comment keeps the line and adds a marker holding the task name "t9" from the
			// activity.
			script.getAction("new.comment").run();
			assertTrue(document.get(), document.get().contains("\tlong i") && document.get().contains("|#t9.n"));
		}
		finally
		{
			script.doRevertToSaved();
		}
	}

	@Test
	public void aChangeOfTheScriptByABackgroundJobIsReloaded() throws Exception
	{
		IFile scriptFile = ((org.eclipse.ui.IFileEditorInput) script.getEditorInput()).getFile();
		String text = document().get();
		try
		{
			List<String> errors = errorsLoggedWhile(() -> {
				// The job writes the file outside the UI thread; the editor must reload the
				// document from the new contents without logging any error.
				Job.create("change the script", monitor -> {
					scriptFile.setContents(new ByteArrayInputStream((text + "| changed by a job\n").getBytes(StandardCharsets.UTF_8)),
						true, false, monitor);
				}).schedule();
				Widgets.waitFor(() -> document().get().contains("| changed by a job"));
				return null;
			});
			assertTrue(errors.toString(), errors.isEmpty());
		}
		finally
		{
			// The file is put back to the original text, and the wait holds until the editor has
			// reloaded it, so the tests after this one see the original document.
			scriptFile.setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, false, null);
			Widgets.waitFor(() -> document().get().equals(text));
		}
	}

	@Test
	public void addChangeCommentMarksTheLinesChangedSinceTheCheckIn() throws Exception
	{
		IDocument document = document();
		String text = document.get();
		try
		{
			// The first "\treturn(count)" is in item.count's body, so the new line goes just after
			// that function's opening brace.
			document.replace(text.indexOf("\treturn(count)"), 0, "\tcount = count + 1\n");
			editor.doSave(null);
			// the build puts the saved script to the server
			project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
			// Add change comment compares with the text put to the server at check-in, so the
			// inserted line ends up between "|#t9.sn" and "|#t9.en" lines, with t9 as the task
			// name.
			script.getAction("add.comment").run();
			assertTrue(document.get(), document.get().contains("{\n|#t9.sn\n\tcount = count + 1\n|#t9.en\n\treturn(count)"));
		}
		finally
		{
			// The original text is saved and built again so the server copy matches what the later
			// tests expect.
			document.set(text);
			editor.doSave(null);
			project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		}
	}

	@Test
	public void cleanSourceOpensTheScriptWithoutCommentsButStarredOnes() throws Exception
	{
		script.getAction("clean.source").run();
		Widgets.waitFor(() -> editor.getSite().getPage().getActiveEditor() instanceof CleanSourceScriptEditor);
		CleanSourceScriptEditor clean = (CleanSourceScriptEditor) editor.getSite().getPage().getActiveEditor();
		String text = clean.getDocumentProvider().getDocument(clean.getEditorInput()).get();
		assertFalse(text, text.contains("TODO"));
		assertTrue(text, text.contains("|* tcmcsfnc0001  Item check"));
		assertTrue(text, text.contains("function long item.count(long count)"));
		editor.getSite().getPage().closeEditor(clean, false);
	}

	@Test
	public void preferencePagesOfTheScriptEditorOpen() throws Exception
	{
		String[] pages = { "com.calravio.fourglstudio.ui.script.preferences.EditorPreference",
			"com.calravio.fourglstudio.ui.script.preferences.SyntaxPreferencePage",
			"com.calravio.fourglstudio.ui.script.preferences.CodeAssist",
			"com.calravio.fourglstudio.ui.script.preferences.Folding",
			"com.calravio.fourglstudio.ui.script.preferences.template.TemplatePage" };
		for (String id : pages)
		{
			// The dialog is limited to the five listed pages and opened without blocking, so it
			// can be checked and closed right away; a page must be selected and its control
			// created.
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, id, pages, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			assertNotNull(id, dialog.getSelectedPage());
			assertNotNull(id, ((org.eclipse.jface.preference.IPreferencePage) dialog.getSelectedPage()).getControl());
			dialog.close();
		}
	}

	@Test
	public void theBracketMatchingTheOneBeforeTheCaretIsMarked() throws Exception
	{
		IFile scriptFile = ((org.eclipse.ui.IFileEditorInput) script.getEditorInput()).getFile();
		String text = document().get();
		// The caret goes just after the opening brace of item.count; a MouseDown on the text
		// widget runs the bracket matching.
		int open = text.indexOf("{", text.indexOf("item.count(long count)"));
		script.getSelectionProvider().setSelection(new TextSelection(document(), open + 1, 0));
		script.getTextWidget().notifyListeners(SWT.MouseDown, new Event());
		Widgets.waitFor(() -> markers(scriptFile, "com.calravio.fourglstudio.ui.occurrencemarker") == 1);
		IMarker marker = scriptFile.findMarkers("com.calravio.fourglstudio.ui.occurrencemarker", false, IResource.DEPTH_ZERO)[0];
		// item.count is the last function, so its closing brace is the last "}" in the text, and
		// that is where the single marker must start.
		assertEquals(text.lastIndexOf("}"), marker.getAttribute(IMarker.CHAR_START, -1));
	}

	@Test
	public void quickOutlineListsTheFunctions() throws Exception
	{
		Display display = Display.getCurrent();
		List<String> items = new ArrayList<String>();
		// The timer is queued before the action runs and fires 500 ms later on the UI thread,
		// reading the quick outline from the active shell: it gathers the top-level and child item
		// texts, then types "item." into the search field and sends a KeyUp for 'i' to the tree.
		display.timerExec(500, () -> {
			Shell outline = display.getActiveShell();
			try
			{
				for (Tree tree : Widgets.find(outline, Tree.class))
					for (TreeItem item : tree.getItems())
					{
						items.add(item.getText());
						for (TreeItem child : item.getItems())
							items.add(child.getText());
					}
				// a letter released in the tree while a prefix is searched is taken
				Text search = Widgets.find(outline, Text.class).get(0);
				search.setText("item.");
				search.notifyListeners(SWT.KeyUp, new Event());
				Event letter = new Event();
				letter.character = 'i';
				Widgets.find(outline, Tree.class).get(0).notifyListeners(SWT.KeyUp, letter);
			}
			finally
			{
				// The outline shell is closed even if the search widgets are not found.
				outline.close();
			}
		});
		List<String> errors = errorsLoggedWhile(() -> {
			script.getAction("quick.outline").run();
			return null;
		});
		// The names were gathered by the timer; no error may be logged while the quick outline
		// handles the key released in its tree.
		assertTrue(items.toString(), items.toString().contains("item.check") && items.toString().contains("item.count"));
		assertTrue(errors.toString(), errors.isEmpty());
	}

	@Test
	public void openDeclarationOpensTheEditorOfTheSelectedComponent() throws Exception
	{
		IFile message = CMProviderTest.createMessage(project, "tcmcss0009");
		IDocument document = document();
		// "|tcmcss0009\n" is inserted at offset 0, and the selection starting at offset 1 covers
		// just the name, after the bar.
		document.replace(0, 0, "|tcmcss0009\n");
		try
		{
			script.getSelectionProvider().setSelection(new TextSelection(document, 1, "tcmcss0009".length()));
			// No dialog may come up, and the message component's editor must open.
			List<String> dialogs = Widgets.answerDialogs(() -> script.getAction("open.declaration").run());
			assertTrue(dialogs.toString(), dialogs.isEmpty());
			Widgets.waitFor(() -> editor.getSite().getPage().findEditor(new org.eclipse.ui.part.FileEditorInput(message)) != null);
		}
		finally
		{
			editor.getSite().getPage().activate(editor);
			script.doRevertToSaved();
		}
	}

	/** The 4GL breakpoints of the script. */
	private static List<IBreakpoint> breakpoints(IFile scriptFile)
	{
		List<IBreakpoint> found = new ArrayList<IBreakpoint>();
		// Only breakpoints of the 4GL debug model whose marker is on the script file count.
		for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(IFourglDebugElement.MODEL_IDENTIFIER))
			if (scriptFile.equals(breakpoint.getMarker().getResource()))
				found.add(breakpoint);
		return found;
	}

	@Test
	public void breakpointsAreToggledOnLinesFunctionsAndVariablesWithTheirPropertyPages() throws Exception
	{
		IFile scriptFile = ((org.eclipse.ui.IFileEditorInput) script.getEditorInput()).getFile();
		IDocument document = document();
		// what the platform's Toggle Breakpoint asks of the component editor
		ToggleBreakpointAdapter adapter = (ToggleBreakpointAdapter) editor.getAdapter(IToggleBreakpointsTarget.class);
		int line = document.getLineOfOffset(document.get().indexOf("\tlong i"));
		TextSelection atLine = new TextSelection(document, document.getLineOffset(line), 0);
		adapter.toggleLineBreakpoints(script, atLine);
		assertEquals(1, breakpoints(scriptFile).size());
		FourglLineBreakpoint lineBreakpoint = (FourglLineBreakpoint) breakpoints(scriptFile).get(0);
		// getLineOfOffset counts from 0, while the breakpoint's line number counts from 1.
		assertEquals(line + 1, lineBreakpoint.getLineNumber());
		PreferenceDialog properties = PreferencesUtil.createPropertyDialogOn(null, lineBreakpoint, null, null, null);
		properties.setBlockOnOpen(false);
		properties.open();
		// The property dialog must open on the line breakpoint's own property page.
		assertTrue(String.valueOf(properties.getSelectedPage()), properties.getSelectedPage() instanceof LineBreakpointPropertyPage);
		properties.close();
		// Toggling the same line again removes the breakpoint.
		adapter.toggleLineBreakpoints(script, atLine);
		assertEquals(0, breakpoints(scriptFile).size());

		// The function breakpoint is toggled with the caret at the start of item.count's header
		// line, for the function of that name in the parsed model.
		int header = document.getLineOffset(document.getLineOfOffset(document.get().indexOf("function long item.count")));
		for (FourglFunction function : script.getModel().getFunctions())
			if (function.getName().equals("item.count"))
				adapter.toggleMethodBreakpointsByFunction(script, function, new TextSelection(document, header, 0));
		int variable = document.get().indexOf("long i") + 5;
		adapter.toggleWatchpoints(script, new TextSelection(document, variable, 1));
		List<IBreakpoint> toggled = breakpoints(scriptFile);
		try
		{
			assertEquals(2, toggled.size());
			for (IBreakpoint breakpoint : toggled)
				if (breakpoint instanceof FourglFunctionBreakpoint)
					assertEquals("item.count", ((FourglFunctionBreakpoint) breakpoint).getFunctionName());
				else
					assertEquals("i", ((FourglWatchpoint) breakpoint).getVariableName());
		}
		finally
		{
			// Both breakpoints are removed, markers included, even if an assertion fails, so later
			// tests start with none.
			DebugPlugin.getDefault().getBreakpointManager().removeBreakpoints(toggled.toArray(new IBreakpoint[0]), true);
		}
	}

	@Test
	public void helpOfAStandardFunctionAndKeywordSearchOpenTheHelpWindow() throws Exception
	{
		try
		{
			// F1 on the hover of len: the function's topic of the programmer's guide
			HelpInfo.displayHelp("len");
			// The help window opens on the function's topic page, so the wait is for its URL to
			// hold that page's path.
			Widgets.waitFor(() -> helpWindowUrl().contains("/help/index.jsp?topic=%2Fcom.calravio.fourglstudio.help%2Fhelp%2Fhtml%2Fprogguide%2Flen.htm"));
			// Shift+F1 on a selected word: the help window's search for it
			script.getSelectionProvider().setSelection(new TextSelection(document(), document().get().indexOf("item,"), 4));
			script.getAction("keyword.search").run();
			Widgets.waitFor(() -> helpWindowUrl().contains("/help/index.jsp?tab=search&searchWord=item"));
		}
		finally
		{
			// Every shell whose title starts with "Help" is closed, even if a wait failed.
			for (Shell shell : Display.getCurrent().getShells())
				if (shell.getText().startsWith("Help"))
					shell.close();
		}
	}

	/** The address of the help window's page, "" while it is not open. */
	private static String helpWindowUrl()
	{
		// The URL comes from the first browser in the first shell titled "Help"; "" while there is
		// none, so the contains checks stay false until the window opens.
		for (Shell shell : Display.getCurrent().getShells())
			if (shell.getText().startsWith("Help"))
				for (Browser browser : Widgets.find(shell, Browser.class))
					return browser.getUrl();
		return "";
	}
}
