package com.calravio.fourglstudio.ui.views;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Edits the given VscViewFilter in place. The filter is only written when OK is pressed; Cancel
 * leaves it as it was.
 */
public class VSCFilterDialog extends Dialog {
	
	private Composite composite;				// The parent composite
	private Group groupFilters;					// Filter dialog group
	private Group resourceFilters;				// Filter resources group 
	private Button checkBoxEnabled;				// Checkbox field to enable the filter.
	private Button checkBox1;					// Checkbox field to display severity level HIGH
	private	Button checkBox2;					// Checkbox field to display severity level NORMAL
	private	Button checkBox3;					// Chjeckbox field to display severity level SUSPICIOUS
	private	Button checkBox4;					// Checkbox filed to display severity level LOW
	private	Button checkBox5;					// Only display blocking messages
	private	Button checkBox6;					// Exclude accepted markers.
	private	Button rButtonAnyResource;          // Radio button for 'any' resource
	private Button rButtonActivityResource;		// Radio button activity resource.
    private	Button rButtonCurrentResource;      // Radio button current resource.		
	private Label label1;						// Warning Level
	private Label label2;						// Warning Status
	private Label label3;						// Resources
	
	
	/**
	 * Shared with the caller, who reads the chosen settings back from this object after the dialog
	 * closes.
	 */
	private VSCMarkerView.VscViewFilter m_filter;				// The filter.
	
	public VSCFilterDialog(Shell parentShell, VSCMarkerView.VscViewFilter filter) {
		super(parentShell);
		m_filter = filter;
	 }	
	 
	/**
	 * This method is called by the framework to set up the title text for the dialog. This title text 
	 * will appear in the titlebar of the dialog itself.
	 */ 
	protected void configureShell(Shell shell) {
		shell.setText("Verify Components View Filter");
		super.configureShell(shell);
	 }
	
