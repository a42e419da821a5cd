/*
 * Builds the wizard page that collects the settings for generating a report from a table: the
 * table, an optional subset of its fields, the report code, description, size, type, index,
 * page-break field counts and an overwrite flag. Widget listeners copy each edited value into the
 * DR_Report model held in mDR_Report, which getReportTDE hands to the wizard, and most of them
 * rerun validatePage to set the page's completeness and error message. Table data is loaded into
 * mTable through GetComponentData and kept until the table text changes. For type_3 reports, the
 * column count of the chosen index, held in mSize, bounds the page-on and page-off values. Browse
 * buttons open dialogs and write the first returned item back into the matching text box.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.internal.ui.ShowDefaultReportSizes;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ComboBoxType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ReportType;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.concrete.ColumnRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Index;
import com.calravio.fourglstudio.proxy.tde.concrete.IndexColumn;
import com.calravio.fourglstudio.proxy.tde.concrete.InputField;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;
import com.calravio.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseInputFieldsDialog;
import com.calravio.fourglstudio.ui.dialogs.BrowseReportDefaultSizesDialog;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Node;

/**
 * Wizard page that acts as the single event sink for its widgets: listeners update mDR_Report, and
 * validation decides whether the page may be finished.
 */
public class NewReportGeneratePage extends AbstractNewComponentPage implements Listener {
	
	private Text txtTable, txtReportCode, txtReportSize;
	private Text txtPageOn, txtPageOff, txtReportDesc;
	
	private Composite composite;
	private GridData gridData;
	
	private Group grpReportTable, grpReportAttributes, grpReportOptions;
	private Button chkUseAllTableFields, chkOverwriteExistingComp;
	private Button btnReportCode, btnSelectFields, btnReportSize, btnTable;
	private Combo cmbUseIndex, cmbReportType;
	
	/**
	 * Holds the list most recently returned by the report-code or the report-size browse dialog;
	 * both handlers reuse this field and read only its first element.
	 */
	private List<String> mDefaultSizes;
	/**
	 * Field names picked in the field-selection dialog; null means every table field is used, and
	 * the table modify listener reads null as "use all".
	 */
	private List<String> tableItems;
	
	private IProject mProject;
	
	/**
	 * Table definition loaded for the current table text; null until isValidTable or getTable
	 * fills it, and reset to null whenever the table text changes.
	 */
	private DR_Table mTable;
	private DR_Report mDR_Report;
	
	/**
	 * Number of columns, plus their relationships, in the selected index; for type_3 reports,
	 * page-on plus page-off must stay below this value.
	 */
	private int mSize = 0;

	protected NewReportGeneratePage(IProject aProject) {
		super("GenerateReportPage", "Report Properties", "Create a new Report.",
				aProject);
		mProject = aProject;
		// Starts from an empty report model that the listeners fill field by field.
		mDR_Report = new DR_Report();
	}

	/**
	 * Builds the three groups before the first validatePage call, because validation reads the
	 * combos, page fields and overwrite checkbox that these groups create.
	 */
	public void createControl(Composite parent) {

		composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		GridData compGridData = new GridData();
	    compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);

		this.addReportTabelGroup();
		this.addReportAttributesGroup();
		this.addReportOptionsGroup();
		// Runs validation once at build time so the page starts incomplete and shows the first
		// failing message before the user types anything.
		this.setPageComplete(this.validatePage());
		this.setControl(composite);
		
