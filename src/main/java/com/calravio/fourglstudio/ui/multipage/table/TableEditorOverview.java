/*
 * Builds the table editor's Overview form page: a General Information section of labels, read-only
 * texts and the editable description, and a Properties section with the lock group combo and
 * read-only checkbox. addParts creates both sections, then initPage copies the DR_Table's values
 * into the widgets, and the editor's problems are shown as messages. Edits flow back through
 * listeners that write the description, lock group type and read-only flag into the same DR_Table.
 * fileChanged and setActive refresh widgets from the model, and the editor's hasPermission decides
 * once, at creation, whether the three editable controls accept input.
 */
package com.calravio.fourglstudio.ui.multipage.table;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ComboBoxType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DalType;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The 'Overview' page of the table editor: the general information of the table (code, label,
 * description, package, module and script type) and its properties (lock group type, read-only).
 */
public class TableEditorOverview extends AbstractComponentFormPage
{
	private GridLayout layout;
	/** Displays warning and error messages */
	private FormText overviewSectionMessage;
	private GridData gd;
	private FormText txtTableName;
	private Hyperlink lnkLabelCode;
	private FormText txtLabelCode;
	private Text txtTableDescription;
	private FormText txtPackage;
	private FormText txtModule;
	private FormText txtScriptType;
	private CCombo cmbLockGroupType;
	private Button chkReadOnly;

	/**
	 * The table model read once in the constructor; every listener on this page writes straight
	 * into it.
	 */
	private DR_Table tdeTable;
	private TableEditor m_tableEditor;

	public TableEditorOverview(FormEditor editor, String id, String title) 
	{
		super(editor, id, title);
		// Both casts throw ClassCastException if the page gets a model other than a DR_Table or an
		// editor other than a TableEditor.
		tdeTable = (DR_Table)super.getTDE();
		m_tableEditor = (TableEditor)getEditor();
	}

	protected void addParts(Composite aParent, IManagedForm managedForm) 
	{
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.setText("Table");
		createGeneralSection(form.getBody());
		createPropertiesSection(form.getBody());
		// initPage must follow both create calls because it fills the widgets they assign; problem
		// markers come last since they write into overviewSectionMessage, created in the General
		// section.
		initPage();
		setProblemMarkers(getEditor().getProblems());
	}

	private void initPage()
	{
		// The widget updates below are bracketed by switching the modify listeners off and back
		// on, so the texts pushed in from the model are kept apart from user edits.
		setEnabledModifyListeners(false);

		// The name is trimmed once and reused for package and module, so surrounding blanks do not
		// shift the module characters; the widget null checks cover a call through fileChanged
		// before addParts has created them.
		String tableName = tdeTable.getName().trim();
		if (null != txtTableName)
			txtTableName.setText(tableName, false, false);
		if (null != txtLabelCode)
			txtLabelCode.setText(tdeTable.getDescriptionReference(), false, false);
		if (null != txtTableDescription)
			txtTableDescription.setText(tdeTable.getDescription());
		if (null != txtPackage)
			txtPackage.setText(getPackage(tableName), false, false);
		if (null != txtModule)
			txtModule.setText(getModule(tableName), false, false);
		setScriptType();
		if (null != cmbLockGroupType)
			cmbLockGroupType.setText(tdeTable.getLockGroupType());
		// Only "yes" in any letter case checks the box; "no", null or any other value leaves it
		// unchecked, and the checkbox listener writes back only "yes" or "no".
		if (null != chkReadOnly)
			chkReadOnly.setSelection("yes".equalsIgnoreCase(tdeTable.getIsReadOnly()));

		setEnabledModifyListeners(true);
	}

	/* The script type is maintained on the Script page: show it again when this page is shown */
	public void setActive(boolean active)
	{
		super.setActive(active);
		if (active)
			setScriptType();
	}

	/**
	 * Shows the module's DAL type, or the None item name when the table has no module; it returns
	 * early while the widget is missing or disposed, because setActive calls it on every
	 * activation.
	 */
	private void setScriptType()
	{
		if (null == txtScriptType || txtScriptType.isDisposed())
			return;
		if (null != tdeTable.getDR_Module())
			txtScriptType.setText(tdeTable.getDR_Module().getDalType(), false, false);
		else
			txtScriptType.setText(DalType.None.getItemName(), false, false);
	}

	/* Shows the warning and error messages of the table */
	private void setProblemMarkers(List<Problem> problems)
	{
		// The message is cleared first so a problem resolved since the last call stops showing;
		// only TableName origins (as errors) and TablePermit origins (as warnings) are shown, and
		// any other origin is skipped.
		super.setErrorMessage(overviewSectionMessage, null);

		Iterator<Problem> it = problems.listIterator();
		while (it.hasNext())
		{
			Problem problem = it.next();
			String problemText = problem.getProblemText();

			switch(problem.getProblemOrigin())
			{
				case TableName:
					super.setErrorMessage(overviewSectionMessage, problemText);
					break;
				case TablePermit:
					super.setWarningMessage(overviewSectionMessage, problemText);
					break;
			}
		}
		// Reflows the form so its layout follows the size of the message just set or cleared.
		form.reflow(true);
	}

