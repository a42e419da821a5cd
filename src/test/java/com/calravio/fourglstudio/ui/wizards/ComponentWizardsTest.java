/*
 * Drives the New Component and Duplicate Component wizards in non-blocking dialogs and checks what
 * they accept, refuse and create. createActivity makes an activity assigned to the current user
 * and a yes/no domain that the question pages need. open builds a wizard, jumps to the page of the
 * type and types the name, the description and any further labelled fields. Any dialogs raised by
 * field checks are collected in one static list shared by all tests. The tests collect failures
 * per type and assert at the end, so every type is reported at once, and they check the files and
 * editors that a finish leaves behind.
 */
package com.calravio.fourglstudio.ui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglcm.core.provider.CMProviderTest;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.tests.Widgets;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The New Component wizard: the page of each type, the checks of its fields, the creation of the component on the
 * server and in the activity, and the editor it opens.
 */
public class ComponentWizardsTest
{
	private static IProject project;

	@BeforeClass
	public static void createActivity() throws Exception
	{
		// The activity is assigned to the current user, and the domain holds one value, "yes", so
		// a question's default answer combo has an entry to select.
		project = CMProviderTest.createActivity("t13 [wizproj]");
		new ProjectProperties(project).setTaskAssignedTo(ProjectserverPlugin.getCurrentUser());
		CMProviderTest.createComponent(project, "<DR_Domain><name>tcyesno</name><type>domain</type><description>Yes or no"
			+ "</description><versionID>B61</versionID><datatype><nativeDatatype>7</nativeDatatype></datatype><Enumeration><position>1"
			+ "</position><name>yes</name><description>Yes</description></Enumeration></DR_Domain>");
	}

	@AfterClass
	public static void close()
	{
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	/** The dialogs the checks of the fields opened (answered). */
	private static final List<String> errorDialogs = new ArrayList<String>();

	/** The wizard of the type opened on its page, with the name, description and further fields typed in. */
	private static WizardDialog open(ComponentFileType type, String name, String description, String... more)
	{
		NewSwComponentWizard wizard = new NewSwComponentWizard(project, type, null, null);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The wizard is shown on the page named by the type's item name; among its editable,
		// enabled text fields the first is the name and the second the description.
		dialog.showPage(wizard.getPage(type.getItemName()));
		Control page = dialog.getCurrentPage().getControl();
		List<Text> texts = new ArrayList<Text>();
		for (Text text : Widgets.find(page, Text.class))
			if (text.getEditable() && text.isEnabled())
				texts.add(text);
		errorDialogs.addAll(Widgets.answerDialogs(() -> {
			// The name is typed without leaving the field, so its server checks do not run here;
			// the description and each label/value pair in "more" are typed and left.
			type(texts.get(0), name, false);
			type(texts.get(1), description, true);
			for (int i = 0; i < more.length; i += 2)
				type(controlAfter(page, more[i], Text.class), more[i + 1], true);
		}));
		return dialog;
	}

	/** The field of the class after the label. */
	private static <T extends Control> T controlAfter(Control page, String label, Class<T> kind)
	{
		for (Label candidate : Widgets.find(page, Label.class))
			if (candidate.getText().equals(label))
			{
				Control[] siblings = candidate.getParent().getChildren();
				// The field is the first sibling of the requested class after the label in the
				// same parent; the label text must match exactly, mnemonic "&" included.
				for (int i = List.of(siblings).indexOf(candidate) + 1; i < siblings.length; i++)
					if (kind.isInstance(siblings[i]))
						return kind.cast(siblings[i]);
			}
		throw new AssertionError("No field " + label);
	}

	/** Types the value; leaving the field runs the page's checks on the server, done for all but the name. */
	private static void type(Text text, String value, boolean leave)
	{
		text.setText(value);
		text.notifyListeners(SWT.Modify, null);
		if (leave)
			text.notifyListeners(SWT.FocusOut, null);
	}

	@Test
	public void eachTypeWithoutLicenseIsCreatedAndOpenedAndTheOthersAskForTheLicense() throws Exception
	{
		// Message, menu, question and label are expected to be created; function, table, library
		// and domain are expected to be refused for the missing license.
		Object[][] types = { { ComponentFileType.Message, "tcwizs0001" }, { ComponentFileType.Menu, "tcwiz0000m000" },
			{ ComponentFileType.Question, "tcwizq0001" }, { ComponentFileType.Label, "tcwiz.item" },
			{ ComponentFileType.Function, "tcwizfnc0001" }, { ComponentFileType.Table, "tcwiz001" },
			{ ComponentFileType.Library, "tcwizdll0001" }, { ComponentFileType.Domain, "tcwizyn" } };
		List<String> failures = new ArrayList<String>();
		for (Object[] entry : types)
		{
			ComponentFileType type = (ComponentFileType) entry[0];
			// A question also needs its domain, typed into the field after "D&omain:", and a
			// default answer, the first entry of its combo.
			WizardDialog dialog = type == ComponentFileType.Question
				? open(type, (String) entry[1], "Wizard " + type.getItemName(), "D&omain:", "tcyesno")
				: open(type, (String) entry[1], "Wizard " + type.getItemName());
			if (type == ComponentFileType.Question)
			{
				Combo answer = controlAfter(dialog.getCurrentPage().getControl(), "Default &Answer:", Combo.class);
				answer.select(0);
				answer.notifyListeners(SWT.Modify, null);
			}
			IWizardPage page = dialog.getCurrentPage();
			boolean licensed = type == ComponentFileType.Function || type == ComponentFileType.Table
				|| type == ComponentFileType.Library || type == ComponentFileType.Domain;
			if (licensed)
			{
				// A licensed type fails the test if the page is complete or its error does not
				// mention a license.
				if (page.isPageComplete() || page.getErrorMessage() == null || !page.getErrorMessage().contains("license"))
					failures.add(type.getItemName() + " without the license: " + page.getErrorMessage());
			}
			else if (!page.isPageComplete())
				failures.add(type.getItemName() + " incomplete: " + page.getErrorMessage());
			else
			{
				// The one-element array lets the lambda record performFinish's result, which a
				// plain local could not do.
				boolean[] created = new boolean[1];
				List<String> dialogs = Widgets.answerDialogs(() -> created[0] = page.getWizard().performFinish());
				if (!created[0])
					failures.add(type.getItemName() + " not created: " + page.getErrorMessage() + " " + dialogs);
			}
			dialog.close();
		}
		assertTrue(failures.toString(), failures.isEmpty());
		assertTrue(errorDialogs.toString(), errorDialogs.isEmpty());
		// The created message is expected at tc/message/tcwizs0001.msg with an editor open on it.
		IFile message = project.getFile("tc/message/tcwizs0001.msg");
		assertTrue(message.exists());
		assertNotNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.findEditor(new org.eclipse.ui.part.FileEditorInput(message)));
	}

