/*
 * Shows a modal dialog that either adds a text field to the session (add mode) or edits the write
 * protection of an existing one. In add mode the user types a name or picks one through
 * BrowseTextFieldsDialog. The name is split into a table part and a field part, the table is
 * loaded through GetComponentData, and the column must exist with the Text data type. In add mode
 * the name must also not match a text field the DR_Controller already holds. Each of these checks
 * decides whether OK is enabled. In modify mode the name field is read-only, Browse is disabled,
 * and the values come from the controller's TextField list at selectedTextField. The Write
 * Protection checkbox is stored inverted in strWritable.
 */
package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.proxy.fglstudio.Domain;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.TextField;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class SelectTextFieldDialog extends Dialog
{	
	private Composite composite;
	
	public Text txtSessionName;
	public Text txtSessionDescription;
	
	public Text txtTextFieldName;
	public Text txtTextFieldDescription;

	private Button chkWritable;
	
	private Button btnBrowseTextFields;

	private Label textFieldLabel;

	private String strTextFieldName = "";
	private String strTextFieldDescription = "";
	/**
	 * Holds "true" or "false" as the inverse of the Write Protection checkbox; it stays empty
	 * until setWritable is called.
	 */
	private String strWritable = "";
	
	private VerifyListener vf;
	private GridData gridData;
	private DR_Controller tdeController;
	private IFile selectedFile;
	
	/**
	 * Chooses the mode: true lets the user pick a new field, false edits the entry at
	 * selectedTextField in the controller's TextField list.
	 */
	private boolean addMode = false;
	private int selectedTextField = 0;

	/**
	 * Only stores the arguments; isAddMode is read later by configureShell, the widget builders
	 * and createButtonsForButtonBar, so the mode is fixed before the dialog opens.
	 */
	public SelectTextFieldDialog(Shell parentShell, IFile aFile, DR_Controller tdeController,
			boolean isAddMode, int selectedField)
	{
		super(parentShell);
		
		setSelectedFile(aFile);
		setTdeController(tdeController);
		setAddMode(isAddMode);
		setSelectedTextField(selectedField);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		if (isAddMode())
			shell.setText("Select a TextField.");
		else
			shell.setText("Modify TextField.");
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		
		// create a composite with standard margins and spacing
		composite = (Composite) super.createDialogArea(parent);
		
		GridLayout compositeLayout = new GridLayout();		
		// Rows: Session label, session name, description spanning two cells; then Text Field
		// label, name, description, Browse; then the checkbox alone.
		compositeLayout.numColumns = 4;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);				
		
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;				
		composite.setLayoutData(compGridData);
		
		addSessionName(composite);
		addSessionDescription(composite);
		addTextFieldName(composite);
		addTextFieldDescription(composite);
		addBrowseTextFieldsButton(composite);
		addWritable(composite);
		
		if (parent != null)
		{
			//get a hook to the workbench
			IWorkbench wb = PlatformUI.getWorkbench();
			//get a hook to the workbench help system
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			//associate the dialog with its help context
			hs.setHelp(parent,"com.calravio.fourglstudio.help.SelectTextFieldDialog");
		}

		return composite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The button bar is built after the dialog area, so the defaults can be written into
		// existing widgets here; in modify mode they are loaded and OK is enabled at once.
		setOkButton(false);
		if (! isAddMode())
		{
			setDefaultValues();
			setOkButton(true);
		}
	}
	
	private void addSessionName(Composite aComposite)
	{
		Label programLabel = new Label(aComposite, SWT.NULL);				
		programLabel.setText("Session:");
		gridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		programLabel.setLayoutData(gridData);
		
		txtSessionName = new Text(aComposite, SWT.SINGLE|SWT.READ_ONLY|SWT.BORDER);
		txtSessionName.setText(tdeController.getSessionName());
		txtSessionName.setEnabled(false);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 110;
		txtSessionName.setLayoutData(gridData);
	}
	
	private void addSessionDescription(Composite aComposite)
	{
		txtSessionDescription = new Text(aComposite, SWT.SINGLE|SWT.READ_ONLY|SWT.BORDER);
		txtSessionDescription.setText(tdeController.getSessionDescription());
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtSessionDescription.setEnabled(false);
		gridData.widthHint = 200;
		gridData.horizontalSpan = 2;
		txtSessionDescription.setLayoutData(gridData);
	}
	
	private void addTextFieldName(Composite aComposite)
	{
		textFieldLabel = new Label(aComposite, SWT.NULL);
		textFieldLabel.setText("Text Field:");

		// Only add mode lets the user type a name and takes initial focus; in modify mode the name
		// is shown read-only.
		if (isAddMode())
		{
			txtTextFieldName = new Text(aComposite, SWT.BORDER|SWT.SINGLE);
			txtTextFieldName.setFocus();
		}
		else
			txtTextFieldName = new Text(aComposite, SWT.SINGLE|SWT.READ_ONLY|SWT.BORDER);

		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtTextFieldName.setLayoutData(gridData);
		// The name field's length cap and its verify listener both come from the report relation
		// domain.
		txtTextFieldName.setTextLimit(IFourglStudioDomain.reportRelation.getLength());

		txtTextFieldName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Only stores the name; OK is re-evaluated on focus loss or after Browse, not on
				// each keystroke.
				setTextFieldName(txtTextFieldName.getText());
			}
		});

		txtTextFieldName.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent e) 
			{
				// Any non-empty text, even spaces only, triggers the table and column check.
				if ((!"".equals(txtTextFieldName.getText())) && (null != txtTextFieldName.getText()))
				{
					readTextFieldDescription();
				}
				else if (txtTextFieldName.getText().trim().equalsIgnoreCase(""))
				{
					setOkButton(false);
				}
			}

			public void focusGained(FocusEvent e) 
			{
			}
		});
		txtTextFieldName.addVerifyListener(getVerifyListener(txtTextFieldName, IFourglStudioDomain.reportRelation));						
	}

	private void addTextFieldDescription(Composite aComposite)
	{
		txtTextFieldDescription = new Text(aComposite, SWT.SINGLE|SWT.READ_ONLY|SWT.BORDER);
		txtTextFieldDescription.setEnabled(false);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 200;
		txtTextFieldDescription.setLayoutData(gridData);
	}

	private void addWritable(Composite aComposite)
	{
		chkWritable = new Button(aComposite, SWT.CHECK);
		chkWritable.setText("Write Protection");
		// Modify mode focuses the checkbox because it is the only editable field; add mode sets
		// strWritable to "true", matching the unchecked box.
		if (!isAddMode())
		{
			chkWritable.setFocus();
		}
		else
		{
			setWritable(false);
		}
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		chkWritable.setLayoutData(gridData);
		chkWritable.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				// Each toggle stores the checkbox state through setWritable, which inverts it.
				setWritable(chkWritable.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e){}
		});		
	}		
	
	private void addBrowseTextFieldsButton(Composite aComposite)
	{
		btnBrowseTextFields = new Button(aComposite, SWT.PUSH);		
		btnBrowseTextFields.setText("Browse...");
		btnBrowseTextFields.addSelectionListener(getBrowseButtonSelectionListener());
		// Browsing is offered only when a new field is being picked.
		if (!isAddMode())
			btnBrowseTextFields.setEnabled(false);
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		btnBrowseTextFields.setLayoutData(gridData);
	}		
	
	private SelectionListener getBrowseButtonSelectionListener()
	{
		SelectionListener sl = new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e) 
			{
		    	openBrowseTextFieldsDialog();		    	
			}
			
			public void widgetDefaultSelected(SelectionEvent e) 
			{
		    	
			}
		};
		
		return sl;
	}
	
	private VerifyListener getVerifyListener(Text txtField, Domain aDomain)
	{
		// The listener is created on the first call and kept in vf, so any later call returns that
		// same instance.
		if (vf == null)
		{
			vf = new VerifyListener()
			{
				public void verifyText(VerifyEvent e)
				{
					VerifyText vt = new VerifyText();
	
					//check the resulting text against the domain
					e.doit = vt.matchesDomain((txtField.getText() + e.text) , aDomain);
				}
			};
		}
		return vf;		
	}

	private void openBrowseTextFieldsDialog()
	{
		BrowseTextFieldsDialog brwTextFieldsDialog = new BrowseTextFieldsDialog(getSelectedFile());
		// The first two characters of the selected file's name are passed to setErpPackage.
		String strPackage = getSelectedFile().getName().substring(0, 2);
		brwTextFieldsDialog.setErpPackage(strPackage);
		
		if (brwTextFieldsDialog.open() == Window.OK)
		{
			List selectedItem = brwTextFieldsDialog.getReturnObject();
			
			if (selectedItem != null)
			{
				// Index 0 is the field name and index 1 its description; setText fires the modify
				// listener, which stores the name.
				txtTextFieldName.setText((selectedItem.get(0)).toString());
				txtTextFieldDescription.setText((selectedItem.get(1)).toString());
				setTextFieldDescription((selectedItem.get(1)).toString());
			    
				// A picked field still leaves OK disabled if the session already holds a text
				// field with that name.
				if (!isDuplicateTextField())
					setOkButton(true);
				else
					setOkButton(false);
		    			    	
			}
		}
	}

	private boolean isDuplicateTextField()
	{
		boolean isDuplicate = false;

		// Only add mode checks for duplicates; the scan stops at the first match and shows an
		// error dialog for it.
		if (isAddMode() && (null != tdeController.getTextFields()))
		{
			Iterator it = tdeController.getTextFields().listIterator();
			while (it.hasNext() && !isDuplicate)
			{
				TextField tf = (TextField) it.next();
				// Names are compared trimmed and ignoring case, so an existing "abc " matches a
				// typed "ABC".
				if (tf.getName().trim().equalsIgnoreCase(txtTextFieldName.getText().trim()))
				{
					isDuplicate = true;
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Duplicate Text Field", "Text Field " + txtTextFieldName.getText() +
							" has alredy been selected for this session.");
				}
			}
		}
		return isDuplicate;
	}
	
	private void readTextFieldDescription()
	{
		Column column = null;
		String tableName = "";
		String tableFieldName = "";
		txtTextFieldDescription.setText("");
		boolean validTextField = false;

		// For names of eight or more characters, the first eight are the table name and the last
		// four the column name; a 12-character name gives characters 0–7 and 8–11. Shorter names
		// leave both parts empty.
		int length = txtTextFieldName.getText().length();
		if (length > 7)
		{
			tableName = txtTextFieldName.getText().substring(0, 8);
			tableFieldName = txtTextFieldName.getText().substring(length-4, length);
		}
		
		DR_Table tableTDE = (getTable(tableName));
		if (null != tableTDE)
		{
			column = tableTDE.getColumn(tableFieldName);
			if (null != column)
				// If field is a text field.
				if (column.getDataType().getNativeType().equalsIgnoreCase(FourglstudioEnums.DataType.Text.getItemIndex()))
					validTextField = true;
		}  
		if (validTextField && null != column)
		{
			// Show the description of the found column
			if (null != column.getName())
			{
				// The description is shown and stored only when the column also has a non-null
				// name.
				txtTextFieldDescription.setText(column.getDescription());
				setTextFieldDescription(column.getDescription());
			}
		}
		
		// An invalid field gets the error dialog here; a duplicate gets its dialog from
		// isDuplicateTextField. Either way OK ends up disabled.
		if (!validTextField)
		{
			showWrongTextFieldDialog();			
		}
		else if (isDuplicateTextField())
		{
			validTextField = false;
		}
		setOkButton(validTextField);
	}

	private DR_Table getTable(String tableName)
	{
		GetComponentData ccd;
		DR_Table aTable;
		
		// Loads the table component named tableName for the selected file and casts the result to
		// DR_Table.
		ccd = new GetComponentData(ComponentFileType.Table.getItemType(), tableName, getSelectedFile());
		aTable = (DR_Table) ccd.getComponentTDE();
		return aTable;
	}
	
	private void showWrongTextFieldDialog()
	{
		MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"Invalid Table Field", "Field does not exist or is not of type text.");		
	}
	
	public String getTextFieldName()
	{
		return strTextFieldName;
	}

	public void setTextFieldName(String componentTypeText)
	{
		this.strTextFieldName = componentTypeText;
	}

	public DR_Controller getTdeController() {
		return tdeController;
	}

	public void setTdeController(DR_Controller tdeController) {
		this.tdeController = tdeController;
	}

	public IFile getSelectedFile() {
		return selectedFile;
	}

	public void setSelectedFile(IFile selectedFile) {
		this.selectedFile = selectedFile;
	}

	public String getWritable() {
		return strWritable;
	}

	public void setWritable(boolean isWritable) {
		// The checkbox means write protection, so the value is inverted: checked stores "false",
		// unchecked stores "true".
		this.strWritable = (isWritable? "false" : "true");
	}


	public String getTextFieldDescription() {
		return strTextFieldDescription;
	}

	public void setTextFieldDescription(String strTextFieldDescription) {
		this.strTextFieldDescription = strTextFieldDescription;
	}
	
	private void setOkButton(boolean enabled)
	{
		super.getButton(IDialogConstants.OK_ID).setEnabled(enabled);
	}
	
	private void setDefaultValues()
	{
		// Reads the entry at selectedTextField from the controller's TextField list; that index
		// must exist in modify mode.
		TextField txtField = (TextField) tdeController.TextField.get(getSelectedTextField());
		
		txtTextFieldName.setText(txtField.name);
		txtTextFieldDescription.setText(txtField.description);
		// The inverse of setWritable: a stored "true" (any case) leaves the box unchecked, and any
		// other value checks it.
		chkWritable.setSelection((txtField.writable.equalsIgnoreCase("true")? false : true));
	}

	public boolean isAddMode() {
		return addMode;
	}

	public void setAddMode(boolean addMode) {
		this.addMode = addMode;
	}

	public int getSelectedTextField() {
		return selectedTextField;
	}

	public void setSelectedTextField(int selectedTextField) {
		this.selectedTextField = selectedTextField;
	}
}
