/*
 * Lets the user pick the fields (columns) of a table. The "Browse table" button opens a
 * BrowseComponentsDialog for tables, puts the chosen table's name and description into two
 * read-only text boxes, and then calls executeBrowse. executeBrowse loads that table's definition
 * through GetComponentData and lists its non-combined columns with name, description, domain and
 * depth. SeachText is shared state: setSearchDescription gives the initial table text and the
 * package for the table browse, and executeBrowse overwrites it with the text box content.
 * createDialogArea must run before executeBrowse because executeBrowse reads txtSearch.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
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

/**
 * Field selection dialog
 * This dialog is used to display available fields that can be added to any of the components
 */

public class BrowseInputFieldsDialog extends AbstractBrowseDialog {

	/**
	 * Holds the chosen table name; it is read-only and only the Browse table flow changes it.
	 */
	private Text txtSearch;
	/**
	 * Holds the chosen table's description, shown alongside the name.
	 */
	private Text txtSearchDescription;
	private Button btnFind;
	private IResource resource;
	private Label lblTableName;			
	/**
	 * Starts empty so that the equalsIgnoreCase checks see an empty string until
	 * setSearchDescription or executeBrowse sets it.
	 */
	private String SeachText = "";


	public BrowseInputFieldsDialog(IResource aResource)
	{
		super(aResource, "Browse Inputfields","com.calravio.fourglstudio.help.BrowseInputFieldsDialog");
		resource=aResource;
	}	

	public BrowseInputFieldsDialog(IResource aResource, String aTitle)
	{
		super(aResource, aTitle,"com.calravio.fourglstudio.help.BrowseInputFieldsDialog");
		resource=aResource;
	}	
	protected Control createDialogArea(Composite parent) {
		// create composite
		Composite composite = new Composite(parent, SWT.NONE);
		// create layout
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		// The label, the two text boxes and the button take four of the six cells before the table
		// grid is added.
		layout.numColumns = 6;
		layout.makeColumnsEqualWidth = false;
		composite.setLayout(layout);
		GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
		composite.setLayoutData(data);

		applyDialogFont(composite);
		addTableSearchTextbox(composite);
		addFindButton(composite);
		
		addTableGrid(composite);
		if (parent != null)
		{		
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.BrowseInputFieldsDialog");
		}
		return composite;
	}
	protected void addTableSearchTextbox(Composite aComposite) {
		lblTableName = new Label(aComposite,SWT.NONE);
		lblTableName.setText("Table:");
				
		txtSearch = new Text(aComposite,SWT.BORDER|SWT.SINGLE);
		txtSearch.setEditable(false);
		txtSearch.setText(SeachText);
		
		txtSearchDescription = new Text(aComposite,SWT.BORDER|SWT.SINGLE);
		txtSearchDescription.setEditable(false);
		
		// A new GridData is made for each control because SWT layout data must not be shared
		// between widgets.
		gridData = new GridData( SWT.NONE, SWT.CENTER, false, true );
		gridData.widthHint = 125;
		txtSearch.setLayoutData(gridData);
		gridData = new GridData( SWT.NONE, SWT.CENTER, false, true );
		gridData.widthHint = 200;
		txtSearchDescription.setLayoutData(gridData);
	
	}
	