	@Test
	public void thePagesCheckTheActivityChosenOnTheFirstPage() throws Exception
	{
		// The second activity "t14 [wizproj]" shares the project and is assigned to the same user.
		IProject other = CMProviderTest.createActivity("t14 [wizproj]");
		new ProjectProperties(other).setTaskAssignedTo(ProjectserverPlugin.getCurrentUser());
		WizardDialog dialog = open(ComponentFileType.Table, "tcwiz002", "Wizard table");
		Control first = dialog.getCurrentPage().getWizard().getStartingPage().getControl();
		// Choosing it on the first page and then typing a new name must re-run the checks against
		// that activity and report its missing license.
		Widgets.find(first, Combo.class).get(0).setText(other.getName());
		type(Widgets.find(dialog.getCurrentPage().getControl(), Text.class).get(0), "tcwiz003", false);
		assertEquals("Activity t14 [wizproj] has no development license.", dialog.getCurrentPage().getErrorMessage());
		dialog.close();
	}

	@Test
	public void namesOutsideThePackageRulesAndDuplicatesAreRefused() throws Exception
	{
		// A name starting with digits must be refused with an error that mentions the package.
		WizardDialog dialog = open(ComponentFileType.Message, "12wizs0002", "Wizard message");
		assertFalse(dialog.getCurrentPage().isPageComplete());
		assertTrue(dialog.getCurrentPage().getErrorMessage(), dialog.getCurrentPage().getErrorMessage().contains("Package"));
		dialog.close();

		CMProviderTest.createMessage(project, "tcwizs0003");
		dialog = open(ComponentFileType.Message, "tcwizs0003", "Wizard message");
		// The name field is left here because open types the name without leaving it, and only
		// leaving runs the duplicate check against the existing tcwizs0003.
		Widgets.find(dialog.getCurrentPage().getControl(), Text.class).get(0).notifyListeners(SWT.FocusOut, null);
		assertFalse(dialog.getCurrentPage().isPageComplete());
		assertNotNull(dialog.getCurrentPage().getErrorMessage());
		dialog.close();

		// A description with a leading space must leave the page incomplete with an error.
		dialog = open(ComponentFileType.Message, "tcwizs0004", " leading space");
		assertFalse(dialog.getCurrentPage().isPageComplete());
		assertNotNull(dialog.getCurrentPage().getErrorMessage());
		dialog.close();
	}

