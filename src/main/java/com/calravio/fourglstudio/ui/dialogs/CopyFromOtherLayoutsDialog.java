/*
 * Lets the user pick a report through a browse dialog, then loads that report's layouts and lists
 * them as rows in a ten-column table. createDialogArea builds a six-column grid holding a label,
 * two read-only text fields, the browse button and the table grid set up by the superclass.
 * Pressing the button opens BrowseComponentsDialog, copies the first two returned strings into the
 * name and description fields, then calls executeBrowse, which reads the name back, rebuilds the
 * columns and adds one row per layout. SeachText is shared state: setSearchDescription must seed
 * it before the dialog area is built, because addReportSearchTextbox copies it into the name field
 * only once.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;
import com.calravio.fourglstudio.proxy.tde.concrete.Layout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class CopyFromOtherLayoutsDialog extends AbstractBrowseDialog {

	private Text txtSearch; 
	private Text txtSearchDescription;
	private Button btnFind;

	private IResource resource;
	private Label lblReportName;
	
	/**
	 * Report name used for the lookup; executeBrowse overwrites it from the name field and skips
	 * the lookup when it is empty.
	 */
	private String SeachText="";
	
	public CopyFromOtherLayoutsDialog(IResource resource) {
		super(resource, "Copy from other Layouts", "com.calravio.fourglstudio.help.CopyFromOtherLayoutsDialog");
		// Kept here because the button handler reads the resource name and passes the resource on
		// to BrowseComponentsDialog.
		this.resource = resource;
	}
	
	
	/**
	 * Creates and returns the contents of this dialog (except for the button bar).
	 *
	 * @param parent The parent control for which this dialog is created.
	 * @return Control The control created for this dialog.
	 */
	protected Control createDialogArea(Composite parent) {
 		
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		// The label, the two text fields and the button take four of these six columns.
		layout.numColumns = 6;
		layout.makeColumnsEqualWidth = false;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		applyDialogFont(composite);

		addReportSearchTextbox(composite);
		
		addFindButton(composite);
		addTableGrid(composite);
		
		if(parent != null)
		{
		// Binds the same help id given to the superclass to this composite, so workbench help
		// resolves to this dialog's page.
		IWorkbench wb = PlatformUI.getWorkbench();
    	IWorkbenchHelpSystem hs = wb.getHelpSystem();
    	hs.setHelp(composite, "com.calravio.fourglstudio.help.CopyFromOtherLayoutsDialog");
		}
		return composite;		
	}


	
	protected void addReportSearchTextbox(Composite aComposite)
	{
		lblReportName = new Label(aComposite, SWT.NONE);
		lblReportName.setText("Report:");
		txtSearch = new Text(aComposite, SWT.BORDER | SWT.SINGLE);
		// Both fields are read-only; their text changes only through the browse button.
		txtSearch.setEditable(false);
		txtSearch.setText(SeachText);
		
		txtSearchDescription = new Text(aComposite, SWT.BORDER | SWT.SINGLE );
		txtSearchDescription.setEditable(false);
		gridData = new GridData(SWT.NONE, SWT.CENTER, false, true);
		// Fixed width hints keep the name field at 125 pixels and the description at 200.
		gridData.widthHint = 125;
		txtSearch.setLayoutData(gridData);
		gridData = new GridData(SWT.NONE, SWT.CENTER, false, true);
		gridData.widthHint = 200;
		txtSearchDescription.setLayoutData(gridData);
		
	}
	
	protected void addFindButton(Composite aComposite) {
		btnFind = new Button(aComposite, SWT.PUSH);
		btnFind.setText("Browse Reports");
		gridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		btnFind.setLayoutData(gridData);
		btnFind.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				BrowseComponentsDialog brwReportsDialog
		        = new BrowseComponentsDialog(resource, FourglStudioFileExtensions.ComponentFileType.Report.getItemType());
				
				 // First two characters of the resource name; a name shorter than two characters
				 // makes substring throw StringIndexOutOfBoundsException.
				 String strPackage = resource.getName().substring(0,2);
				 if(!SeachText.equalsIgnoreCase(""))
				    	brwReportsDialog.setErpPackage(SeachText);
				    else
				    	brwReportsDialog.setErpPackage(strPackage);
				brwReportsDialog.setErpPackage(strPackage);
				if(brwReportsDialog.open() == Dialog.OK){
					// The result is read by position: index 0 is the report name and index 1 its
					// description, and a null list leaves both fields unchanged.
					List<String> selectedItem = brwReportsDialog.getReturnObject();
					if(selectedItem != null)
					{
					    txtSearch.setText(selectedItem.get(0).toString());
						txtSearchDescription.setText(selectedItem.get(1).toString());
					}
				}
				// Fall back to the ERP package when no report was chosen
				if(txtSearch != null && !txtSearch.getText().equalsIgnoreCase(""))
				{
					txtSearch.setText(txtSearch.getText());
				}
				else
					txtSearch.setText(getErpPackage());
				// Runs whether or not the browse dialog returned OK, so the table always reflects
				// whatever name the field now holds.
				executeBrowse();
			}
		});
		
		
	}
	
	public void setSearchDescription(String text)
	{
		SeachText = text;
	}
	
	protected void addTableGrid(Composite aComposite) {
		super.addTableGrid(aComposite);
		
	}
	
	public void executeBrowse()
	{
		SeachText = txtSearch.getText();
		
		// Clears the table before any lookup, so an empty name or an unknown report leaves only
		// the column headers.
		List<String> columnNames = setColumnNames();
		
		if(!SeachText.equalsIgnoreCase("")){		
			GetComponentData componentData = new GetComponentData(FourglStudioFileExtensions.ComponentFileType.Report.getItemType(),SeachText,getProject());
			
			// The cast relies on component data for the Report item type being a DR_Report; a null
			// result adds no rows.
			DR_Report DRReport = (DR_Report)componentData.getComponentTDE();
			
			if(DRReport != null)
			{
				populateTable(DRReport, columnNames);
			}
		}
	}
	protected List<String> setColumnNames()
	{
		List<String> columNames = new ArrayList<String>();
		// Resets the row counter so rows added after a refresh start again from the top.
		setTableRowIndex(0);
		getTableGrid().removeAll();
		
		columNames.add("Layout Type:");
		columNames.add("Field Name:");
		columNames.add("No:");
		columNames.add("Output Expression");
		columNames.add("Different Font:");
		columNames.add("Extra Lines:");
		columNames.add("Multi Columns:");
		columNames.add("New Page:");
		columNames.add("Number of Columns:");
		columNames.add("Number of Rows:");
		
		// One width slot per column; setMaxStringLength later updates these slots from each row's
		// text.
		setStringLength(new int[columNames.size()]);
		addColumNames(getTableGrid(),columNames);
		
		return columNames;
	}
	

	protected void populateTable(DR_Report aDR_Report, List<String> columNames)
	{
		// Adds one row per layout, in the order getReportLayouts returns them.
		for(Layout layout : aDR_Report.getReportLayouts())
		{
			addColumValues(layout, columNames);
		}
	}
	
	protected void addColumValues(Layout alayout, List<String> columNames){
		// Array slots follow the order of the column names, so slot 7 fills the "New Page:"
		// column.
		String[] RowString = new String[columNames.size()];
		RowString[0] = alayout.getLayoutTypeName();
		RowString[1] = alayout.getInputField();
		RowString[2] = alayout.getSequence();
		RowString[3] = alayout.getOutputExpression();
		RowString[4] = alayout.getLineFontName();
		RowString[5] = alayout.getExtraNeed();
		RowString[6] = alayout.getPositioningColumnsName();
		
		// The flag is shown as the literal text "true" or "false".
		if (alayout.isNewPageSet())
			RowString[7] = "true";
		else
			RowString[7] = "false";
		
		RowString[8] = alayout.getColumns();
		RowString[9] = alayout.getRows();
		
		// Each row also carries the layout's physical report layout object together with its
		// display text.
		addTableRow(getTableGrid(), RowString, alayout.getPhysicalReportLayout());
		setMaxStringLength(columNames, RowString);
	}
}