	/** This method creates the dialog area. It is responsible for allocating and returning the "dialog area". The dialog
	 * area is to be the composite that runs the top of the canvas.  
	 */
	protected Control createDialogArea(Composite parent) {
		
		composite = (Composite) super.createDialogArea(parent);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		
		// Enable
		checkBoxEnabled = new Button(composite, SWT.CHECK);
		// Each control starts from the filter's current value, so reopening the dialog shows the
		// last saved settings.
		checkBoxEnabled.setSelection( m_filter.enabled );
		checkBoxEnabled.setText("&Enabled");
		
		// Filters
		groupFilters = new Group(composite, SWT.NULL);
		groupFilters.setText("Select level and status to show");  
		// Two columns: labels go in the first, checkboxes in the second. Each checkbox after the
		// first is preceded by an empty label so it starts its own row in column two.
		groupFilters.setLayout(new GridLayout(2,false));
		
		GridData gridData = new GridData(GridData.FILL_BOTH);
		groupFilters.setLayoutData(gridData);

		// Level
		label1 = new Label(groupFilters, SWT.NULL);
		GridData labelGridData = new GridData();
		labelGridData.widthHint = 130;
		label1.setLayoutData(labelGridData);
		label1.setText("Warning level:");


		// Level 1: High
		checkBox1 = new Button(groupFilters, SWT.CHECK);
		checkBox1.setSelection( m_filter.level_high );
		checkBox1.setText("&High (1)");
		// Empty label fills column one of the next row so checkBox2 sits under checkBox1.
		new Label(groupFilters, SWT.NULL);
		
		// Level 2: Normal
		checkBox2 = new Button(groupFilters, SWT.CHECK);
		checkBox2.setSelection( m_filter.level_normal );
		checkBox2.setText("&Normal (2)");
		new Label(groupFilters, SWT.NULL);

		// Level 3: Suspicious
		checkBox3 = new Button(groupFilters, SWT.CHECK);
		checkBox3.setSelection( m_filter.level_suspicious );
		checkBox3.setText("&Suspicious (3)");
		new Label(groupFilters, SWT.NULL);
		
		// Level 4: Low
		checkBox4 = new Button(groupFilters, SWT.CHECK);
		checkBox4.setSelection( m_filter.level_low );
		checkBox4.setText("&Low (4)");

		// This empty label and the next fill a whole row, leaving a blank line between level and
		// status.
		new Label(groupFilters, SWT.NULL);
		// Empty line
		new Label(groupFilters, SWT.NULL);

		// Status
		label2 = new Label(groupFilters, SWT.NULL);
		// This is the same GridData object as label1's, so both labels share one width hint of
		// 130.
		labelGridData.widthHint = 130;
		label2.setLayoutData(labelGridData);
		label2.setText("Warning status:");

		// Status: Blocking
		checkBox5 = new Button(groupFilters, SWT.CHECK);
		checkBox5.setSelection( m_filter.status_blocking );
		checkBox5.setText("&Only blocking");
		new Label(groupFilters, SWT.NULL);
		
		// Exclude Acceppted messages
		checkBox6 = new Button(groupFilters, SWT.CHECK);
		checkBox6.setSelection( m_filter.status_exclude_accepted );
		checkBox6.setText("&Exclude accepted");

		// Resources
		resourceFilters = new Group(composite, SWT.NULL);
		resourceFilters.setText("Select resources to show");  
		// Same two-column scheme as groupFilters: label3 and empty labels in column one, radio
		// buttons in column two.
		resourceFilters.setLayout(new GridLayout(2,false));
		
		GridData gridData1 = new GridData(GridData.FILL_BOTH);
		resourceFilters.setLayoutData(gridData1);
 
		// Resource label
		label3 = new Label(resourceFilters, SWT.NULL);
		labelGridData = new GridData();
		labelGridData.widthHint = 130;
		label3.setLayoutData(labelGridData);
		label3.setText("Resources:");

		GridData rbGridData = new GridData();
		rbGridData.widthHint = 230;
		// The three radio buttons share one parent, so SWT keeps at most one of them selected.
		rButtonAnyResource = new Button(resourceFilters, SWT.RADIO);
		rButtonAnyResource.setText("On any &resource");
		rButtonAnyResource.setLayoutData(rbGridData);
		new Label(resourceFilters, SWT.NULL);
		
		rButtonActivityResource = new Button(resourceFilters, SWT.RADIO);
		rButtonActivityResource.setText("On any resource in same &project / Activity");
		rButtonActivityResource.setLayoutData(rbGridData);
		new Label(resourceFilters, SWT.NULL);

		rButtonCurrentResource = new Button(resourceFilters, SWT.RADIO);
		rButtonCurrentResource.setText("On &selected resource only");
		rButtonCurrentResource.setLayoutData(rbGridData);
		
		// Resource codes: 0 is any resource, 1 is same project or activity, 2 is selected resource
		// only. Any other value leaves no radio button selected.
		if ( m_filter.resource == 0 ) {
			rButtonAnyResource.setSelection( true );
		}
		if ( m_filter.resource == 1 ) {
			rButtonActivityResource.setSelection( true );
		}
		if ( m_filter.resource == 2 ) {
			rButtonCurrentResource.setSelection( true );
		}

	    // Toggling Enabled greys out or restores every other control at once, without changing
	    // their values.
	    checkBoxEnabled.addSelectionListener(new SelectionListener() {
	        public void widgetDefaultSelected(SelectionEvent event){
	        };
	        public void widgetSelected(SelectionEvent event){
	            Button button = (Button)event.getSource();
	            boolean enabled = button.getSelection();
	            setEnabled(enabled);
	        };
	    });	    

		// Must run after all controls exist, since setEnabled touches every field; it sets the
		// initial grey state from the stored filter.
		setEnabled(  m_filter.enabled );
		
		// Registers the context help id on the parent, so context help inside the dialog opens
		// this page.
		if (parent != null) {
			  
		      //	HelpSystem
		      final String VSCFilterDialog = "com.calravio.fourglstudio.help.VSCFilterDialog";
		      IWorkbench wb = PlatformUI.getWorkbench();
		      IWorkbenchHelpSystem hs = wb.getHelpSystem();
		      
		   // Register the context help id.
		   hs.setHelp(parent, VSCFilterDialog);
		}

	    return composite;
	  }	
	
	
	/**
	 * Enables or disables every filter control except checkBoxEnabled, which must stay usable so
	 * the filter can be switched back on. Disabled controls keep their selection.
	 */
	private void setEnabled(boolean enabled) {
		
		groupFilters.setEnabled( enabled );
		resourceFilters.setEnabled( enabled );
		
		checkBox1.setEnabled( enabled );
		checkBox2.setEnabled( enabled );
		checkBox3.setEnabled( enabled );
		checkBox4.setEnabled( enabled );
		checkBox5.setEnabled( enabled );
		checkBox6.setEnabled( enabled );
		
		rButtonAnyResource.setEnabled( enabled );
		rButtonActivityResource.setEnabled( enabled );
		rButtonCurrentResource.setEnabled( enabled );
		
		label1.setEnabled( enabled );
		label2.setEnabled( enabled );
		label3.setEnabled( enabled );

	}

	
	protected void buttonPressed( int buttonId ) {
		
		// 0 is the JFace OK button id. Values are copied even when the filter is disabled, so
		// level, status and resource choices survive until it is enabled again.
		if ( buttonId == 0 ) {

			m_filter.enabled = checkBoxEnabled.getSelection(); 
			m_filter.level_high  = checkBox1.getSelection(); 
			m_filter.level_normal = checkBox2.getSelection(); 
			m_filter.level_suspicious = checkBox3.getSelection(); 
			m_filter.level_low = checkBox4.getSelection(); 
			m_filter.status_blocking  = checkBox5.getSelection();
			m_filter.status_exclude_accepted  = checkBox6.getSelection();
			
			// If no radio button is selected, resource keeps its previous value.
			if ( rButtonAnyResource.getSelection() ) {
				m_filter.resource = 0;
			}
			if ( rButtonActivityResource.getSelection() ) {
				m_filter.resource = 1;
			}
			if ( rButtonCurrentResource.getSelection() ) {
				m_filter.resource = 2;
			}
		}
		

		// Lets JFace set the return code and close the dialog for either button.
		super.buttonPressed( buttonId );
		return;
	}

	
}