	@Test
	public void duplicateMakesANewQuestionAndLabelAndAsksTheLicenseForAFunction() throws Exception
	{
		IFile question = CMProviderTest.createComponent(project, "<DR_Question><name>tcdupq0001</name><type>question</type>"
			+ "<description>Delete item?</description><domain>tcyesno</domain><defaultAnswer>yes</defaultAnswer>"
			+ "<versionID>B61</versionID></DR_Question>");
		IFile label = CMProviderTest.createComponent(project, "<DR_Label><name>tcdup.item</name><type>label</type><description>Item</description>"
			+ "<versionID>B61</versionID><LabelVariant><language>2</language><context>1</context><length>4</length>"
			+ "<height>1</height><description>Item</description><isActive>1</isActive></LabelVariant></DR_Label>");
		IFile function = CMProviderTest.createComponent(project, "<DR_Module><name>tcdupfnc0001</name><type>function</type>"
			+ "<description>Check</description><versionID>B61</versionID><Source><sourceName>tcdupfnc0001</sourceName>"
			+ "<sourceType>1</sourceType><expression><![CDATA[function main()\n{\n}\n]]></expression></Source></DR_Module>");
		Object[][] duplicates = { { question, ComponentFileType.Question, "tcdupq0002" },
			{ label, ComponentFileType.Label, "tcdup.item2" }, { function, ComponentFileType.Function, "tcdupfnc0002" } };
		List<String> failures = new ArrayList<String>();
		for (Object[] duplicate : duplicates)
		{
			ComponentFileType type = (ComponentFileType) duplicate[1];
			DuplicateSwComponentWizard wizard = new DuplicateSwComponentWizard((IFile) duplicate[0], type);
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			IWizardPage page = dialog.getCurrentPage();
			// The target name is typed and left, which runs the page's checks; finish is called
			// only when the page is complete.
			errorDialogs.addAll(Widgets.answerDialogs(
				() -> type(controlAfter(page.getControl(), "Target &Name:", Text.class), (String) duplicate[2], true)));
			boolean[] created = new boolean[1];
			errorDialogs.addAll(Widgets.answerDialogs(() -> created[0] = page.isPageComplete() && wizard.performFinish()));
			// The function duplicate must be refused for the license; the question and label
			// duplicates must succeed.
			if (type == ComponentFileType.Function)
			{
				if (created[0] || page.getErrorMessage() == null || !page.getErrorMessage().contains("license"))
					failures.add(type.getItemName() + " without the license: " + page.getErrorMessage());
			}
			else if (!created[0])
				failures.add(type.getItemName() + " not duplicated: " + page.getErrorMessage());
			dialog.close();
		}
		assertTrue(failures.toString(), failures.isEmpty());
		assertTrue(errorDialogs.toString(), errorDialogs.isEmpty());
		assertTrue(project.getFile("tc/question/tcdupq0002.qst").exists());

		// a duplicate holds its own variants and data type: editing them leaves the component copied from as it was
		DR_Label original = (DR_Label) new TDEFactory().getTDEProperties(label);
		// Renaming the copy's first variant to "Copy" and adding a second variant must leave the
		// original with 1 variant still described "Item".
		DR_Label copy = original.duplicate("tcdup.item3");
		copy.getLabelVariants().get(0).setDescription("Copy");
		copy.addVariant("2", "1", "Copy");
		assertEquals(1, original.getLabelVariants().size());
		assertEquals("Item", original.getLabelVariants().get(0).getDescription());
		DR_Domain domain = (DR_Domain) new TDEFactory().getTDEProperties(project.getFile("tc/domain/tcyesno.dmn"));
		// Setting the domain copy's native type to "1" must leave the original's at "7".
		domain.duplicate("tcyesno2").getDatatype().setNativeType("1");
		assertEquals("7", domain.getDatatype().getNativeType());
	}
}