	public void setSearchDescription(String text) {
		SeachText = text;		
	}
	protected void addFindButton(Composite aComposite) {	
		btnFind = new Button(aComposite, SWT.PUSH);
		btnFind.setText("Browse table");

		gridData = new GridData( SWT.NONE, SWT.NONE, false, false );
		btnFind.setLayoutData( gridData );
		btnFind.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				BrowseComponentsDialog brwTablesDialog = new BrowseComponentsDialog(resource,FourglStudioFileExtensions.ComponentFileType.Table.getItemType());
				// By default the package is the first two characters of the resource name, which
				// requires a name at least two characters long.
				String strPackage = resource.getName().substring(0,2);;
				// Text set by setSearchDescription, or the last table browsed, takes priority as
				// the package for the table browse.
				if (!SeachText.equalsIgnoreCase("")) {
					brwTablesDialog.setErpPackage(SeachText);
				} else {
					brwTablesDialog.setErpPackage(strPackage);
				}
				
				// 0 is the OK return code. In the returned list, item 0 is the table name and item
				// 1 is its description.
				if (brwTablesDialog.open() == 0) {
					List selectedItem = brwTablesDialog.getReturnObject();
					if (selectedItem != null) {							
						txtSearch.setText(selectedItem.get(0).toString());
						txtSearchDescription.setText(selectedItem.get(1).toString());
					}
				}
				// If no table has been chosen yet, the dialog's ERP package is put into the text
				// box so that executeBrowse has a name to look up.
				if (txtSearch != null && !txtSearch.getText().equalsIgnoreCase("")) {
					txtSearch.setText(txtSearch.getText());
				} else {
					txtSearch.setText(getErpPackage());
				}
				// Runs even when the table browse was cancelled, reloading the columns for
				// whatever the text box holds.
				executeBrowse();
			}
		});
	}
	// Table grid creation
	protected void addTableGrid(Composite aComposite) {
	
		super.addTableGrid(aComposite);
	}	
	
	/**
	 * Always clears the grid and resets the headers; the table definition is loaded only for a
	 * non-empty name, and an unknown table leaves the grid empty.
	 */
	public void executeBrowse()  {
		SeachText = txtSearch.getText();
		List<String> columnNames = setColumnNames();
		if (!SeachText.equalsIgnoreCase("")) {
			GetComponentData componentData = new GetComponentData(FourglStudioFileExtensions.ComponentFileType.Table.getItemType(),SeachText,getProject());
			DR_Table DRTable = (DR_Table) componentData.getComponentTDE();
			//Populate the tablegrid with all appropriate data
			
			if (DRTable != null) {				
				populateTable(DRTable,columnNames);
			} 
		}
		
	}	

	/**
	 * Fixed columns whose order must match the indices written in addColumValues.
	 */
	protected List<String> setColumnNames(){
		List<String> columNames = new ArrayList<String>();
		setTableRowIndex(0);
		getTableGrid().removeAll();
		
		columNames.add("name");
		columNames.add("description");
		columNames.add("domain");
		columNames.add("depth");
		setStringLength(new int[columNames.size()]);
		addColumNames(this.getTableGrid(),columNames);
		
		return columNames;
	}	
		

	
	/**
	 * Combined columns are skipped, so only plain columns can be selected.
	 */
	protected void populateTable(DR_Table aDR_Table,List<String> columNames) 
	 {
		for (Column column : aDR_Table.getColumn()){
			if (column.getIsCombined()) {
				// Not allowed to select combined columns, therefore they won't be shown on the screen
			} else {
				addColumValues(column,columNames);
			}
		}
	}
	
	/**
	 * Writes the values by position (0 name, 1 description, 2 domain, 3 depth) and updates the
	 * tracked maximum lengths after the row is added.
	 */
	protected void addColumValues(Column aColumn,List<String>columNames) {
	 	String[] RowString = new String[columNames.size()];
		RowString[0] = aColumn.getName();
		RowString[1] = aColumn.getDescription();
		RowString[2] = getDomain(aColumn);
		RowString[3] = getDepth(aColumn);
		addTableRow(this.getTableGrid(), RowString);
		setMaxStringLength(columNames,RowString);
	}
	
	/**
	 * Returns the data type's name, or "" for a missing column or data type. If an exception
	 * occurs, it prints the column name and returns null.
	 */
	private String getDomain(Column aColumn) {
		try {
			String domain = "";
			if (aColumn == null) {
				return domain;
			}
			if (aColumn.getDataType() != null) {
				domain = aColumn.getDataType().name;
				return domain;
			} else { 
				return "";
			}
		} catch (Exception e)
		{
			System.out.println(aColumn.getName());
		}
		return null;
	}
	/**
	 * Returns the column's element count string, or "0" when it has none. A null column gives "",
	 * and an exception prints the column name and returns null.
	 */
	private String getDepth(Column aColumn) {
		try {
			String depth = "";
			if (aColumn != null) {
				if(aColumn.getElements() != null) {
					depth = aColumn.getElements();
				} else { 
					depth = "0";
				}
			} else {
				depth = "";
			}
			return depth;
		} catch (Exception e)
		{
			System.out.println(aColumn.getName());
		}
		return null;
	}
	
	public String getSearchText() {
		return SeachText;
	}



	
}
