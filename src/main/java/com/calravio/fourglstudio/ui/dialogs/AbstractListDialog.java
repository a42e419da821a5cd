/*
 * Base for dialogs that let the user pick one row from a table and return its first two columns as
 * a code and a description. Callers set the title with setDialogLabel and add columns with
 * addColumn. OK stays disabled until a row is selected, and double-clicking the table confirms the
 * selection the same way OK does.
 */
package com.calravio.fourglstudio.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public abstract class AbstractListDialog extends Dialog { 

	
	private Composite composite;
	/**
	 * Public so callers can add columns and rows; it is null until createDialogArea runs.
	 */
	public Table tblComponents;
	private String dialogLabel;
	private GridData gd;
	private String code;
	private String description;
	
	public AbstractListDialog(Shell parentShell) {
		super(parentShell);
	}

	protected void configureShell(Shell shell) { 
		super.configureShell(shell); 
		// The title is read only here, so setDialogLabel must be called before the dialog is
		// created.
		shell.setText(getDialogLabel());
	}

	
	/**
	 * Create custom content for the dialog, with a table to select from
	 */
	protected Control createDialogArea(Composite parent) {
		composite = (Composite) super.createDialogArea(parent);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		
		addComponentsTable();
	  
		return composite;
	}
	
	
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// This comes after super, since the OK button only exists once the button bar is built.
		setOkButton(false);
	}
	
	
	/**
	 * Add components table
	 */
	private void addComponentsTable() {
	
			// SINGLE allows at most one selected row, which buttonPressed relies on by reading
			// only getSelectionIndex.
			int style = SWT.SINGLE | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
			
			tblComponents = new Table(composite, style);			
			tblComponents.setHeaderVisible(true);
			tblComponents.setLinesVisible(true);
			
			addTableListeners();	
			gd = new GridData(GridData.VERTICAL_ALIGN_FILL);
			gd.widthHint = 430;
			
			gd.verticalSpan = 50;
			gd.grabExcessHorizontalSpace = true;
			
			tblComponents.setLayoutData(gd);
			
		
	}
		
		
	
	private void addTableListeners() {
		tblComponents.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
			// Once a row has been selected, nothing in this class disables OK again.
			setOkButton(true);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			
		});
		tblComponents.addMouseListener(new MouseListener(){
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click goes through buttonPressed, so the row is copied and the dialog
				// closes exactly as with OK.
				performOk();				
			}

			public void mouseDown(MouseEvent e) {

			}

			public void mouseUp(MouseEvent e) {

			}
			
		});
		
		
	}
		
	
	public void addColumn(String nameColumn, int columnSize, int style, int index){
		// The table must already exist, so this works only after createDialogArea. buttonPressed
		// reads the code from column 0 and the description from column 1, so columns must be
		// placed in that order.
		TableColumn column = new TableColumn(tblComponents, style, index);
		column.setText(nameColumn);
		column.setWidth(columnSize);
	}
	
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			int index = tblComponents.getSelectionIndex();
			// getSelectionIndex returns -1 when no row is selected; in that case code and
			// description keep their earlier values and the dialog still proceeds.
			TableItem row  = index >= 0 ? tblComponents.getItem(index) : null;
			
			if (row != null){				
				// The values are copied before super.buttonPressed closes the dialog and disposes
				// the table, so getCode and getDescription still work afterwards.
				setCode(row.getText(0));
				setDescription(row.getText(1));
			}
		}
		
		super.buttonPressed(buttonId);
	}

	

	public String getDialogLabel() {
		return dialogLabel;
	}


	public void setDialogLabel(String dialogLabel) {
		this.dialogLabel = dialogLabel;
	}


	public String getCode() {
		return code;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	private void performOk(){
		buttonPressed(IDialogConstants.OK_ID);
		
	}
	private void setOkButton(boolean enabled){
		super.getButton(IDialogConstants.OK_ID).setEnabled(enabled);	
	}

}
