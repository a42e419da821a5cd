/*
 * Collects an assignment expression for the debugger from a read-only combo of earlier
 * expressions, a multi-line text box and a check box for also creating a watch expression. Picking
 * a combo entry copies it into the text box. The text box's modify listener stores the text and
 * enables OK and the check box only when the text contains ':='. On OK the text joins the shared
 * static history unless a matching entry is already there, and callers read the stored text and
 * check-box state after the dialog closes.
 */
package com.calravio.fourglstudio.ui.debug.properties;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class ExecAssignmentDialog extends Dialog { 

	private boolean addWatchExpression;
	private String expressionText;
	private Button chkAddWatchExpression;
	private Text fullText;
	private Combo cmbWatchExpression;
	private Composite composite;
	/**
	 * Snapshot of the shared history, taken when the dialog is constructed; it is null until
	 * ExecAssignmentHistory.setHistory has been called.
	 */
	private String [] m_historyCombo = ExecAssignmentHistory.getHistory();
	
	public ExecAssignmentDialog(Shell parentShell) {
		super(parentShell);
	}

	protected void configureShell(Shell shell) { 
		super.configureShell(shell); 
		shell.setText("Execute Assignment Expression");
	}

	protected void createButtonsForButtonBar(Composite parent) {
		
		super.createButtonsForButtonBar(parent);
		// OK and the check box start disabled because the text box starts empty; this must follow
		// the super call, which is what creates the OK button.
		setPageComplete(false);
	    
	}
	
	/**
	 * Create custom content for the dialog
	 */
	protected Control createDialogArea(Composite parent) {
		composite = (Composite) super.createDialogArea(parent);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		
		// The creation order sets the top-to-bottom order of the widgets in the single column.
		addExpressionComboBox();
		addExpressionTextBox();
		addWatchExpressionCheckBox();
		
		if (parent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
	        IWorkbenchHelpSystem hs = wb.getHelpSystem();	
	        hs.setHelp(parent, "com.calravio.fourglstudio.help.ExecuteAssignmentDialog");
		}
		
		fullText.setFocus();
		return composite;
	}
	
	/**
	 * Add a read-only combo of the last entered expressions
	 */
	private void addExpressionComboBox() {
		Label lblExpression = new Label(composite, SWT.NONE);
		lblExpression.setText("E&xpression");
		
		cmbWatchExpression = new Combo(composite, SWT.READ_ONLY);
		if (null != m_historyCombo){
			for (int i = 0; i < m_historyCombo.length; i ++){
				cmbWatchExpression.add (m_historyCombo[i]);
			}
			// Shows the newest entry, since new expressions are appended at the end; the listener
			// is added only afterwards, so this does not copy the entry into the text box, which
			// does not exist yet.
			cmbWatchExpression.setText(cmbWatchExpression.getItem(cmbWatchExpression.getItemCount() -1));
		}

		cmbWatchExpression.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// Setting the text fires the text box's own modify listener, so picking an entry
				// also updates expressionText and the OK state.
				fullText.setText(cmbWatchExpression.getText());
			}			
		});
	
	}
	
	/**
	 * Add a multi-line text box
	 */
	private void addExpressionTextBox() {
		fullText = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);			
		fullText.setToolTipText("Expression Assignment in the format 'variable:=value'");
		GridData gridDocData = new GridData();
		gridDocData.widthHint = 300;
		gridDocData.heightHint = 200;
		fullText.setLayoutData(gridDocData);
		fullText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// The text is kept in a field so getExpressionText still works after the dialog
				// closes and its widgets are disposed.
				setExpressionText(fullText.getText());
				updatePageCompleteExpressionText();
			}			
		});

	}
	
	/**
	 * Add a check box for adding the expression to the watch view
	 */
	private void addWatchExpressionCheckBox() {
		chkAddWatchExpression = new Button(composite, SWT.CHECK);
		chkAddWatchExpression.setToolTipText("Denotes whether a Watch Expression must be created.");
		chkAddWatchExpression.setText("&Add Watch Expression");
		chkAddWatchExpression.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				// Only a selection event updates the flag, so it stays false unless the user ticks
				// the box.
				setAddWatchExpression(chkAddWatchExpression.getSelection());													
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
	}
	
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			boolean histExists = false;
			if (null != m_historyCombo){
				for (int i = 0; i < m_historyCombo.length && ! histExists; i++){
					// The match ignores case and surrounding spaces: with 'X := 1' in the history,
					// typing ' x := 1 ' counts as present and adds nothing.
					if (m_historyCombo[i].trim().equalsIgnoreCase(fullText.getText().trim()))
						histExists = true;
				}
			}
			if (! histExists)
				cmbWatchExpression.add(fullText.getText());
			// Stores all the combo items, including one just appended, as the history that the
			// next dialog starts from.
			ExecAssignmentHistory.setHistory(cmbWatchExpression);
		}
		// This runs after the history update, so the history is saved before OK closes the dialog.
		super.buttonPressed(buttonId);
	}

	private void setAddWatchExpression(boolean doAdd) {	
		addWatchExpression = doAdd;
	}
	
	public boolean addWatchExpression(){
		return addWatchExpression;
	}
	
	public String getExpressionText() {
		return expressionText;
	}

	public void setExpressionText(String expressionText) {
		this.expressionText = expressionText;
	}
	
	private void updatePageCompleteExpressionText(){						
		//check for at least one :=
		int semiColumnPosition = getExpressionText().indexOf(":=");
		if (semiColumnPosition >= 0){
			setPageComplete(true);
		}
		else{
			setPageComplete(false);
		}
	}
	
	private void setPageComplete(boolean enabled){
		try {
			this.getOkButtonId().setEnabled(enabled);
			// The watch-expression check box follows the same enablement as OK.
			chkAddWatchExpression.setEnabled(enabled);
		}
		catch (Exception even){}
	}
	
	private Button getOkButtonId(){
		return super.getButton(IDialogConstants.OK_ID);
	}

}