	private void createGeneralSection(Composite aComposite)
	{
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR|Section.EXPANDED);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("General Information");
		section.setClient(getGeneralSection(section));
	}

	private void createPropertiesSection(Composite aComposite)
	{
		Section section = toolkit.createSection(aComposite, Section.TITLE_BAR|Section.EXPANDED);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		section.setLayoutData(gd);
		section.setText("Properties");
		section.setClient(getPropertiesSection(section));
	}

	/**
	 * initialise General Information section
	 * 
	 * @param section
	 * @return Composite
	 */
	private Composite getGeneralSection(Section section)
	{
		Composite sectionClient = toolkit.createComposite(section);
		layout = new GridLayout();
		// Two columns: each field is a label in the first column and its widget in the second.
		layout.numColumns = 2;
		sectionClient.setLayout(layout);

		// Label at top of this section to display errors
		overviewSectionMessage = super.createFormText(sectionClient);
		createTableName(sectionClient);
		createLabelCode(sectionClient);
		createTableDescription(sectionClient);
		txtPackage = createReadOnlyText(sectionClient, "Package:");
		txtModule = createReadOnlyText(sectionClient, "Module:");
		txtScriptType = createReadOnlyText(sectionClient, "Script Type:");
		section.setClient(sectionClient);

		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	/**
	 * initialise Properties section
	 * 
	 * @param section
	 * @return Composite
	 */
	private Composite getPropertiesSection(Section section)
	{
		Composite sectionClient = toolkit.createComposite(section);
		layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);

		createLockGroupType(sectionClient);
		createReadOnly(sectionClient);
		section.setClient(sectionClient);

		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	private void createTableName(Composite aComposite)
	{
		super.createLabel(aComposite, "Table:");
		txtTableName = super.createFormText(aComposite, "");
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtTableName.setLayoutData(gd);
	}

	private void createLabelCode(Composite aComposite)
	{
		lnkLabelCode = toolkit.createHyperlink(aComposite, "Label:", SWT.NONE);
		lnkLabelCode.addHyperlinkListener(new HyperlinkAdapter()
		{
			public void linkActivated(HyperlinkEvent e)
			{
				// open the label of the table description
				String sLabelCode = tdeTable.getDescriptionReference();
				// A blank reference opens nothing; otherwise the trimmed code is opened as a Label
				// component in the project of the file being edited.
				if (sLabelCode.trim().length() == 0)
					return;
				IResource rOriginatingResource = ((IFileEditorInput)getEditorInput()).getFile();
				FourglstudioUiPlugin.getDefault().openComponentEditor(
					sLabelCode.trim(), 
					FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), 
					rOriginatingResource.getProject(), 
					false);
			}
		});

		txtLabelCode = super.createFormText(aComposite, "");
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtLabelCode.setLayoutData(gd);
	}

	private void createTableDescription(Composite aComposite)
	{
		txtTableDescription = super.createTextBox(aComposite, "Description:", IFourglStudioDomain.tableDescription);
		txtTableDescription.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Writes only when the text differs from the model, so an event that leaves the
				// same text does not set the description again.
				if (!TableEditorOverview.this.tdeTable.getDescription().equals(TableEditorOverview.this.txtTableDescription.getText()))
				{
					TableEditorOverview.this.tdeTable.setDescription(TableEditorOverview.this.txtTableDescription.getText());
				}
			}
		});
		// Without permission the description becomes read-only, while the combo and checkbox below
		// are disabled entirely.
		if (!m_tableEditor.hasPermission())
			txtTableDescription.setEditable(false);

		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtTableDescription.setLayoutData(gd);
	}

	/** A label and the read-only text beside it. */
	private FormText createReadOnlyText(Composite aComposite, String aLabel)
	{
		super.createLabel(aComposite, aLabel);
		FormText text = super.createFormText(aComposite, "");
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	private void createLockGroupType(Composite aComposite)
	{
		// SWT.READ_ONLY limits the choice to the TableRelationType items, and each selection is
		// written into the model as that item's text.
		cmbLockGroupType = super.createComboBox(aComposite, "Lock Group Type:", ComboBoxType.TableRelationType, SWT.READ_ONLY);
		cmbLockGroupType.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				TableEditorOverview.this.tdeTable.setLockGroupType(TableEditorOverview.this.cmbLockGroupType.getText());
			}
		});
		if (!m_tableEditor.hasPermission())
			cmbLockGroupType.setEnabled(false);

		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbLockGroupType.setLayoutData(gd);
	}

	private void createReadOnly(Composite aComposite)
	{
		chkReadOnly = super.createCheckBox(aComposite, "Read-only table");
		chkReadOnly.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				TableEditorOverview.this.tdeTable.setIsReadOnly(TableEditorOverview.this.chkReadOnly.getSelection() ? "yes" : "no");
			}
		});
		if (!m_tableEditor.hasPermission())
			chkReadOnly.setEnabled(false);

		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The checkbox carries its own text and has no separate label, so it spans both grid
		// columns.
		gd.horizontalSpan = 2;
		chkReadOnly.setLayoutData(gd);
	}

	/* The module is given by the third to fifth character of the table code */
	private String getModule(String tableName)
	{
		// Examples: "ABCDEFG" gives "CDE", "ABCD" gives "CD", and a name of two characters or
		// fewer gives an empty module.
		if (tableName.length() >= 5)
			return tableName.substring(2, 5);
		else if (tableName.length() > 2)
			return tableName.substring(2);
		return "";
	}

	public void fileChanged() {
		// Refreshes the widgets from the model after the file changes, without rebuilding the page
		// or its problem messages.
		initPage();
	}
}