		//F1 help
		if(composite != null){
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			// Registers the context-help id so that F1 on the page opens its help topic.
			hs.setHelp(composite,"com.calravio.fourglstudio.help.NewReportGeneratePage");
		}

	}
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible)
		{
			// Puts the cursor in the table box each time the page is shown, since the table is the
			// first required value.
			txtTable.setFocus();
		}
	}
	
	/* Groups */
	
	private void addReportTabelGroup() {
		grpReportTable = new Group(composite, SWT.NONE);
		grpReportTable.setText("Report &Table");
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		grpReportTable.setLayout(gl);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 3;
		grpReportTable.setLayoutData(gridData);
		// The table box goes first and the use-all checkbox second, so they take the first and
		// second rows of the three-column group.
		this.addTable();
		this.addUseAllTableFields();
	}
	
	private void addReportAttributesGroup() {
		grpReportAttributes = new Group(composite, SWT.NONE);
		grpReportAttributes.setText("Report &Attributes");
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		grpReportAttributes.setLayout(gl);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 3;
		grpReportAttributes.setLayoutData(gridData);
		this.addReportCode();
		this.addReportDescription();
		this.addReportSize();
		this.addReportType();
		this.addUseIndex();
		this.addNewPageOn();
		this.addNewPageOff();
	}
	
	private void addReportOptionsGroup() {
		grpReportOptions = new Group(composite, SWT.NONE);
		grpReportOptions.setText("Report &Options");
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		grpReportOptions.setLayout(gl);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 3;
		grpReportOptions.setLayoutData(gridData);
		addOverwriteExistingComponents();
	}
	
	/* Elements for Group: Report Table */
	
	private void addTable() {
		// No domain is passed here, so the box gets no verify listener; the table-code domain is
		// checked in the modify listener instead, and only the length limit is applied up front.
		txtTable = createTextBox(grpReportTable, "Table:", null);
		txtTable.setTextLimit(IFourglStudioDomain.tableCode.getLength());
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtTable.setLayoutData(gridData);
		txtTable.addModifyListener(this.getTableModifyListener());
		txtTable.addFocusListener(this.getTableFocusListener());

		// Table Browse Button
		btnTable = new Button(grpReportTable, SWT.PUSH);
		btnTable.setText("Browse...");
		// Browse stays disabled until the table text has at least two characters, because the
		// dialog derives its package filter from the first two characters.
		btnTable.setEnabled(false);
		btnTable.addSelectionListener(this.getTableSelectionListener());
	}
	
	private void addUseAllTableFields() {
		chkUseAllTableFields = createCheckBox(grpReportTable, "Use All Table Fields");
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		chkUseAllTableFields.setLayoutData(gridData);
		// All fields are used by default, so Select Fields starts disabled; it is enabled only
		// when this box is cleared or a field subset already exists.
		chkUseAllTableFields.setSelection(true);
		chkUseAllTableFields.addSelectionListener(this.getTableFieldsaddSelectionListener());

		btnSelectFields = new Button(grpReportTable, SWT.PUSH);
		btnSelectFields.setText("Select Fields...");
		btnSelectFields.setEnabled(false);
		btnSelectFields.addSelectionListener(this.getTableFieldsSelectionListener());
	}
	
	/* Elements for Group: Report Attributes */
	
	private void addReportCode() {
		// The report-code domain gives both the length limit and, when it has an expression, a
		// verify listener that filters what can be typed.
		txtReportCode = createTextBox(grpReportAttributes, "Report Code:", IFourglStudioDomain.reportCode);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtReportCode.setLayoutData(gridData);
		txtReportCode.addModifyListener(this.getReportCodeModifyListener());
		txtReportCode.addFocusListener(this.getReportCodeFocusListener());

		// Report Code Browse Button
		btnReportCode = new Button(grpReportAttributes, SWT.PUSH);
		btnReportCode.setText("Browse...");
		// Enabled by the report-code modify listener once at least two characters are present.
		btnReportCode.setEnabled(false);
		btnReportCode.addSelectionListener(addSelectionListenerForReports());
	}
	
	private void addReportDescription() {
		// Spans two columns because this row has no browse button.
		txtReportDesc = createTextBox(grpReportAttributes, "Report Description:", IFourglStudioDomain.reportDescription);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		txtReportDesc.setLayoutData(gridData);
		txtReportDesc.addFocusListener(this.getDescriptionFocusListener());
		txtReportDesc.addModifyListener(this.getDecriptionModifyListener());
	}
	
	private void addReportSize() {
		txtReportSize = createTextBox(grpReportAttributes, "Report Size:", IFourglStudioDomain.reportDefaultSize);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtReportSize.setLayoutData(gridData);
		txtReportSize.addFocusListener(this.getSizeFocusListener());
		txtReportSize.addModifyListener(this.getSizeModifyListener());
		// Report Size Browse Button
		btnReportSize = new Button(grpReportAttributes, SWT.PUSH);
		btnReportSize.setText("Browse...");
		// Unlike the other browse buttons, this one is never disabled; with a short report code it
		// searches using the project name.
		btnReportSize.addSelectionListener(addSelectionListenerForReportDefaults());
	}
	
	private void addReportType() {
		cmbReportType = createComboBox(grpReportAttributes, "Report Type:", ComboBoxType.ReportType);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		// Defaults to type_1, so the index and page-break fields remain disabled until type_3 is
		// chosen.
		cmbReportType.setText(ReportType.type_1.getItemName());
		cmbReportType.setLayoutData(gridData);
		cmbReportType.addModifyListener(this.getTypeModifyListener());
		cmbReportType.addFocusListener(this.getTypeFocusListener());
	}
	
	private void addUseIndex() {
		createLabel(grpReportAttributes, "Use Index:");
		// A plain editable Combo, unlike the read-only report-type combo; the type modify listener
		// fills and enables it only for type_3 with a loaded table.
		cmbUseIndex = new Combo(grpReportAttributes, SWT.FLAT);
		cmbUseIndex.setEnabled(false);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		cmbUseIndex.setLayoutData(gridData);
		cmbUseIndex.addModifyListener(this.getUseIndexModifyListener());
	}
	
	private void addNewPageOn() {
		txtPageOn = createTextBox(grpReportAttributes, "New Page On:", IFourglStudioDomain.reportNewPageOnOF);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		txtPageOn.setLayoutData(gridData);
		txtPageOn.setEnabled(false);
		// The default is set before the modify listener is attached, so building the page does not
		// run validation here.
		txtPageOn.setText("0");
		txtPageOn.addModifyListener(this.getNewPageOnModifyListener());
	}
	
	private void addNewPageOff() {
		txtPageOff = createTextBox(grpReportAttributes, "New Page Off:", IFourglStudioDomain.reportNewPageOnOF);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		txtPageOff.setLayoutData(gridData);
		txtPageOff.setEnabled(false);
		// Same as the page-on box: the "0" is assigned before the listener is attached, so no
		// validation runs during construction.
		txtPageOff.setText("0");
		txtPageOff.addModifyListener(this.getNewPageOff());
	}
	
	/* Elements for Group: Report Options */
	
	private void addOverwriteExistingComponents() {
		chkOverwriteExistingComp = createCheckBox(grpReportOptions, "Overwrite Existing Components");
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		chkOverwriteExistingComp.setLayoutData(gridData);
		chkOverwriteExistingComp.addSelectionListener(this.getOverwirteExistingCompSelectionListener());
	}
	
	/* Selection Listeners for button Browse */
	private SelectionAdapter addSelectionListenerForReports() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				BrowseComponentsDialog lReports = new BrowseComponentsDialog(
						getWizardPage().getProject(), ComponentFileType.Report.getItemType());
				String strPackage ="";
				if (txtReportCode.getText().length()>=2)
				{
					strPackage = txtReportCode.getText().substring(0,2);
					lReports.setErpPackage(strPackage);
					lReports.setSearchPattern(txtReportCode.getText());
				}
				else
				{
					lReports.setSearchPattern(strPackage);
				}
				
				// A return value of 0 is the dialog's OK result; cancelling leaves the report code
				// unchanged.
				if (lReports.open() == 0) {// OK
					mDefaultSizes = (List<String>) lReports.getReturnObject();
					if (mDefaultSizes != null) {
						// Setting the text fires the report-code modify listener, which stores the
						// name in the model before validation runs.
						txtReportCode.setText(mDefaultSizes.get(0).toString());
						setPageComplete(validatePage());
					}
				}
			}
		};
	}
	
	/**
	 * Queries for Table Components
	 */
	private List<String> openBrowseTableDialog() {
		List<String> selectedItem = null;
		BrowseComponentsDialog brwTableDialog = new BrowseComponentsDialog(
				getWizardPage().getProject(), ComponentFileType.Table
						.getItemType());
		String strPackage = "";
		// With fewer than two characters the package stays empty, so the dialog is not narrowed to
		// a package.
		if (txtTable.getText().length() >= 2) {
			strPackage = txtTable.getText().substring(0, 2);
		}
		brwTableDialog.setSearchPattern(strPackage);

		brwTableDialog.setErpPackage(strPackage);
		brwTableDialog.setSearchPattern(txtTable.getText());
		if (brwTableDialog.open() == 0) {
			selectedItem = ((List<String>) brwTableDialog.getReturnObject());
			setPageComplete(validatePage());
		}
		return selectedItem;
	}

		/**
		 * Queries for TableFields
		 */
		private void openBrowseTableFieldDialog() {
			List<InputField> inputFields;
			String strPackage = "";
			BrowseInputFieldsDialog brwInputFieldsDialog = new BrowseInputFieldsDialog(
					getWizardPage().getProject(), "Select Table fields");
		
			brwInputFieldsDialog.supportsMultiSelect(true);
	
			if (txtTable.getText().length() >= 2) {
				strPackage = txtTable.getText().substring(0, 2);
				brwInputFieldsDialog.setErpPackage(strPackage);
			}
	
			// The immediate browse runs only when a package was derived; otherwise the dialog
			// opens with an empty pattern and the user starts the search.
			if (!strPackage.equalsIgnoreCase("")) {
				brwInputFieldsDialog.setSearchDescription(txtTable.getText());
				brwInputFieldsDialog.create();
				brwInputFieldsDialog.executeBrowse();
			} else {
				brwInputFieldsDialog.setSearchPattern(strPackage);
			}
	
			brwInputFieldsDialog.setGridSelection(tableItems);
	
			if (brwInputFieldsDialog.open() == 0){
				inputFields = new java.util.ArrayList<InputField>();
				// The selection replaces tableItems, so reopening the dialog preselects these same
				// fields.
				tableItems = brwInputFieldsDialog.getSelection();
				for (Iterator<String> iter = tableItems.iterator(); iter.hasNext();) {
					InputField layout = new InputField();
					String item =(String) iter.next();
					// Each field is qualified with the table code; for example, table "ab001" and
					// field "item" give "ab001.item".
					layout.setFieldName(txtTable.getText()+"."+item);
					inputFields.add(layout);
				}
				mDR_Report.setReportInputFields(inputFields);
				setPageComplete(validatePage());
	
				// If the user searched another table inside the dialog, the table box takes that
				// text, which fires the table modify listener and reloads mTable for the new
				// table.
				if (!txtTable
						.getText()
						.equalsIgnoreCase(brwInputFieldsDialog.getSearchText()))
					txtTable.setText(brwInputFieldsDialog.getSearchText());
			}
		}
		
		private NewSwComponentWizard getWizardPage() {
			return (NewSwComponentWizard) getWizard();
		}
			
		/**
		 * Counts each index column once plus the number of its column relationships. For example,
		 * two columns where the first has one relationship and the second has none give
		 * (1+1)+(0+1)=3. Requires mTable to be loaded and to contain every named column.
		 */
		private int getNumberOfColumnsByIndex(Index aIndex) {
			int nr=0;
			List<IndexColumn> indexColumnlist;
			String columnName;
			indexColumnlist = aIndex.getIndexColumn();
			for (IndexColumn indexColumn : indexColumnlist)
			{
				columnName = indexColumn.getColumn();
				List<ColumnRelationship> columnRelShip = mTable.getColumn(columnName).getColumnRelationship();
				if (columnRelShip!=null)
				{
					nr += columnRelShip.size();
				}
				nr++;
			}
			return nr;
		}

		private List<Index> getIndex() {
			return mTable.getIndex();
		}

		/**
		 * Adds entries in index order as "name - description", so combo position i matches
		 * mTable.getIndex().get(i), which the use-index listener relies on.
		 */
		private void setComboValues(List<Index> aIndex) {
			for (Index index : aIndex) {
				cmbUseIndex.add(index.getName()+" - "+index.getDescription());
			}
		}

		private void removeComboValues() {
			cmbUseIndex.removeAll();
		}

	
	/*** Helper **/
	
	private DR_Table getTable() {
		if (!this.txtTable.getText().equalsIgnoreCase("")) {
			GetComponentData componentData = new GetComponentData(ComponentFileType.Table.getItemType(), txtTable.getText(), getWizardPage().getProject());
	   		DR_Table DRTable = (DR_Table) componentData.getComponentTDE();
	   		return DRTable;
		}
		return null;
	}
	
	private Label createLabel(Composite aComposite, String aText) {
		Label label = new Label(aComposite, SWT.NONE);
		label.setText(aText);
		return label;
	}
	
	/**
	 * Creates an optional label followed by a single-line text box. With a domain, it limits the
	 * length and, when the domain has a non-empty expression, vetoes any insertion that does not
	 * match it.
	 */
	private Text createTextBox(Composite aComposite, String aText, final Domain aDomain)
    {
		if(null != aText){
			createLabel(aComposite, aText);
    	}
		
		Text text = new Text(aComposite, SWT.SINGLE | SWT.BORDER);
		if (aDomain != null){
			text.setTextLimit(aDomain.getLength());
	        if (null != aDomain.getExpression() && !aDomain.getExpression().equalsIgnoreCase("")){
				text.addVerifyListener((new VerifyListener(){
			        public void verifyText(VerifyEvent e) {
					    VerifyText vt = new VerifyText();
					    // The check sees only the inserted fragment in e.text, not the full
					    // resulting contents.
					    e.doit = vt.matchesDomain(e.text, aDomain);
					}
			        	
			    }));
			}
		}
		return text;
    }
	
	private Button createCheckBox(Composite aComposite, String aText)
	{
		Button button = new Button(aComposite, SWT.CHECK);
		button.setText(aText);	
		return button;
	}

	private Combo createComboBox(Composite aComposite, String aText, ComboBoxType aType)
    {
		if(null != aText){
			createLabel(aComposite, aText);
    	}
        // Read-only, so the user can only pick one of the items that FourglstudioComboBox supplies
        // for the given type.
        FourglstudioComboBox fcb = new FourglstudioComboBox(aComposite, aType, false, SWT.READ_ONLY);
        return (Combo)fcb.getFourglStudioCombo();
    }

	/**
	 * Checks the fields in a fixed order and stops at the first failure, so the order decides
	 * which message is shown. It also has side effects: it can rewrite the page fields, load
	 * mTable and change the overwrite checkbox.
	 */
	private boolean validatePage() {
		
		this.setErrorMessage(null);

		(( NewReportManualPage ) this.getWizard().getPage("ManualReport")).setPageComplete(true);
		
		/* Table */
		if (mDR_Report.getGenerateTable().equalsIgnoreCase("")){
			this.setErrorMessage("Table not valid.");
			return false;
		}
		
		/* Code */
		if (mDR_Report.getReportName().equalsIgnoreCase("")){
			this.setErrorMessage("Report Code not valid.");
			return false;
		}
		// These two checks fail without setting a message here and mark the page incomplete
		// directly.
		if (!isValidPackage(txtReportCode.getText())) {
			this.setPageComplete(false);
			return false;
		}
		if (!isValidModule(txtReportCode.getText())) {
			this.setPageComplete(false);
			return false;
		}
		// Codes of five characters or fewer are rejected; for example, "ab123" fails and "ab1234"
		// passes.
		if (txtReportCode.getText().length() <= 5) {
			this.setErrorMessage("Length of Report not valid.");
			this.setPageComplete(false);
			return false;
		}
		
		/* Description */
		if (mDR_Report.getReportDescription().equalsIgnoreCase("")){	
			this.setErrorMessage("Description not valid.");
			return false;
		}
		
		/* Size */
		if (mDR_Report.getReportDefaultReportSize().equalsIgnoreCase("")){
			this.setErrorMessage("Report size is not valid.");
			return false;
		}
		
		/* Type */
		if (cmbReportType.getText().equalsIgnoreCase(ReportType.type_3.getItemName()))
		{
			if (txtPageOff.getText().trim().equals(""))
			{
				txtPageOff.setText("0");
			}
			if (txtPageOn.getText().trim().equals(""))
			{
				txtPageOn.setText("0");
			}
			int off = Integer.valueOf(txtPageOff.getText()).intValue();
			int onn = Integer.valueOf(txtPageOn.getText()).intValue();
			// The combined page-break fields must stay below the index column count; with mSize 3,
			// on=1 and off=1 pass (2<3), while on=2 and off=1 fail (3>=3).
			if ((off+onn)>=mSize)
			{
				this.setErrorMessage("Number of view fields should be less than number of table index fields.");
				return false;
			}
		}else{
			// Other types need only a loadable table; the lookup is skipped when mTable is already
			// cached.
			if (mTable==null){
				if( isValidTable() == false ){
					this.setErrorMessage("Table not valid.");
					return false;
				}
			}
		}

		// A false result clears and disables the overwrite option. Validation then fails only if
		// the check left an error message, and a true result re-enables the checkbox.
		if (!checkReportExists())
		{
			this.chkOverwriteExistingComp.setSelection(false);
			mDR_Report.setGenerateOverWrite(false);
			this.chkOverwriteExistingComp.setEnabled(false);
			if (this.getErrorMessage()!= null){
				return false;
			}
		}else{
			this.chkOverwriteExistingComp.setEnabled(true);
		}
		
		this.setErrorMessage(null);	
		// Clears any message left by the existence check before reporting success.
		this.getWizard().getPages();
		
		return true;
	}
	
	/**
	 * Asks the configuration-management store about the report named in the code box. Returns true
	 * when it is not checked out and either not checked out in parallel or checked out in parallel
	 * as "yes_cur_act". Otherwise it sets a message and marks the page incomplete.
	 */
	private boolean checkReportExists() {
		// code check if checkout is true for Report
		ResponseMessage responseMessage;
		try {
			ICMStore cmStore = CMFactory.createCMStore(this.getProject());
			CmBrowseComponents browseComponents = cmStore.browseComponents(
					ComponentFileType.Report.getItemType(), 
					CommonFunctions.getErpPackage(this.txtReportCode.getText()),
					this.txtReportCode.getText(), 5);

			((CmBrowseComponents) browseComponents)
					.setDefaultSelectionAndFilter();
			((CmBrowseComponents) browseComponents)
					.addSelection("isCheckedOut");
			((CmBrowseComponents) browseComponents)
					.addSelection("isCheckedOutParallel");
			((CmBrowseComponents) browseComponents).setIncludeProjectLock("yes");
			// Only the isCheckedOut and isCheckedOutParallel attributes are requested, which are
			// the two tags read from the reply below.
			responseMessage = ((CmBrowseComponents) browseComponents).execute();
			if (responseMessage.hasFault()) {
				// A fault in the reply is shown as the page's error message, which makes
				// validatePage fail.
				this.setErrorMessage(responseMessage.getFaultStatus().getMessage());
				return false;
			} else {
				Node isCheckOutNode = responseMessage
						.getResponseMessageDataAreaAsDocument()
						.getElementsByTagName("isCheckedOut").item(0).getLastChild();
				Node isCheckedOutParallelNode = responseMessage
						.getResponseMessageDataAreaAsDocument()
						.getElementsByTagName("isCheckedOutParallel").item(0).getLastChild();
				if ((isCheckOutNode.getNodeValue()).equalsIgnoreCase("no") && (isCheckedOutParallelNode.getNodeValue()).equalsIgnoreCase("no")) 
				{
						return true;
				}else if((isCheckOutNode.getNodeValue()).equalsIgnoreCase("no") && (isCheckedOutParallelNode.getNodeValue()).equalsIgnoreCase("yes_cur_act")){
					return true;
				}
				// A checked-out report gets its own message; the only other way to reach here is a
				// parallel checkout in another activity.
				if (!(isCheckOutNode.getNodeValue().equalsIgnoreCase("no")))
				{
					this.setErrorMessage("Report is checked out.");
				}
				else
				{
					this.setErrorMessage("Report is being modified in other activity.");
				}
				this.setPageComplete(false);
				return false;				
			}
		} catch (Exception e) {
			// Any exception thrown while building, running or reading the query ends here without
			// setting a message.
			this.setPageComplete(false);
			return false;
		}
	}
	
	/**
	 * Besides answering, caches the loaded definition in mTable when the lookup succeeds; an empty
	 * box or a null lookup result leaves mTable as it was.
	 */
	private boolean isValidTable() {
		if (!this.txtTable.getText().equalsIgnoreCase("")){
			GetComponentData componentData = new GetComponentData(ComponentFileType.Table.getItemType(), this.txtTable.getText(), this.getWizardPage().getProject());
	   		DR_Table DRTable = (DR_Table) componentData.getComponentTDE();
	   		if (DRTable!=null){
				mTable = DRTable;
		   		return true;
	   		}
		}
		return false;
	}
	
	/**
	 * Asks the server whether the typed size exists. On a fault it clears the size box, which
	 * fires the size modify listener and empties the model's size.
	 */
	private boolean isValidReportSize() {
		ShowDefaultReportSizes browseSizes = new ShowDefaultReportSizes();
		browseSizes.setSizes(this.txtReportSize.getText());
		browseSizes.startServerOWConnection(this.getWizardPage().getProject());
		ResponseMessage responseMessage = browseSizes.execute();
	 	if (responseMessage.hasFault())
	 	{
	 		this.txtReportSize.setText("");
	 		return false;
	 	}
	 	return true;
	}

	/**
	 * Generic SWT listener hook; any event delivered here simply revalidates the page.
	 */
	public void handleEvent(Event event) {
		
		this.setPageComplete(validatePage());		
	}
	
	// Returns the report being defined
	public DR_Report getReportTDE(){
		return mDR_Report;
	}	
	
	
	/* Listeners */
	
	/* Table */
	
	private ModifyListener getTableModifyListener(){
		return new ModifyListener(){
			public void modifyText(ModifyEvent a_e)
			{
				
				// Compared case-insensitively, so a change only in letter case, such as "AB001" to
				// "ab001", leaves the model and cache untouched.
				if (!mDR_Report.getGenerateTable().equalsIgnoreCase(txtTable.getText())) {
					
					mDR_Report.setGenerateTable(txtTable.getText());
					// Dropping the cache makes isValidTable below load the definition of the new
					// table.
					mTable = null;
					if (txtTable.getText().length() >= 2)
						btnTable.setEnabled(true);
					else
						btnTable.setEnabled(false);
					VerifyText vt = new VerifyText();
					if((vt.matchesDomain(txtTable.getText(), IFourglStudioDomain.tableCode)) && isValidTable() ){
						
						// An existing field subset is kept: use-all is cleared and Select Fields
						// stays available; with no subset, all fields are used and the model's
						// input-field list is cleared.
						if (tableItems!=null)
						{
							chkUseAllTableFields.setEnabled(true);
							chkUseAllTableFields.setSelection(false);
							btnSelectFields.setEnabled(true);
						}
						else
						{
							chkUseAllTableFields.setEnabled(true);
							chkUseAllTableFields.setSelection(true);
							btnSelectFields.setEnabled(false);
							mDR_Report.setReportInputFields(null);
						}
						// Re-fires the type listener so the index combo is rebuilt from the newly
						// loaded table.
						if (cmbReportType.getText().equalsIgnoreCase(ReportType.type_3.getItemName()))
							cmbReportType.notifyListeners(SWT.Modify, new Event());
					}else{
						// An invalid table discards the field subset and disables everything that
						// depends on a table; the report type goes back to the first entry.
						tableItems = null;
						chkUseAllTableFields.setEnabled(false);
						btnSelectFields.setEnabled(false);
						mDR_Report.setReportInputFields(null);
						
						cmbUseIndex.setEnabled(false);
						txtPageOn.setEnabled(false);
						txtPageOff.setEnabled(false);
						
						cmbReportType.select(0);
						setErrorMessage("Table is not valid.");
						setPageComplete(false);
					}
				}
			}
		};
	}
	
	private FocusListener getTableFocusListener(){
		return new FocusListener(){	
			public void focusGained(FocusEvent a_e){
					// do nothing
			}
			// On leaving the box, the field controls follow whether a table is cached; when
			// use-all is selected, no explicit input-field list is sent with the report.
			public void focusLost(FocusEvent a_e){
				if( mTable == null ){
					chkUseAllTableFields.setEnabled(false);
					btnSelectFields.setEnabled(false);
					mDR_Report.setReportInputFields(null);
				}
				else{
					chkUseAllTableFields.setEnabled(true);
					if( chkUseAllTableFields.getSelection() == true ){
						mDR_Report.setReportInputFields(null);
					}
				}
				setPageComplete(validatePage());
			}
		};
	}
	
	private SelectionListener getTableSelectionListener(){
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The first selected entry replaces the table text, which triggers the table
				// modify listener before validation runs.
				List<String> result = openBrowseTableDialog();
				if (result != null) {
					txtTable.setText(result.get(0).toString());
					setPageComplete(validatePage());
				}
			}
		};
	}
	
	private SelectionListener getTableFieldsaddSelectionListener(){
		return new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent a_e) {
			}
			public void widgetSelected(SelectionEvent a_e) {
				// Checking use-all discards the subset, so a later table change defaults back to
				// all fields.
				if( chkUseAllTableFields.getSelection() == true ) {
					btnSelectFields.setEnabled(false);
					mDR_Report.setReportInputFields(null);
					tableItems = null;
				}else{
					btnSelectFields.setEnabled(true);
				}
			}
		};
	}
	
	private SelectionListener getTableFieldsSelectionListener(){
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openBrowseTableFieldDialog();
			}
		};
	}
	
	/* Report Code */
	
	private ModifyListener getReportCodeModifyListener(){
		return new ModifyListener(){
			public void modifyText(ModifyEvent a_e){
				// Only stores the name and toggles Browse; validation waits until the box loses
				// focus.
				if (!mDR_Report.getReportName().equalsIgnoreCase(txtReportCode.getText())) {
					if (txtReportCode.getText().length() >= 2)
						btnReportCode.setEnabled(true);
					else
						btnReportCode.setEnabled(false);
				 	mDR_Report.setReportName(txtReportCode.getText());
				}				
			}
		};
	}
	
	private FocusListener getReportCodeFocusListener(){
		return new FocusListener(){	
			public void focusGained(FocusEvent a_e){
				// do nothing
			}
			public void focusLost(FocusEvent a_e){
				setPageComplete(validatePage());
			}
		};
	}
	
	/* Report Description */
	
	private FocusListener getDescriptionFocusListener(){
		return new FocusListener(){	
			public void focusGained(FocusEvent a_e){
				// do nothing
			}
			public void focusLost(FocusEvent a_e){
				setPageComplete(validatePage());
			}
		};
	}
	
	private ModifyListener getDecriptionModifyListener(){
		return new ModifyListener(){
			public void modifyText(ModifyEvent a_e)
			{
				// Uses a case-sensitive comparison, unlike the other fields, so edits that change
				// only letter case are still stored.
				if (!mDR_Report.getReportDescription().equals(txtReportDesc.getText())) {
					mDR_Report.setReportDescription(txtReportDesc.getText());
				}
			}
		};
	}
	
	/* Report Size */
	
	private FocusListener getSizeFocusListener(){
		return new FocusListener(){	
			public void focusGained(FocusEvent a_e){
				// do nothing
			}
			public void focusLost(FocusEvent a_e){
				// The server check runs first; only a size the server accepts goes on to full
				// validation.
				if( isValidReportSize() == false ){
					setErrorMessage("Report size is not valid.");
					setPageComplete(false);
				}
				else{
					setPageComplete(validatePage());
				}	
			}
		};
	}
	private ModifyListener getSizeModifyListener(){
		return new ModifyListener(){
			public void modifyText(ModifyEvent a_e)
			{
				if (!mDR_Report.getReportDefaultReportSize()
						.equalsIgnoreCase(txtReportSize.getText())) {
					mDR_Report.setReportDefaultReportSize(txtReportSize.getText().toString());
				}
				
			}
		};
	}
	
	private SelectionAdapter addSelectionListenerForReportDefaults() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				BrowseReportDefaultSizesDialog lDefaultSizes = new BrowseReportDefaultSizesDialog(
						getWizardPage().getProject(), "Browse Default Sizes");
				// The project name is the fallback search pattern when the report code is too
				// short to give a package.
				String strPackage = mProject.getName();
				if (txtReportCode.getText().length() >= 2) {
					strPackage = txtReportCode.getText().substring(0, 2);
					lDefaultSizes.setErpPackage(strPackage);
				} else {
					lDefaultSizes.setSearchPattern(strPackage);
				}

				if (lDefaultSizes.open() == 0) {// OK
					// The first returned entry becomes the size, and setting it fires the size
					// modify listener, which stores it in the model.
					mDefaultSizes = (List<String>) lDefaultSizes.getReturnObject();
					if (mDefaultSizes != null) {
						txtReportSize.setText(mDefaultSizes.get(0).toString());
						setPageComplete(validatePage());
					}
				}
			}
		};
	}
	
	/* Report Type */
	
	private ModifyListener getTypeModifyListener(){
		return new ModifyListener(){
			public void modifyText(ModifyEvent a_e)
			{
				// Stores the type. For type_3, it then tries to fill the index combo from the
				// table; the return skips the reset below.
				if (!mDR_Report.getGenerateType().equalsIgnoreCase(cmbReportType.getText())) {
					mDR_Report.setGenerateType(cmbReportType.getText());
				}
				if (cmbReportType.getText().equalsIgnoreCase(ReportType.type_3.getItemName()))
				{
					if (mTable==null)
					{
						// Loads the table lazily, since a type change can happen before the table
						// box has lost focus.
						mTable = getTable();
					}

					if (mTable!=null)
					{	
						removeComboValues();
						// The list is cleared before filling so that repeated type changes do not
						// duplicate entries.
						setComboValues(getIndex());
						cmbUseIndex.setEnabled(true);
						if (cmbUseIndex.getItems()!=null && cmbUseIndex.getItems().length>0 )
						{
							cmbUseIndex.setText(cmbUseIndex.getItems()[0]);
							// mSize starts from the first index, matching the entry shown in the
							// combo.
							Index index = (Index) mTable.getIndex().get(0);
							mSize = getNumberOfColumnsByIndex(index);				
							txtPageOn.setEnabled(true);
							txtPageOff.setEnabled(true);
							// These assignments fire the page-field listeners, which store the
							// values and revalidate.
							txtPageOff.setText("0");
							txtPageOn.setText("0");
							return;
						}						
					}	
					// With no table or no indexes, type_3 is refused and the type falls back to
					// type_1, after which resetFields clears the dependent fields.
					setErrorMessage("Table is not valid.");
					cmbReportType.setText(ReportType.type_1.getItemName());
				}
				resetFields();
			}
		};
	}

	/**
	 * Clearing the texts fires their modify listeners, so the model's index name, index number and
	 * page values are emptied too.
	 */
	private void resetFields() {
		cmbUseIndex.setEnabled(false);
		cmbUseIndex.setText("");
		txtPageOn.setEnabled(false);
		txtPageOn.setText("");
		txtPageOff.setEnabled(false);
		txtPageOff.setText("");
	}
	
	private FocusListener getTypeFocusListener(){
		return new FocusListener(){	
			public void focusGained(FocusEvent a_e){
				// do nothing
			}
			public void focusLost(FocusEvent a_e){
				setPageComplete(validatePage());
			}
		};
	}
	
	/* Use Index */
	
	private ModifyListener getUseIndexModifyListener(){
		return new ModifyListener(){
			public void modifyText(ModifyEvent a_e)
			{
				// Stores the index name and its 1-based position: empty text gives "", text that
				// matches no selection gives "1", and selecting the third entry gives "3".
				if (!mDR_Report.getGenerateUsedIndexName().equalsIgnoreCase(cmbUseIndex.getText())) {
					mDR_Report.setGenerateUsedIndexName(cmbUseIndex.getText().toString());
					if (cmbUseIndex.getText().equalsIgnoreCase("")){
						mDR_Report.setGenerateUsedIndex("");
					}else if (cmbUseIndex.getSelectionIndex()==-1){
						mDR_Report.setGenerateUsedIndex("1");
					}else{
						mDR_Report.setGenerateUsedIndex(Integer.toString(cmbUseIndex.getSelectionIndex()+1));
					}
				}
				// Recomputes mSize only for type_3, using the same position in mTable's index
				// list; with no selection but a non-empty list, it falls back to the first index.
				if (cmbReportType.getText().equalsIgnoreCase(ReportType.type_3.getItemName()))
				{							
					if (cmbUseIndex.getSelectionIndex()>-1){
						Index index = (Index) mTable.getIndex().get(cmbUseIndex.getSelectionIndex());
						mSize = getNumberOfColumnsByIndex(index);
					}else if (cmbUseIndex.getItems().length>0){
						Index index = (Index) mTable.getIndex().get(0);
						mSize = getNumberOfColumnsByIndex(index);
					}
					setPageComplete(validatePage());
				}	
			}
		};
	}
	
	/* New Page On */
	
	private ModifyListener getNewPageOnModifyListener(){
		return new ModifyListener(){
			public void modifyText(ModifyEvent a_e)
			{
				if (!mDR_Report.getGenerateViewFieldsPageOn().equalsIgnoreCase(txtPageOn.getText())) {
					mDR_Report.setGenerateViewFieldsPageOn(txtPageOn.getText().toString());
				}
				// Validates on every keystroke, so the page-on plus page-off limit is checked as
				// soon as either value changes.
				setPageComplete(validatePage());	
			}
		};
	}
	
	/* New Page Off */
	
	private ModifyListener getNewPageOff(){
		return new ModifyListener(){
			public void modifyText(ModifyEvent a_e)
			{
				if (!mDR_Report.getGenerateViewFieldsPageOff().equalsIgnoreCase(txtPageOff.getText())) {
					mDR_Report.setGenerateViewFieldsPageOff(txtPageOff.getText().toString());
				}
				// Same as page-on: the value is stored and the combined limit against mSize is
				// checked right away.
				setPageComplete(validatePage());	
			}
		};
	}
	
	/* Overwrite Existing Components */
	
	private SelectionListener getOverwirteExistingCompSelectionListener(){
		return new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent a_e) {
			}
			public void widgetSelected(SelectionEvent a_e) {
				// Copies the checkbox into the model; validatePage can also clear both when the
				// existence check fails.
				if(!(mDR_Report.isGenerateOverWrite()==chkOverwriteExistingComp.getSelection())) {
					mDR_Report.setGenerateOverWrite(chkOverwriteExistingComp.getSelection());
				}
			}
		};
	}
}
